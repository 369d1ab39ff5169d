/*
 * Shows the settings list, where only the first row has an action: it opens the language screen.
 * When that screen returns, this screen restarts so the list is rebuilt. onCreate loads a
 * PreferenceData, hands it to a PrefAdapter and routes row taps to handleItemClick. The back key
 * saves the PreferenceData index and closes the screen, and the result stays RESULT_CANCELED as
 * set in onCreate.
 */
package com.norritec.act_preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.norritec.act_lang.Activity_lang;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;

import app.util.FileUtil;

import app.pref.adapter.PrefAdapter;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import util.DeviceUtil;

public class Activity_preferences extends BaseActivity {
    Context context = this;
    Myapp app;

    ListView listView;
    PrefAdapter adapter;
    final int requestCode = 1000;
    PreferenceData prefData;

    public void OnCheckBox_Click(View view) {
        String key = (String) view.getTag();
        FileUtil.parseInt(key, 0);
    }

    public void initListView() {
        listView = (ListView) findViewById(R.id.lv);
    }

    public void handleItemClick(int position) {
        // Only position 0, the language row, has an action; other positions do nothing.
        switch (position) {
            case 0:
                openLanguageSettings();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Writes back the index loaded when this screen was created, under the same key
            // LangPrefData uses. Returning true consumes the key, so the default back handling
            // does not also run.
            prefData.saveToPrefs(context);
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void openLanguageSettings() {
        Intent i = new Intent(context, Activity_lang.class);
        // The request code lets onActivityResult recognise the return from the language screen.
        startActivityForResult(i, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any return from the language screen, whether done was pressed or not, recreates this
            // screen from the same intent. The rebuilt screen reads the language row again.
            case 1000:
                // complete restart activity after changing language
                finish();
                startActivity(getIntent());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);
        if (!(DeviceUtil.getOsVersion(this) >= 7.0)) {         // android 7 : 24
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // Set first so the caller sees RESULT_CANCELED; nothing here changes it later.
        setResult(Activity.RESULT_CANCELED);

        app = (Myapp) context.getApplicationContext();

        initListView();
        setTitle(getString(R.string.preference));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.preference);
        ActivityHelper.setup(this);

        //Create adapter
        prefData = new PreferenceData(context);
        adapter = new PrefAdapter(context, prefData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });
    }
}
