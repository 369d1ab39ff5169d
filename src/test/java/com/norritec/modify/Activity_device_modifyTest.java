package com.norritec.modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Device modify: rename, re-pin, I2C clock; Done refuses duplicate names. */
@RunWith(RobolectricTestRunner.class)
public class Activity_device_modifyTest {

    static AlertDialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    Activity_device_modify open(Mega16_Data p, int index) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_device_modify.class)
                .putExtra("C8051", p).putExtra("DeviceIndex", index);
        return Robolectric.buildActivity(Activity_device_modify.class, i).setup().get();
    }

    @Test
    public void renameAndRepinComeBackInTheProject() {
        Mega16_Data p = new Mega16_Data();
        p.addDevice(0);
        p.addDevice(4);
        Activity_device_modify a = open(p, 0);

        a.findViewById(R.id.button1).performClick();
        AlertDialog pins = latest();
        pins.findViewById(R.id.button20).performClick();
        pins.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) a.findViewById(R.id.et_pin_name)).setText("Lamp");

        shadowOf(a).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Mega16_Data back = shadowOf(a).getResultIntent().getParcelableExtra("C8051");
        assertEquals("Lamp", back.devices.get(0).label);
        assertEquals(20, back.devices.get(0).pins.get(0).port);
    }

    @Test
    public void duplicateNameIsRefused() {
        Mega16_Data p = new Mega16_Data();
        p.addDevice(0);
        p.addDevice(4);
        Activity_device_modify a = open(p, 0);
        ((EditText) a.findViewById(R.id.et_pin_name)).setText("key1");
        shadowOf(a).clickMenuItem(R.id.menu_done);
        assertFalse(a.isFinishing());
        assertTrue(latest().isShowing());
    }

    @Test
    public void i2cClockIsSetFromTheEepromPage() {
        Mega16_Data p = new Mega16_Data();
        p.addDevice(13);
        Activity_device_modify a = open(p, 0);
        a.findViewById(R.id.btn_i2c_freq).performClick();
        AlertDialog twi = latest();
        ((EditText) twi.findViewById(R.id.et_freq)).setText("400");
        twi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(a).clickMenuItem(R.id.menu_done);
        Mega16_Data back = shadowOf(a).getResultIntent().getParcelableExtra("C8051");
        assertEquals(400000, back.twi.frequency);
    }

    @Test
    public void dataBusesMoveByNibbleAndByPort() {
        Mega16_Data p = new Mega16_Data();
        p.addDevice(11);    // 4-bit LCM: DATA on PORTA 0-3
        p.addDevice(12);    // 8-bit LCM: DATA on PORTB, RW and EN on PORTC 0-1

        Activity_device_modify a = open(p, 0);
        a.findViewById(R.id.button1).performClick();
        AlertDialog nibble = latest();
        nibble.findViewById(R.id.button20).performClick();
        nibble.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(a).clickMenuItem(R.id.menu_done);
        Mega16_Data back = shadowOf(a).getResultIntent().getParcelableExtra("C8051");
        assertEquals(20, back.devices.get(0).pins.get(0).port);

        Activity_device_modify b = open(back, 1);
        b.findViewById(R.id.button1).performClick();
        AlertDialog port = latest();
        port.findViewById(R.id.button24).performClick();
        port.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(b).clickMenuItem(R.id.menu_done);
        Mega16_Data back2 = shadowOf(b).getResultIntent().getParcelableExtra("C8051");
        assertEquals(24, back2.devices.get(1).pins.get(0).port);
    }
}
