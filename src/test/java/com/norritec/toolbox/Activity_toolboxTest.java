package com.norritec.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingTestSwitch;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.ee.lcdtool.Activity_lcdtool;
import com.norritec.inapp.IAPData;
import com.norritec.lcm_custom.Activity_lcm_custom_main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Activity_toolboxTest {

    @After
    public void tearDown() {
        BillingTestSwitch.reset();
    }

    private Activity_toolbox start() {
        Activity_toolbox a = Robolectric.buildActivity(Activity_toolbox.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void unboughtToolOffersBuyWhichBillingRefusesAndPreviewOpensItUnpaid() {
        Activity_toolbox a = start();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        ToolItemData lcd = (ToolItemData) lv.getAdapter().getItem(0);
        assertEquals(Myapp.getSkus()[2], lcd.iapData.sku);
        assertEquals(Myapp.getSkus()[1], ((ToolItemData) lv.getAdapter().getItem(1)).iapData.sku);
        // the price from the store query is shown beside the lock
        TextView price = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_price);
        assertEquals(lcd.iapData.price, price.getText().toString());
        assertFalse(lcd.iapData.price.isEmpty());

        lv.performItemClick(null, 0, 0);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // Buy
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(lcd.iapData.purchased);

        lv.performItemClick(null, 0, 0);
        d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // Preview
        idle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_lcdtool.class.getName(), started.getComponent().getClassName());
        IAPData sent = started.getParcelableExtra("IAPData");
        assertEquals(Myapp.getSkus()[2], sent.sku);
        assertFalse(sent.purchased);
    }

    @Test
    public void boughtToolOpensWithoutDialog() {
        BillingTestSwitch.setOwned(Myapp.getSkus()[1]);
        Activity_toolbox a = start();
        ListView lv = a.findViewById(R.id.lv);
        ShadowAlertDialog.reset();

        lv.performItemClick(null, 1, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_lcm_custom_main.class.getName(), started.getComponent().getClassName());
        assertTrue(((IAPData) started.getParcelableExtra("IAPData")).purchased);
    }
}
