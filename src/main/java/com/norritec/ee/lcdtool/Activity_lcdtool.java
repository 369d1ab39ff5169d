/*
 * Lists the LCD tools (string, character set and picture) and opens the chosen tool's activity,
 * forwarding the purchase data it received. onCreate binds the ListView, sets up the toolbar and
 * reads IAPData from the intent. It then fills the item list and attaches a ToolListAdapter whose
 * row clicks go to openTool by position.
 */
package com.norritec.ee.lcdtool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.ee.lcdtool.Dither.Activity_AtkinsonDitherEx;
import com.norritec.ee.lcdtool.chartool.Activity_charset2;
import com.norritec.ee.lcdtool.chartool.Activity_font2bmp;
import com.norritec.inapp.IAPData;

import java.util.ArrayList;

import app.util.ActivityHelper;

public class Activity_lcdtool extends AppCompatActivity {
    final String tag = "test";
    Context context = this;
    ListView listView;
    ToolListAdapter adapter;
    ArrayList<ToolItem> items = new ArrayList<ToolItem>();
    Myapp app;
    /**
     * Purchase state from the launching intent; populateTools reads it and openTool forwards it to
     * the tool it starts.
     */
    IAPData iapData;

    public void bindListView() {
        listView = (ListView) findViewById(R.id.lv);

    }

    public void setupExtraViews() {

    }

    /**
     * index is the list position, which matches the order populateTools added the items: 0 is
     * string tools, 1 is charset and 2 is picture.
     */
    public void openTool(int index) {
        ToolItem dd = items.get(index);
        Bundle b = new Bundle();
        b.putParcelable("IAPData", iapData);

        Intent i = new Intent(context, dd.activityClass);
        i.putExtras(b);
        startActivity(i);
    }

    public void populateTools() {
        String preview_str = " (Preview)";
        items.add(new ToolItem(getString(R.string.string_tools), "", Activity_font2bmp.class));
        items.add(new ToolItem(getString(R.string.charset_tools), "", Activity_charset2.class));
        items.add(new ToolItem(getString(R.string.picture_tools), "", Activity_AtkinsonDitherEx.class));

        // Without a purchase, every title gets the preview suffix, so a title T shows as "T
        // (Preview)"; openTool does not check the purchase, so the tools still open.
        if (iapData.purchased == false) {
            for (int i = 0; i < items.size(); i++) {
                ToolItem d = items.get(i);
                d.title = d.title + preview_str;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcdtool);
        app = (Myapp) getApplicationContext();
        bindListView();
        setupExtraViews();

        setTitle(R.string.lcd_tools);
        // set up actionbar
        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.lcd_tools);
        ActivityHelper.setup(this);
        // IAPData must be read here, before populateTools, because populateTools dereferences
        // iapData.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            iapData = b.getParcelable("IAPData");
        }

        // populateTools appends to items, and the adapter is given that same list.
        populateTools();
        adapter = new ToolListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openTool(i);
            }
        });
        Log.v(tag, "package name = " + getApplicationContext().getPackageName());
    }
}
