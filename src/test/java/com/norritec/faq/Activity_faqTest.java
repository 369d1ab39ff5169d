package com.norritec.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_simple_webview;
import com.norritec.common.Activity_webview_plain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Activity_faqTest {

    @Test
    public void answerPageOpensInTheSimpleWebView() throws Exception {
        Activity_faq a = Robolectric.buildActivity(Activity_faq.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(7, lv.getAdapter().getCount());
        TextView q = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_question);
        assertEquals("1. " + a.getString(R.string.faq_get_c_src_code), q.getText().toString());

        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_simple_webview.class.getName(), next.getComponent().getClassName());
        assertEquals(a.getString(R.string.FAQ) + "1", next.getStringExtra("strTitle"));
        String page = next.getStringExtra("strAssetHtml");
        assertEquals("faq/get_source_code/faq_source_code_en.html", page);
        try (InputStream in = a.getAssets().open(page)) {
            // the answer ships with the app
        }
    }

    @Test
    public void linkOpensTheBrowserOrElseThePlainWebView() {
        Activity_faq a = Robolectric.buildActivity(Activity_faq.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        String url = "https://sourceforge.net/projects/winavr/?source=directory";

        lv.performItemClick(null, 4, 4);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // no browser installed: startActivity throws and the link opens in the app
        Shadows.shadowOf(a.getApplication()).checkActivities(true);
        lv.performItemClick(null, 4, 4);
        Intent plain = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_webview_plain.class.getName(), plain.getComponent().getClassName());
        assertEquals(url, plain.getStringExtra("html"));
    }

    @Test
    public void upArrowGoesBack() {
        Activity_faq a = Robolectric.buildActivity(Activity_faq.class).setup().get();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(a.isFinishing());
    }
}
