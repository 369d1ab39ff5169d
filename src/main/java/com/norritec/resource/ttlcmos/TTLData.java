package com.norritec.resource.ttlcmos;

/**
 * One part of the TTL or CMOS table, as read from a row of the summary table.
 */
public class TTLData {
    public String partNumber = "";
    public String desc = "";
    public int unit = 0;
    public String datasheetUrl = "";
}
