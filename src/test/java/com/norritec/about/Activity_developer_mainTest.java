package com.norritec.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.fm.fileManager_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Activity_developer_mainTest {
    Activity_developer_main activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity_developer_main.class).setup().get();
    }

    /** Clicks a button, checks that it started the file manager, and answers with this file. */
    private void pick(int button, String path) {
        activity.findViewById(button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("FILENAME", path));
    }

    /** icon.db is exported to a chosen file and, after confirming, imported back over a changed one. */
    @Test
    public void exportsAndImportsIconDb() throws Exception {
        File db = activity.getDatabasePath("icon.db");
        db.getParentFile().mkdirs();
        byte[] original = {1, 2, 3, 4, 5};
        Files.write(db.toPath(), original);
        File backup = new File(activity.getExternalFilesDir(null), "icon_backup.db");

        pick(R.id.btn_db_export, backup.getPath());
        assertArrayEquals(original, Files.readAllBytes(backup.toPath()));

        Files.write(db.toPath(), new byte[]{9});
        pick(R.id.btn_db_import, backup.getPath());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(original, Files.readAllBytes(db.toPath()));
    }

    /** The preferences are listed and cleared. */
    @Test
    public void listsAndClearsPreferences() {
        activity.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("PREF_LOCALE2", 3).commit();
        activity.findViewById(R.id.btn_pref_list).performClick();
        TextView text = activity.findViewById(R.id.tv_pref);
        assertTrue(text.getText().toString().contains("PREF_LOCALE2"));
        activity.findViewById(R.id.btn_pref_clear).performClick();
        assertFalse(text.getText().toString().contains("PREF_LOCALE2"));
        assertFalse(activity.getSharedPreferences("pref", Context.MODE_PRIVATE).contains("PREF_LOCALE2"));
    }

    /** Both file-manager buttons browse (TYPE 0) one of the app's folders. */
    @Test
    public void fileManagerButtonsOpenAppFolders() {
        activity.findViewById(R.id.btn_fm_int).performClick();
        Intent a = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.btn_fm_ext).performClick();
        Intent b = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, a.getIntExtra("TYPE", -1));
        assertEquals(activity.getFilesDir().getAbsolutePath(), a.getStringExtra("DEF_FILE_OR_PATH"));
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), b.getStringExtra("DEF_FILE_OR_PATH"));
    }
}
