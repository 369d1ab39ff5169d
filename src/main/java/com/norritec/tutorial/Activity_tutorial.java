/*
 * Shows the tutorial menu. onCreate inflates the layout, hides the ad banner when ads are off,
 * fills a list of FunctionItem rows and binds them through FunctionAdapter to a ListView. A tapped
 * row goes to openItem, which picks a destination by row position. Two fixed positions open their
 * own activities, and every other row opens Activity_webview with that row's HTML path and title.
 * Positions must line up with the ITEM_ constants, so the order of the addItem calls matters. A
 * banner click needs network access before it opens an ad and starts a ThingspeakTask.
 */
package com.norritec.tutorial;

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
import com.norritec.tutorial.cybetec.Activity_cybetec_main;
import com.norritec.tutorial.register.Activity_register;

import java.util.ArrayList;

import app.function.adapter.FunctionAdapter;
import app.function.adapter.FunctionItem;
import app.promo.AppPromotion;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

public class Activity_tutorial extends BaseActivity {
    Context context = this;
    ListView listView;
    ArrayList<FunctionItem> items = new ArrayList<FunctionItem>();
    FunctionAdapter adapter;
    /**
     * Consecutive row positions 0 to 13, one per addItem call in loadItems; openItem compares the
     * tapped position against ITEM_2 and ITEM_12.
     */
    final int ITEM_0 = 0, ITEM_1 = ITEM_0 + 1, ITEM_2 = ITEM_1 + 1, ITEM_3 = ITEM_2 + 1, ITEM_4 = ITEM_3 + 1, ITEM_5 = ITEM_4 + 1, ITEM_6 = ITEM_5 + 1
            , ITEM_7 = ITEM_6 + 1, ITEM_8 = ITEM_7 + 1, ITEM_9 = ITEM_8 + 1, ITEM_10 = ITEM_9 + 1, ITEM_11 = ITEM_10 + 1, ITEM_12 = ITEM_11 + 1, ITEM_13 = ITEM_12 + 1;

    /**
     * Adds 14 rows in display order, so moving a call shifts that row's position and changes which
     * ITEM_ constant matches it. The two rows with an empty path, Registers at position 2 and C at
     * position 12, are the ones openItem sends to dedicated activities instead of the web view.
     * Every row here is added with bpro false.
     */
    public void loadItems() {
        addItem(R.drawable.icon_pin48, getString(R.string.pin_assignment), 0, false, "tutorial/avr_pinout.html");
        addItem(R.drawable.icon_block, getString(R.string.block_diagram), 1, false, "tutorial/avr_block.html");
        addItem(R.drawable.icon_register, getString(R.string.registers), 2, false, "");
        addItem(R.drawable.icon_io, getString(R.string.port_io), 3, false, "tutorial/avr_io.html");
        addItem(R.drawable.icon_timer_mode0, getString(R.string.timer_0), 3, false, "tutorial/avr_timer0.html");
        addItem(R.drawable.icon_timer_mode1, getString(R.string.timer_1), 3, false, "tutorial/avr_timer1.html");
        addItem(R.drawable.icon_timer_mode2, getString(R.string.timer_2), 3, false, "tutorial/avr_timer2.html");
        addItem(R.drawable.icon_uart, getString(R.string.UART), 3, false, "tutorial/avr_uart.html");
        addItem(R.drawable.icon_twi, getString(R.string.TWI), 4, false, "tutorial/avr_twi.html");
        addItem(R.drawable.icon_spi, getString(R.string.SPI), 5, false, "tutorial/avr_spi.html");
        addItem(R.drawable.icon_interrupt48, getString(R.string.interrupt), 6, false, "tutorial/avr_interrupt.html");
        addItem(R.drawable.icon_watchdog, getString(R.string.watchdog), 6, false, "tutorial/avr_watchdog.html");
        addItem(R.drawable.icon_cybetec, getString(R.string.lang_c), 6, false, "");
        addItem(R.drawable.icon_lang_asm, getString(R.string.assembly_instrument_set), 6, false, "tutorial/avr_instruction.html");
    }

    /**
     * Wraps the arguments in a FunctionItem and appends it, so the new row's position equals the
     * list size before the call (the first call gets 0).
     */
    public void addItem(int icon_resid, String title, int group, boolean bpro, String path) {
        FunctionItem item = new FunctionItem(icon_resid, title, group, bpro, path);
        items.add(item);
    }

    /**
     * Must run after setContentView, because both lookups read the inflated layout; GONE removes
     * the banner from the layout so it takes no space when ads are off.
     */
    public void initViews() {
        listView = findViewById(R.id.lv);

        boolean show_ads = ((Myapp) getApplication()).isAdsEnabled();
        if (!show_ads) {
            LinearLayout ll_banner = findViewById(R.id.ll_banner);
            ll_banner.setVisibility(View.GONE);
        }
    }

    /**
     * The clicked position indexes items directly, which matches the displayed row because the
     * adapter is built over this same list.
     */
    public void openItem(int position) {
        FunctionItem f = items.get(position);
        if (f.pro) {
            String msg = "This device is available in Pro version only !";
            AppPromotion.showGoProDialog(context, msg);
        } else {
            if (position == ITEM_2) {
                //show register
                startActivity(new Intent(context, Activity_register.class));
            } else if (position == ITEM_12) {
                //show C programming.
                startActivity(new Intent(context, Activity_cybetec_main.class));
            } else {
                // Passes the row's path under "html" and its title under "Title", and sends
                // "Attachment" as an empty string.
                Bundle bundle = new Bundle();

                bundle.putString("html", f.path);
                bundle.putString("Title", f.title);
                bundle.putString("Attachment", "");
                startActivity(new Intent(context, Activity_webview.class).putExtras(bundle));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        // A caller that started this screen for a result gets RESULT_CANCELED unless a later
        // setResult replaces it.
        setResult(RESULT_CANCELED);

        // Assigns listView, so it has to run before listView.setAdapter further down.
        initViews();
        setTitle(R.string.tutorial);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.tutorial);
        ActivityHelper.setup(this);
        // The list is filled before the adapter is created over it, so the first layout pass
        // already has all 14 rows.
        loadItems();
        adapter = new FunctionAdapter(context, items);                                        //Adapt item
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                openItem(position);

            }
        });
    }

    /**
     * With no network it shows a short toast and returns; otherwise it asks the application object
     * to open an ad and starts a ThingspeakTask on the default channel.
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
