package com.norritec.ee.lcdtool.chartool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.IAPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_font2bmpTest {

    static Activity_font2bmp start(boolean purchased) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_font2bmp.class);
        i.putExtra("IAPData", new IAPData("LCD", "sku", "", purchased));
        return Robolectric.buildActivity(Activity_font2bmp.class, i).setup().visible().get();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** The 0x.. values of the C line that ends with the given comment. */
    static byte[] lineBytes(String c, String comment) {
        for (String line : c.split("\r\n")) {
            if (line.endsWith(comment)) {
                List<Byte> out = new ArrayList<>();
                for (String tok : line.substring(0, line.indexOf("//")).split(",")) {
                    if (!tok.trim().isEmpty()) out.add((byte) Integer.parseInt(tok.trim().substring(2), 16));
                }
                byte[] b = new byte[out.size()];
                for (int i = 0; i < b.length; i++) b[i] = out.get(i);
                return b;
            }
        }
        throw new AssertionError("no line " + comment + " in\n" + c);
    }

    /** Vertical scan, top pixel in bit 7, worked out here from the glyph the screen drew. */
    static byte[] verticalTopBit7(Bitmap b) {
        byte[] out = new byte[b.getWidth()];
        for (int x = 0; x < b.getWidth(); x++) {
            int v = 0;
            for (int y = 0; y < 8; y++) {
                int c = b.getPixel(x, y);
                if (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c) < 128) v |= 0x80 >> y;
            }
            out[x] = (byte) v;
        }
        return out;
    }

    @Test
    public void convertsAt8x8ScanZeroIntoTheCFile() throws Exception {
        Activity_font2bmp a = start(true);
        ((EditText) a.findViewById(R.id.et_input)).setText("A");
        a.findViewById(R.id.btn_convert).performClick();

        File c = new File(((Myapp) a.getApplication()).getShareDir(), "string001.c");
        String text = read(c);
        assertTrue(text.contains("const unsigned char font8x8[] = {\r\n"));
        assertTrue(text.endsWith("};\r\n"));
        Bitmap glyph = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        byte[] expected = verticalTopBit7(glyph);
        byte[] got = lineBytes(text, "// 'A'");
        assertArrayEquals(expected, got);
        boolean any = false;
        for (byte b : got) any |= b != 0;
        assertTrue("glyph A has pixels", any);
        // no .bin unless chosen; the next convert goes to string002
        assertFalse(new File(((Myapp) a.getApplication()).getShareDir(), "string001.bin").exists());
        assertEquals("string002", a.settings.outputName);
    }

    @Test
    public void previewLeavesConvertDisabledButShowsHelp() throws Exception {
        Activity_font2bmp a = start(false);
        assertFalse(a.findViewById(R.id.btn_convert).isEnabled());
        shadowOf(a).clickMenuItem(R.id.menu_help);
        String page = shadowOf(a).getNextStartedActivity().getStringExtra("html");
        assertEquals("lcdtool_string/string_tool_help_en.html", page);
        a.getAssets().open(page).close();
    }

    @Test
    public void optionDialogsSetScanMethodNameAndBinFile() throws Exception {
        Activity_font2bmp a = start(true);
        ListView lv = a.findViewById(R.id.lv);

        lv.performItemClick(null, 0, 0);   // scan method
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getListView().performItemClick(null, 2, 2);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, a.settings.scanMethod);

        lv.performItemClick(null, 1, 1);   // output file
        d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) d.findViewById(R.id.cb_autoinc)).setChecked(false);
        ((EditText) d.findViewById(R.id.et_filename)).setText("abc");
        ((CheckBox) d.findViewById(R.id.cb_genbin)).setChecked(true);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ((EditText) a.findViewById(R.id.et_input)).setText("AB");
        a.findViewById(R.id.btn_convert).performClick();
        File share = new File(((Myapp) a.getApplication()).getShareDir());
        String text = read(new File(share, "abc.c"));
        assertTrue(text.contains(a.getString(R.string.horz_scan_b7_b0)));
        byte[] bin = Files.readAllBytes(new File(share, "abc.bin").toPath());
        assertEquals(16, bin.length);
        // the .bin holds the same bytes as the C lines, glyph after glyph
        byte[] b = lineBytes(text, "// 'B'");
        for (int i = 0; i < 8; i++) assertEquals(b[i], bin[8 + i]);
    }

    @Test
    public void existingFileIsKeptWhenOverwriteIsOff() throws Exception {
        Activity_font2bmp a = start(true);
        File c = new File(((Myapp) a.getApplication()).getShareDir(), "string001.c");
        Files.write(c.toPath(), "keep".getBytes());
        a.settings.overwrite = false;
        a.findViewById(R.id.btn_convert).performClick();
        assertEquals("keep", read(c));
    }
}
