package com.norritec.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.act_inapp.Activity_inapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class Activity_aboutTest {

    private Intent tapRow(Activity_about activity, int row) {
        ((ListView) activity.findViewById(R.id.lv)).performItemClick(null, row, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The version shows, and the rows open the features page and the in-app products. */
    @Test
    public void showsVersionAndRowsOpenTheirScreens() {
        Activity_about activity = Robolectric.buildActivity(Activity_about.class).setup().get();
        String version = ((TextView) activity.findViewById(R.id.tv_appver)).getText().toString();
        assertTrue(version.startsWith(activity.getString(R.string.app_name) + " v"));
        assertEquals(6, ((ListView) activity.findViewById(R.id.lv)).getAdapter().getCount());

        Intent features = tapRow(activity, 0);
        assertEquals(Activity_webview.class.getName(), features.getComponent().getClassName());
        assertEquals("feature/features_en.htm", features.getStringExtra("html"));
        assertEquals(Activity_inapp.class.getName(), tapRow(activity, 5).getComponent().getClassName());
    }

    private Intent enterPassword(Activity_about activity, String password) {
        activity.findViewById(R.id.tv_appver).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A long press on the version asks a password; only the current time as HHMM opens the developer screen. */
    @Test
    public void passwordIsCurrentTimeAsHhmm() {
        Activity_about activity = Robolectric.buildActivity(Activity_about.class).setup().get();
        Calendar now = Calendar.getInstance();
        String wrong = String.format("%02d%02d", (now.get(Calendar.HOUR_OF_DAY) + 1) % 24, now.get(Calendar.MINUTE));
        assertNull(enterPassword(activity, wrong));

        Intent next = null;
        for (int attempt = 0; attempt < 2 && next == null; attempt++) { // again if the minute turned meanwhile
            now = Calendar.getInstance();
            next = enterPassword(activity, String.format("%02d%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        }
        assertEquals(Activity_developer_main.class.getName(), next.getComponent().getClassName());
    }
}
