package com.norritec.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device picker hands back the device type; Pro-only devices stay closed while unpaid. */
@RunWith(RobolectricTestRunner.class)
public class Activity_functionTest {

    @Test
    public void picksADeviceAndKeepsProDevicesLocked() {
        Activity_function a = Robolectric.buildActivity(Activity_function.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(18, lv.getAdapter().getCount());

        // "EEPROM 24Cxx (I2C)" is Pro-only
        lv.performItemClick(null, 16, 16);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());

        // "Key" returns type 4
        lv.performItemClick(null, 4, 4);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(4, shadowOf(a).getResultIntent().getIntExtra("DeviceType", -1));
    }
}
