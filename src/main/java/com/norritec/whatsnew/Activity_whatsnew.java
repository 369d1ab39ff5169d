/*
 * Shows a list of project entries that the user can open, select and hide, and keeps the hidden
 * choices in preferences across launches. onCreate builds the full list with populateItems, drops
 * the entries stored as hidden through removeHiddenItems, and then builds the adapter from the
 * shared items list. Every later change edits that same list and then calls notifyDataSetChanged.
 * A tap opens the entry's screen, while a long press switches into select mode, which shows
 * checkboxes and the ll_toolbar layout until back is pressed. Deleting stores each removed entry
 * as hidden, and the reset button rebuilds the list and stores every entry as shown again.
 */
package com.norritec.whatsnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.demo.Activity_demo;
import com.norritec.lcm_custom.Activity_lcm_custom_main;

import java.util.ArrayList;

import app.thingspeak.ThingspeakTask;
import app.util.ActivityHelper;
import app.util.NetworkUtil;
import app.whatsnew.WhatsNewAdapter;
import app.ui2.BaseActivity;

public class Activity_whatsnew extends BaseActivity {
    Myapp app;
    final String tag = "test";
    ListView listView;
    LinearLayout toolbarLayout;
    LinearLayout debugLayout;
    Spinner spinner;

    Context context = this;
    /**
     * Filled and emptied in place and never reassigned; the adapter is built from this instance,
     * so each change to it is followed by notifyDataSetChanged.
     */
    ArrayList<WhatsNewItem> items = new ArrayList<WhatsNewItem>();
    WhatsNewAdapter adapter;

    /**
     * True while checkboxes and the toolbar are shown; a first long press sets it and only
     * handleBack clears it.
     */
    boolean selectMode = false;
    /**
     * Last spinner position, stored by the spinner listener set up in onCreate.
     */
    int selectedIndex = 0;


    /**
     * Walks from the end so that removing index i does not shift the entries still to be checked;
     * with selected entries at 2 and 5, removing 5 first leaves 2 where it was. hide stores each
     * removed entry as hidden, so removeHiddenItems drops it again on the next launch.
     */
    public void OnBtnDelete_Click(View v) {
        for (int i = items.size() - 1; i >= 0; i--) {
            WhatsNewItem item = items.get(i);
            if (item.selected) {
                item.hide(context);
                items.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the full list with new objects, so entries deleted earlier come back and all
     * selections are lost.
     */
    public void OnBtnResetPref_Click(View v) {
        populateItems();
        for(int i=items.size()-1;i>=0;i--)
        {
            WhatsNewItem item=items.get(i);
            item.visible=true;
            items.set(i,item);
        }
        // Writes every entry's key as shown, so the restored entries survive the next launch.
        WhatsNewItem.savePrefs(context,items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every entry whether or not select mode is on; checkboxes only appear once the adapter
     * is told to show them.
     */
    public void OnBtnSelectAll_Click(View v) {
        for (int i = 0; i < items.size(); i++) {
            WhatsNewItem item = items.get(i);
            item.selected = true;
            items.set(i, item);
        }
        adapter.notifyDataSetChanged();
    }

    public void OnBtnSelectNone_Click(View v) {
        for (int i = 0; i < items.size(); i++) {
            WhatsNewItem item = items.get(i);
            item.selected = false;
            items.set(i, item);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * In select mode, back clears all selections, hides checkboxes and toolbar and keeps the
     * activity open; only a back press outside select mode calls finish.
     */
    public void handleBack() {
        if (selectMode) {
            selectMode = false;
            for (int i = 0; i < items.size(); i++) {
                WhatsNewItem item = items.get(i);
                item.selected = false;
                items.set(i, item);
            }
            adapter.setShowCheckBox(selectMode);
            adapter.notifyDataSetChanged();
            updateToolbarVisibility();
            return;
        }

        finish();
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. The toolbar
     * starts hidden to match selectMode being false, the debug layout is always hidden, and the
     * banner is hidden when the application reports ads disabled.
     */
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        toolbarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbarLayout.setVisibility(View.GONE);
        debugLayout= (LinearLayout) findViewById(R.id.ll_debug);
        debugLayout.setVisibility(View.GONE);
        spinner = (Spinner) findViewById(R.id.spinner);
        if (!((Myapp) getApplication()).isAdsEnabled())
        {
            LinearLayout llBanner = (LinearLayout) findViewById(R.id.ll_banner);
            llBanner.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is taken and consumed, routing it to handleBack; the key-up
        // and all other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void updateToolbarVisibility() {
        if (selectMode) {
            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * position indexes items directly, which matches the rows because the adapter is built on this
     * list. Outside select mode the entry's activityClass is started with its listviewId under the
     * extra "listview_id"; inside select mode the tap only flips that entry's selection.
     */
    public void handleItemClick(int position) {
        Log.v("avr","listview_handler:"+ position + " sel_mode="+ (selectMode?"yes":"no"));

        if (!selectMode) {
            WhatsNewItem item = items.get(position);

            Bundle extras = new Bundle();
            extras.putInt("listview_id", item.listviewId);
            Intent i = new Intent(context, item.activityClass);
            i.putExtras(extras);
            startActivity(i);
        } else {
            WhatsNewItem item = items.get(position);
            item.selected = !item.selected;
            items.set(position, item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A first long press enters select mode with the pressed entry already selected; later long
     * presses act like taps in select mode and flip the selection.
     */
    public void handleItemLongClick(int position) {
        Log.v("avr","onItemLongClick:"+ position + " sel_mode="+ (selectMode?"yes":"no"));

        if (!selectMode) {
            selectMode = true;
            WhatsNewItem item = items.get(position);
            item.selected = true;
            items.set(position, item);
            adapter.setShowCheckBox(selectMode);
            adapter.notifyDataSetChanged();
            updateToolbarVisibility();
        } else {
            WhatsNewItem item = items.get(position);
            item.selected = !item.selected;
            items.set(position, item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads each entry's stored visibility, then removes the hidden ones from the end back so the
     * indices still to visit stay valid. hide writes the same false again, so the stored value
     * does not change. Entries that were never hidden have no stored key and load as visible.
     */
    public void removeHiddenItems()
    {
        WhatsNewItem.loadPrefs(context,items);

        for(int i=items.size()-1;i>=0;i--)
        {
            WhatsNewItem item=items.get(i);
            if (!item.visible)
            {
                item.hide(context);
                items.remove(i);
                Log.v("avr","Remove "+ i);
            }
        }

    }


    public void onSpinnerChanged() {

    }
    /**
     * Without a network only a toast is shown; with one, the application's ad opener runs and a
     * ThingspeakTask is started with the default channel data.
     */
    public void onBanner_click(View v) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            ((Myapp) getApplication()).openAdIfEnabled(context);
            new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100).execute("");
        } else {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsnew);

        app = (Myapp) getApplicationContext();
        // Views can only be looked up after setContentView has inflated the layout.
        initViews();

        setTitle(getString(R.string.whatsnew));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.whatsnew);
        ActivityHelper.setup(this);

        // The list is filled and then filtered before the adapter is created, so hidden entries
        // never appear.
        populateItems();
        removeHiddenItems();
        adapter = new WhatsNewAdapter(context, items, false);
        listView.setAdapter(adapter);

        // Click listview -> open the item's screen.
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        handleItemClick(position);
                    }
                }
        );

        // Long click listview item, change to select items mode
        listView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                        handleItemLongClick(position);
                        // Returning true consumes the long press, so no item click fires for the
                        // same touch.
                        return true;
                    }
                }
        );

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedIndex = i;
                onSpinnerChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Each add inserts at index 0, so the list shows in reverse of the written order: the last
     * line, code 57, comes first and the first line, code 6, comes last. itemCode is the
     * preference key, so each code must stay unique and unchanged, or stored hidden states attach
     * to the wrong entry.
     */
    public void populateItems() {
        items.clear();
        items.add(0, new WhatsNewItem(6, 1, "DC motor (L298 module) ", R.drawable.icon_dc_motor128, Activity_demo.class, 49));
        items.add(0, new WhatsNewItem(5, 1, "DHT11 (temp & humidity) sensor", R.drawable.icon_dht11_128, Activity_demo.class, 32));
        items.add(0, new WhatsNewItem(4, 1, "BMP180 (temp & pressure) sensor", R.drawable.icon_bmp180_128, Activity_demo.class, 34));
        items.add(0, new WhatsNewItem(3, 1, "Home automation using ESP8266 Wifi module", R.drawable.icon_automation_wifi128, Activity_demo.class, 42));
        items.add(0, new WhatsNewItem(2, 1, "2.4GHz wireless communication ", R.drawable.icon_nrf24l01, Activity_demo.class, 43));
        items.add(0, new WhatsNewItem(1, 1, "Ultrasonic HC-SR04 ", R.drawable.icon_ultrasound, Activity_demo.class, 51));
        items.add(0, new WhatsNewItem(0, 1, "Touch sensing key ", R.drawable.icon_touchkey128, Activity_demo.class, 12));
        items.add(0, new WhatsNewItem(9, 1, "I2C Finder", R.drawable.icon_i2c_finder128, Activity_demo.class, 52));
        items.add(0, new WhatsNewItem(8, 1, "OLED (I2C)", R.drawable.icon_oled, Activity_demo.class, 25));
        items.add(0, new WhatsNewItem(7, 1, "Robotic arm", R.drawable.icon_robotic_arm_128, Activity_demo.class, 44));
        items.add(0, new WhatsNewItem(11, 1, "Bluetooth robotic arm", R.drawable.icon_bt_robotic_arm128, Activity_demo.class, 45));
        items.add(0, new WhatsNewItem(10, 1, "Bluetooth LE robotic arm", R.drawable.icon_ble_robotic_arm128, Activity_demo.class, 46));
        items.add(0, new WhatsNewItem(16, 1, "BMP280 sensor", R.drawable.bmp280_128, Activity_demo.class, 35));
        items.add(0, new WhatsNewItem(15, 1, "DHT22 sensor", R.drawable.icon_dht22, Activity_demo.class, 33));
        items.add(0, new WhatsNewItem(14, 1, "I2C 16x2 LCM", R.drawable.icon_lcm_i2c, Activity_demo.class, 28));
        items.add(0, new WhatsNewItem(13, 1, "5110 LCM", R.drawable.icon_lcm_5110, Activity_demo.class, 27));
        items.add(0, new WhatsNewItem(12, 1, "Rotary encoder", R.drawable.icon_rotary_encoder128, Activity_demo.class, 53));
        items.add(0, new WhatsNewItem(17, 1, "GPS module", R.drawable.icon_gps128, Activity_demo.class, 54));
        // The only entry that opens Activity_lcm_custom_main; every other entry opens
        // Activity_demo.
        items.add(0, new WhatsNewItem(18, 1, "LCM 16x2 custom icon tool", R.drawable.icon_lcm_custom, Activity_lcm_custom_main.class, 54));
        items.add(0, new WhatsNewItem(23, 1, "Laser light uart", R.drawable.icon_laser_uart128, Activity_demo.class, 59));
        items.add(0, new WhatsNewItem(22, 1, "Laser light security alarm", R.drawable.icon_laser128, Activity_demo.class, 58));
        items.add(0, new WhatsNewItem(21, 1, "WS2812 LED strip", R.drawable.icon_ws2812_x8_128, Activity_demo.class, 56));
        items.add(0, new WhatsNewItem(20, 1, "WS2812 LED", R.drawable.icon_ledx1_128, Activity_demo.class, 55));
        items.add(0, new WhatsNewItem(19, 1, "FM radio module TEA5767", R.drawable.icon_fmradio128, Activity_demo.class, 57));
        items.add(0, new WhatsNewItem(25, 1, "Servo motor 16ch pwm", R.drawable.icon_pca9685_128, Activity_demo.class, 60));
        items.add(0, new WhatsNewItem(24, 1, "NEMA bipolar stepper", R.drawable.icon_nema17_128, Activity_demo.class, 61));
        items.add(0, new WhatsNewItem(28, 1, "Fast PWM (FREE)", R.drawable.icon_fastpwm128, Activity_demo.class, 62));
        items.add(0, new WhatsNewItem(27, 1, "Sound generation (FREE)", R.drawable.icon_speaker128, Activity_demo.class, 63));
        items.add(0, new WhatsNewItem(26, 1, "Pulse sensor", R.drawable.icon_pulse_sensor128, Activity_demo.class, 64));
        items.add(0, new WhatsNewItem(31, 1, "Robot car (24L01)", R.drawable.icon_car_wireless128, Activity_demo.class, 67));
        items.add(0, new WhatsNewItem(30, 1, "Robot car (Bluetooth LE)", R.drawable.icon_car_ble128, Activity_demo.class, 66));
        items.add(0, new WhatsNewItem(29, 1, "Robot car (Bluetooth)", R.drawable.icon_car_bt128, Activity_demo.class, 65));
        items.add(0, new WhatsNewItem(34, 1, "Weather station (24L01)", R.drawable.icon_weather_station_24l01_128, Activity_demo.class, 70));
        items.add(0, new WhatsNewItem(33, 1, "Weather station (Bluetooth LE)", R.drawable.icon_weather_station_ble_128, Activity_demo.class, 69));
        items.add(0, new WhatsNewItem(32, 1, "Weather station (Bluetooth)", R.drawable.icon_weather_station_bt_128, Activity_demo.class, 68));
        items.add(0, new WhatsNewItem(38, 1, "Multimeter (Bluetooth LE)", R.drawable.icon_meter_ble_128, Activity_demo.class, 74));
        items.add(0, new WhatsNewItem(37, 1, "Multimeter (Bluetooth)", R.drawable.icon_meter_bt128, Activity_demo.class, 73));
        items.add(0, new WhatsNewItem(36, 1, "Multimeter", R.drawable.icon_meter_128, Activity_demo.class, 72));
        items.add(0, new WhatsNewItem(35, 1, "Robot car (315MHz)", R.drawable.icon_4wd_wireless315m_128, Activity_demo.class, 71));
        items.add(0, new WhatsNewItem(41, 1, "Weather station (LoRa)", R.drawable.icon_weather_station_lora_128, Activity_demo.class, 77));
        items.add(0, new WhatsNewItem(40, 1, "Robot car (LoRa)", R.drawable.icon_4wd_lora, Activity_demo.class, 76));
        items.add(0, new WhatsNewItem(39, 1, "Sound generator demo (SN76489AN)", R.drawable.icon_snd_gen128, Activity_demo.class, 75));
        items.add(0, new WhatsNewItem(44, 1, "Voice weather station", R.drawable.icon_weather_station_voice_128, Activity_demo.class, 79));
        items.add(0, new WhatsNewItem(43, 1, "Music synthesizer", R.drawable.icon_piano, Activity_demo.class, 80));
        items.add(0, new WhatsNewItem(42, 1, "UART HMI TFT Display", R.drawable.icon_uart_tft128, Activity_demo.class, 78));
        items.add(0, new WhatsNewItem(46, 1, "Home automation using Siri",R.drawable.icon_automation_wifi128, Activity_demo.class, 81));
        items.add(0, new WhatsNewItem(45, 1, "Home automation using Google assistant",R.drawable.icon_automation_wifi128, Activity_demo.class, 82));
        items.add(0, new WhatsNewItem(48, 1, "Laser security with mobile notification", R.drawable.icon_laser128, Activity_demo.class, 83));
        items.add(0, new WhatsNewItem(47, 1, "UV sensor (IoT)", R.drawable.icon_iot128, Activity_demo.class, 84));
        items.add(0, new WhatsNewItem(52, 1, "Metronome", R.drawable.icon_metronome128, Activity_demo.class, 85));
        items.add(0, new WhatsNewItem(51, 1, "ADS1115 16bit ADC", R.drawable.icon_16bit_adc128, Activity_demo.class, 87));
        items.add(0, new WhatsNewItem(50, 1, "ACS712 current measurement", R.drawable.icon_current_meter128, Activity_demo.class, 86));
        items.add(0, new WhatsNewItem(49, 1, "Laser security with SMS ", R.drawable.icon_laser128, Activity_demo.class, 88));
        items.add(0, new WhatsNewItem(54, 1, "Milliohm meter", R.drawable.icon_milliohm128, Activity_demo.class, 89));
        items.add(0, new WhatsNewItem(53, 1, "USB-to-MIDI", R.drawable.icon_usbmidi128, Activity_demo.class, 90));
        items.add(0, new WhatsNewItem(56, 1, "Home automation using LoRa",R.drawable.icon_automation_wifi128, Activity_demo.class, 93));
        items.add(0, new WhatsNewItem(55, 1, "Home automation using bluetooth LE", R.drawable.icon_home_automation, Activity_demo.class, 92));
        items.add(0, new WhatsNewItem(58, 1, "18b20 IoT with notification", R.drawable.icon_18b20, Activity_demo.class,95));
        items.add(0, new WhatsNewItem(57, 1, "Infrared automation", R.drawable.icon_ir_automation, Activity_demo.class,94));

    }
}
