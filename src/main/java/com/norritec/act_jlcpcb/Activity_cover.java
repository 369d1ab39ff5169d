/*
 * Shows a cover layout: tapping the image opens a fixed web page through FileUtil, and tapping the
 * close label finishes the activity. onCreate inflates the layout, then wires both views to the
 * one click handler, which tells them apart by reference. The back key's press is not passed on to
 * the activity.
 */
package com.norritec.act_jlcpcb;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import app.ui2.BaseActivity;
import app.util.FileUtil;

public class Activity_cover extends BaseActivity implements View.OnClickListener {
    Context context = this;
    final String logTag = "avr";

    ImageView coverView;
    TextView closeView;

    public void initViews() {
        coverView = findViewById(R.id.iv_cover);
        coverView.setOnClickListener(this);

        closeView = findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false without calling super keeps the back key's down event out of the
        // activity's normal handling. Other keys, and the up event, still go through super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    public void openWebsite() {
        FileUtil.openUrl(context, "http://jlcpcb.com/E-exhibition?utm_source=hzapp");
    }

    @Override
    public void onClick(View v) {
        if (v == coverView) {
            openWebsite();
        }
        if (v == closeView) {
            // The two checks are independent ifs, so a view other than these two does nothing.
            closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_cover);
        initViews();
    }
}
