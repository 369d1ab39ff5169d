package com.norritec.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.atmega_tutoriallite.Waits;
import com.norritec.demo.Activity_demo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.thingspeak.ThingspeakClient;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_whatsnewTest {

    static String title(ListView lv, int position) {
        return ((WhatsNewItem) lv.getAdapter().getItem(position)).title;
    }

    @Test
    public void tapOpensTheEntrysScreenWithItsListviewId() {
        Activity_whatsnew activity = Robolectric.buildActivity(Activity_whatsnew.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        assertEquals(59, lv.getAdapter().getCount());
        // The newest entry comes first: "Infrared automation", demo list row 94.
        lv.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_demo.class.getName(), intent.getComponent().getClassName());
        assertEquals(94, intent.getIntExtra("listview_id", -1));
    }

    @Test
    public void deletedEntryStaysHiddenAfterTheScreenIsOpenedAgain() {
        Activity_whatsnew activity = Robolectric.buildActivity(Activity_whatsnew.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        String deleted = title(lv, 1);

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_toolbar).getVisibility());
        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals(58, lv.getAdapter().getCount());

        Activity_whatsnew again = Robolectric.buildActivity(Activity_whatsnew.class).setup().get();
        ListView lv2 = again.findViewById(R.id.lv);
        assertEquals(58, lv2.getAdapter().getCount());
        for (int i = 0; i < lv2.getAdapter().getCount(); i++) {
            assertFalse(deleted.equals(title(lv2, i)));
        }
        assertEquals(View.GONE, again.findViewById(R.id.ll_toolbar).getVisibility());
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
            return r.readLine();
        } finally {
            c.disconnect();
        }
    }

    public static int field4(String baseUrl) throws Exception {
        org.json.JSONArray feeds = new org.json.JSONObject(get(baseUrl + "/channels/231137/feeds.json?results=1")).getJSONArray("feeds");
        return feeds.getJSONObject(feeds.length() - 1).getInt("field4");
    }

    @Test
    public void bannerTapOpensTheAdAndRaisesTheClickCountOnTheChannel() throws Exception {
        LocalServer server = new LocalServer().start();
        String saved = ThingspeakClient.baseUrl;
        try {
            ThingspeakClient.baseUrl = server.getBaseUrl();
            get(server.getBaseUrl() + "/update?api_key=YOUR_THINGSPEAK_WRITE_API_KEY&field1=3&field2=0&field3=0&field4=41");

            Activity_whatsnew activity = Robolectric.buildActivity(Activity_whatsnew.class).setup().get();
            activity.findViewById(R.id.ll_banner).performClick();

            Intent ad = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, ad.getAction());
            assertEquals(Uri.parse(((com.norritec.atmega_tutoriallite.Myapp) activity.getApplication()).ads.link), ad.getData());
            assertTrue(Waits.until(() -> {
                try {
                    return field4(server.getBaseUrl()) == 42;
                } catch (Exception e) {
                    return false;
                }
            }, 10000));
        } finally {
            ThingspeakClient.baseUrl = saved;
            server.stop();
        }
    }
}
