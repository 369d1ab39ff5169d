/*
 * Shows a page in a WebView with a toolbar titled from the intent, choosing between a bundled
 * asset and a full URL. onCreate hides the banner when ads are off, reads the html, title and
 * bFileHtml extras and sets up the toolbar. It then calls load_content, which needs those fields
 * set first. The banner click works as in the other web view screens.
 */
package com.norritec.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;

import app.thingspeak.ThingspeakTask;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

public class Activity_webview_plain extends AppCompatActivity {
    Context ctx = this;

    String html;
    String title;
    /**
     * Here true means an asset name, the reverse of Activity_webview's flag. The default only
     * survives when the intent has no extras; with extras but no flag, getBoolean yields false and
     * html is loaded as a full URL.
     */
    boolean bFileHtml = true;

    public void hide_banner() {
        if (((Myapp)getApplication()).isAdsEnabled() == false) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    public void load_content() {

        WebView wv = (WebView)findViewById(R.id.webView1);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);

        if (bFileHtml) {
            wv.loadUrl("file:///android_asset/" + html);		// load from file:///android_asset
        }
        else {
            wv.loadUrl(html);		// load from full url
        }
    }


    public void onBanner_click(View v) {
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            Toast.makeText(ctx, getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp)getApplication()).openAdIfEnabled(ctx);
        ThingspeakTask task = new ThingspeakTask(ctx, this, null, null, ChannelData.getDefault(), 100);
        task.execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This layout must still contain ll_banner, toolbar and webView1 for the lookups that
        // follow.
        setContentView(R.layout.activity_webview_plain);

        hide_banner();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            html = bundle.getString("html");
            title = bundle.getString("title");
            bFileHtml = bundle.getBoolean("bFileHtml");
        }

        setTitle(title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(title);

        ActivityHelper.setup(this);

        load_content();

    }
}
