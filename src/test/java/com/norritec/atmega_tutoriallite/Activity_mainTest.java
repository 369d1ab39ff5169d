package com.norritec.atmega_tutoriallite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_mainTest {
    LocalServer server;
    final String savedBaseUrl = Activity_main.configBaseUrl;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new LocalServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
        Activity_main.configBaseUrl = savedBaseUrl;
    }

    @Test
    public void downloadFromServerStoresThisAppsEntryAndOpensTheMainMenu() {
        Activity_main.configBaseUrl = server.getBaseUrl();
        Activity_main activity = Robolectric.buildActivity(Activity_main.class).setup().get();
        Myapp app = (Myapp) activity.getApplication();

        assertTrue(Waits.until(() -> app.ads.loadFromWeb, 10000));
        // The entry of stubs/localserver/jlcpcb.json for this package.
        assertEquals(20, app.ads.popupDelay);
        assertTrue(app.isAdsEnabled());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_level2.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheErrorAndGoStillOpensTheMainMenu() {
        String url = server.getBaseUrl();
        server.stop();
        Activity_main.configBaseUrl = url;
        ActivityController<Activity_main> controller = Robolectric.buildActivity(Activity_main.class).setup();
        Activity_main activity = controller.get();

        assertTrue(Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Error in reading json data !", message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_go).performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(next);
        assertEquals(MainActivity_level2.class.getName(), next.getComponent().getClassName());
    }
}
