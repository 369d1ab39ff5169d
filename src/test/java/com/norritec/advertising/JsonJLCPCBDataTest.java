package com.norritec.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonJLCPCBDataTest {
    final Context context = RuntimeEnvironment.getApplication();

    static String entry(String pkg, String extra) {
        return "{\"package\":\"" + pkg + "\",\"link\":\"https://ads.example/" + pkg + "\",\"popup_time_delay\":7,"
                + extra + "\"tester_expiried\":\"20301231235959\"}";
    }

    @Test
    public void entryWithoutCoverKeepsCoverDefaults() {
        String json = "{\"jlcpcb_ads\":[" + entry(context.getPackageName(), "\"ads_enable\":false,") + "]}";
        JsonJLCPCBData ad = JsonJLCPCBData.findForPackage(context, JsonJLCPCBData.parseAds(context, json));
        assertEquals("https://ads.example/" + context.getPackageName(), ad.link);
        assertEquals(7, ad.popupDelay);
        assertFalse(ad.adsEnable);
        JsonJLCPCBData defaults = new JsonJLCPCBData(context);
        assertEquals(defaults.coverEnable, ad.coverEnable);
        assertEquals(defaults.coverUrl, ad.coverUrl);
    }

    @Test
    public void missingRequiredKeyDropsThatEntryAndTheOnesAfterIt() {
        String json = "{\"jlcpcb_ads\":["
                + entry("com.example.first", "\"ads_enable\":true,") + ","
                + entry("com.example.broken", "") + ","
                + entry(context.getPackageName(), "\"ads_enable\":false,") + "]}";
        ArrayList list = JsonJLCPCBData.parseAds(context, json);
        assertEquals(1, list.size());
        assertEquals("com.example.first", ((JsonJLCPCBData) list.get(0)).packageName);
        // No entry for this package is left, so the start screen falls back to the defaults.
        assertNull(JsonJLCPCBData.findForPackage(context, list));
        assertTrue(new JsonJLCPCBData(context).adsEnable);
    }

    @Test
    public void textThatIsNoJsonGivesAnEmptyList() {
        assertTrue(JsonJLCPCBData.parseAds(context, "<html>not found</html>").isEmpty());
    }
}
