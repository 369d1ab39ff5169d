/*
 * Runs one-off row deletion and row counting, opening a fresh helper for each call and closing it
 * before returning. The where text is spliced into the SQL unchanged, so callers must pass a valid
 * condition.
 */
package app.fenmevel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

public abstract class DbQuery
{
    //delete some rows
    public static void deleteRows(Context ctx, String tablename, String where)
    {
        // Deletion always targets mega16.db, whatever table is named.
        DbOpenHelper mDH = new DbOpenHelper(ctx, "mega16.db", null, 1);
        SQLiteDatabase db = mDH.getWritableDatabase();
        if (db == null)
        {
            return;
        }
        mDH.executeSql(db, String.format("DELETE FROM %s WHERE %s", tablename, where));
        db.close();
    }

    /**
     * Returns the value of SELECT count(*), which yields exactly one row. On any error a toast
     * shows the message and 0 is returned, so a missing table looks like an empty one.
     */
    public static int countRows(Context ctx, String dbName, String tableName, String whereCond)
    {
        int cnt = 0;
        DbOpenHelper mDH = new DbOpenHelper(ctx, dbName, null, 1);
        SQLiteDatabase db = mDH.getReadableDatabase();
        if (db == null)
        {
            return cnt;
        }
        try
        {
            Cursor cursor = db.rawQuery("SELECT count(*) FROM " + tableName + " where " + whereCond, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    // count(*) comes back as a long and is narrowed to int.
                    cnt = (int) cursor.getLong(0);
                } while (false);
            }
            cursor.close();
        } catch (Exception e)
        {
            String Msg = e.getMessage();
            Toast.makeText(ctx, Msg, Toast.LENGTH_LONG).show();
            Log.i("avr", Msg);
        }
        mDH.close();
        db.close();
        return cnt;
    }
}
