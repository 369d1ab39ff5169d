/*
 * Stores and restores one Mega16_Data project in the SQLite database mega16.db as a summary row
 * plus child rows in the uart, timer, device, pin, twi, spi, adc, watchdog and interrupt tables,
 * each tagged with the summary's id in SUMMARY_ID; pin rows also carry the id of their device row
 * in DEVICE_ID. Saving goes through saveAll, which clears the old child rows, writes the summary
 * with saveSummary to learn its id, then inserts every child table under that id. Loading starts
 * from readSummary on a cursor already positioned on a summary row; it calls loadAll, whose
 * per-table loaders fill the same Mega16_Data, and then rebuilds the pin map. The tables need to
 * exist first, which createTables ensures.
 */
package com.norritec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.norritec.misc.Logout;

import app.fenmevel.DbOpenHelper;
import app.fenmevel.DbQuery;

/**
 * Holds only static methods. Each method here that reads or writes mega16.db opens its own
 * DbOpenHelper (name mega16.db, version 1) and closes it before returning, so no connection or
 * cursor is shared between calls.
 */
public abstract class Mega16Database
{
    /**
     * Copies the first uart row of the given summary into data.uart. If there is no such row,
     * every uart field keeps the value it already had. Flag columns become true only for the value
     * 1, so 0 and any other number both read as false.
     */
    static void loadUart(Context con, Mega16_Data data, int summary_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null)
        {
            try {
                String strSQL = "SELECT * FROM uart where summary_id=" + summary_id;
                Cursor cur = db.rawQuery(strSQL, null);
                // moveToFirst returns false on an empty result, which skips all assignments. If
                // several uart rows share the summary_id, only the first one the query returns is
                // used.
                if (cur.moveToFirst()) {
                    // uart
                    data.uart.enabled = (cur.getInt(cur.getColumnIndex("ENABLE")) == 1);
                    data.uart.baudRate = cur.getInt(cur.getColumnIndex("BAUD"));
                    data.uart.parity = cur.getInt(cur.getColumnIndex("PARITY"));
                    data.uart.dataBits = cur.getInt(cur.getColumnIndex("DATASIZE"));
                    data.uart.stopBits = cur.getInt(cur.getColumnIndex("STOPBIT"));
                    data.uart.u2x = cur.getInt(cur.getColumnIndex("U2X"));
                    data.uart.txEnabled = (cur.getInt(cur.getColumnIndex("TX_ENABLE")) == 1);
                    data.uart.rxEnabled = (cur.getInt(cur.getColumnIndex("RX_ENABLE")) == 1);
                    data.uart.txInterruptEnabled = (cur.getInt(cur.getColumnIndex("TX_INT")) == 1);
                    data.uart.rxInterruptEnabled = (cur.getInt(cur.getColumnIndex("RX_INT")) == 1);
                }
                cur.close();
            } catch (Exception ex) {
                // A failure, such as a missing column (getColumnIndex then returns -1 and the read
                // throws), is shown as a toast and logged. Fields assigned before the failing read
                // keep their new values, so data.uart can end up partly updated.
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            // These close calls sit outside the try, so the connection is closed whether or not
            // the query failed.
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Reads enabled and frequency from the first twi row of the summary. Same empty-result and
     * failure handling as loadUart: with no row, data.twi is left as it was.
     */
    static void loadTwi(Context con, Mega16_Data data, int summary_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null)
        {
            try {

                String strSQL = "SELECT * FROM twi where summary_id=" + summary_id;
                Cursor cur = db.rawQuery(strSQL, null);
                if (cur.moveToFirst()) {
                    data.twi.enabled = (cur.getInt(cur.getColumnIndex("ENABLE")) == 1);
                    data.twi.frequency = cur.getInt(cur.getColumnIndex("FREQ"));
                }
                cur.close();
            } catch (Exception ex) {
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Reads the first spi row of the summary. LSB equal to 1 sets lsbFirst; DIVIDER is stored into
     * prescaler and MODE into mode as plain integers, without range checks.
     */
    static void loadSpi(Context con, Mega16_Data data, int summary_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null)
        {
            try {

                String strSQL = "SELECT * FROM spi where summary_id=" + summary_id;
                Cursor cur = db.rawQuery(strSQL, null);
                if (cur.moveToFirst()) {
                    data.spi.enabled = (cur.getInt(cur.getColumnIndex("ENABLE")) == 1);
                    data.spi.lsbFirst = (cur.getInt(cur.getColumnIndex("LSB")) == 1);
                    data.spi.prescaler = cur.getInt(cur.getColumnIndex("DIVIDER"));
                    data.spi.mode = cur.getInt(cur.getColumnIndex("MODE"));
                }
                cur.close();
            } catch (Exception ex) {
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Reads the first adc row of the summary. CHANNEL goes into channelMask unchanged as one
     * integer, so whatever bits saveAdc wrote come back exactly.
     */
    static void loadAdc(Context con, Mega16_Data data, int summary_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null)
        {
            try {

                String strSQL = "SELECT * FROM adc where summary_id=" + summary_id;
                Cursor cur = db.rawQuery(strSQL, null);
                if (cur.moveToFirst()) {
                    data.adc.enabled = (cur.getInt(cur.getColumnIndex("ENABLE")) == 1);
                    data.adc.channelMask = cur.getInt(cur.getColumnIndex("CHANNEL"));
                    data.adc.divider = cur.getInt(cur.getColumnIndex("DIVIDER"));
                }
                cur.close();
            } catch (Exception ex) {
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Reads the first watchdog row of the summary: an enable flag and TIME_IDX, which is copied
     * into timeoutIndex without range checks.
     */
    static void loadWatchdog(Context con, Mega16_Data data, int summary_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null)
        {
            try {

                String strSQL = "SELECT * FROM watchdog where summary_id=" + summary_id;
                Cursor cur = db.rawQuery(strSQL, null);
                if (cur.moveToFirst()) {
                    // Watchdog
                    data.watchdog.enabled = (cur.getInt(cur.getColumnIndex("ENABLE")) == 1);
                    data.watchdog.timeoutIndex = cur.getInt(cur.getColumnIndex("TIME_IDX"));

                }
                cur.close();
            } catch (Exception ex) {
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Unlike the single-row loaders, this walks every timer row of the summary. The TIMER column
     * picks the array slot. For example, a row with TIMER=2, ENABLE=1 and TIMEOUT=0.5 sets
     * timers[2].enabled to true and timers[2].timeout to 0.5. Slots that have no row keep their
     * old values.
     */
    static void loadTimers(Context con, Mega16_Data data, int summary_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null)
        {
            try {
                String strSQL = "SELECT * FROM timer where summary_id=" + summary_id;
                Cursor cur = db.rawQuery(strSQL, null);
                int x;
                if (cur.moveToFirst()) {
                    do
                    {
                        // A TIMER value outside the bounds of data.timers throws, which the catch
                        // turns into a toast. The rows after it are then not read. If two rows
                        // carry the same TIMER value, the later row overwrites the earlier one.
                        x = cur.getInt(cur.getColumnIndex("TIMER"));
                        data.timers[x].enabled = cur.getInt(cur.getColumnIndex("ENABLE")) ==1 ;
                        data.timers[x].timeout = cur.getDouble(cur.getColumnIndex("TIMEOUT"));
                    }while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception ex) {
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Walks every interrupt row of the summary and uses INT_NO as the index into data.interrupts.
     * An out-of-range number throws and ends the loop through the catch.
     */
    static void loadInterrupts(Context con, Mega16_Data data, int summary_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null)
        {
            try {
                String strSQL = "SELECT * FROM interrupt where summary_id=" + summary_id;
                Cursor cur = db.rawQuery(strSQL, null);
                if (cur.moveToFirst()) {
                    int x;
                    do
                    {
                        // A row with INT_NO=2 and INT_IDX=1 sets interrupts[2].edgeIndex to 1. Its
                        // levelIndex is left untouched, because only one of the two fields is
                        // stored per row.
                        x = cur.getInt(cur.getColumnIndex("INT_NO"));

                        data.interrupts[x].enabled = (cur.getInt(cur.getColumnIndex("ENABLE")) == 1);
                        // interrupts 0 and 1 keep their index in a separate field from the others
                        if( (x==0) || (x==1))
                            data.interrupts[x].levelIndex = cur.getInt(cur.getColumnIndex("INT_IDX"));
                        else
                            data.interrupts[x].edgeIndex = cur.getInt(cur.getColumnIndex("INT_IDX"));
                    } while (cur.moveToNext());

                }
                cur.close();
            } catch (Exception ex) {
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates a new DeviceData for each device row of the summary and appends it to data.devices.
     * Entries already in the list are kept, so calling this twice on the same data lists every
     * device twice.
     */
    static void loadDevices(Context con, Mega16_Data data, int summary_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                String strSQL = "SELECT * FROM device where summary_id=" + summary_id;
                Cursor cur = db.rawQuery(strSQL, null);
                if (cur.moveToFirst()) {
                    do {
                        // This is the device row's own primary key. saveDevices writes each
                        // device's pins with DEVICE_ID set to this key, which is why loadPins can
                        // find them with it.
                        int id = cur.getInt(cur.getColumnIndex("id"));
                        int dev_type = cur.getInt(cur.getColumnIndex("DEV_TYPE"));
                        DeviceData det = new DeviceData();
                        det.selected = (cur.getInt(cur.getColumnIndex("ENABLE")) == 1);
                        det.label = cur.getString(cur.getColumnIndex("REF_NAME"));
                        det.category = cur.getString(cur.getColumnIndex("PREFIX_NAME"));
                        det.kind = cur.getInt(cur.getColumnIndex("GROUP_TYPE"));
                        det.eepromSize = cur.getInt(cur.getColumnIndex("IIC_TYPE"));
                        det.i2cAddress = cur.getInt(cur.getColumnIndex("IIC_ADR"));
                        det.type = dev_type;
                        det.spiModel = cur.getInt(cur.getColumnIndex("SPI_TYPE"));

                        // loadPins opens a second connection while this cursor is still open. A
                        // failure inside loadPins is caught there, so the device is still added,
                        // possibly with fewer pins.
                        loadPins(con, det, summary_id, id);
                        data.devices.add(det);

                    } while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception ex) {
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Appends one PinData to data.pins for each pin row that matches both the summary and the
     * device row id. Pins already in the list stay, and no rows leaves the list unchanged.
     */
    static void loadPins(Context con, DeviceData data, int summary_id, int device_id)
    {
        PinData spd;
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            try {
                // Filtering on SUMMARY_ID as well as DEVICE_ID keeps pin rows left over from other
                // summaries out of the result, even when device ids coincide.
                String strSQL = "SELECT * FROM pin where summary_id=" + summary_id + " AND DEVICE_ID=" + device_id;
                Cursor cur = db.rawQuery(strSQL, null);
                if (cur.moveToFirst()) {
                    do {
                        spd = new PinData();
                        spd.name = cur.getString(cur.getColumnIndex("PIN_NAME"));
                        spd.width = cur.getInt(cur.getColumnIndex("PIN_TYPE"));
                        spd.port = cur.getInt(cur.getColumnIndex("ASSIGN_PIN"));
                        // SHARE_PIN equal to 1 marks the pin as mappable. Any other stored value
                        // reads as false.
                        spd.mappable = cur.getInt(cur.getColumnIndex("SHARE_PIN")) == 1;
                        data.pins.add(spd);

                    } while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception ex) {
                Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("avr", ex.getMessage());
            }
            dbHelper.close();
            db.close();
        }
    }


    /**
     * Runs every loader for one summary id. Each loader opens its own connection and catches its
     * own errors, so a failing table only shows a toast and the loaders after it still run.
     */
    static void loadAll(Context con, Mega16_Data data, int summary_id)
    {
        loadUart(con, data, summary_id);
        loadTimers(con, data, summary_id);
        loadDevices(con, data, summary_id);
        loadTwi(con, data, summary_id);
        loadSpi(con, data, summary_id);
        loadAdc(con, data, summary_id);

        loadWatchdog(con, data, summary_id);
        loadInterrupts(con, data, summary_id);
    }


    /**
     * The cursor has to be positioned on a summary row already; it is neither moved nor closed
     * here. The returned object is a fresh Mega16_Data, filled from that row and then from all the
     * child tables.
     */
    public static Mega16_Data readSummary(Context con, Cursor cur)
    {
        Mega16_Data data = new Mega16_Data();

        // STARTTIME_MS is declared DOUBLE in the summary table, so it is read as a double and
        // cast, which drops any fractional part.
        data.timestamp = (long) cur.getDouble(cur.getColumnIndex("STARTTIME_MS"));
        data.projectName = cur.getString(cur.getColumnIndex("NAME"));
        data.description = cur.getString(cur.getColumnIndex("DESC"));
        data.chipIndex = cur.getInt(cur.getColumnIndex("MCU_TYPE"));
        data.clockHz = cur.getInt(cur.getColumnIndex("FREQ"));
        // The summary's primary key is kept in selectedIndex. saveSummary later uses it to update
        // this row instead of inserting a new one, and it is the SUMMARY_ID that every loader
        // filters on.
        data.selectedIndex = cur.getInt(cur.getColumnIndex("id"));

        loadAll(con, data, data.selectedIndex);
        // Runs after loadAll, so it works on the devices and pins that were just loaded.
        data.rebuildPinMapAndShareCounts();
        return data;
    }

    /**
     * Removes the summary row with the id in selectedIndex, plus every child row tagged with that
     * id, including the pins of all its devices. The Mega16_Data object itself is not changed, so
     * selectedIndex still holds the deleted id.
     */
    public static void deleteSummary(Context con, Mega16_Data data)
    {
        // The argument is built by concatenation before String.format sees it and contains no
        // format specifiers, so it comes back unchanged. For example, selectedIndex 7 gives "
        // id=7".
        DbQuery.deleteRows(con, "summary", String.format(" id=" + data.selectedIndex));
        String delSql2 = String.format(" SUMMARY_ID=" + data.selectedIndex);
        DbQuery.deleteRows(con, "uart", delSql2);
        DbQuery.deleteRows(con, "timer", delSql2);
        DbQuery.deleteRows(con, "device", delSql2);
        DbQuery.deleteRows(con, "pin", delSql2);

        DbQuery.deleteRows(con, "twi", delSql2);
        DbQuery.deleteRows(con, "spi", delSql2);
        DbQuery.deleteRows(con, "adc", delSql2);
        DbQuery.deleteRows(con, "watchdog", delSql2);

        DbQuery.deleteRows(con, "interrupt", delSql2);
    }

    /**
     * Always writes exactly three rows, with INT_NO 0, 1 and 2, from interrupts[0..2].
     * data.interrupts therefore needs at least three entries. Returns the row id of the last
     * insert, or -1 if no database was opened or that insert failed, since SQLiteDatabase.insert
     * returns -1 on error.
     */
    static int saveInterrupts(Context con, Mega16_Data data, int summary_id)
    {
        int last_id=-1;
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            InterruptData tdata;
            int intno_idx = 0;
            for(int i=0;i<3;i++)
            {
                intno_idx = i;
                tdata = data.interrupts[intno_idx];

                ContentValues values = new ContentValues();
                values.put("SUMMARY_ID", summary_id);
                values.put("ENABLE", (tdata.enabled) ? 1 : 0);
                values.put("INT_NO", intno_idx);
                // This uses the same split as loadInterrupts: INT_NO 0 and 1 take levelIndex, and
                // every other number takes edgeIndex. Both sides must change together.
                values.put("INT_IDX", ((intno_idx==0)||(intno_idx==1))?tdata.levelIndex:tdata.edgeIndex);

                last_id = (int) db.insert("interrupt", null, values);
            }
            dbHelper.close();
            db.close();
        }
        return last_id;
    }

    /**
     * Writes exactly three timer rows, with TIMER 0, 1 and 2, from timers[0..2]. loadTimers later
     * uses these numbers as array indices. Returns the last inserted row id, or -1.
     */
    static int saveTimers(Context con, Mega16_Data data, int summary_id)
    {
        int last_id=-1;
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            TimerData tdata;
            for(int i=0;i<3;i++)
            {
                tdata = data.timers[i];
                ContentValues values = new ContentValues();
                values.put("SUMMARY_ID", summary_id);
                values.put("ENABLE", (tdata.enabled) ? 1 : 0);
                values.put("TIMER", i);

                // TIMEOUT is stored as a double to match the DOUBLE column and the getDouble call
                // in loadTimers.
                values.put("TIMEOUT", tdata.timeout);
                last_id = (int) db.insert("timer", null, values);
            }
            dbHelper.close();
            db.close();
        }
        return last_id;
    }

    /**
     * Inserts one device row per entry of data.devices, in list order, and then that device's
     * pins. With an empty list nothing is written and -1 is returned; otherwise the result is the
     * id of the last device row.
     */
    static int saveDevices(Context con, Mega16_Data data, int summary_id)
    {
        int last_id=-1;
        DeviceData dev;
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            for(int i=0;i<data.devices.size();i++)
            {
                dev = data.devices.get(i);
                ContentValues values = new ContentValues();
                values.put("SUMMARY_ID", summary_id);
                values.put("ENABLE", (dev.selected) ? 1 : 0);
                values.put("REF_NAME", dev.label);
                values.put("PREFIX_NAME", dev.category);
                values.put("DEV_TYPE", dev.type);
                values.put("GROUP_TYPE", dev.kind);
                values.put("IIC_TYPE", dev.eepromSize);
                values.put("IIC_ADR", dev.i2cAddress);
                values.put("SPI_TYPE", dev.spiModel);
                // The new row id becomes the DEVICE_ID of this device's pins. If the insert fails,
                // insert returns -1, and the pins are then stored under DEVICE_ID -1.
                last_id = (int) db.insert("device", null, values);

                // savePins opens its own connection while this one is open. It has no catch, so an
                // exception while writing pins leaves this method before the remaining devices are
                // saved.
                savePins(con, dev, summary_id, last_id);
            }
            dbHelper.close();
            db.close();
        }
        return last_id;
    }

    /**
     * Inserts a single uart row. Booleans are written as 1 or 0, matching the ==1 test in
     * loadUart. Returns the new row id, or -1.
     */
    static int saveUart(Context con, Mega16_Data data, int summary_id)
    {
        UartData ud = data.uart;
        int last_id = -1;

        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null)
        {
            ContentValues values = new ContentValues();
            values.put("SUMMARY_ID", summary_id);
            values.put("ENABLE", (ud.enabled) ? 1 : 0);
            values.put("BAUD", ud.baudRate);
            values.put("PARITY", ud.parity);
            values.put("DATASIZE", ud.dataBits);
            values.put("STOPBIT", ud.stopBits);
            values.put("U2X", ud.u2x);
            values.put("TX_ENABLE", ud.txEnabled?1:0);
            values.put("RX_ENABLE", ud.rxEnabled?1:0);
            values.put("TX_INT", ud.txInterruptEnabled?1:0);
            values.put("RX_INT", ud.rxInterruptEnabled?1:0);

            last_id = (int) db.insert("uart", null, values);

            dbHelper.close();
            db.close();
        }
        return last_id;
    }

    /**
     * Inserts one twi row holding the enable flag and frequency, and returns its row id, or -1.
     */
    static int saveTwi(Context con, Mega16_Data data, int summary_id)
    {
        TWIData td = data.twi;
        int last_id = -1;

        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {

            ContentValues values = new ContentValues();
            values.put("SUMMARY_ID", summary_id);
            values.put("ENABLE", (td.enabled) ? 1 : 0);
            values.put("FREQ", td.frequency);

            last_id = (int) db.insert("twi", null, values);
            dbHelper.close();
            db.close();
        }
        return last_id;
    }

    /**
     * Inserts one spi row. lsbFirst becomes 1 or 0 in LSB, as loadSpi expects. Returns the row id,
     * or -1.
     */
    static int saveSpi(Context con, Mega16_Data data, int summary_id)
    {
        SPIData sd = data.spi;
        int last_id = -1;

        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {

            ContentValues values = new ContentValues();
            values.put("SUMMARY_ID", summary_id);
            values.put("ENABLE", (sd.enabled) ? 1 : 0);
            values.put("LSB", (sd.lsbFirst) ? 1 : 0);
            values.put("DIVIDER", sd.prescaler);
            values.put("MODE", sd.mode);

            last_id = (int) db.insert("spi", null, values);
            dbHelper.close();
            db.close();
        }
        return last_id;
    }

    /**
     * Inserts one adc row holding the enable flag, the channel mask and the divider, and returns
     * its row id, or -1.
     */
    static int saveAdc(Context con, Mega16_Data data, int summary_id)
    {
        ADCData ad = data.adc;
        int last_id = -1;

        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {

            ContentValues values = new ContentValues();
            values.put("SUMMARY_ID", summary_id);
            values.put("ENABLE", (ad.enabled) ? 1 : 0);
            values.put("CHANNEL", ad.channelMask);
            values.put("DIVIDER", ad.divider);

            last_id = (int) db.insert("adc", null, values);
            dbHelper.close();
            db.close();
        }
        return last_id;
    }

    /**
     * Inserts one watchdog row holding the enable flag and timeout index, and returns its row id,
     * or -1.
     */
    static int saveWatchdog(Context con, Mega16_Data data, int summary_id)
    {
        WatchdogData wd = data.watchdog;
        int last_id=-1;
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            ContentValues values = new ContentValues();
            values.put("SUMMARY_ID", summary_id);
            values.put("ENABLE", (wd.enabled) ? 1 : 0);
            values.put("TIME_IDX",wd.timeoutIndex);

            last_id=(int) db.insert("watchdog", null, values);
            dbHelper.close();
            db.close();
        }
        return last_id;
    }

    /**
     * Inserts a new summary row when selectedIndex is -1; otherwise updates the row with that id.
     * Returns the summary id to use for the child rows, or -1 if no database was opened.
     */
    static int saveSummary(Context con, Mega16_Data data)
    {
        int last_id = data.selectedIndex;

        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {

            ContentValues values = new ContentValues();

            values.put("STARTTIME_MS", data.timestamp);
            // Both a numeric and a text form of the timestamp are written; readSummary reads back
            // only STARTTIME_MS.
            values.put("STARTTIME", data.getTimestampString());
            values.put("NAME", data.projectName);
            values.put("DESC", data.description);
            values.put("MCU_TYPE", data.chipIndex);
            values.put("FREQ", data.clockHz);


            // -1 marks a project that has never been saved. The id SQLite assigns on insert
            // becomes the value returned.
            if(last_id==-1)
            {
                last_id = (int) db.insert("summary", null, values);
            }
            else
            {
                // SQLite compares column names without regard to case, so "ID" matches the id
                // column. If no row has this id, nothing is written, but the old id is still
                // returned.
                String whereClause = "ID=" + String.valueOf(last_id);
                db.update("summary", values, whereClause, null);
            }
            dbHelper.close();
            db.close();
            return last_id;
        }
        return -1;
    }

    /**
     * Saves the whole project and returns its summary id. Child tables are replaced rather than
     * updated: old child rows are deleted and all current values are inserted again, so child row
     * ids change on every save while the summary id stays the same.
     */
    public static int saveAll(Context con, Mega16_Data data)
    {
        // Delete all child rows if summary exists
        String delSql2 = String.format(" SUMMARY_ID=" + data.selectedIndex);
        // A new project has no child rows yet, so the deletes are skipped when selectedIndex is
        // -1. The summary row itself is not deleted; saveSummary updates it in place.
        if(data.selectedIndex!=-1)
        {
            DbQuery.deleteRows(con, "uart", delSql2);
            DbQuery.deleteRows(con, "timer", delSql2);
            DbQuery.deleteRows(con, "device", delSql2);
            DbQuery.deleteRows(con, "pin", delSql2);
            DbQuery.deleteRows(con, "twi", delSql2);

            DbQuery.deleteRows(con, "spi", delSql2);
            DbQuery.deleteRows(con, "adc", delSql2);
            DbQuery.deleteRows(con, "watchdog", delSql2);

            DbQuery.deleteRows(con, "interrupt", delSql2);
        }

        // Summary table
        int summary_id = saveSummary(con, data);
        // Storing the id back means a second saveAll on the same object updates this summary and
        // clears its children, instead of creating a duplicate project.
        data.selectedIndex = summary_id;

        // Every child table is written under the same summary_id. If saveSummary returned -1, the
        // child rows are still inserted, but with SUMMARY_ID -1.
        saveUart(con, data, summary_id);
        saveTimers(con, data, summary_id);
        saveDevices(con, data, summary_id);
        saveTwi(con, data, summary_id);

        saveSpi(con, data, summary_id);
        saveAdc(con, data, summary_id);
        saveWatchdog(con, data, summary_id);

        saveInterrupts(con, data, summary_id);
        return summary_id;
    }

    /**
     * Create all tables
     */
    public static void createTables(Context con)
    {
        // Every statement uses CREATE TABLE IF NOT EXISTS, so calling this again leaves existing
        // tables and their rows unchanged. A column added to one of these definitions therefore
        // does not reach a table that already exists.
        createSummaryTable(con);
        createUartTable(con);
        createTimerTable(con);
        createDeviceTable(con);
        createPinTable(con);
        createTwiTable(con);
        createSpiTable(con);
        createAdcTable(con);
        createWatchdogTable(con);
        createInterruptTable(con);
    }

    /**
     * Creates the interrupt table. Its INT_NO and INT_IDX columns are the ones written by
     * saveInterrupts and read by loadInterrupts.
     */
    static void createInterruptTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String strSQL = "CREATE TABLE IF NOT EXISTS interrupt(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", ENABLE INTEGER" +
                    ", INT_NO INTEGER" +
                    ", INT_IDX INTEGER" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates the adc table. Its columns match the names used by saveAdc and loadAdc.
     */
    static void createAdcTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String strSQL = "CREATE TABLE IF NOT EXISTS adc(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", ENABLE INTEGER" +
                    ", CHANNEL INTEGER" +
                    ", DIVIDER INTEGER" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates the watchdog table. TIME_IDX holds the timeout index written by saveWatchdog.
     */
    static void createWatchdogTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String strSQL = "CREATE TABLE IF NOT EXISTS watchdog(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", ENABLE INTEGER" +
                    ", TIME_IDX INTEGER" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates the spi table. LSB, DIVIDER and MODE hold the values written by saveSpi.
     */
    static void createSpiTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String strSQL = "CREATE TABLE IF NOT EXISTS spi(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", ENABLE INTEGER" +
                    ", LSB    INTEGER" +
                    ", DIVIDER INTEGER" +
                    ", MODE INTEGER" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates the twi table, with one enable flag and one frequency per summary.
     */
    static void createTwiTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            String strSQL = "CREATE TABLE IF NOT EXISTS twi(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", ENABLE INTEGER" +
                    ", FREQ INTEGER" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }


    /**
     * Creates the pin table. DEVICE_ID holds the id of a device row, and together with SUMMARY_ID
     * it is the pair that loadPins filters on.
     */
    static void createPinTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            String strSQL = "CREATE TABLE IF NOT EXISTS pin(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", DEVICE_ID INTEGER" +
                    ", PIN_NAME TEXT" +
                    ", PIN_TYPE INTEGER" +
                    ", ASSIGN_PIN INTEGER" +
                    ", SHARE_PIN INTEGER" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates the device table. Its id column is the key that pin rows refer to through DEVICE_ID.
     */
    static void createDeviceTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            String strSQL = "CREATE TABLE IF NOT EXISTS device(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", ENABLE INTEGER" +
                    ", REF_NAME TEXT" +
                    ", PREFIX_NAME TEXT"+
                    ", DEV_TYPE INTEGER"+
                    ", GROUP_TYPE INTEGER" +
                    ", IIC_TYPE INTEGER " +
                    ", IIC_ADR INTEGER " +
                    ", SPI_TYPE INTEGER " +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates the timer table. TIMER holds the array slot, from 0 to 2 as saveTimers writes it,
     * and TIMEOUT is a DOUBLE.
     */
    static void createTimerTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            String strSQL = "CREATE TABLE IF NOT EXISTS timer(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", ENABLE INTEGER" +
                    ", TIMER INTEGER" +
                    ", TIMEOUT DOUBLE" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates the uart table. Its column names must stay the same as the keys used in saveUart and
     * loadUart.
     */
    static void createUartTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String strSQL = "CREATE TABLE IF NOT EXISTS uart(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", SUMMARY_ID INTEGER" +   // INTEGER is 8 bytes, same as LONG in Java
                    ", ENABLE INTEGER" +
                    ", BAUD INTEGER" +
                    ", PARITY INTEGER" +
                    ", DATASIZE INTERGER" +
                    ", STOPBIT INTEGER" +
                    ", U2X INTEGER" +
                    ", TX_ENABLE INTEGER" +
                    ", RX_ENABLE INTEGER" +
                    ", TX_INT INTEGER" +
                    ", RX_INT INTEGER" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Creates the summary table. Its id is the value every other table stores in SUMMARY_ID.
     * STARTTIME_MS is a DOUBLE, which is why readSummary reads it with getDouble and casts it.
     */
    static void createSummaryTable(Context con)
    {
        Logout.e("avr", "");
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            String strSQL = "CREATE TABLE IF NOT EXISTS summary(" +
                    "id" + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                    ", STARTTIME_MS DOUBLE" +
                    ", STARTTIME TEXT" +
                    ", NAME TEXT" +
                    ", DESC TEXT" +
                    ", MCU_TYPE INTEGER" +
                    ", FREQ INTEGER" +
                    ")";

            dbHelper.executeSql(db, strSQL);

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Inserts every pin of one device in a single transaction through one compiled statement.
     * Either all of the device's pins are stored or, if any insert throws, none of them are.
     */
    public static void savePins(Context con, DeviceData data, int summary_id, int device_id)
    {
        DbOpenHelper dbHelper = new DbOpenHelper(con, "mega16.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null)
        {
            // The six placeholders are bound by position, 1 to 6, in the same order as the column
            // list.
            String sql = "insert into pin (SUMMARY_ID,DEVICE_ID ,PIN_NAME,PIN_TYPE,ASSIGN_PIN,SHARE_PIN) values(?,?,?,?,?,?)";


            Log.i("avr", "insert summary table :\r\n" + sql);
            SQLiteStatement statement = db.compileStatement(sql);
            // One transaction for the whole loop also avoids a separate commit for each pin row.
            db.beginTransaction();
            try
            {
                PinData pd;
                for(int i=0;i<data.pins.size();i++)
                {
                    pd = data.pins.get(i);
                    // Clears the previous pin's values so that each row gets only its own
                    // bindings.
                    statement.clearBindings();

                    statement.bindLong(1, summary_id);
                    statement.bindLong(2, device_id);
                    // bindString throws IllegalArgumentException for a null name. The transaction
                    // is then rolled back and the exception leaves this method.
                    statement.bindString(3, pd.name);
                    statement.bindLong(4, pd.width);
                    statement.bindLong(5, pd.port);
                    statement.bindLong(6, (pd.mappable)?1:0);

                    statement.execute();
                }
                statement.close();
                // Marks the transaction to commit. This is reached only when every pin insert
                // succeeded.
                db.setTransactionSuccessful();
            }
            finally
            {
                // Commits if the transaction was marked successful, and rolls back otherwise,
                // including when an exception is on its way out.
                db.endTransaction();
            }


            dbHelper.close();
            db.close();
        }

    }
}
