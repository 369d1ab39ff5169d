/*
 * Lists the reference resources as icon-and-title rows and opens the one tapped. loadItems fills
 * the shared items list, ResourceAdapter draws it, and the click listener passes the row position
 * to openItem, which reads the same list. Items with an activity class start that screen; the TTL
 * and CMOS entries both reach Activity_ttl, differing only in the title and table index placed in
 * the extras. Items without a class open Activity_webview with their title and HTML asset path.
 */
package com.norritec.resource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui2.BaseActivity;
import app.thingspeak.ThingspeakTask;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;
import com.norritec.resource.ttlcmos.Activity_ttl;

import java.util.ArrayList;
import java.util.List;

public class Activity_resource extends BaseActivity {
    Context context = this;
    /**
     * The adapter keeps this same list instance, so loadItems refills it in place instead of
     * replacing it.
     */
    List<ResourceItem> items = new ArrayList<ResourceItem>();
    ResourceAdapter adapter = null;

    /**
     * Stored in each item and compared in openItem; they equal the insertion order in loadItems,
     * so for this list an item's index matches its row position.
     */
    final int avrToolsIndex = 0;
    final int ttlIndex = 1;
    final int cmosIndex = 2;
    final int asciiIndex = 3;
    final int segment7Index = 4;
    final int segment7x4Index = 5;
    final int matrix8x8Index = 6;
    final int pianoIndex = 7;

    public void loadItems() {
        // Clearing first keeps a repeated call from appending a second copy of every row.
        items.clear();

        // openItem branches on activityClass alone, so an item given both targets opens its
        // activity, and one given neither opens the web view with an empty path.
        items.add(new ResourceItem(avrToolsIndex, R.drawable.icon_avrtools, getString(R.string.avr_development_tools)).setActivity(Activity_avrtools.class));
        items.add(new ResourceItem(ttlIndex, R.drawable.icon_ttl, getString(R.string.ttl_7400_series)).setActivity(Activity_ttl.class));
        items.add(new ResourceItem(cmosIndex, R.drawable.icon_cmos, getString(R.string.cmos_4000_series)).setActivity(Activity_ttl.class));
        items.add(new ResourceItem(asciiIndex, R.drawable.icon_ascii, getString(R.string.ascii_table)).setHtml("resource/ASCII_Table.htm"));
        items.add(new ResourceItem(segment7Index, R.drawable.icon_segment7_single, getString(R.string.seven_segment_display)).setHtml("resource/res_segment_x1.html"));
        items.add(new ResourceItem(segment7x4Index, R.drawable.icon_dev_7segment_x4, getString(R.string.four_digit_seven_segment_display)).setHtml("resource/res_segment_x4.html"));
        items.add(new ResourceItem(matrix8x8Index, R.drawable.icon_8x8, getString(R.string.led_matrix_8x8)).setHtml("resource/res_8x8_led_matrix.html"));
        items.add(new ResourceItem(pianoIndex, R.drawable.icon_piano, getString(R.string.piano_frequency)).setHtml("resource/res_piano_freq.html"));
    }

    public void hideBannerAd() {
        if (((Myapp) getApplication()).isAdsEnabled() == false) {
            LinearLayout ll_banner = findViewById(R.id.ll_banner);
            ll_banner.setVisibility(View.GONE);
        }
    }

    /**
     * position indexes items directly, which holds because the adapter shows the list in order. An
     * item with an activity class but none of the three checked indexes starts nothing.
     */
    public void openItem(int position) {
        ResourceItem item = items.get(position);
        if (item.activityClass != null) {
            if (item.index == avrToolsIndex) {
                Intent i = new Intent(context, item.activityClass);
                startActivity(i);
            } else if (item.index == ttlIndex) {
                Class<?> ttlClass = Activity_ttl.class;
                Bundle bundle = new Bundle();
                // The TTL branch passes the item's own title, while the CMOS branch passes a fixed
                // string. TableIndex tells Activity_ttl which database file to open.
                bundle.putString("Title", item.title);
                bundle.putInt("TableIndex", Activity_ttl.TABLE_NAND);
                startActivity(new Intent(context, ttlClass).putExtras(bundle));
            } else if (item.index == cmosIndex) {
                Class<?> cmosClass = Activity_ttl.class;
                Bundle bundle = new Bundle();
                bundle.putString("Title","CMOS 4000 series");
                bundle.putInt("TableIndex", Activity_ttl.TABLE_CMOS);
                startActivity(new Intent(context, cmosClass).putExtras(bundle));
            }

        } else {
            // Every item without an activity class lands here, sending its title under Title and
            // its asset path under html.
            Bundle bundle = new Bundle();
            bundle.putString("Title", item.title);
            bundle.putString("html", item.htmlPath);
            Class<?> htmlClass = Activity_webview.class;
            Intent i = new Intent(context, htmlClass);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    public void onBanner_click(View v) {
        // Without a network only the toast is shown; the ad and the task start only when online.
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp) getApplication()).openAdIfEnabled(context);
        ThingspeakTask thingspeaktask;
        thingspeaktask = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100);
        thingspeaktask.execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        hideBannerAd();
        setTitle(R.string.resource);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.resource);
        ActivityHelper.setup(this);
        // Runs before the adapter is built, so the list already has all eight rows when it is
        // first drawn.
        loadItems();
        ListView lv = findViewById(R.id.listView1);
        adapter = new ResourceAdapter(this, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row position and is used as-is as the index into items.
                openItem(i);
            }
        });
    }

}
