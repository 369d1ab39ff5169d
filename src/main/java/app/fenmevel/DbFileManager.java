/*
 * Copies SQLite database files between the app's database directory and a given path, backing them
 * up out or restoring them in, and unpacks a raw APK resource into a database file. The backups
 * and the mega16 restore first check that external storage is mounted, and otherwise show a toast
 * and return early. After a backup the destination is handed to the media scanner so the media
 * store indexes it. Return codes come from FileUtil.copyFile, with negative values added for the
 * early failures.
 */
package app.fenmevel;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.norritec.atmega_tutoriallite.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.FileUtil;
import app.util.StorageUtils;

public abstract class DbFileManager
{
    /**
     * Returns -1 when storage is not mounted, and otherwise the result of FileUtil.copyFile.
     */
    public static int backupDatabase(Context ctx, String desPath, String databasefilename)
    {
        if (!StorageUtils.isExternalStorageMounted())
        {
            Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -1;
        }
        File db_file = ctx.getDatabasePath(databasefilename);
        File des = new File(desPath);
        // Removes any old backup first so the copy starts from a fresh file. The result of delete
        // is ignored, so a missing file is fine.
        des.delete();
        int ret = FileUtil.copyFile(db_file, des);
        scanMediaFile(ctx, new String[]{desPath, desPath});
        return ret;
    }

    /**
     * Same steps as backupDatabase fixed to mega16.db, but the copy result is not returned.
     */
    public static void backupMega16Database(Context ctx, String desPath)
    {
        if (!StorageUtils.isExternalStorageMounted())
        {
            Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return;
        }
        File db_file = ctx.getDatabasePath("mega16.db");
        File des = new File(desPath);
        des.delete();
        String arr_file[] = new String[]{desPath, desPath};
        Log.i("avr", "src : " + db_file.getAbsolutePath() + "\r\n" + "dst : " + desPath);
        FileUtil.copyFile(db_file, des);
        scanMediaFile(ctx, arr_file);
    }

    //copy raw database resource in APK to internal database
    public static void copyRawResourceToDb(Context ctx, int resId, String database_name)
    {
        // Writes straight over the database file path. If the database directory does not exist
        // yet, the FileOutputStream constructor throws and the method returns without writing.
        String db_file = ctx.getDatabasePath(database_name).getAbsolutePath();
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(db_file);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            // The input stream is closed here because the normal close further down is never
            // reached on this path.
            try
            {
                inputStream.close();
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
            return;
        }
        byte[] buffer = new byte[1024];
        boolean failed = false;
        try
        {
            int length;
            // Copies in 1 KB chunks until read reports end of stream with -1.
            while ((length = inputStream.read(buffer)) > 0)
            {
                fos.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            failed = true;
        } catch (IOException e)
        {
            e.printStackTrace();
            failed = true;
        }
        try
        {
            inputStream.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // A failed close of the output also marks the copy as failed.
        try
        {
            fos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
            failed = true;
        }
        // On any write or close failure the partial file is deleted, so no truncated database
        // stays behind.
        if (failed)
        {
            new File(db_file).delete();
        }
    }

    /**
     * Returns -1 if storage is not mounted, -2 if the source file is missing, and otherwise the
     * result of copyFile.
     */
    public static int restoreMega16Database(Context ctx, String srcPath)
    {
        if (!StorageUtils.isExternalStorageMounted())
        {
            Toast.makeText(ctx, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return -1;
        }
        if (!StorageUtils.fileExists(srcPath))
        {
            Toast.makeText(ctx, "DB file is not found in SDcard", Toast.LENGTH_SHORT).show();
            return -2;
        }
        File src = new File(srcPath);
        File db_file = ctx.getDatabasePath("mega16.db");
        // The existing database file is removed first, so the restored copy fully replaces it.
        db_file.delete();
        return FileUtil.copyFile(src, db_file);
    }

    /**
     * Unlike the mega16 restore, this checks only that the source exists, not that storage is
     * mounted. It returns -1 when the source is missing.
     */
    public static int restoreDatabase(Context ctx, String srcPath, String database_name)
    {
        if (!StorageUtils.fileExists(srcPath))
        {
            Toast.makeText(ctx, String.format("%s file is not found", srcPath), Toast.LENGTH_SHORT).show();
            return -1;
        }
        File src = new File(srcPath);
        File db_file = ctx.getDatabasePath(database_name);
        db_file.delete();
        return FileUtil.copyFile(src, db_file);
    }

    public static void scanMediaFile(Context ctx, String[] arr_file)
    {
        // Scanning is asynchronous. The listener only logs each scanned path and its content URI,
        // which is null if the scan failed.
        MediaScannerConnection.scanFile(ctx, arr_file, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                Log.i("scanner", "scanned" + path + ":");
                Log.i("scanner", "->uri=" + uri);
            }
        });
    }
}
