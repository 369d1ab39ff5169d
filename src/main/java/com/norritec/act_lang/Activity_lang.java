/*
 * Lets the user pick the app language from a list and applies it when the done menu item is
 * pressed. onCreate builds the options with LangOption and binds them to a LangAdapter. It then
 * marks the row that matches the index stored by LangPrefData. A row tap moves the selected flag
 * and refreshes the list. applyLanguage stores the selected row's index, has LangOption rebuild a
 * Locale from that stored index, hands its language and country to LocaleHelper, and closes the
 * screen.
 */
package com.norritec.act_lang;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;
import java.util.Locale;

import app.lang.adapter.LangAdapter;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import util.DeviceUtil;
import util.LocaleHelper;

public class Activity_lang extends BaseActivity {
    Context context = this;
    Myapp app;
    final String logTag = "avr";

    ListView listView;
    LangAdapter adapter;
    ArrayList<LangOption> langList;
    LangPrefData prefData;  // locale data.
    LocaleHelper localeHelper;

    public void initListView() {
        listView = findViewById(R.id.lv);
    }

    /**
     * Clears every flag first so only the tapped row stays selected, then notifies the adapter so
     * the rows redraw with the new flag.
     */
    public void selectLanguage(int index) {
        LangOption.clearSelection(langList);
        LangOption item = langList.get(index);
        item.selected = true;
        langList.set(index, item);
        adapter.notifyDataSetChanged();
    }

    public void applyLanguage() {
        // The index must be saved before getLocale runs, because getLocale reads the index back
        // from preferences, not from langList. Example: tapping the fourth row stores 3, which
        // getLocale turns into Locale("fr").
        prefData.localeIndex = LangOption.findSelectedIndex(langList);
        prefData.saveToPrefs(context);

        Log.d(logTag, "Activity_lang : menu_done : locale_idx = " + prefData.localeIndex);

        // change locale
        Locale new_locale = LangOption.getLocale(context);
        Log.d(logTag, "menu_done: locale=" + new_locale.getLanguage() + "," + new_locale.getCountry());
        localeHelper.setLocale(new_locale.getLanguage(), new_locale.getCountry());


        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lang);
        // Locks portrait only when DeviceUtil reports an OS version below 7.0; newer versions keep
        // the default orientation.
        if (!(DeviceUtil.getOsVersion(this) >= 7.0)) {         // android 7 : 24
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        initListView();
        app = (Myapp) context.getApplicationContext();

        setTitle(getString(R.string.language));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.language);
        ActivityHelper.setup(this);

        // create adapter
        langList = LangOption.buildLanguageList(context);
        adapter = new LangAdapter(context, langList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectLanguage(position);
            }
        });

        // setup prefData
        prefData = new LangPrefData(context);
        // LangPrefData has already reset any out-of-range stored value to 0, so the index lies
        // within the nine rows and exactly one row is marked.
        LangOption.setSelectedIndex(langList, prefData.getLocaleIndex());
        Log.d(logTag, "onCreate: lang_idx=" + prefData.getLocaleIndex());

        localeHelper = new LocaleHelper(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Only the done item saves and applies the choice; other items fall through to the
            // default handling.
            case R.id.menu_done:
                applyLanguage();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
