/*
 * Shows a demo page described by a DemoData parcel in a WebView, can play a sound attached to it
 * and can email the demo's project file. onCreate replaces the default DemoData with the one from
 * the intent, titles the screen with demo.title and loads the asset named by demo.subtitle. When
 * demo.order is non-zero it also loads that resource into a SoundPool, and the menu hides the play
 * item when there is none. The load callback sets bLoaded, which playSound checks, and onDestroy
 * releases the pool.
 */
package com.norritec.common;

import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.DemoData;

import java.util.ArrayList;
import java.util.List;

import app.promo.AppPromotion;
import app.thingspeak.ThingspeakTask;
import app.util.ActivityHelper;
import app.util.AssetExtractor;
import app.util.FileUtil;
import app.util.NetworkUtil;

public class Activity_webview_ex extends AppCompatActivity {
    Myapp app;
    Context ctx = this;

    final int requestCode = 100;
    /**
     * Default instance used when the intent carries no extras; otherwise onCreate replaces it.
     */
    DemoData demo = new DemoData();
    SoundPool soundPool;
    /**
     * Set by the SoundPool load callback; playSound does nothing until then.
     */
    boolean bLoaded;
    /**
     * Sample id returned by SoundPool.load, meaningful only while soundPool exists.
     */
    int soundID;
    MenuItem pause_menu_item;

    public void GetPrjFile_handler() {
        // When demo.bought is set the handler shows AppPromotion's go-pro dialog and stops before
        // any file is copied.
        if (demo.bought) {
            AppPromotion.showGoProDialog(ctx, getString(R.string.RPO_C_PRJ));
            return;
        }
        Log.v("avr", "Activity_webview:GetPrjFile_handler");
        List<String> listAttach = new ArrayList<String>();
        String src_file;
        String dst_file;

        src_file = demo.note;
        // demo.note names the asset to attach, and the copy keeps that name under the base folder.
        dst_file = app.getBaseDir() + "/" + demo.note;

        AssetExtractor.copyAsset(ctx, src_file, dst_file);         // copy file to base folder
        FileUtil.scanFiles(ctx, new String[]{dst_file, dst_file});    // update in system

        listAttach.add(dst_file);
        FileUtil.sendEmail(ctx, new String[]{}, demo.title, "", (ArrayList<String>) listAttach);
    }

    public void hide_banner() {
        if (((Myapp)getApplication()).isAdsEnabled() == false) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    public void playSound() {
        if (bLoaded) {
            // Plays at full volume on both channels, with priority 0, no loop and normal rate.
            soundPool.play(soundID, 1, 1, 0, 0, 1);
        }
    }

    public void onBanner_click(View v) {
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            Toast.makeText(ctx, getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp)getApplication()).openAdIfEnabled(ctx);
        ThingspeakTask task = new ThingspeakTask(ctx, this, null, null, ChannelData.getDefault(), requestCode);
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
            // The parcel supplies every field used below: title, subtitle (the asset page), order
            // (the sound resource) and note (the project asset).
            demo = bundle.getParcelable("DemoData");
        }

        setTitle(demo.title);
        // toolbar
        Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(demo.title);


        ActivityHelper.setup(this);

        WebView wv = (WebView)findViewById(R.id.webView1);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.loadUrl("file:///android_asset/" + demo.subtitle);

        if (demo.order != 0) {
            // The pool allows up to 10 simultaneous streams on the music audio stream.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    bLoaded = true;
                }
            });
            // demo.order is used as a raw resource id. Loading is asynchronous, so bLoaded becomes
            // true only in the callback above.
            soundID = soundPool.load(this, demo.order, 1);
        }

    }

    @Override
    protected void onDestroy() {
        // soundPool is null when no sound was configured. Clearing bLoaded after release keeps
        // playSound away from the released pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            bLoaded = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_webview_ex, menu);
        Log.v("avr", "Activity_webview:onCreateOptionsMenu ");

        pause_menu_item = menu.findItem(R.id.menu_play);

        // This matches the check in onCreate: with no sound resource there is no pool, so the play
        // item is hidden.
        if (demo.order == 0) {
            pause_menu_item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_get_prj_file:
                GetPrjFile_handler();      // get project file
                return true;
            case R.id.menu_play:
                playSound();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
