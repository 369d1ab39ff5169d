package com.norritec.datasheet;

import java.util.Comparator;

/**
 * One chip of the datasheet list. An empty URL hides its button in the dialog.
 */
public class DatasheetItem {
    public String name;
    public String description;
    public String googleUrl;
    public String pdfUrl;

    public DatasheetItem(String name, String description, String googleUrl, String pdfUrl) {
        this.name = name;
        this.description = description;
        this.googleUrl = googleUrl;
        this.pdfUrl = pdfUrl;
    }

    public static class DatasheetItemComparator implements Comparator<DatasheetItem> {     //sort by name, ignoring case
        @Override
        public int compare(DatasheetItem lhs, DatasheetItem rhs) {
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    }
}
