package com.norritec.act_inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.inapp.DemoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Activity_inappTest {

    /** The billing stand-in answers unpaid: three products listed, none bought, even after a tap. */
    @Test
    public void listsThreeProductsNoneBought() {
        Activity_inapp activity = Robolectric.buildActivity(Activity_inapp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ListView lv = activity.findViewById(com.norritec.atmega_tutoriallite.R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
        String[] skus = Myapp.getSkus();
        for (int i = 0; i < 3; i++) {
            DemoData d = (DemoData) lv.getAdapter().getItem(i);
            assertEquals(skus[i], d.iapData.sku);
            assertFalse(d.iapData.purchased);
        }

        // A tap starts the purchase flow, which the stand-in refuses.
        lv.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(((DemoData) lv.getAdapter().getItem(0)).iapData.purchased);

        Myapp app = (Myapp) activity.getApplication();
        assertTrue(app.isLevel0());
    }
}
