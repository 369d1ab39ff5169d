package com.norritec.ee.lcdtool.chartool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.IAPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_charset2Test {

    static Activity_charset2 start(boolean purchased) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_charset2.class);
        i.putExtra("IAPData", new IAPData("LCD", "sku", "", purchased));
        return Robolectric.buildActivity(Activity_charset2.class, i).setup().visible().get();
    }

    static String text(Activity_charset2 a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hexRangeConvertsEachCodeIntoOneLine() throws Exception {
        Activity_charset2 a = start(true);
        a.findViewById(R.id.cb_hex).performClick();          // 32..127 shown as hex
        assertEquals("20", text(a, R.id.et_input1));
        assertEquals("7F", text(a, R.id.et_input2));
        ((EditText) a.findViewById(R.id.et_input1)).setText("42");
        ((EditText) a.findViewById(R.id.et_input2)).setText("41");   // reversed on purpose
        ((Spinner) a.findViewById(R.id.spinner_size)).setSelection(1);   // 8x16
        a.findViewById(R.id.btn_convert).performClick();

        String c = Activity_font2bmpTest.read(new File(((Myapp) a.getApplication()).getShareDir(), "charset001.c"));
        assertTrue(c.contains("const unsigned char charset8x16[] = {"));
        byte[] first = Activity_font2bmpTest.lineBytes(c, ", // 'A'");
        byte[] last = Activity_font2bmpTest.lineBytes(c, " // 'B'");
        assertFalse(c.contains(", // 'B'"));   // the last line has no trailing comma
        assertEquals(16, first.length);
        assertEquals(16, last.length);
        assertTrue(c.indexOf("'A'") < c.indexOf("'B'"));
        assertFalse(c.contains("'C'"));
    }

    @Test
    public void smallFontsRefuseCodesOutside32To127() {
        Activity_charset2 a = start(true);
        ((EditText) a.findViewById(R.id.et_input1)).setText("10");
        a.findViewById(R.id.btn_convert).performClick();
        assertFalse(new File(((Myapp) a.getApplication()).getShareDir(), "charset001.c").exists());

        // 16x16 takes any range
        ((Spinner) a.findViewById(R.id.spinner_size)).setSelection(2);
        ((EditText) a.findViewById(R.id.et_input2)).setText("11");
        a.findViewById(R.id.btn_convert).performClick();
        assertTrue(new File(((Myapp) a.getApplication()).getShareDir(), "charset001.c").exists());
    }

    @Test
    public void hexBoxTurnsTheRangeBackToDecimal() {
        Activity_charset2 a = start(false);
        assertFalse(a.findViewById(R.id.btn_convert).isEnabled());
        a.findViewById(R.id.cb_hex).performClick();
        ((EditText) a.findViewById(R.id.et_input1)).setText("41");
        a.findViewById(R.id.cb_hex).performClick();
        assertArrayEquals(new String[]{"65", "127"}, new String[]{text(a, R.id.et_input1), text(a, R.id.et_input2)});
    }
}
