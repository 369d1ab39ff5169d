/*
 * Sets up and reads the summary table of ttl.db, which has the same columns as the CMOS summary
 * table: part number, unit, description and URL. isTtlEmpty treats a missing table as empty
 * because the row count falls back to 0. cursorToTtlData copies one row of a cursor into a
 * TTLData.
 */
package app.fenmevel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norritec.misc.Logout;
import com.norritec.resource.ttlcmos.TTLData;

public abstract class TtlDb
{
    public static void initTtlDatabase(Context ctx)
    {
        createSummaryTable(ctx);
    }

    static void createSummaryTable(Context ctx)
    {
        String TAG = "avr";
        String SUMMARY_TABLE = "summary";
        Logout.e(TAG, "");
        DbOpenHelper mDH = new DbOpenHelper(ctx, "ttl.db", null, 1);
        SQLiteDatabase db = mDH.getWritableDatabase();
        if (db == null)
        {
            return;
        }
        // IF NOT EXISTS keeps existing rows when this is called again.
        String sql = "CREATE TABLE IF NOT EXISTS " + SUMMARY_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PARTNUM TEXT, " +
                "UNIT  INTEGER, " +
                "DESC TEXT, " +
                "URL TEXT)";
        mDH.executeSql(db, sql);
        mDH.close();
        db.close();
    }

    public static boolean isTtlEmpty(Context ctx)
    {
        int cnt = DbQuery.countRows(ctx, "ttl.db", "summary", "id>0");
        return cnt == 0;
    }

    public static TTLData cursorToTtlData(Context ctx, Cursor cursor)
    {
        TTLData data = new TTLData();
        // A null cursor yields a TTLData with default fields rather than an error. Otherwise the
        // cursor must already be positioned on a row.
        if (cursor == null)
        {
            return data;
        }
        data.partNumber = cursor.getString(cursor.getColumnIndex("PARTNUM"));
        data.desc = cursor.getString(cursor.getColumnIndex("DESC"));
        data.datasheetUrl = cursor.getString(cursor.getColumnIndex("URL"));
        data.unit = cursor.getInt(cursor.getColumnIndex("UNIT"));
        return data;
    }
}
