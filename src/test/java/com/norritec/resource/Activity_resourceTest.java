package com.norritec.resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;
import com.norritec.resource.ttlcmos.Activity_ttl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Activity_resourceTest {

    private static Intent open(Activity_resource a, int pos) {
        ListView lv = a.findViewById(R.id.listView1);
        lv.performItemClick(null, pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void rowsOpenToolsPartListsAndPages() throws Exception {
        Activity_resource a = Robolectric.buildActivity(Activity_resource.class).setup().get();
        ListView lv = a.findViewById(R.id.listView1);
        assertEquals(8, lv.getAdapter().getCount());
        TextView title = lv.getAdapter().getView(1, null, lv).findViewById(R.id.title);
        assertEquals("TTL 7400 series", title.getText().toString());

        assertEquals(Activity_avrtools.class.getName(), open(a, 0).getComponent().getClassName());

        Intent ttl = open(a, 1);
        assertEquals(Activity_ttl.class.getName(), ttl.getComponent().getClassName());
        assertEquals(Activity_ttl.TABLE_NAND, ttl.getIntExtra("TableIndex", -1));
        assertEquals("TTL 7400 series", ttl.getStringExtra("Title"));

        Intent cmos = open(a, 2);
        assertEquals(Activity_ttl.class.getName(), cmos.getComponent().getClassName());
        assertEquals(Activity_ttl.TABLE_CMOS, cmos.getIntExtra("TableIndex", -1));

        String[] pages = {"resource/ASCII_Table.htm", "resource/res_segment_x1.html", "resource/res_segment_x4.html",
                "resource/res_8x8_led_matrix.html", "resource/res_piano_freq.html"};
        for (int i = 0; i < pages.length; i++) {
            Intent page = open(a, 3 + i);
            assertEquals(Activity_webview.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("html"));
            try (InputStream in = a.getAssets().open(pages[i])) {
                // the page ships with the app
            }
        }
    }
}
