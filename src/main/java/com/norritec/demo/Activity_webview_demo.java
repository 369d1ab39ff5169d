/*
 * Displays a demo page from the app's bundled assets in a WebView, driven by a DemoData parcel
 * taken from the launching intent. onCreate copies the parcel's title, subtitle and note into the
 * screen title, the asset path and the project-file path. When the parcel's order is nonzero,
 * onCreate also loads that sound resource into a SoundPool. The options menu offers a
 * project-source action, which passes the DemoData to DemoLauncher unless the pro check in
 * openProjectSource blocks it, and a play action that is shown only when a sound was set up.
 * onDestroy releases the SoundPool.
 */
package com.norritec.demo;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.DemoData;

import java.util.ArrayList;

import launch.DemoLauncher;
import app.promo.AppPromotion;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

/**
 * Shows a demo page in a WebView and, from the menu, hands the demo's project file to
 * DemoLauncher, which turns it into extracted source files for Activity_source.
 */
public class Activity_webview_demo extends BaseActivity {
    Context context = this;
    /**
     * assetPath is the path under the asset folder that is loaded into the WebView, and
     * projectFilePath comes from DemoData.note; both stay empty when the intent has no extras.
     */
    String assetPath = "", projectFilePath = "";
    String projectName = "";
    ArrayList<String> fileList = new ArrayList<String>();
    DemoData demoData = new DemoData();
    MenuItem prjFileItem, playItem;
    Myapp app;
    /**
     * Request code handed to ThingspeakTask when the banner is clicked.
     */
    final int requestCode = 100;
    SoundPool soundPool;
    int soundId;
    /**
     * Set only by the SoundPool load callback, so playSound stays silent until the clip is ready,
     * and again after onDestroy clears it.
     */
    boolean soundLoaded;
    /**
     * Asset path used when no network is available; it is copied from assetPath when the parcel's
     * subtitle is null or empty.
     */
    String fallbackAssetPath = "";

    public void launchDemo(DemoData demoData) {
        DemoLauncher.launch(context, demoData);
    }

    public void openProjectSource() {
        Log.v("avr", "Activity_webview:GetPrjFile_handler");
        // The checks run in order: a visible demo always launches, a bought demo on an app that is
        // not level 1 gets the go-pro dialog instead, and every other case launches. For example,
        // visible=false, bought=true and isLevel1()=false shows the dialog.
        if (demoData.visible) {
            launchDemo(demoData);
            return;
        }
        if ((demoData.bought == true) && (app.isLevel1() == false)) {
            String msg = getString(R.string.PRO_LIMITATION);
            AppPromotion.showGoProDialog(context, msg);
            return;
        }
        launchDemo(demoData);
    }

    public void hideBannerAd() {
        if (!((Myapp) getApplication()).isAdsEnabled()) {
            // The banner row is removed from the layout (GONE) only when ads are disabled; with
            // ads on, it stays as laid out.
            LinearLayout ll = (android.widget.LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    public void playSound() {
        if (soundLoaded) {
            // Plays at full left and right volume, priority 0, no loop (0) and normal rate (1).
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_webview_demo, menu);
        Log.v("avr", "Activity_webview:onCreateOptionsMenu ");

        prjFileItem = menu.findItem(R.id.menu_get_prj_file);
        playItem = menu.findItem(R.id.menu_play);
        if (prjFileItem != null) {
            if (projectFilePath.length() == 0) {
                prjFileItem.setVisible(false);
            } else {
                prjFileItem.setVisible(true);
            }
        }
        // the project file item is always shown
        prjFileItem.setVisible(true);

        // Shows the play item only when onCreate created a SoundPool, since both depend on
        // demoData.order being nonzero.
        playItem.setVisible((demoData.order != 0));


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_get_prj_file:
                openProjectSource();
                break;
            case R.id.menu_play:
                playSound();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    public void onBanner_click(View v) {
        // Without a connection the user gets a toast, and neither the ad nor the ThingspeakTask
        // runs.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp) getApplication()).openAdIfEnabled(context);
        String url = "";
        // The task receives this activity, the default channel and requestCode 100; the empty
        // string is its only execute argument.
        ThingspeakTask task1 = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), requestCode);
        task1.execute(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_demo);
        hideBannerAd();
        app = (Myapp) context.getApplicationContext();

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // The title and all paths are taken from this parcel; without extras they stay empty
            // strings and the default DemoData is kept.
            demoData = bd.getParcelable("DemoData");
            assetPath = demoData.subtitle;
            projectName = demoData.title;
            projectFilePath = demoData.note;
            fallbackAssetPath = demoData.subtitle;
            if((fallbackAssetPath==null) || (fallbackAssetPath.length()==0)) fallbackAssetPath = assetPath;
        }

        if(demoData.order!=0){
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    soundLoaded = true;
                }
            });
            // demoData.order is used as the raw resource id of the clip. load returns the id that
            // playSound uses later, but the clip becomes playable only after the load callback
            // fires.
            soundId = soundPool.load(this, demoData.order,1);
        }

        setTitle(projectName);
        // set up actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(projectName);
        ActivityHelper.setup(this);


        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        if (NetworkUtil.isNetworkAvailable(context)) {
            String Url = "file:///android_asset/" + assetPath;
            webView.loadUrl(Url);
        } else {
            String Url = "file:///android_asset/" + fallbackAssetPath;
            webView.loadUrl(Url);
        }
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            // soundLoaded is cleared before release so a later playSound call does not reach the
            // released, nulled pool.
            soundLoaded = false;
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

}
