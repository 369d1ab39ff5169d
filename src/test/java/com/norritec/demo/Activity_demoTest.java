package com.norritec.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingTestSwitch;
import com.android.billingclient.api.ProductDetails;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_simple_webview;
import com.norritec.inapp.DemoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Activity_demoTest {

    @After
    public void tearDown() {
        BillingTestSwitch.reset();
    }

    private Activity_demo open() {
        Activity_demo activity = Robolectric.buildActivity(Activity_demo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private int positionOf(Activity_demo activity, String sku) {
        for (int i = 0; i < activity.demoList.size(); i++) {
            if (sku.equals(((DemoData) activity.demoList.get(i)).iapData.sku)) return i;
        }
        throw new AssertionError(sku);
    }

    private Intent clickDemo(Activity_demo activity, int position) {
        ListView lv = activity.findViewById(R.id.lv);
        lv.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 95 demos in 17 sections, each header on its section's first row; a free demo opens its page. */
    @Test
    public void listShowsSectionsAndFreeDemoOpensItsPage() {
        Activity_demo activity = open();
        ListView lv = activity.findViewById(R.id.lv);
        assertEquals(95, lv.getAdapter().getCount());
        int headers = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (row.findViewById(R.id.tv_section).getVisibility() == View.VISIBLE) headers++;
        }
        assertEquals(17, headers);
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals(activity.getString(R.string.section_internal_function),
                ((android.widget.TextView) first.findViewById(R.id.tv_section)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.iv_lock).getVisibility());

        Intent next = clickDemo(activity, 0);
        assertEquals(Activity_webview_demo.class.getName(), next.getComponent().getClassName());
        DemoData demo = next.getParcelableExtra("DemoData");
        assertEquals("demo/free/uart/demo_uart_en.html", demo.subtitle);
        assertEquals("demo/free/uart/demo_uart_prj.zip", demo.summary);
    }

    /** While unpaid, a paid demo offers Buy or Preview: Preview opens its page, Buy opens nothing. */
    @Test
    public void unpaidDemoOffersBuyOrPreview() {
        Activity_demo activity = open();
        int pos = positionOf(activity, "sku_oled_src");
        ListView lv = activity.findViewById(R.id.lv);
        View row = lv.getAdapter().getView(pos, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_lock).getVisibility());

        assertNull(clickDemo(activity, pos));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_simple_webview.class.getName(), preview.getComponent().getClassName());
        assertEquals("demo/inapp/oled/oled128x64_en.html", preview.getStringExtra("strAssetHtml"));

        assertNull(clickDemo(activity, pos));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(((DemoData) activity.demoList.get(pos)).iapData.purchased);
    }

    /** A demo the store reports as bought opens its page straight away. */
    @Test
    public void boughtDemoOpensItsPage() {
        BillingTestSwitch.setOwned("sku_oled_src");
        Activity_demo activity = open();
        int pos = positionOf(activity, "sku_oled_src");
        assertTrue(((DemoData) activity.demoList.get(pos)).iapData.purchased);
        Intent next = clickDemo(activity, pos);
        assertEquals(Activity_webview_demo.class.getName(), next.getComponent().getClassName());
    }

    /** Prices and purchases are matched to the demo with the same sku. */
    @Test
    public void pricesPurchasesAndProductLookupMatchBySku() {
        Activity_demo activity = open();
        List<ProductDetails> details = activity.skuDetails;
        assertEquals(61, details.size());
        int pos = positionOf(activity, "sku_avr_gps");
        DemoData gps = (DemoData) activity.demoList.get(pos);
        assertFalse(gps.iapData.price.isEmpty());
        // The paid demos carry the thank-you text, read before the list is built.
        assertEquals(activity.getString(R.string.thanks_for_buying), gps.iapData.description);
    }
}
