package com.norritec.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.DemoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewScreensTest {

    String loaded(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** Each webview loads its page from the extras its callers pass. */
    @Test
    public void eachWebviewLoadsThePageItIsGiven() {
        assertEquals("file:///android_asset/a/page.htm",
                loaded(Activity_webview.class, new Intent().putExtra("html", "a/page.htm").putExtra("Title", "T")));
        assertEquals("https://example.org/x",
                loaded(Activity_webview.class, new Intent().putExtra("html", "https://example.org/x").putExtra("bFileHtml", true)));
        assertEquals("file:///android_asset/b.htm",
                loaded(Activity_simple_webview.class, new Intent().putExtra("strAssetHtml", "b.htm").putExtra("strTitle", "T")));
        // Activity_webview_plain reads bFileHtml the other way round: false means a full address.
        assertEquals("https://example.org/y",
                loaded(Activity_webview_plain.class, new Intent().putExtra("html", "https://example.org/y").putExtra("bFileHtml", false)));

        DemoData demo = new DemoData();
        demo.title = "Demo";
        demo.subtitle = "demo/c.htm";
        assertEquals("file:///android_asset/demo/c.htm",
                loaded(Activity_webview_ex.class, new Intent().putExtra("DemoData", demo)));
    }
}
