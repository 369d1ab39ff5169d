package com.norritec.ee.lcdtool.Dither;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.fm.fileManager_activity;
import com.norritec.inapp.IAPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_AtkinsonDitherExTest {

    static Activity_AtkinsonDitherEx start(boolean purchased) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_AtkinsonDitherEx.class);
        i.putExtra("IAPData", new IAPData("LCD", "sku", "", purchased));
        return Robolectric.buildActivity(Activity_AtkinsonDitherEx.class, i).setup().visible().get();
    }

    /** A picture whose left half is black and right half white. */
    static File twoColourPng(File dir) throws Exception {
        Bitmap b = Bitmap.createBitmap(168, 96, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        c.drawRect(0, 0, 84, 96, p);
        File f = new File(dir, "two.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void picksDithersAndSavesPngCAndBin() throws Exception {
        Activity_AtkinsonDitherEx a = start(true);
        Myapp app = (Myapp) a.getApplication();
        File src = twoColourPng(a.getFilesDir());

        a.findViewById(R.id.btn_convert).performClick();      // nothing to save yet
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // browse: the picked picture arrives as a Uri
        a.OnBtnBrow_Click(null);
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        assertEquals(84, a.current_sel_bmp.getWidth());      // LCD 84x48, landscape
        assertEquals(48, a.current_sel_bmp.getHeight());

        // save: the file manager is asked for a name; a cancelled answer changes nothing
        a.findViewById(R.id.btn_convert).performClick();
        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals(fileManager_activity.class.getName(), save.getComponent().getClassName());
        assertEquals(1, save.getIntExtra("TYPE", -1));
        shadowOf(a).receiveResult(save, Activity.RESULT_CANCELED, null);

        String chosen = new File(a.getFilesDir(), "lcdpic").getAbsolutePath();
        shadowOf(a).receiveResult(save, Activity.RESULT_OK, new Intent().putExtra("FILENAME", chosen));
        assertTrue(new File(chosen + ".png").exists());
        byte[] bin = Files.readAllBytes(new File(app.getShareDir(), "lcdpic.bin").toPath());
        assertEquals(84 * 48 / 8, bin.length);
        // scan 0: first page, one byte per column; black columns are all on
        assertEquals((byte) 0xFF, bin[0]);
        assertEquals((byte) 0x00, bin[83]);
        String c = new String(Files.readAllBytes(new File(app.getShareDir(), "lcdpic.c").toPath()), "UTF-8");
        assertTrue(c.contains("const unsigned char BitmapData[] = {\r\n0xFF,"));
        // six pages, six lines
        assertEquals(6, c.substring(c.indexOf("{") + 3, c.indexOf("};")).split("\r\n").length);
    }

    @Test
    public void portraitSwapsTheLcdSides() throws Exception {
        Activity_AtkinsonDitherEx a = start(false);
        assertFalse(a.findViewById(R.id.btn_convert).isEnabled());
        a.loadImage(twoColourPng(a.getFilesDir()).getAbsolutePath());
        a.findViewById(R.id.rad_portrait).performClick();
        assertEquals(48, a.current_sel_bmp.getWidth());
        assertEquals(84, a.current_sel_bmp.getHeight());
    }
}
