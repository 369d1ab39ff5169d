package com.norritec.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;

import com.norritec.act_inapp.Activity_inapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.DemoData;
import com.norritec.source.viewer.Activity_source;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Activity_webview_demoTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the page of the demo with this project number the way the demo list does. */
    private Activity_webview_demo openDemo(int projectNo) {
        Activity_demo list = Robolectric.buildActivity(Activity_demo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int pos = -1;
        for (int i = 0; i < list.demoList.size(); i++) {
            if (((DemoData) list.demoList.get(i)).position == projectNo) pos = i;
        }
        ((ListView) list.findViewById(R.id.lv)).performItemClick(null, pos, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_webview_demo.class, intent).setup().get();
    }

    private Menu menuOf(Activity_webview_demo page) {
        Menu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        return menu;
    }

    /** A free demo's project is copied, extracted, and its main.c reaches the source viewer. */
    @Test
    public void freeDemoProjectReachesSourceViewer() throws Exception {
        Activity_webview_demo page = openDemo(0);
        assertEquals("file:///android_asset/demo/free/uart/demo_uart_en.html",
                shadowOf(page.<android.webkit.WebView>findViewById(R.id.webView1)).getLastLoadedUrl());

        assertTrue(shadowOf(page).clickMenuItem(R.id.menu_get_prj_file));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Activity_source.class.getName(), next.getComponent().getClassName());
        ArrayList<String> files = next.getStringArrayListExtra("filelist");
        assertEquals(1, files.size());
        assertTrue(files.get(0).endsWith("/main.c"));
        String source = new String(Files.readAllBytes(new File(files.get(0)).toPath()), "UTF-8");
        assertTrue(source.contains("UDR"));
    }

    /** A Pro demo's project needs Pro: the go-pro dialog leads to the in-app products instead. */
    @Test
    public void proDemoProjectAsksForPro() {
        Activity_webview_demo page = openDemo(19);
        assertTrue(shadowOf(page).clickMenuItem(R.id.menu_get_prj_file));
        assertNull(shadowOf(page).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.PRO_LIMITATION), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity_inapp.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The doorbell demo plays its sound from the menu once loaded; other demos offer no Play. */
    @Test
    public void doorbellPlaysItsSound() {
        Activity_webview_demo page = openDemo(36);
        assertTrue(menuOf(page).findItem(R.id.menu_play).isVisible());
        shadowOf(page.soundPool).notifyResourceLoaded(R.raw.demo_doorbell, true);
        shadowOf(page).clickMenuItem(R.id.menu_play);
        assertTrue(shadowOf(page.soundPool).wasResourcePlayed(R.raw.demo_doorbell));

        Activity_webview_demo other = openDemo(0);
        assertFalse(menuOf(other).findItem(R.id.menu_play).isVisible());
    }
}
