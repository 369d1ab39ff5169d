/*
 * Shows a read-only, scrollable text report for a project handed in by the editing screen under
 * the key "mcu", and lets the banner open an ad and start a ThingspeakTask when the network is up.
 */
package com.norritec.new_project;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;

public class Activity_summary extends BaseActivity {
    Context context = this;
    TextView tvContent;
    Mega16_Data project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        bindViews();
        setTitle(R.string.summary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.summary);
        ActivityHelper.setup(this);
        // An empty project is the fallback when the intent carries no extras; otherwise the parcel
        // replaces it.
        project = new Mega16_Data();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            project = extras.getParcelable("mcu");
        }
        // Lets the TextView scroll by itself, since the full report can exceed the screen.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        showSummary();
    }

    public void bindViews() {
        tvContent = findViewById(R.id.tv_content);
        if (!((Myapp)getApplication()).isAdsEnabled()) ((LinearLayout)findViewById(R.id.ll_banner)).setVisibility(View.GONE);
    }

    public void showSummary() {
        // The report is built once in onCreate; this screen never edits the project or sends it
        // back.
        String s = project.getFullReport();
        tvContent.setText(s);
    }

    /**
     * Same banner handling as the editing screen: a toast and nothing else without a network.
     */
    public void onBanner_click(View v) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp)getApplication()).openAdIfEnabled(context);
        new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100).execute("");
    }
}
