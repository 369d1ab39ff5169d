package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.fm.fileManager_activity;

/**
 * Starts the app's file manager for a result; the chosen path comes back in the FILENAME extra.
 */
public abstract class FilePicker {
    static final int TYPE_SAVE = 1;
    static final int TYPE_OPEN = 2;

    /** Choose an existing file; filter is "*.*", "*.ext" or a bare extension. */
    public static void pickFile(Context ctx, Activity activity, int requestCode, String filter) {
        start(ctx, activity, requestCode, TYPE_OPEN, filter, ctx.getString(R.string.SELECT_A_FILE));
    }

    /** Choose a folder and type the name of a file to write. */
    public static void saveFile(Context ctx, Activity activity, int requestCode, String filter) {
        start(ctx, activity, requestCode, TYPE_SAVE, filter, ctx.getString(R.string.ENTER_FILE_NAME));
    }

    static void start(Context ctx, Activity activity, int requestCode, int type, String filter, String title) {
        Myapp app = (Myapp) ctx.getApplicationContext();
        Bundle b = new Bundle();
        b.putInt("TYPE", type);
        b.putString("FILTER", filter.startsWith("*") ? filter : "*." + filter);
        b.putString("TITLE", title);
        b.putString("DEF_FILE_OR_PATH", app.getShareDir());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", ctx.getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "AVR_Tutorial");
        app.ads.saveToBundle(b);
        Intent intent = new Intent(ctx, fileManager_activity.class);
        intent.putExtras(b);
        activity.startActivityForResult(intent, requestCode);
    }
}
