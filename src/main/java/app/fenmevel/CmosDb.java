/*
 * Creates a summary table in cmos.db and checks whether it holds any rows. initCmosDatabase should
 * run before isCmosEmpty, because counting against a missing table fails inside DbQuery.countRows
 * and yields zero.
 */
package app.fenmevel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norritec.misc.Logout;

public abstract class CmosDb
{
    public static void initCmosDatabase(Context ctx)
    {
        createSummaryTable(ctx);
    }

    static void createSummaryTable(Context ctx)
    {
        String TAG = "avr";
        String SUMMARY_TABLE = "summary";
        Logout.e(TAG, "");
        DbOpenHelper mDH = new DbOpenHelper(ctx, "cmos.db", null, 1);
        SQLiteDatabase db = mDH.getWritableDatabase();
        if (db == null)
        {
            return;
        }
        // IF NOT EXISTS makes repeated calls harmless, and existing rows are kept.
        String sql = "CREATE TABLE IF NOT EXISTS " + SUMMARY_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PARTNUM TEXT, " +
                "UNIT  INTEGER, " +
                "DESC TEXT, " +
                "URL TEXT)";
        mDH.executeSql(db, sql);
        mDH.close();
        db.close();
    }

    public static boolean isCmosEmpty(Context ctx)
    {
        // Counts rows with id above zero, which is every row since AUTOINCREMENT ids start at 1.
        // Any query failure also gives 0 and is reported as empty.
        int cnt = DbQuery.countRows(ctx, "cmos.db", "summary","id>0");
        return cnt == 0;
    }
}
