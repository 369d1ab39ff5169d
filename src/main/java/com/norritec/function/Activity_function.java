/*
 * Shows a fixed list of peripheral devices and returns the chosen device's type code to the
 * activity that started this one. onCreate binds the views, fills m_item through loadDevices and
 * addDevice, and attaches a FunctionAdapter over that list. A tap goes to selectDevice, which
 * either shows a Pro upsell dialog or returns a result bundle and closes the screen. The result
 * stays RESULT_CANCELED unless the user picks an item they are allowed to use.
 */
package com.norritec.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.function.adapter.FunctionAdapter;
import app.function.adapter.FunctionItem;
import app.promo.AppPromotion;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

public class Activity_function extends BaseActivity {
    Myapp myApp;
    ListView lv;
    /**
     * Backs the adapter directly, so the click position passed to selectDevice indexes this list
     * and must match the order that loadDevices builds.
     */
    ArrayList<FunctionItem> m_item = new ArrayList<FunctionItem>();
    FunctionAdapter adapter;
    Context context = this;

    /**
     * The order here is the on-screen order, and the third argument is the code sent back; the two
     * differ. For example, the Segment LCD entry at position 10 returns 32, and the 8x8 matrix at
     * position 13 returns 10. Entries added with true are blocked for level-0 users in
     * selectDevice.
     */
    public void loadDevices() {
        addDevice(R.drawable.icon_dev_led, "LED", 0, false);
        addDevice(R.drawable.icon_dev_led_x8, "8 LEDs", 1, false);
        addDevice(R.drawable.icon_dev_buzzer, "Buzzer", 2, false);
        addDevice(R.drawable.icon_dev_relay, "Relay", 3, false);
        addDevice(R.drawable.icon_dev_key, "Key", 4, false);
        addDevice(R.drawable.icon_dev_keypad, "Keypad 4x4", 5, false);
        addDevice(R.drawable.icon_dev_human_sensor, "Human sensor", 6, false);
        addDevice(R.drawable.icon_dev_7segment_x1, "7-segment", 7, false);
        addDevice(R.drawable.icon_dev_7segment_x2, "7-segment (2 digits)", 8, false);
        addDevice(R.drawable.icon_dev_7segment_x4, "7-segment (4 digits) - MAX7219", 9, false);
        addDevice(R.drawable.icon_segment_lcd, "Segment LCD (HT1621)", 32, false);
        addDevice(R.drawable.icon_dev_lcm_4b, "Character LCM 16x2 (4 bit)", 11, false);
        addDevice(R.drawable.icon_dev_lcm_8b, "Character LCM 16x2 (8 bit)", 12, false);
        addDevice(R.drawable.icon_dev_8x8, "8x8 led matrix", 10, false);
        addDevice(R.drawable.icon_dev_rtc, "Real time clock DS1307", 20, false);
        addDevice(R.drawable.icon_dev_lcm_128064, "Graphical LCM 128x64 - KS0108", 17, true);
        addDevice(R.drawable.icon_dev_eeprom_i2c, "EEPROM 24Cxx (I2C)", 13, true);
        addDevice(R.drawable.icon_dev_eeprom_spi, "EEPROM 25xxx (SPI)", 15, true);
    }

    public void addDevice(int res_id, String text, int device_type_code, boolean blnProOnly) {
        FunctionItem item = new FunctionItem(res_id, text, device_type_code, blnProOnly);
        m_item.add(item);
    }

    /**
     * Must run before selectDevice can work, because it sets myApp; it also sets lv, which
     * onCreate uses afterwards. When ads are disabled it hides the banner container.
     */
    public void initViews() {
        lv = findViewById(R.id.lv);
        myApp = (Myapp) getApplication();
        if (myApp.isAdsEnabled() != true) {
            LinearLayout ll = findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * If a level-0 user picks a Pro-only item, only the upsell dialog opens and the activity stays
     * open. Otherwise the item's code goes into the "DeviceType" extra; for example, tapping row
     * 14 (the RTC) returns 20 with RESULT_OK.
     */
    public void selectDevice(int position) {
        FunctionItem item;
        Bundle bundle;
        Intent returnIntent;

        item = m_item.get(position);
        if (item.pro && myApp.isLevel0()) {
            AppPromotion.showGoProDialog(context, "This device is available in Pro version only !");
            return;
        }
        bundle = new Bundle();
        bundle.putInt("DeviceType", item.deviceCode);
        returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
        return;
    }

    /**
     * With no network connection it only shows a toast. Otherwise it asks Myapp to open its ad and
     * starts a ThingspeakTask with the default channel.
     */
    public void onBanner_click(View view) {
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        Myapp app = (Myapp) getApplication();
        app.openAdIfEnabled(context);

        ThingspeakTask task = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100);
        task.execute("");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        // Set first so that leaving with Back without a pick reports RESULT_CANCELED; selectDevice
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        initViews();
        setTitle(R.string.peripheral);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.peripheral);

        ActivityHelper.setup(this);

        // loadDevices must fill m_item before the adapter is built over it, since the adapter
        // receives this same list.
        loadDevices();
        adapter = new FunctionAdapter(context, m_item);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adpterview, View arg1,
                                    int position, long arg3) {
                selectDevice(position);
            }

        });
    }
}
