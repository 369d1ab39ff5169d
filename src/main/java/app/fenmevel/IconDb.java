/*
 * Stores custom character icons in table lcm1602 of icon.db, one row per icon holding its name and
 * a hex text form of its pattern. createIconTable must run before the other calls, since the
 * helper creates no tables itself. insertIcon writes the new row id back into the icon, and
 * updateIcon and deleteIcons rely on that id to find the row. loadIcons rebuilds icons by parsing
 * the stored hex back into a pattern, and each method opens and closes its own connection.
 */
package app.fenmevel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.lcm_custom.CustomIconData;

import java.util.ArrayList;

public abstract class IconDb
{
    /**
     * Column names shared by the create statement, the inserts and updates, and the cursor reads
     * in loadIcons, so renaming one changes all of them.
     */
    public static String idColumn = "id";
    public static String nameColumn = "NAME";
    public static String dataColumn = "DATA";

    public static void createIconTable(Context ctx)
    {
        DbOpenHelper mDH = new DbOpenHelper(ctx, "icon.db", null, 1);
        SQLiteDatabase db = mDH.getWritableDatabase();
        if (db == null)
        {
            return;
        }
        String sql = "CREATE TABLE IF NOT EXISTS lcm1602(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                nameColumn + " TEXT, " +
                dataColumn + " TEXT)";
        mDH.executeSql(db, sql);
        mDH.close();
        db.close();
    }

    public static void insertIcon(Context ctx, CustomIconData icon)
    {
        DbOpenHelper mDH = new DbOpenHelper(ctx, "icon.db", null, 1);
        SQLiteDatabase db = mDH.getWritableDatabase();
        if (db == null)
        {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(nameColumn, icon.name);
        cv.put(dataColumn, icon.toHexString());
        // insert returns the new row id, or -1 on failure, and that value is stored as the icon's
        // id.
        long row = db.insert("lcm1602", null, cv);
        icon.iconId = row;
        mDH.close();
        db.close();

        Log.v("avr", "Insert lcm icon : id=" + icon.iconId);
    }

    public static boolean updateIcon(Context ctx, CustomIconData icon)
    {
        DbOpenHelper mDH = new DbOpenHelper(ctx, "icon.db", null, 1);
        SQLiteDatabase db = mDH.getWritableDatabase();
        if (db == null)
        {
            return false;
        }

        // An id of -1 means the icon was never saved or its insert failed, so there is no row to
        // update.
        if (icon.iconId == -1)
        {
            mDH.close();
            db.close();
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put(nameColumn, icon.name);
        cv.put(dataColumn, icon.toHexString());
        // Matches by id only. The method returns true whenever the update ran, whatever
        // rows_affected is.
        int rows_affected = db.update("lcm1602", cv, "id=" + icon.iconId, null);
        mDH.close();
        db.close();
        Log.v("avr", "Update lcm icon : id=" + icon.iconId + ", rows affected=" + rows_affected);
        return true;
    }

    public static void deleteIcons(Context ctx, ArrayList listIcons)
    {
        DbOpenHelper mDH = new DbOpenHelper(ctx, "icon.db", null, 1);
        SQLiteDatabase db = mDH.getWritableDatabase();
        if (db == null)
        {
            return;
        }

        // One compiled statement is reused for every selected icon inside a single transaction, so
        // either all selected rows are deleted or none are.
        SQLiteStatement stmt = db.compileStatement("delete from lcm1602 where id=?");
        db.beginTransaction();
        try
        {
            for (int i = 0; i < listIcons.size(); i++)
            {
                CustomIconData icon = (CustomIconData) listIcons.get(i);
                // Only icons flagged as selected are deleted, and the others in the list are
                // skipped.
                if (icon.selected)
                {
                    stmt.clearBindings();
                    stmt.bindLong(1, icon.iconId);
                    stmt.execute();
                }
            }
            stmt.close();
            // Without this call, endTransaction rolls back every delete.
            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
            mDH.close();
            db.close();
        }
    }

    /**
     * Reads all icons from the icon table, ordered by name.
     */
    public static ArrayList loadIcons(Context ctx)
    {
        ArrayList<CustomIconData> ar = new ArrayList<>();
        DbOpenHelper mDH = new DbOpenHelper(ctx, "icon.db", null, 1);
        SQLiteDatabase db = mDH.getReadableDatabase();
        if (db == null)
        {
            return ar;
        }
        try
        {
            String strSQL = "SELECT * FROM lcm1602 order by " + nameColumn + " ASC ";
            Cursor cursor = db.rawQuery(strSQL, null);
            // An empty table skips the loop and returns an empty list. Errors are logged, and
            // whatever was read so far is returned.
            if (cursor.moveToFirst())
            {
                do
                {
                    CustomIconData icon = new CustomIconData();
                    icon.iconId = cursor.getLong(cursor.getColumnIndex(idColumn));
                    icon.name = cursor.getString(cursor.getColumnIndex(nameColumn));
                    icon.pattern = CustomIconData.parsePattern(cursor.getString(cursor.getColumnIndex(dataColumn)));
                    ar.add(icon);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e)
        {
            String Msg = e.getMessage();
            Log.i("avr", Msg);
        }
        mDH.close();
        db.close();
        return ar;
    }
}
