/*
 * Thin SQLiteOpenHelper used by the other database classes, which open a named database at version
 * 1 and run raw SQL through executeSql.
 */
package app.fenmevel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper
{
    /**
     * SQL run once when the database file is first created. It is empty by default, so onCreate
     * does nothing and tables come from later CREATE statements.
     */
    public String createSql = "";

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public void executeSql(SQLiteDatabase db, String sql)
    {
        db.execSQL(sql);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        if (createSql.length() == 0)
        {
            return;
        }
        db.execSQL(createSql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

}
