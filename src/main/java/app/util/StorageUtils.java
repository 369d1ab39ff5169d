package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

//storage utilities
public abstract class StorageUtils {
    //Does files exists
    public static boolean fileExists(String f_path) {
        File f = new File(f_path);
        return f.exists();
    }

    //Delete file if it exists
    public static void deleteFile(String f_path) {
        // A failed delete is not reported, because the result of delete() is dropped.
        File f = new File(f_path);
        if (f.exists()) {
            f.delete();
        }
    }

    //update android MediaDB
    public static void scanMediaFile(Context myContext, String abPath) {
        // The broadcast asks the media scanner to index the file. The log records whether the file
        // existed when it was sent.
        File f = new File(abPath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        myContext.sendBroadcast(intent);
        Log.v("UpdateDB", "File:" + abPath + " exist=" + f.exists());
    }


    //create folder
    public static boolean createExternalFolder(String folderName) {
        // Creates the folder under the external storage root. Returns true if the folder already
        // exists, and false only if mkdirs fails.
        File my_dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + folderName);

        boolean success = true;
        if (!my_dir.exists()) {
            success = my_dir.mkdirs();
            if (!success) {
                Log.e("avr", "Problem creating folder");
            }
        }

        if (my_dir.exists()) {
            my_dir.isDirectory();
        }
        return success;
    }

    //create folder
    public static boolean createFolder(String path) {
        // Same as createExternalFolder, but the path is used as given rather than under external
        // storage.
        File my_dir = new File(path);
        boolean success = true;
        if (!my_dir.exists()) {
            success = my_dir.mkdirs();
            if (!success) {
                Log.e("avr", "Problem creating folder");
            }
        }

        if (my_dir.exists()) {
            if (my_dir.isDirectory()) {
                Log.v("avr", "Folder created =" + my_dir.getAbsolutePath());
            }
        }
        return success;
    }

    //Is external storage mounted
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

}
