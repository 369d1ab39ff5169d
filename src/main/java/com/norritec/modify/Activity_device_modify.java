/*
 * Edits one device of a Mega16_Data set passed in through the launching intent, and returns the
 * whole edited set when the user taps Done. onCreate reads the parcel under key "C8051" plus a
 * device index, binds six fixed pin rows and the EEPROM and SPI panels, and fills them through
 * refreshViews. Pin buttons open a bit, nibble or port dialog chosen by the pin's width; those
 * dialogs change mega16Data directly and report back only to trigger refreshViews. Hidden spinners
 * are opened by their buttons through performClick. saveDevice runs both duplicate checks before
 * finishWithResult sends the data back under the same key.
 */
package com.norritec.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.PinData;
import com.norritec.db.ReturnData;

import app.util.ActivityHelper;
import app.util.ConfirmDialog;
import app.util.DialogUtil;
import app.util.FileUtil;
import app.util.NetworkUtil;

import app.avr.settings.ResultListener;
import app.avr.settings.SpiDialog;
import app.avr.settings.TwiFrequencyDialog;

import app.fenmevel.PinNames;

import app.thingspeak.ThingspeakTask;

import app.ui2.BaseActivity;

import java.util.ArrayList;

/**
 * Pin remap screen for one device.
 * Allows user to change each pin of device.
 *
 */

public class Activity_device_modify extends BaseActivity {
    Context context = this;
    /**
     * The entry of mega16Data.devices at deviceIndex. saveName writes it back to that slot.
     */
    DeviceData device;

    int deviceIndex  ; //index of device of devices
    /**
     * Becomes true only in onUserInteraction. Until then the EEPROM type spinner ignores selection
     * events, so the setSelection call in onCreate cannot reach setEepromType and rebuild the
     * address list.
     */
    boolean userInteracted;

    Button pinButton1, pinButton2, pinButton3, pinButton4, pinButton5, pinButton6; //layout showing pin n label and 1 button to change pin
    LinearLayout pinLayout1, pinLayout2, pinLayout3, pinLayout4, pinLayout5, pinLayout6;
    TextView pinLabel1, pinLabel2, pinLabel3, pinLabel4, pinLabel5, pinLabel6;

    LinearLayout eepromLayout;
    Button eepromAddressButton;
    Button eepromTypeButton;
    Button i2cFreqButton;

    LinearLayout spiLayout;
    Button spiPropertyButton;
    Button spiEepromTypeButton;

    Mega16_Data mega16Data;
    Spinner eepromTypeSpinner;
    Spinner spiEepromTypeSpinner;
    Spinner eepromAddressSpinner;
    /**
     * Holds the I2C address choices from device.getAddressChoices. setEepromAddress reads an entry
     * by spinner position, so this list must stay the same one the spinner adapter shows.
     */
    ArrayList addressItems = new ArrayList<>();
    ArrayAdapter adapter;
    EditText etPinName;

    public void OnBtnAssign_Click(View v) {
        ConfirmDialog dlg = new ConfirmDialog(context, this, "Message", "Do you want to auto-assign pins ?");
        dlg.show(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String message, int code) {
                // The name is saved first because refreshViews reloads the name field from
                // device.label, which would drop unsaved text.
                saveName();
                // assignDevicePins changes pins in the shared data. The view is refreshed before
                // the message so the new mapping shows under the dialog even when an error is
                // reported.
                ReturnData ret = mega16Data.assignDevicePins(device, deviceIndex);
                refreshViews();
                if (ret.isError()) {
                    DialogUtil.showMessage(context, "Error", ret.getMessage());
                } else {
                    DialogUtil.showMessage(context, "Message", ret.getMessage());
                }
            }
        });
    }

    /**
     * Click on eeprom, i2c button
     *
     * @param view
     */
    public void OnBtnEEPROM_freq_click(View view) {
        TwiFrequencyDialog dlg = new TwiFrequencyDialog();
        dlg.init(context, this, "TWI", mega16Data);

        dlg.setCallback(new ResultListener() {
            @Override
            public void onResult(String message, int ret) {
                Log.v("avr", "TWI message =" + message + ", code=" + ret);
                refreshViews();
            }
        });
        dlg.showDialog();
    }

    public void OnBtnEEPROM_type_click(View view) {
        eepromTypeSpinner.performClick();
    }

    public void OnBtnEepromAdr_click(View view) {
        eepromAddressSpinner.performClick();
    }

    public void OnBtnSPI_EEPROM_type_click(View view) {
        spiEepromTypeSpinner.performClick();
    }

    public void OnBtnSPI_Property_Click(View view) {
        SpiDialog dlg = new SpiDialog();
        dlg.init(context, this, "SPI", mega16Data);

        dlg.setResultListener(new ResultListener() {
            @Override
            public void onResult(String message, int ret) {
                Log.v("avr", "SPI message =" + message + ", code=" + ret);
                refreshViews();
            }
        });
        dlg.show();
    }

    public void OnBtnUnassign_Click(View v) {
        ConfirmDialog dlg = new ConfirmDialog(context, this, "Message", "Do you want to unassign all pins ?");
        dlg.show(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String message, int code) {
                saveName();
                // Only the unlocked pins of this device are released. The name is saved first for
                // the same reason as in auto-assign.
                mega16Data.releaseUnlockedPins(deviceIndex);
                refreshViews();
            }
        });
    }

    /**
     * change single pin function
     *
     * @param v button instance
     */
    public void OnPinAssign_Click(View v) {
        // Each pin button carries its row index as a string tag. A missing or unparseable tag
        // falls back to 0, the first pin.
        int pin_index = FileUtil.parseInt((String) v.getTag(), 0);
        PinData pin = device.pins.get(pin_index);

        // A pin with its mappable flag set gets a toast and no dialog.
        if (pin.mappable)
        {
            Toast.makeText(context, "This pin cannot be changed !", Toast.LENGTH_SHORT).show();
            return;
        }
        // Width picks the dialog: 8 opens the whole-port dialog, 4 the nibble dialog, 1 the
        // single-bit dialog. Any other width does nothing.
        switch (pin.width) {
            case 8:
                showByteDialog(pin_index);
                break;
            case 4:
                showNibbleDialog(pin_index);
                break;
            case 1:
                showBitDialog(pin_index);
                break;
        }
    }

    public void setEepromAddress(int index) {
        // Position 0 is never applied, so the first choice in the list does not change the
        // address.
        if (index == 0) return;

        String adr = (String) addressItems.get(index);
        // Drops the first two characters before parsing the rest as hex. For example "0xA2"
        // becomes "A2" and gives 162. Text that does not parse gives 0xa0.
        adr = adr.substring(2);
        int a = FileUtil.parseHexOrDefault(adr, 0xa0);
        device.i2cAddress = a;
        refreshViews();
    }

    public void setEepromType(int index) {
        // The address choices depend on the EEPROM size, so the address adapter is rebuilt after
        // the size changes. The new list starts at position 0, which setEepromAddress skips.
        device.setEepromSize(index);
        refreshViews();

        addressItems = device.getAddressChoices();
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, addressItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eepromAddressSpinner.setAdapter(adapter);
    }

    public void setSpiEepromType(int index) {
        // The spinner position is stored as the SPI model without any mapping.
        device.spiModel = index;
        refreshViews();
    }

    public void bindViews() {
        etPinName = findViewById(R.id.et_pin_name);

        pinButton1 = findViewById(R.id.button1);
        pinButton2 = findViewById(R.id.button2);
        pinButton3 = findViewById(R.id.button3);
        pinButton4 = findViewById(R.id.button4);
        pinButton5 = findViewById(R.id.button5);
        pinButton6 = findViewById(R.id.button6);

        pinLabel1 = findViewById(R.id.tv_pin1);
        pinLabel2 = findViewById(R.id.tv_pin2);
        pinLabel3 = findViewById(R.id.tv_pin3);
        pinLabel4 = findViewById(R.id.tv_pin4);
        pinLabel5 = findViewById(R.id.tv_pin5);
        pinLabel6 = findViewById(R.id.tv_pin6);

        pinLayout1 = findViewById(R.id.ll_pin1);
        pinLayout2 = findViewById(R.id.ll_pin2);
        pinLayout3 = findViewById(R.id.ll_pin3);
        pinLayout4 = findViewById(R.id.ll_pin4);
        pinLayout5 = findViewById(R.id.ll_pin5);
        pinLayout6 = findViewById(R.id.ll_pin6);

        eepromLayout = findViewById(R.id.ll_eeprom_i2c);
        eepromTypeButton = findViewById(R.id.btn_eeprom_type);
        eepromAddressButton = findViewById(R.id.btn_eeprom_i2c_adr);
        eepromTypeSpinner = findViewById(R.id.spinner_eeprom_type);
        eepromAddressSpinner = findViewById(R.id.spinner_eeprom_adr);

        i2cFreqButton = findViewById(R.id.btn_i2c_freq);

        spiLayout = findViewById(R.id.ll_spi);
        spiPropertyButton = findViewById(R.id.btn_spi_property);

        spiEepromTypeButton = findViewById(R.id.btn_spi_eeprom_type);
        spiEepromTypeSpinner = findViewById(R.id.spinner_spi_eeprom_type);

        //ads
        Myapp myapp = (Myapp) getApplication();
        // The banner container is removed from layout when the app reports ads as disabled.
        if (myapp.isAdsEnabled()==false) {
            LinearLayout banner_ad = findViewById(R.id.ll_banner);
            banner_ad.setVisibility(View.GONE);
        }

    }

    public void saveName() {
        // The label is trimmed, so text with only spaces gives an empty label.
        device.label = etPinName.getText().toString().trim();
        mega16Data.devices.set(deviceIndex, device);
    }

    public void saveDevice() {
        saveName();
        // Both checks run on the whole data set, not only this device. Their messages are joined
        // into one error dialog, and the screen stays open while either one fails.
        ReturnData ret = mega16Data.checkDuplicatePins();
        ReturnData ret_ref = mega16Data.checkDuplicateReferences();

        if (ret.isError() || ret_ref.isError()) {
            String s = ret.getMessage() + "\r\n" + ret_ref.getMessage() + "\r\n";
            DialogUtil.showMessage(context, "Error", s);
        } else {
            finishWithResult();
        }
    }

    public void finishWithResult() {
        Bundle bundle = new Bundle();
        // Uses the same "C8051" key that onCreate reads, so the caller gets back the edited copy
        // of the full data set.
        bundle.putParcelable("C8051", mega16Data);
        Intent result = new Intent().putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    public void showNibbleDialog(int index) {
        NibbleAssignDialog dlg = new NibbleAssignDialog();
        // The dialogs get the whole data set plus the device and pin indexes, so they edit the
        // same mega16Data object this screen returns.
        dlg.setup(context, this, device.label, mega16Data, deviceIndex, index);
        dlg.setResultListener(new NibbleAssignDialog.AssignListener() {
            @Override
            public void onResult(String message, int code) {
                refreshViews();
            }
        });

        dlg.show();
    }

    public void showBitDialog(int index) {
        PinAssignDialog dlg = new PinAssignDialog();
        dlg.init(context, this, device.label, mega16Data, deviceIndex, index);

        dlg.setListener(new PinAssignDialog.OnPinAssignListener() {
            @Override
            public void onAssigned(String message, int code) {
                refreshViews();
            }
        });
        dlg.showDialog();
    }

    public void showByteDialog(int index) {
        PortAssignDialog dlg = new PortAssignDialog();
        dlg.init(context, this, device.label, mega16Data, deviceIndex, index);

        dlg.setListener(new PortAssignDialog.OnPortAssignListener() {
            @Override
            public void onAssigned(String message, int code) {
                refreshViews();
            }
        });

        dlg.showDialog();
    }

    /**
     * Always rewrites etPinName from device.label, so callers that might hold unsaved name text
     * call saveName first.
     */
    public void refreshViews() {
        LinearLayout layout_list[] = {pinLayout1, pinLayout2, pinLayout3, pinLayout4, pinLayout5, pinLayout6};
        TextView label_list[] = {pinLabel1, pinLabel2, pinLabel3, pinLabel4, pinLabel5, pinLabel6};
        Button button_list[] = {pinButton1, pinButton2, pinButton3, pinButton4, pinButton5, pinButton6};

        etPinName.setText(device.label);

        for (int i = 0; i < 6; i++) {
            // Only six rows exist. Rows past the device's pin count are hidden, and extra pins
            // beyond six are never shown.
            if (i >= device.pins.size()) {
                layout_list[i].setVisibility(View.GONE);
            } else {
                PinData pd = device.pins.get(i);
                label_list[i].setText(pd.name);
                // The button text describes where the pin currently sits, from its port and width.
                String port_name = PinNames.getPinDescription(pd.port, pd.width, false);
                button_list[i].setText(port_name);
            }
        }
		//EEPROM
        if (device.type == 13) {
            eepromLayout.setVisibility(View.VISIBLE);

            String s = device.getEepromLabel(false);
            eepromTypeButton.setText(s);
            eepromAddressButton.setText(String.format("0x%02X", device.i2cAddress));
            i2cFreqButton.setText(mega16Data.twi.getFrequencyText());
        } else {
            eepromLayout.setVisibility(View.GONE);
        }
        // The address button text is set for every device type, even when its panel is hidden.
        eepromAddressButton.setText(String.format("0x%02X", device.i2cAddress));

		//SPI
        if (device.type == 15) {
            spiLayout.setVisibility(View.VISIBLE);
            spiPropertyButton.setText(mega16Data.spi.getDescription(mega16Data));
            spiEepromTypeButton.setText(device.getSpiModelSize());

            mega16Data.spi.changed = true;
        } else {
            spiLayout.setVisibility(View.GONE);
        }
        // Every refresh logs the device list, pin map and share map.
        mega16Data.logDevices();
        mega16Data.logPinMap();
        mega16Data.dumpShareMap();
    }

    public void onBanner_click(View view) {
        // Without a network, only a toast appears and neither the ad nor the ThingSpeak task
        // starts.
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }

        Myapp myapp = (Myapp)getApplication();
        myapp.openAdIfEnabled(context);

        ChannelData channelData = ChannelData.getDefault();
        // Starts a ThingSpeak task with the default channel each time the banner is tapped.
        ThingspeakTask task = new ThingspeakTask(context, this, null, null, channelData, 100);
        task.execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_modify);
        bindViews();

        setTitle(R.string.device);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.device);
        ActivityHelper.setup(this);


        Bundle bundle = getIntent().getExtras();

        // The extras provide both the data set and the index, and device is looked up from them.
        // The code below uses device even when there were no extras.
        if (bundle != null) {
            mega16Data = bundle.getParcelable("C8051");
            deviceIndex = bundle.getInt("DeviceIndex");
            device = mega16Data.devices.get(deviceIndex);

            Log.v("avr", "spi eeprom type = " + device.spiModel);
        }

        // Keeps the soft keyboard closed on entry even though the screen has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);            //hide keyboard
        // Both spinner positions are set before any listener is attached, which keeps these calls
        // from changing the device.
        eepromTypeSpinner.setSelection(device.eepromSize);
        spiEepromTypeSpinner.setSelection(device.spiModel);

        refreshViews();

        // The address adapter is built from the device's current EEPROM size. setEepromType
        // rebuilds it the same way after a size change.
        addressItems = device.getAddressChoices();
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, addressItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eepromAddressSpinner.setAdapter(adapter);

        eepromTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userInteracted) {
                    setEepromType(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        eepromAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This listener has no userInteracted guard, and it relies on setEepromAddress
                // skipping position 0.
                setEepromAddress(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        spiEepromTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This listener also applies selections without a guard. Because onCreate set the
                // spinner to device.spiModel, an initial event writes back the same value.
                setSpiEepromType(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_device_modify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_done) {
            // Done validates and returns the data. Leaving any other way sets no result.
            saveDevice();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key press on the screen turns on the EEPROM type listener for the rest of
        // the activity's life.
        userInteracted = true;
    }
}
