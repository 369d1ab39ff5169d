package com.norritec.prj_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Project settings: a UART change comes back in the project with its pseudo-device. */
@RunWith(RobolectricTestRunner.class)
public class Activity_project_setting_exTest {

    static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    Activity_project_setting_ex open(Mega16_Data p) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_project_setting_ex.class).putExtra("C8051", p);
        return Robolectric.buildActivity(Activity_project_setting_ex.class, i).setup().get();
    }

    @Test
    public void uartSettingIsReturnedWithTheProject() {
        Activity_project_setting_ex a = open(new Mega16_Data());
        ListView lv = a.findViewById(R.id.lv);
        lv.performItemClick(null, 2, 2);
        AlertDialog uart = latest();
        ((Spinner) uart.findViewById(R.id.spinner_baud)).setSelection(4);   // 38400
        uart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        shadowOf(a).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Mega16_Data back = shadowOf(a).getResultIntent().getParcelableExtra("C8051");
        assertTrue(back.uart.enabled);
        assertEquals(38400, back.uart.baudRate);
        boolean hasUart = false;
        for (DeviceData d : back.devices) hasUart |= d.isUart();
        assertTrue(hasUart);
    }

    @Test
    public void baudThatTheClockCannotMakeKeepsTheDialogOpen() {
        Mega16_Data p = new Mega16_Data();
        p.clockHz = 1000000;
        Activity_project_setting_ex a = open(p);
        ((ListView) a.findViewById(R.id.lv)).performItemClick(null, 2, 2);
        AlertDialog uart = latest();
        ((Spinner) uart.findViewById(R.id.spinner_baud)).setSelection(9);   // 921600
        uart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(uart.isShowing());
        assertFalse(a.mcuData.uart.enabled);
    }

    @Test
    public void enabledInterruptBecomesADeviceAndTimerErrorsStopDone() {
        Mega16_Data p = new Mega16_Data();
        p.interrupts[2].enabled = true;
        Activity_project_setting_ex a = open(p);
        shadowOf(a).clickMenuItem(R.id.menu_done);
        Mega16_Data back = shadowOf(a).getResultIntent().getParcelableExtra("C8051");
        assertEquals(1, back.devices.size());
        assertEquals(31, back.devices.get(0).type);

        Mega16_Data q = new Mega16_Data();
        q.timers[0].setEnabled(true);
        q.timers[0].setTimeout(0);
        Activity_project_setting_ex b = open(q);
        shadowOf(b).clickMenuItem(R.id.menu_done);
        assertFalse(b.isFinishing());
    }
}
