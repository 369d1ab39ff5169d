/*
 * Launch screen that downloads the ad configuration JSON, installs the entry for this app in the
 * application object, then hands over to the level-2 screen and finishes when that screen returns.
 * The download task reports back through messageHandler on the main thread, which passes messages
 * with arg1 1000 on to applyJsonData. The level-2 screen can be started either by the download
 * result or by the GO button. waitingForResult keeps the download result from starting a second
 * one once GO was pressed.
 */
package com.norritec.atmega_tutoriallite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.norritec.advertising.JsonJLCPCBData;

import java.util.ArrayList;

import app.ui2.BaseActivity;
import app.ui2.DbBenchmarkTask;
import app.util.ActivityHelper;
import app.util.DialogUtil;

public class Activity_main extends BaseActivity implements View.OnClickListener {
    final String logTag = "avr";
    Context context = Activity_main.this;
    Myapp app;
    boolean waitingForResult;
    /**
     * Replaced by parseAds's result on each non-empty download.
     */
    ArrayList adsList = new ArrayList<JsonJLCPCBData>();
    ProgressDialog progressDialog;
    Handler messageHandler;  //Json download message
    ProgressBar progressBar;
    Button goButton;
    /**
     * A compile-time constant, so it can serve as a switch case label in onActivityResult.
     */
    final int level2RequestCode = 1000;
    /**
     * Host of the ad configuration. Runs and tests point it at a local replacement server.
     */
    public static String configBaseUrl = "https://config.example";

    public void bindViews() {
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        goButton = (Button) findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        app = ((Myapp) this.getApplication());
        bindViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);

        ActivityHelper.setup(this);
        // Created before startJsonDownload because the download task receives this handler; the
        // no-argument Handler binds to the main thread's looper here.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                handleDownloadMessage(message);
            }
        };

        progressDialog = new ProgressDialog(context);
        progressBar.setProgress(0);
        // The bar is handed to the download task with a 0 to 5 range.
        progressBar.setMax(5);

        startJsonDownload();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    public void startJsonDownload() {
        String url = configBaseUrl + "/uploads/jlcpcb.json";
        new DbBenchmarkTask(context, this, progressDialog, messageHandler, url, progressBar).execute("");
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void handleDownloadMessage(Message message) {
        if (message == null) {
            return;
        }
        // Only arg1 1000 carries the download result, and a null obj means the JSON could not be
        // read.
        if (message.arg1 == 1000) {
            if (message.obj == null) {
                DialogUtil.showMessage(context, "Message", "Error in reading json data !");
            } else {
                applyJsonData((String) message.obj);
            }
        }
    }

    public void applyJsonData(String strJson) {
        JsonJLCPCBData ad;
        // Null or empty input, or no entry for this package, falls back to built-in defaults, so
        // the app always gets an ad object.
        if ((strJson == null) || (strJson.length() == 0)) {
            ad = new JsonJLCPCBData(context);
        } else {
            adsList = JsonJLCPCBData.parseAds(context, strJson);
            ad = JsonJLCPCBData.findForPackage(context, adsList);
            if (ad == null) {
                ad = new JsonJLCPCBData(context);
            }
        }
        app.setAds(ad);
        // Skipped if GO already started the level-2 screen, so no second instance is launched.
        if (!waitingForResult) {
            Intent intent = new Intent(context, MainActivity_level2.class);
            startActivityForResult(intent, level2RequestCode);
        }
    }

    //-------------------------------------------
    // Handle button callback
    //-------------------------------------------

    @Override
    public void onClick(View view) {
        if (view == goButton) {
            onGoButtonClicked();
        }
    }

    /**
     * Button GO is clicked.
     */
    public void onGoButtonClicked() {
        Log.d(logTag, "onBtnGo_click: ");
        Intent intent = new Intent(context, MainActivity_level2.class);
        // Set before starting, so a download that finishes later does not launch the screen again.
        waitingForResult = true;
        startActivityForResult(intent, level2RequestCode);
    }

    //-------------------------------------------
    // Handle activity callback
    //-------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case level2RequestCode:
                // Any return from the level-2 screen, whatever its result code, closes this screen
                // too.
                finish();
                break;
        }
    }

}
