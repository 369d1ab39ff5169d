/*
 * Displays an HTML page in a WebView, either a bundled asset or a full URL depending on a flag
 * from the launching intent, and can email a project file taken from the app's assets. onCreate
 * reads the html, title, attachment and flag extras into fields. onCreateOptionsMenu then shows
 * the project-file item only when an attachment name was given, and choosing it runs
 * GetPrjFile_handler. That handler copies the asset into the app's base folder, asks FileUtil to
 * scan it and passes it to FileUtil.sendEmail together with the page title.
 */
package com.norritec.common;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

import app.thingspeak.ThingspeakTask;
import app.util.ActivityHelper;
import app.util.AssetExtractor;
import app.util.FileUtil;
import app.util.NetworkUtil;

public class Activity_webview extends AppCompatActivity {
    Context ctx = this;
    Myapp app;

    String strHtml = "";
    String strTitle = "";
    /**
     * An empty value means no project file is offered in the menu.
     */
    String strPrjFile = "";     // project file name
    /**
     * True when strHtml is a full URL rather than an asset name.
     */
    boolean bFileHtml = false;

    MenuItem menuGetPrjFile;

    /**
     * Request code handed to the ThingspeakTask started from the banner.
     */
    final int requestCode = 100;

    /**
     * Called from the project-file menu item, which onCreateOptionsMenu hides while strPrjFile is
     * empty.
     */
    public void GetPrjFile_handler() {
        Log.v("avr", "Activity_webview:GetPrjFile_handler");
        List<String> listAttach = new ArrayList<String>();
        String src_file;
        String dst_file;

        src_file = strPrjFile;
        // The copy keeps the asset's name: attachment demo.zip under base folder B becomes
        // B/demo.zip.
        dst_file = app.getBaseDir() + "/" + strPrjFile;

        AssetExtractor.copyAsset(ctx, src_file, dst_file);         // copy file to base folder
        FileUtil.scanFiles(ctx, new String[]{dst_file, dst_file});    // update in system

        listAttach.add(dst_file);
        // The cast holds because listAttach was created as an ArrayList.
        FileUtil.sendEmail(ctx, new String[]{}, strTitle, "", (ArrayList<String>) listAttach);
    }


    public void hide_banner() {
        if (((Myapp)getApplication()).isAdsEnabled() == false) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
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
            // The keys differ from the simple web view: html, Title and Attachment.
            strHtml = bundle.getString("html");
            strTitle = bundle.getString("Title");
            strPrjFile = bundle.getString("Attachment");

            if (strHtml == null) strHtml = "";
            if (strTitle == null) strTitle = "";
            if (strPrjFile == null) strPrjFile = "";

            // An absent flag reads as false, so by default the page is treated as an asset name.
            bFileHtml = bundle.getBoolean("bFileHtml");
            Log.v("avr", "Activity_webview:onCreate() - strPrjFile = " + strPrjFile);
        }

        setTitle(strTitle);
        // toolbar
        Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(strTitle);


        ActivityHelper.setup(this);

        WebView wv = (WebView)findViewById(R.id.webView1);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);

        // With bFileHtml set the string is loaded as given; otherwise it is resolved inside the
        // app's assets.
        if (bFileHtml) {
            wv.loadUrl(strHtml);		// load from full url
        }
        else {
            wv.loadUrl("file:///android_asset/" + strHtml);		// load from file:///android_asset
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_webview, menu);
        Log.v("avr", "Activity_webview:onCreateOptionsMenu ");

        // findItem returns null when the inflated menu has no such id, hence the check before use.
        menuGetPrjFile = menu.findItem(R.id.menu_get_prj_file);
        if (menuGetPrjFile != null) {
            // Relies on onCreate having replaced a null extra with an empty string, since
            // strPrjFile is dereferenced here.
            if (strPrjFile.length()==0) {
                menuGetPrjFile.setVisible(false);
            }
            else {
                menuGetPrjFile.setVisible(true);
            }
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

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
