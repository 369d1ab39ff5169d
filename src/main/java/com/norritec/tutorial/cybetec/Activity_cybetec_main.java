/*
 * Lists C language topics and opens the chosen one as an HTML page. loadItems joins three parallel
 * arrays by index into CybeTecItem rows, and onCreate binds them to the ListView through
 * CybeTecAdapter. A tap passes the row's path and title to Activity_webview. As in the tutorial
 * menu, the ad banner is hidden when ads are disabled, and a banner click needs network access.
 */
package com.norritec.tutorial.cybetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;

import app.cybetec.adapter.CybeTecAdapter;
import app.cybetec.adapter.CybeTecItem;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

public class Activity_cybetec_main extends BaseActivity {
    Context context = this;
    ListView listView;
    ArrayList<CybeTecItem> items = new ArrayList<CybeTecItem>();
    CybeTecAdapter adapter;
    final int ITEM_0 = 0, ITEM_1 = ITEM_0 + 1, ITEM_2 = ITEM_1 + 1, ITEM_3 = ITEM_2 + 1, ITEM_4 = ITEM_3 + 1, ITEM_5 = ITEM_4 + 1, ITEM_6 = ITEM_5 + 1, ITEM_7 = ITEM_6 + 1;
    /**
     * titles, icons and paths are parallel arrays: entry i of each describes the same row, so a
     * new topic needs a value at the same index in all three.
     */
    String[] titles = {"Basic", "Data type", "Operation", "Statement", "Array", "Pointer", "Function", "Preprocessor directive"};
    int[] icons = {
            R.drawable.icon_c_basic, R.drawable.icon_c_datatype, R.drawable.icon_c_operation,
            R.drawable.icon_c_statement, R.drawable.icon_c_array, R.drawable.icon_c_pointer,
            R.drawable.icon_c_function, R.drawable.icon_c_directive
    };
    /**
     * Each path is passed unchanged to Activity_webview as the "html" extra.
     */
    String[] paths = {
            "lang_c/cybetec_basic.html", "lang_c/cybetec_Data type.html", "lang_c/cybetec_Operation.html",
            "lang_c/cybetec_Statement.html", "lang_c/cybetec_Array.html", "lang_c/cybetec_Pointer.html",
            "lang_c/cybetec_Function.html", "lang_c/cybetec_directive.html"
    };

    /**
     * Loops up to titles.length, so icons or paths shorter than titles throw
     * ArrayIndexOutOfBoundsException, and any extra entries in them are ignored. Row order follows
     * array order; for example, index 5 becomes the Pointer row.
     */
    public void loadItems() {
        for (int i = 0; i < titles.length; i++) {
            CybeTecItem item = new CybeTecItem(titles[i], paths[i], icons[i]);
            items.add(item);
        }
    }

    public void initViews() {
        listView = findViewById(R.id.lv);

        boolean show_ads = ((Myapp) getApplication()).isAdsEnabled();
        if (!show_ads) {
            LinearLayout ll_banner = findViewById(R.id.ll_banner);
            ll_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Every row goes to the web view here; unlike the tutorial menu, no "Attachment" extra is set.
     */
    public void openItem(int position) {
        CybeTecItem f = items.get(position);
        Bundle bundle = new Bundle();

        bundle.putString("html", f.path);
        bundle.putString("Title", f.title);
        startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_c_main);

        // Assigns listView and hides the banner, so it must come after setContentView and before
        // the adapter is attached.
        initViews();
        setTitle(R.string.lang_c);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.lang_c);
        ActivityHelper.setup(this);
        loadItems();
        adapter = new CybeTecAdapter(context, items);                                        //Adapt item
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                openItem(position);

            }
        });
    }

    /**
     * With no network it shows a short toast and stops; otherwise it opens an ad through the
     * application object and starts a ThingspeakTask on the default channel.
     */
    public void onBanner_click(View v) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp) getApplication()).openAdIfEnabled(context);
        new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100).execute("");
    }
}
