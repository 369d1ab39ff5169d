package com.norritec.tutorial.cybetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Activity_cybetec_mainTest {

    @Test
    public void eachTopicOpensItsPage() throws Exception {
        Activity_cybetec_main a = Robolectric.buildActivity(Activity_cybetec_main.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(8, lv.getAdapter().getCount());
        TextView title = lv.getAdapter().getView(1, null, lv).findViewById(R.id.title);
        assertEquals("Data type", title.getText().toString());

        lv.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), next.getComponent().getClassName());
        assertEquals("Data type", next.getStringExtra("Title"));
        String page = next.getStringExtra("html");
        assertEquals("lang_c/cybetec_Data type.html", page);
        try (InputStream in = a.getAssets().open(page)) {
            // the page ships with the app
        }
    }
}
