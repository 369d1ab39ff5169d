/*
 * Shows a screen of AVR development tool links. Two click handlers pass the tool download
 * addresses to FileUtil.openUrl. The email menu item puts the same addresses into one message body
 * for FileUtil.sendEmail. onCreate inflates the layout, hides the banner when ads are disabled,
 * installs the toolbar and hands the activity to ActivityHelper.setup. A banner click does nothing
 * more than a toast without a network; otherwise it asks the application to open an ad and starts
 * a ThingspeakTask.
 */
package com.norritec.resource;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui2.BaseActivity;
import app.thingspeak.ThingspeakTask;
import app.util.ActivityHelper;
import app.util.FileUtil;
import app.util.NetworkUtil;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;

public class Activity_avrtools extends BaseActivity {
    /**
     * Holds the activity itself, so the handlers and helpers can pass it wherever a Context is
     * needed.
     */
    Context context = this;
    final String avrStudioUrl = "http://www.microchip.com/avr-support/avr-and-sam-downloads-archive";
    final String winAvrUrl = "https://sourceforge.net/projects/winavr";

    public void OnAVRStudio_Click(View v) {
        FileUtil.openUrl(context, avrStudioUrl);
    }

    public void OnWinAVR_Click(View v) {
        FileUtil.openUrl(context, winAvrUrl);
    }

    /**
     * Joins three blocks in order, each of the first two ending in a blank line made of CRLF
     * pairs. The last block adds a download address built by appending a fixed path to winAvrUrl.
     * The result goes to FileUtil.sendEmail with null as the second argument and "AVR Tools" as
     * the subject.
     */
    public void shareDownloadLinks() {
        String msg1, msg2, msg3;
        msg1 = String.format("AVR Studio download page\r\n%s\r\n\r\n", avrStudioUrl);
        msg2 = String.format("AVR Studio 4.18\r\nhttp://www.atmel.com/System/BaseForm.aspx?target=tcm:26-41049\r\n\r\n");
        msg3 = String.format("WinAVR page\r\n%s\r\n\r\nDownload\r\n%s", winAvrUrl, winAvrUrl + "/files/latest/download");
        FileUtil.sendEmail(context,null, "AVR Tools", msg1 + msg2 + msg3);
    }

    /**
     * Must run after setContentView, since findViewById needs the inflated layout; when ads are
     * enabled the banner keeps its layout visibility.
     */
    public void hideBannerAd() {
        if (((Myapp) getApplication()).isAdsEnabled() == false) {
            LinearLayout ll_banner = findViewById(R.id.ll_banner);
            ll_banner.setVisibility(View.GONE);
        }
    }


    public void onBanner_click(View v) {
        // Returning after the toast means neither the ad nor the task is started while offline.
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp) getApplication()).openAdIfEnabled(context);
        ThingspeakTask thingspeakTask;
        thingspeakTask = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100);
        thingspeakTask.execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avrtools);
        hideBannerAd();
        setTitle(R.string.avr_tools);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.avr_tools);
        ActivityHelper.setup(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_avrtools, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_email) {
            shareDownloadLinks();
            return true;
        }
        // Returns true only for the email item, marking the click as handled; every other id falls
        // through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
