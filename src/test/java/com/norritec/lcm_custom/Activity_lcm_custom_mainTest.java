package com.norritec.lcm_custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_simple_webview;
import com.norritec.fm.fileManager_activity;
import com.norritec.inapp.IAPData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.fenmevel.IconDb;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_lcm_custom_mainTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IconDb.createIconTable(RuntimeEnvironment.getApplication());   // done at start by the main menu
    }

    static ActivityController<Activity_lcm_custom_main> start(boolean purchased) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_lcm_custom_main.class);
        i.putExtra("IAPData", new IAPData("LCM", "sku", "", purchased));
        return Robolectric.buildActivity(Activity_lcm_custom_main.class, i).setup();
    }

    /** Adds an icon through the editor: row 0 all on, row 7 only the rightmost dot. */
    static void addIcon(ActivityController<Activity_lcm_custom_main> c, String name) {
        Activity_lcm_custom_main a = c.get();
        shadowOf(a).clickMenuItem(R.id.menu_add);
        Intent toEditor = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_lcd_custom_edit.MODE_ADD, toEditor.getIntExtra("mode", -1));

        Activity_lcd_custom_edit e = Robolectric.buildActivity(Activity_lcd_custom_edit.class, toEditor).setup().get();
        ((EditText) e.findViewById(R.id.et_name)).setText(name);
        LinearLayout grid = e.findViewById(R.id.ll_grid);
        for (int col = 0; col < 5; col++) ((LinearLayout) grid.getChildAt(0)).getChildAt(col).performClick();
        ((LinearLayout) grid.getChildAt(7)).getChildAt(4).performClick();
        e.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

        shadowOf(a).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        c.pause().resume();
    }

    static Map<String, String> unzip(File zip) throws Exception {
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                files.put(new File(entry.getName()).getName(), out.toString("UTF-8"));
            }
        }
        return files;
    }

    @Test
    public void addedIconIsListedSurvivesReloadAndExportsIntoTheZip() throws Exception {
        ActivityController<Activity_lcm_custom_main> c = start(true);
        addIcon(c, "Bar");
        Activity_lcm_custom_main a = c.get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());

        // a new screen reads it back from icon.db
        Activity_lcm_custom_main again = start(true).get();
        CustomIconData loaded = (CustomIconData) ((ListView) again.findViewById(R.id.lv)).getAdapter().getItem(0);
        assertEquals("Bar", loaded.name);
        assertArrayEquals(new byte[]{0x1F, 0, 0, 0, 0, 0, 0, 0x01}, loaded.pattern);

        // select it and export the C project
        lv = again.findViewById(R.id.lv);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        again.findViewById(R.id.ibtn_c_prj).performClick();
        Intent save = shadowOf(again).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), save.getComponent().getClassName());
        File zip = new File(again.getFilesDir(), "icons.zip");
        shadowOf(again).receiveResult(save, Activity.RESULT_OK, new Intent().putExtra("FILENAME", zip.getAbsolutePath()));

        Map<String, String> files = unzip(zip);
        assertTrue(files.get("main.c").contains("char icon0[8]={0x1F,0x00,0x00,0x00,0x00,0x00,0x00,0x01}; // Bar"));
        for (String name : new String[]{"lcm8b.c", "lcm8b.h", "main.h", "prj.h", "pin_config.h", "lcm_custom_icon.aps"}) {
            assertTrue(name, files.containsKey(name));
        }
        assertTrue(files.get("lcm8b.c").contains("void Lcm1_write_custom_icon("));
    }

    @Test
    public void editKeepsTheIconAndDeleteRemovesTheSelected() {
        ActivityController<Activity_lcm_custom_main> c = start(true);
        addIcon(c, "One");
        addIcon(c, "Two");
        Activity_lcm_custom_main a = c.get();
        ListView lv = a.findViewById(R.id.lv);

        lv.performItemClick(null, 0, 0);   // edit "One"
        Intent toEditor = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_lcd_custom_edit.MODE_EDIT, toEditor.getIntExtra("mode", -1));
        Activity_lcd_custom_edit e = Robolectric.buildActivity(Activity_lcd_custom_edit.class, toEditor).setup().get();
        ((EditText) e.findViewById(R.id.et_name)).setText("Alpha");
        e.findViewById(R.id.btn_save).performClick();
        shadowOf(a).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        c.pause().resume();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Alpha", ((CustomIconData) lv.getAdapter().getItem(0)).name);

        a.findViewById(R.id.ibtn_sel_all).performClick();
        a.findViewById(R.id.ibtn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, IconDb.loadIcons(a).size());
    }

    @Test
    public void previewCannotExport() {
        ActivityController<Activity_lcm_custom_main> c = start(false);
        addIcon(c, "X");
        Activity_lcm_custom_main a = c.get();
        a.findViewById(R.id.ibtn_sel_all).performClick();
        a.findViewById(R.id.ibtn_c_prj).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void importReplacesTheIconsWithTheChosenFile() throws Exception {
        ActivityController<Activity_lcm_custom_main> c = start(true);
        addIcon(c, "Kept");
        Activity_lcm_custom_main a = c.get();
        File backup = new File(a.getFilesDir(), "icons_backup.db");
        Files.copy(a.getDatabasePath("icon.db").toPath(), backup.toPath());
        addIcon(c, "Later");

        a.findViewById(R.id.ibtn_share).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(2, pick.getIntExtra("TYPE", -1));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("FILENAME", backup.getAbsolutePath()));
        c.pause().resume();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Kept", ((CustomIconData) lv.getAdapter().getItem(0)).name);
    }

    @Test
    public void faqOpensTheEnglishPage() throws Exception {
        Activity_lcm_custom_main a = start(true).get();
        shadowOf(a).clickMenuItem(R.id.menu_faq);
        Intent faq = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_simple_webview.class.getName(), faq.getComponent().getClassName());
        String page = faq.getStringExtra("strAssetHtml");
        assertEquals("lcd_custom_faq/lcm_custom_en.html", page);
        a.getAssets().open(page).close();
    }

    @Test
    public void patternIsReadBackAsHex() {
        assertArrayEquals(new byte[]{0x1F, 0x10, 0, 0, 0, 0, 0, (byte) 0xFF},
                CustomIconData.parsePattern("1F,10,00,00,00,00,00,FF"));
    }
}
