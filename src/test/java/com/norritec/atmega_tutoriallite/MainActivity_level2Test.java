package com.norritec.atmega_tutoriallite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.norritec.act_preferences.Activity_preferences;
import com.norritec.datasheet.Activity_datasheet;
import com.norritec.db.Mega16Database;
import com.norritec.db.Mega16_Data;
import com.norritec.demo.Activity_demo;
import com.norritec.faq.Activity_faq;
import com.norritec.fm.fileManager_activity;
import com.norritec.open_project.Activity_open_project;
import com.norritec.resource.Activity_resource;
import com.norritec.toolbox.Activity_toolbox;
import com.norritec.tutorial.Activity_tutorial;
import com.norritec.whatsnew.Activity_whatsnew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_level2Test {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static MainActivity_level2 start() {
        MainActivity_level2 activity = Robolectric.buildActivity(MainActivity_level2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String opened(Activity activity, int viewId) {
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(viewId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity_level2 activity = start();
        Object[][] buttons = {
                {R.id.btn_demo, Activity_demo.class},
                {R.id.btn_code_wizard, Activity_open_project.class},
                {R.id.btn_tutorial, Activity_tutorial.class},
                {R.id.btn_resource, Activity_resource.class},
                {R.id.btn_datasheet, Activity_datasheet.class},
                {R.id.btn_faq, Activity_faq.class},
                {R.id.btn_toolbox, Activity_toolbox.class},
                {R.id.btn_whatsnew, Activity_whatsnew.class},
                {R.id.btn_file_manager, fileManager_activity.class},
                {R.id.btn_share, fileManager_activity.class},
                {R.id.ibtn_preference, Activity_preferences.class},
        };
        // Every tap draws the 1-in-3 install check; a healthy install passes it.
        activity.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 1;
            }
        };
        for (Object[] b : buttons) {
            assertEquals(((Class) b[1]).getName(), opened(activity, (Integer) b[0]));
        }
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_share).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("TYPE", -1));
    }

    static AlertDialog whatsNewDialog(Activity activity) {
        for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && activity.getString(R.string.whatsnew).contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void whatsNewDialogShowsTheUnseenLinesUntilCheckItOut() {
        MainActivity_level2 activity = start();
        AlertDialog dialog = whatsNewDialog(activity);
        assertNotNull(dialog);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        String[] lines = activity.getResources().getStringArray(R.array.whatsnew_lines);
        // The ten newest lines, newest first; the older ones are left out.
        assertTrue(message.startsWith(lines[lines.length - 1]));
        assertTrue(message.contains(lines[lines.length - 10]));
        assertFalse(message.contains(lines[lines.length - 11]));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity_whatsnew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ShadowAlertDialog.reset();
        MainActivity_level2 again = start();
        assertEquals(null, whatsNewDialog(again));
    }

    static List<String> projectNames(android.content.Context ctx) {
        List<String> names = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("mega16.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT NAME FROM summary", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    @Test
    public void backupThenRestoreBringsADeletedProjectBack() throws Exception {
        // FileProvider keeps its folders in a static cache across tests; attaching it again clears
        // the cache, so this test's own app folders are used.
        Robolectric.setupContentProvider(FileProvider.class);
        MainActivity_level2 activity = start();
        Mega16_Data project = new Mega16_Data();
        project.projectName = "Blinky";
        Mega16Database.saveAll(activity, project);
        assertTrue(projectNames(activity).contains("Blinky"));

        shadowOf(activity).clickMenuItem(R.id.menu_backup);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File backup = new File(((Myapp) activity.getApplication()).getShareDir(), "atmega16_prj.db");
        assertTrue(backup.isFile());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        Mega16Database.deleteSummary(activity, project);
        assertFalse(projectNames(activity).contains("Blinky"));

        // The user picks the backup from another folder (e.g. where it was shared to).
        File picked = new File(activity.getCacheDir(), "saved_projects");
        Files.copy(backup.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).clickMenuItem(R.id.menu_restore);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.DATABASE_RESTORE_COMPLETE),
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        assertTrue(projectNames(activity).contains("Blinky"));
    }
}
