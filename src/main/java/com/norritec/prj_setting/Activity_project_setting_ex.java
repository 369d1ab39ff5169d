/*
 * Edits the peripheral settings of one project received from the caller and hands the edited
 * project back. The project is read from the launching intent, and a list of eleven SettingItem
 * rows is built from its enabled flags. A tap opens the matching settings dialog, and each
 * dialog's callback marks its row checked and redraws. Before any dialog opens, and again when
 * Done is pressed, saveItemsToData copies the name, description and row checks back into mcuData.
 * applySettings then validates UART and timer values, rebuilds the project's device list from the
 * settings and returns the project with RESULT_OK.
 */
package com.norritec.prj_setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.InterruptData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.ReturnData;
import com.norritec.db.TimerData;
import com.norritec.db.UartData;

import java.util.ArrayList;

import app.avr.settings.AdcDialog;
import app.avr.settings.InterruptDialog;
import app.avr.settings.OscillatorDialog;
import app.avr.settings.ResultListener;
import app.avr.settings.SettingItem;
import app.avr.settings.SettingsAdapter;
import app.avr.settings.TimerDialog;
import app.avr.settings.UartDialog;
import app.avr.settings.WatchdogDialog;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.DialogUtil;
import app.util.NetworkUtil;

/**
 * mcuData is the single project object shared with every dialog and the adapter. items mirror its
 * enabled flags, and an item's id equals its position in the list.
 */
public class Activity_project_setting_ex extends BaseActivity {
    Context context = this;
    Mega16_Data mcuData = new Mega16_Data();
    ArrayList<SettingItem> items = new ArrayList<SettingItem>();
    SettingsAdapter settingsAdapter;

    ListView listView;
    EditText projectNameEdit;
    EditText projectDescEdit;

    public void initViews()
    {
        listView = (ListView) findViewById(R.id.lv);
        projectNameEdit = (EditText)findViewById(R.id.et_project_name);
        projectDescEdit  = (EditText)findViewById(R.id.et_project_desc);

        Myapp myapp = (Myapp)getApplication();
        if (!myapp.isAdsEnabled()) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_setting_ex);
        // This is the result the caller gets if the screen is left in any way other than Done.
        // returnResult replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setTitle(R.string.project_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.project_setting);
        ActivityHelper.setup(this);

        //get data from intent bundle
        Intent i = getIntent();
        Bundle bd = i.getExtras();
        // Without extras the screen edits the default Mega16_Data created with the field.
        if (bd !=null)
        {
            mcuData = (Mega16_Data)bd.getParcelable("C8051");
        }

        initViews();

        // default hide soft keyboard at start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Items are built before the adapter is created, so the adapter's first draw already has
        // all rows. refreshViews then fills the two text fields from the project.
        buildItems();
        settingsAdapter = new SettingsAdapter( context, mcuData, items );
        listView.setAdapter( settingsAdapter );


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position);
            }
        });

        refreshViews();
    }

    /**
     * Ids 0 to 10 are added in order, so each id equals its list position. onItemClicked,
     * markItemEnabled and saveItemsToData rely on this. MCU and Fosc are always shown as checked.
     */
    public void buildItems()
    {
        items.add(new SettingItem(0, "MCU", true));
        items.add(new SettingItem(1, "Fosc", true));
        items.add(new SettingItem(2, "UART", mcuData.uart.enabled));
        items.add(new SettingItem(3, "Timer0", mcuData.timers[0].isEnabled()));
        items.add(new SettingItem(4, "Timer1", mcuData.timers[1].isEnabled()));
        items.add(new SettingItem(5, "Timer2", mcuData.timers[2].isEnabled()));
        items.add(new SettingItem(6, "ADC", mcuData.adc.enabled));
        items.add(new SettingItem(7, "Watchdog", mcuData.watchdog.enabled));
        items.add(new SettingItem(8, "INT0", mcuData.interrupts[0].enabled));
        items.add(new SettingItem(9, "INT1", mcuData.interrupts[1].enabled));
        items.add(new SettingItem(10, "INT2", mcuData.interrupts[2].enabled));
    }


    public void runOscSetting()
    {
        // The typed name, description and checks are saved first. The callback's refreshViews
        // rewrites the text fields from mcuData, and without this save anything typed would be
        // lost.
        saveItemsToData();

        OscillatorDialog dialog = new OscillatorDialog();
        dialog.init(context, this, "Fosc" , mcuData);
        dialog.setResultListener(new ResultListener() {
            @Override
            public void onResult(String message, int returnCode) {
                Log.v("avr", "fosc message =" + message +", code=" + returnCode);
                refreshViews();
            }
        });
        dialog.show();
    }


    public void runUartSetting()
    {
        saveItemsToData();

        UartDialog dialog = new UartDialog();

        dialog.init(context, this, "UART" , mcuData);
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(String message, int returnCode) {
                Log.v("avr", "uart message =" + message +", code=" + returnCode);
                //update uart item in the listview
                SettingItem s = items.get(2);
                s.checked = mcuData.uart.enabled;
                items.set(2, s);
                refreshViews();
            }
        });
        dialog.showDialog();
    }

    public void runAdcSetting()
    {
        saveItemsToData();

        AdcDialog dialog = new AdcDialog();
        dialog.init(context, this, "ADC" , mcuData);

        dialog.setResultListener(new ResultListener() {
            @Override
            public void onResult(String message, int returnCode) {
                Log.v("avr", "ADC message =" + message +", code=" + returnCode);
                // Any result, whatever its code, turns ADC on and checks row 6.
                mcuData.adc.enabled = true;
                markItemEnabled(6);
                refreshViews();
            }
        });
        dialog.show();
    }

    public void runWatchdogSetting()
    {
        saveItemsToData();

        WatchdogDialog dialog = new WatchdogDialog( );
        dialog.init(context, this, "Watchdog" , mcuData);
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(String message, int returnCode) {
                Log.v("avr", "Watchdog message =" + message +", code=" + returnCode);
                // As with ADC, any result from the dialog turns the watchdog on and checks row 7.
                mcuData.watchdog.enabled = true;
                markItemEnabled(7);
                refreshViews();
            }
        });
        dialog.showDialog();
    }

    public void runTimerSetting(final int index)
    {
        String title = String.format("Timer %d", index);
        // save export of timer selection to mcu first
        // open timer setting dialog
        saveItemsToData();

        TimerDialog t = new TimerDialog( );
        t.init(context, this, title, mcuData, index);
        t.setResultListener(new ResultListener() {
            @Override
            public void onResult(String message, int returnCode) {
                // Timer index maps to row index + 3, so timer 0 is row 3 and timer 2 is row 5. Any
                // index other than 0 or 1 maps to row 5.
                mcuData.timers[index].setEnabled(true);
                int n = index;
                if (n==0) { n = 3;}
                else if (n==1) { n = 4;}
                else {n = 5;}
                markItemEnabled(n);
                refreshViews();
            }
        });
        t.show2();
    }

    public void runInterruptSetting( final int index)
    {
        String title = String.format("INT %d", index);

        saveItemsToData();
        InterruptDialog int_dlg = new InterruptDialog();

        int_dlg.init(context, this, title, mcuData, index);

        int_dlg.setResultListener(new ResultListener() {
            @Override
            public void onResult(String message, int returnCode) {
                // Interrupt index maps to row index + 8, so INT0 is row 8 and INT2 is row 10. Any
                // index other than 0 or 1 maps to row 10.
                mcuData.interrupts[index].enabled = true;

                //mark the listview item to be selected
                int n;
                if (index == 0) n = 8;
                else if (index == 1) n = 9;
                else n = 10;
                markItemEnabled(n);

                refreshViews();
            }
        });
        int_dlg.show();
    }

    /**
     * Copies the screen back into mcuData: the trimmed text of both fields, then each row's check
     * into the flag for its id. Ids 0 and 1 have no case because those rows are always checked.
     */
    public void saveItemsToData()
    {
        SettingItem s;

        mcuData.projectName = projectNameEdit.getText().toString().trim();
        mcuData.description = projectDescEdit.getText().toString().trim();

        for (int i = 0; i < items.size(); i++) {
            s = items.get(i);
            switch (s.id) {
                case 2:
                    mcuData.uart.enabled = s.checked;
                    break;
                case 7:
                    mcuData.watchdog.enabled = s.checked;
                    break;
                case 3:
                    mcuData.timers[0].setEnabled (s.checked);
                    break;
                case 4:
                    mcuData.timers[1].setEnabled (s.checked);
                    break;
                case 5:
                    mcuData.timers[2].setEnabled (s.checked);
                    break;
                case 6:
                    mcuData.adc.enabled = s.checked;
                    break;
                case 8:
                    mcuData.interrupts[0].enabled  = s.checked;
                    break;
                case 9:
                    mcuData.interrupts[1].enabled  = s.checked;
                    break;
                case 10:
                    mcuData.interrupts[2].enabled  = s.checked;
                    break;
            }
        }
    }

    /**
     * Position 0 (MCU) and any position above 10 open nothing. Every other position opens the
     * dialog for its row.
     */
    public void onItemClicked(int position)
    {
        if (position == 1) { runOscSetting();}
        else
        if (position == 2) { runUartSetting();}
        else if (position == 3) { runTimerSetting(0);}
        else if (position == 4) { runTimerSetting(1);}
        else if (position == 5) { runTimerSetting(2);}
        else
        if (position == 6) { runAdcSetting();}
        else
        if (position == 7) { runWatchdogSetting();}
        else if (position == 8) { runInterruptSetting(0);}
        else if (position == 9) { runInterruptSetting(1);}
        else if (position == 10) { runInterruptSetting(2);}
    }

    public void markItemEnabled(int n)
    {
        // Out-of-range indices are ignored, so a wrong mapping cannot throw here.
        if ((n<0) || (n>=items.size())) { return; }

        SettingItem s = items.get(n);
        s.checked = true;
        items.set(n, s);
    }

    //use this funtion to put all device in the mcu based on the setting selected
    public void applySettings()
    {

        // Device pin ids. ADC_CH0 is the first of eight consecutive ADC channel pins, 21 to 28.
        final int ADC_CH0 = 21;
        final int INT0_D2 = 29;
        final int INT1_D3 = 30;
        final int INT2_B2 = 31;

        DeviceData d;
        int mask;
        ReturnData r;

        // Flags saved here decide below which peripherals are checked and which devices are added.
        saveItemsToData();

        //check uart setting
        if (mcuData.uart.enabled == true)
        {
            // UART is checked only when enabled. On an error the baud error is shown with two
            // decimals, for example 3.5 shows as "3.50 %", and nothing is returned.
            r = mcuData.uart.calculateUbrr(mcuData.clockHz);
            if (r.isError())
            {
                DialogUtil.showMessage(context, "Error", String.format("Error in generating desired baud !\r\nError in percent = %.2f %%", r.baudErrorPercentAlt));
                return;
            }
        }
        //check timer setting
        for (int i = 0; i < mcuData.timers.length; i++) {
            // recalculate all timers
            r = mcuData.timers[i].calculateTimer(mcuData.clockHz);
            // Every timer is recalculated whether enabled or not. The first one that reports an
            // error stops applySettings and leaves the screen open.
            if (r.isError() == true) {
                DialogUtil.showMessage(context, "Error", r.getMessage());
                return;
            }
        }
        //check for conflicts
        r = mcuData.checkConflicts();
        // Conflicts do not stop the apply. They are reported in a long toast, and the method
        // carries on.
        if (r.list.size() != 0) {
            r.appendMessage(ReturnData.STATUS_ERROR_OTHER, "\r\nAuto-unassign conflict pins");
            Toast.makeText(context, r.getMessage(), Toast.LENGTH_LONG).show();
        }

        //save settings
        mask = mcuData.adc.channelMask;
        UartData tmp_uart = new UartData();
        mcuData.uart.copyTo(tmp_uart);
        final InterruptData tmp_itr[] = new InterruptData[3];
        for (int i = 0; i < mcuData.interrupts.length; i++) {
            tmp_itr[i] = new InterruptData(i);
            mcuData.interrupts[i].copyTo(tmp_itr[i]);
        }

        //remove old device in mcu
        for (int i = mcuData.devices.size()-1; i>=0; i--)
        {
            // The loop walks backwards so removing index i does not shift the entries still to be
            // checked.
            d = mcuData.devices.get(i);

            // Devices of kind 21 or 22 or type 16 are removed so the additions below rebuild them
            // from the current settings without duplicates.
            if ((d.kind == 21) ||
                (d.type == 16) ||
                (d.kind == 22))
            {
                mcuData.removeDevice(i);
            }
        }

        // adc. if adc enabled, put all selected channel on
        if (mcuData.adc.enabled == true) {
            int pin[] = {ADC_CH0, ADC_CH0 + 1, ADC_CH0 + 2, ADC_CH0 + 3, ADC_CH0 + 4, ADC_CH0 + 5, ADC_CH0 + 6, ADC_CH0 + 7};
            for (int ch = 0; ch < 8; ch++) {
                // Each bit of the mask selects one channel, lowest bit first. For example, mask 5
                // (binary 101) adds pins 21 and 23, for channels 0 and 2.
                if ((mask & 1) == 1) {
                    mcuData.addDevice(pin[ch]);
                }
                mask >>= 1;
            }
        }

        tmp_uart.copyTo(mcuData.uart);
        if (mcuData.uart.enabled == true) {
            // The UART device is added only for an enabled UART, after the saved UART settings are
            // restored.
            mcuData.addUartDeviceIfNeeded();
        }

        // set all interrupts flags
        int int_pin[] = {INT0_D2, INT1_D3, INT2_B2};
        for (int i = 0; i < mcuData.interrupts.length; i++) {
            // Each interrupt's saved settings are restored first. Then pin 29, 30 or 31 is added
            // for INT0, INT1 or INT2 when that interrupt is enabled.
            tmp_itr[i].copyTo(mcuData.interrupts[i]);

            if (mcuData.interrupts[i].enabled) {
                mcuData.addDevice(int_pin[i]);
            }
        }

        // return the setting to main activity
        returnResult();
    }

    public void returnResult()
    {
        Intent i = new Intent();
        Bundle bd = new Bundle();
        // The project goes back under the same "C8051" key it arrived under, with RESULT_OK
        // replacing the default set in onCreate.
        bd.putParcelable("C8051", mcuData);
        i.putExtras(bd);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_project_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_done) {
            // Done runs the full validation and apply. If a UART or timer check fails, the
            // activity stays open.
            applySettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This matches the list screen's banner handler: with no network it shows a toast, otherwise
     * it opens an ad if enabled and runs a ThingspeakTask on the default channel.
     */
    public void onBanner_click(View v)
    {
        if (NetworkUtil.isNetworkAvailable(context)==false)
        {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        Myapp myapp = (Myapp)getApplication();
        myapp.openAdIfEnabled(context);

        ThingspeakTask t = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100);
        t.execute("");
    }

    public void refreshViews()
    {
        projectNameEdit.setText(mcuData.projectName);
        projectDescEdit.setText(mcuData.description);
        // Redraws the rows so check changes made in items by the dialog callbacks become visible.
        settingsAdapter.notifyDataSetChanged();
    }
}
