/*
 * Shows one bundled HTML asset in a WebView under a toolbar titled from the launching intent.
 * onCreate inflates the layout, hides the banner when ads are off, reads the title and asset-name
 * extras and then loads the page. Tapping the banner checks connectivity, opens an ad if enabled
 * and starts a ThingspeakTask with the default channel.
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

public class Activity_simple_webview extends AppCompatActivity {
    Context ctx=this;
    String strTitle="";             // webview title
    String strAsset_html ="";       // html asset name
    Myapp app;


    /**
     * Must run after setContentView, because it looks up the banner container in the inflated
     * layout; when ads are enabled the banner stays visible.
     */
    public void hide_banner() {
        if (((Myapp)getApplication()).isAdsEnabled() == false) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    public void onBanner_click(View v) {
        // Without a connection the user gets a short toast and neither the ad nor the task is
        // started.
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
        setContentView(R.layout.activity_webview);
        hide_banner();
        app = (Myapp)ctx.getApplicationContext();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strTitle = bundle.getString("strTitle");
            strAsset_html = bundle.getString("strAssetHtml");

            // A missing key comes back as null, so both fall back to empty. With no extras at all
            // the empty defaults stand and the WebView opens the bare asset-folder prefix.
            if (strTitle == null) strTitle = "";
            if (strAsset_html == null) strAsset_html = "";
        }

        setTitle(strTitle);
        // toolbar
        Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is set on both the activity and the toolbar, after the toolbar becomes the
        // action bar.
        toolbar.setTitle(strTitle);


        ActivityHelper.setup(this);

        WebView wv = (WebView)findViewById(R.id.webView1);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);
        // The asset name is appended to the asset-folder prefix, so a name like intro.html opens
        // that bundled page.
        wv.loadUrl("file:///android_asset/" + strAsset_html);

    }
}
