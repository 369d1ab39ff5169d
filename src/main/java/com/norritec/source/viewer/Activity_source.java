/*
 * Shows one project's files, passed in by the launching intent, as a sorted list and opens
 * whichever file is tapped. PDFs are copied into the app's share folder and opened from there; any
 * other file is read as text, turned into highlighted HTML and shown in Activity_webview. onCreate
 * reads the file paths, project name and zip path from the extras, drops project-definition files
 * by suffix, sorts the rest and wires up the list. The options menu shares or emails the project
 * zip. The click and menu handlers read the fields that onCreate fills in, so they depend on it
 * having run first.
 */
package com.norritec.source.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import adapter.SourceFileAdapter;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.AssetExtractor;
import app.util.FileUtil;
import app.util.NetworkUtil;

public class Activity_source extends BaseActivity {
    public final String logTag = "avr";
    Myapp app;
    Context context = this;
    SourceFileAdapter adapter = null;
    ListView listView;
    /**
     * Holds full file paths as Strings. onCreate replaces it with the intent's list, and it stays
     * empty when the activity starts without extras.
     */
    ArrayList fileList = new ArrayList();
    String projectName = "";
    /**
     * Path of the project archive that the share and email menu actions attach. It is an empty
     * string when the intent supplies none.
     */
    String zipFile = "";

    /**
     * Uses an empty recipient array and an empty body, with the subject built from the project
     * name; for example, project "blink" gives "AVR project : blink".
     */
    public void sendEmail() {
        FileUtil.sendEmail(context, new String[]{}, "AVR project : " + projectName, "", zipFile);
    }

    /**
     * Must run after setContentView because it looks up the list and banner views. When ads are
     * disabled, the banner row is set to GONE so it takes no space.
     */
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        if (!((Myapp) getApplication()).isAdsEnabled()) {
            LinearLayout ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
            ll_banner.setVisibility(View.GONE);
        }
    }

    public void shareZipFile() {
        Log.v(logTag, "zip file = " + zipFile);
        FileUtil.shareFile(context, zipFile);
    }

    /**
     * pos indexes fileList directly, because the adapter is built on the same sorted list.
     */
    public void openFile(int pos) {
        String filename = (String) fileList.get(pos);
        String ext = FileUtil.getExtension(filename);
        String filename_only = FileUtil.getFileName(filename);

        //copy pdf to the share folder and open it
        if (ext.compareToIgnoreCase("pdf") == 0) {
            Log.d(logTag, "Show_source_file: " + filename);
            File srcFile = new File(filename);
            // The copy keeps the source file name, so opening /x/a.pdf opens <share dir>/a.pdf.
            String dest_file = app.getShareDir() + "/" + filename_only;
            File destFile = new File(dest_file);
            FileUtil.copyFile(srcFile, destFile);
            FileUtil.openPdf(context, dest_file);
        } else {
            //display textfile using webview
            StringBuilder sb = new StringBuilder();
            AssetExtractor.readFile(context, sb, filename);
            // sb to html
            String dest_file = app.buildHighlightedHtml(context, sb);
            Bundle b = new Bundle();
            b.putString("html", "file:///" + dest_file);
            b.putString("Title", filename_only);
            b.putBoolean("bFileHtml", true);
            Intent intent = new Intent(context, Activity_webview.class).putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Returns with a toast when offline, so neither the ad nor the ThingSpeak task starts without
     * a network.
     */
    public void onBanner_click(View v) {
        // check connectivity
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }

        ((Myapp) getApplication()).openAdIfEnabled(context);

        ThingspeakTask task = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100);
        task.execute(new String[]{""});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);

        // app must be set before any click handler runs, because openFile uses it for the share
        // folder and for building the HTML.
        app = (Myapp) context.getApplicationContext();

        initViews();

        this.setTitle(R.string.project);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.project);
        ActivityHelper.setup(this);

        // With no extras, the empty defaults stay in place and the list shows nothing.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // get file list, project name and project zip file location
            fileList = b.getStringArrayList("filelist");
            projectName = b.getString("projectName");
            // Null becomes "" so that setTitle and the email subject never receive null.
            if (projectName == null) projectName = "";

            zipFile = b.getString("zipfile");
            if (zipFile == null) zipFile = "";
        }

        this.setTitle(projectName);

        // remove project files from the file list
        for (int i = fileList.size() - 1; i >= 0; i--) {
            String filename = (String) fileList.get(i);
            if (filename.endsWith("uvproj")) {
                fileList.remove(i); //remove project file (uvproj) from file list
            }
            if (filename.endsWith("aps")) {
                fileList.remove(i); //remove project file (aps) from file list
            }
            if (filename.endsWith("cproj")) {
                fileList.remove(i); //remove project file (cproj) from file list
            }
        }
        // Orders by the full path string. The adapter and openFile both rely on this same order.
        Collections.sort(fileList);
        adapter = new SourceFileAdapter(this, fileList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFile(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_source, menu);
        return true;
    }

    /**
     * Share and email are handled here; every other item, including Up, falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {
            case R.id.menu_share:
                shareZipFile();
                return true;
            case R.id.menu_email:
                sendEmail();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
