package com.norritec.tutorial.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Activity_registerTest {

    private static List<String> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(a.getItem(i).toString());
        }
        return out;
    }

    private static void click(ListView lv, String title) {
        int pos = rows(lv).indexOf(title);
        assertTrue(title + " listed", pos >= 0);
        lv.performItemClick(null, pos, pos);
    }

    @Test
    public void radioGroupFiltersRegistersBitsAndAll() {
        Activity_register a = Robolectric.buildActivity(Activity_register.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);

        List<String> regs = rows(lv);
        assertTrue(regs.contains("SREG"));
        assertTrue(regs.contains("PORTA"));
        assertFalse(regs.contains("TOIE0"));

        a.findViewById(R.id.rad_bit).performClick();
        List<String> bits = rows(lv);
        assertTrue(bits.contains("TOIE0"));
        assertFalse(bits.contains("SREG"));

        a.findViewById(R.id.rad_all).performClick();
        assertEquals(262, lv.getAdapter().getCount());
        assertEquals(regs.size() + bits.size(), lv.getAdapter().getCount());
    }

    @Test
    public void registerWithPageOpensItsPageAndOneWithoutShowsItsDescription() {
        Activity_register a = Robolectric.buildActivity(Activity_register.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);

        click(lv, "SREG");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), next.getComponent().getClassName());
        assertEquals("reg/SREG.html", next.getStringExtra("html"));
        assertEquals("SREG", next.getStringExtra("Title"));

        click(lv, "OCDR");
        assertEquals("On-chip Debug Register",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void bitShowsItsRegisterAndOpensTheRegisterPage() {
        Activity_register a = Robolectric.buildActivity(Activity_register.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        a.findViewById(R.id.rad_bit).performClick();

        click(lv, "EEAR0");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(d).getMessage().toString();
        assertTrue(msg, msg.startsWith("EEPROM Address bit 0"));
        assertTrue(msg, msg.contains("bit 0 of EEARL - "));

        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("reg/EEARL.html", next.getStringExtra("html"));

        // URSEL is listed under UBRRH and under UCSRC: the second row is the UCSRC bit
        int second = rows(lv).lastIndexOf("URSEL");
        lv.performItemClick(null, second, second);
        msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg, msg.contains("of UCSRC"));
    }

    @Test
    public void eepromAddressAndTimer0WaveformBitsAreFiledRight() {
        Activity_register a = Robolectric.buildActivity(Activity_register.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        a.findViewById(R.id.rad_bit).performClick();

        List<String> bits = rows(lv);
        assertEquals(bits.indexOf("EEAR8"), bits.lastIndexOf("EEAR8"));
        for (int i = 0; i <= 7; i++) {
            click(lv, "EEAR" + i);
            String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(msg, msg.contains("bit " + i + " of EEARL"));
        }
        click(lv, "EEAR8");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("bit 0 of EEARH"));

        click(lv, "WGM00");
        String wgm00 = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(wgm00, wgm00.startsWith("Waveform Generation Mode bit 0") && wgm00.contains("bit 6 of TCCR0"));
        click(lv, "WGM01");
        String wgm01 = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(wgm01, wgm01.startsWith("Waveform Generation Mode bit 1") && wgm01.contains("bit 3 of TCCR0"));
    }
}
