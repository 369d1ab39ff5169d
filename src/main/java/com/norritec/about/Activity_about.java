/*
 * Shows the app's info screen: a version line, an optional banner and a fixed list of six actions
 * (feature page, sharing, rating, more apps, support email, in-app store), each click routed by
 * list position to its helper. onCreate wires the views, builds the list and its adapter, and
 * attaches the listeners, in that order. A long press on the version line opens a dialog whose
 * code is the current time, and a correct entry opens the developer screen.
 */
package com.norritec.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.act_inapp.Activity_inapp;
import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;

import aboutlist.AboutItem;
import aboutlist.AboutListAdapter;
import app.promo.AppPromotion;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.AssetReader;
import app.util.FileUtil;
import app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class Activity_about extends BaseActivity {
    Context context = this;

    ListView listView;
    AboutListAdapter adapter;
    TextView versionText;

    /**
     * Request code that onActivityResult answers to.
     */
    final int REQUEST_FILE = 1000;

    // menu item variable
    ArrayList<AboutItem> items = new ArrayList<>();
    /**
     * Item ids 0 to 5 double as list positions: handleItemClick switches on the clicked position,
     * so buildMenuItems must add the items in exactly this order for each row to trigger its own
     * action.
     */
    final int ITEM_FEATURE = 0;
    final int ITEM_TELL_FRIEND = 1;
    final int ITEM_RATING = 2;
    final int ITEM_MORE_APP = 3;
    final int ITEM_EMAIL = 4;
    final int ITEM_IN_APP = 5;

    /**
     * Passes the app info text from FileUtil.getAppInfo as the third argument to
     * FileUtil.sendEmail, with an empty last argument. The View parameter is not read, which is
     * why handleItemClick can call this with null.
     */
    public void OnBtnSupport_Click(View v) {
        String address = FileUtil.getAppInfo(context);
        FileUtil.sendEmail(context, new String[]{"developer@mail.example"}, address, "");
    }

    /**
     * Shows a dialog with one password field. The check runs only when OK is pressed, and a wrong
     * entry just closes the dialog with no message.
     */
    public void showPasswordDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialogView);

        final EditText et_password = (EditText) dialogView.findViewById(R.id.et_password);
        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The expected code is worked out at the moment OK is pressed, from the 24-hour
                // hour and minute, each zero-padded to two digits. At 09:05 it is "0905" and at
                // 14:37 it is "1437", so an entry typed just before the minute changes will fail.
                long curTime = System.currentTimeMillis();
                String PASSWORD;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(curTime);

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);

                PASSWORD = String.format("%02d%02d", hour, min);
                // Leading and trailing spaces are trimmed, so " 1437 " is accepted. compareTo
                // returns 0 only on an exact match.
                if (et_password.getText().toString().trim().compareTo(PASSWORD) != 0)
                    return;
                openDeveloperActivity();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void openDeveloperActivity() {
        Intent myIntent = new Intent(context, Activity_developer_main.class);
        startActivity(myIntent);
    }

    /**
     * Must run right after setContentView, because it looks up views from that layout. The banner
     * row is hidden when the application reports that ads are disabled.
     */
    public void initViews() {
        versionText =  findViewById(R.id.tv_appver);
        if (!((Myapp) getApplication()).isAdsEnabled())
            ((LinearLayout) findViewById(R.id.ll_banner)).setVisibility(View.GONE);
        listView = findViewById(R.id.lv);
    }

    /**
     * Reads the features page from the app assets and passes the same HTML as both the online and
     * the offline content, so the web view screen shows the same text with or without a
     * connection.
     */
    public void showFeatures() {
        String asset=AssetReader.read(context,"feature/features_.htm");
        Log.d("avr", "Show_Feature: asset="+asset);

        //go to feature activity
        Bundle b=new Bundle();
        b.putString("html",asset);
        b.putString("html_no_internet",asset);
        b.putString("Title",getString(R.string.about_feature));

        Intent myIntent=new Intent(context, Activity_webview.class);
        myIntent.putExtras(b);
        startActivity(myIntent);
    }

    /**
     * Clears the list first so that a second call does not duplicate rows. The order of the adds
     * fixes each row's position.
     */
    public void buildMenuItems() {
        items.clear();

        items.add(new AboutItem(ITEM_FEATURE, getString(R.string.about_feature)));
        items.add(new AboutItem(ITEM_TELL_FRIEND, getString(R.string.about_tell_a_friend)));
        items.add(new AboutItem(ITEM_RATING, getString(R.string.about_rating)));
        items.add(new AboutItem(ITEM_MORE_APP, getString(R.string.about_moreapp)));
        items.add(new AboutItem(ITEM_EMAIL, getString(R.string.about_email)));
        items.add(new AboutItem(ITEM_IN_APP, getString(R.string.about_inapp)));
    }

    /**
     * position is the row index from the list listener. With the items built in id order, row 0
     * opens the features page and row 5 opens the in-app purchase screen. Positions outside 0 to 5
     * match no case and do nothing.
     */
    public void handleItemClick(int position) {
        switch (position) {
            case ITEM_FEATURE:
                showFeatures();
                break;

            case ITEM_TELL_FRIEND:
                AppPromotion.shareApp(context);
                break;

            case ITEM_RATING:
                AppPromotion.rateApp(context);
                break;
            case ITEM_MORE_APP:
                AppPromotion.openMoreApps(context);
                break;
            case ITEM_EMAIL:
                OnBtnSupport_Click(null);
                break;
            case ITEM_IN_APP:
                Intent intent= new Intent(context, Activity_inapp.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null FILENAME extra becomes an empty string so that the equals check below cannot
        // throw.
        String filename = data.getStringExtra("FILENAME");
        if (filename == null) filename = "";

        // For REQUEST_FILE the method only returns early on an empty name, and no other request
        // code is acted on.
        switch (requestCode) {
            case REQUEST_FILE:
                if (resultCode == RESULT_OK) {
                    if (filename.equals("")) return;
                }
                break;

        }
    }

    /**
     * Without a network the user gets a short toast and nothing else runs. Otherwise the
     * application may open an ad, and a ThingspeakTask is started with the default channel data.
     */
    public void onBanner_click(View v) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp) getApplication()).openAdIfEnabled(context);

        ThingspeakTask task = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100);
        task.execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        setTitle(getString(R.string.info));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.info);
        ActivityHelper.setup(this);

        // If the package lookup fails, version stays empty and the line reads the app name
        // followed by " v".
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version", e.getMessage());
        }
        versionText.setText(context.getString(R.string.app_name) + " v" + version);

        // Returning true consumes the long press, so it does not also count as a normal click.
        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPasswordDialog();
                return true;
            }
        });

        // The list must be built before the adapter is made from it, since the adapter receives
        // this same list.
        buildMenuItems();
        adapter = new AboutListAdapter(context, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                handleItemClick(i);
            }
        });

    }
}
