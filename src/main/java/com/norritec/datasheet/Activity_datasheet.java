/*
 * Builds a fixed catalogue of parts with their web-page and PDF links, grouped into titled
 * sections, and shows it as one flat list. Each add...Section method fills a DatasheetGroup, sorts
 * its items and appends the group to the shared sections list only when it has items. onCreate
 * calls these methods in a fixed order and then hands that list to DatasheetAdapter. A tap on a
 * row turns the flat row position back into a group and an item through
 * DatasheetGroup.findPosition, then opens a dialog whose buttons launch the item's links in
 * another app. The sections list must be complete before the adapter is built and must keep its
 * order afterwards, because both the adapter and the dialog index into it.
 */
package com.norritec.datasheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;
import java.util.Collections;

import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.NetworkUtil;
import grouplist.DatasheetGroup;
import grouplist.ListPosition;

public class Activity_datasheet extends BaseActivity {
    Context context = this;
    Myapp app;
    ListView listView;
    /**
     * Raw list of DatasheetGroup objects, shared by reference with the adapter, so each entry is
     * cast back to DatasheetGroup wherever it is read. Its order is the order in which onCreate
     * calls the section builders.
     */
    ArrayList sections = new ArrayList();
    DatasheetAdapter adapter;


    /**
     * Every section builder follows this pattern: collect the items, sort them with
     * DatasheetItem's comparator, attach them to the group, and add the group to sections. Because
     * of the sort, the rows inside a group follow the comparator's order, not the order of the
     * addItem calls.
     */
    public void addAdcSection() {
        DatasheetGroup group = new DatasheetGroup("ADC");
        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        addItem(items,"ADC0832","8-bit ADC","http://www.ti.com/product/adc0832-n","http://www.ti.com/lit/ds/symlink/adc0832-n.pdf");
        addItem(items,"LTC1864","16-bit ADC","http://www.linear.com/product/LTC1864","http://cds.linear.com/docs/en/datasheet/18645fb.pdf");
        addItem(items,"PCF8591","8 bit ADC & DAC","http://www.nxp.com/products/interfaces/ic-bus-portfolio/ic-dacs-and-adcs/8-bit-a-d-and-d-a-converter:PCF8591",
                "http://www.nxp.com/documents/data_sheet/PCF8591.pdf");
        addItem(items,"ADS1115","4ch 16-bit ADC","http://www.ti.com/product/ADS1115","http://www.ti.com/lit/gpn/ads1115");
        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);
        // Groups with no items are skipped, so every group in sections has a first row to carry
        // its header in the adapter.
        if (items.size() !=0 )
            sections.add(group);
    }

    public void addEepromSection() {
        DatasheetGroup group = new DatasheetGroup("Serial EEPROM");

        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        addItem(items,"93C46","Microwire eeprom","http://www.microchip.com/wwwproducts/en/at93c46e","http://ww1.microchip.com/downloads/en/DeviceDoc/Atmel-5207-SEEPROM-AT93C46E-Datasheet.pdf");
        addItem(items,"24C02","I2C eeprom","http://www.microchip.com/wwwproducts/en/at24c02c","http://ww1.microchip.com/downloads/en/DeviceDoc/Atmel-8700-SEEPROM-AT24C01C-02C-Datasheet.pdf");
        addItem(items,"25010","SPI eeprom","http://www.microchip.com/wwwproducts/en/at25010b","http://ww1.microchip.com/downloads/en/DeviceDoc/Atmel-8707-SEEPROM-AT25010B-020B-040B-Datasheet.pdf");

        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);
        if (items.size() !=0 )
            sections.add(group);
    }

    public void addLcdSection() {
        DatasheetGroup group = new DatasheetGroup("LCD controller");

        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        addItem(items, "HT1621", "32x4 segment LCD controller", "http://www.holtek.com.tw/chinese/docum/consumer/1621.htm", "http://www.holtek.com.tw/pdf/consumer/ht1621v320.pdf");
        addItem(items,"HD44780","Alphanumeric dot matrix LCD controller","https://en.wikipedia.org/wiki/Hitachi_HD44780_LCD_controller","https://www.sparkfun.com/datasheets/LCD/HD44780.pdf");
        // An empty web-page link is allowed here; the dialog hides the matching button when a link
        // string has length zero.
        addItem(items,"KS0108","64 channel dot matrix LCD controller","","http://pdf.datasheetarchive.com/datasheetsmain/Datasheets-110/DSAP002475.pdf");
        addItem(items,"PCD8544","48 x 84 pixels matrix LCD controller","","https://www.sparkfun.com/datasheets/LCD/Monochrome/Nokia5110.pdf");

        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);
        if (items.size() !=0 )
            sections.add(group);
    }

    /**
     * Wraps one entry in a DatasheetItem and appends it. A missing link is given as the empty
     * string, not null, because the dialog calls length() on both links.
     */
    public void addItem(ArrayList<DatasheetItem> arr, String name, String desc,String googleurl,String pdfurl) {
        arr.add(new DatasheetItem(name, desc, googleurl, pdfurl));
    }

    public void addAvrSection() {
        DatasheetGroup group = new DatasheetGroup("AVR");
        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        addItem(items, "ATMEGA16", "", "http://www.microchip.com/design-centers/8-bit/microchip-avr-mcus","http://ww1.microchip.com/downloads/en/DeviceDoc/Atmel-8154-8-bit-AVR-ATmega16A_Datasheet.pdf");
        // Entries with an empty PDF link get only the web-page button in the dialog.
        addItem(items, "tinyAVR", "", "http://www.microchip.com/design-centers/8-bit/microchip-avr-mcus","");
        addItem(items, "AVR XMEGA", "", "http://www.microchip.com/design-centers/8-bit/microchip-avr-mcus","");
        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);

        if (items.size() !=0 )
            sections.add(group);
    }

    /**
     * Largest group; its items are sorted before display, so adding or moving a call here does not
     * change where the entry appears in the list.
     */
    public void addMiscSection() {
        DatasheetGroup group = new DatasheetGroup("Misc");

        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        addItem(items, "MAX6951", "Serially Interfaced, 5-, 8-Digit, LED Display Drivers", "https://www.maximintegrated.com/en/products/power/display-power-control/MAX6951.html", "https://datasheets.maximintegrated.com/en/ds/MAX6950-MAX6951.pdf");
        addItem(items,"MAX7219","Serially Interfaced, 8-Digit, LED Display Drivers","https://www.maximintegrated.com/en/products/power/display-power-control/MAX7219.html","https://datasheets.maximintegrated.com/en/ds/MAX7219-MAX7221.pdf");
        addItem(items, "DS1307", "64 x 8, Serial, I²C Real-Time Clocks", "https://www.maximintegrated.com/en/products/digital/real-time-clocks/DS1307.html", "https://datasheets.maximintegrated.com/en/ds/DS1307.pdf");
        addItem(items, "TM1637", "7-segment/LED Display driver", "http://www.titanmec.com/index.php/en/product/view/id/302/typeid/59.html", "http://www.titanmec.com/index.php/en/product/download/id/302.html");
        addItem(items, "ULN2003", "Darlington Transistor Arrays", "http://www.ti.com/product/ULN2003A", "http://www.ti.com/lit/ds/symlink/uln2003a.pdf");
        addItem(items, "28BYJ-48", "Stepper motor", "http://www.kiatronics.com/28byj-48-stepper-motor-5vdc-code-70289.html", "http://www.sensors.co.nz/datasheet/28BYJ-48%20Stepper%20Motor.pdf");
        addItem(items, "TTP223", "Touch sensing", "http://www.tontek.com.tw/031-3-4.asp?p5id=20141003103645", "http://www.tontek.com.tw/download.asp?sn=646");
        addItem(items, "PCF8574A", "8-bit I/O expander", "http://www.nxp.com/products/interfaces/ic-bus-portfolio/ic-general-purpose-i-o/remote-8-bit-i-o-expander-for-icbus-with-interrupt:PCF8574AP?lang_cd=en",
                "http://www.nxp.com/documents/data_sheet/PCF8574_PCF8574A.pdf");
        addItem(items, "Neo6M (u-blox)", "GPS module", "https://www.u-blox.com/en/product/neo-6-series", "https://www.u-blox.com/sites/default/files/products/documents/NEO-6_DataSheet_%28GPS.G6-HW-09005%29.pdf");
        addItem(items, "WS2812", "Integrated LED IC", "http://www.world-semi.com/solution/list-3-1.html", "https://cdn-shop.adafruit.com/datasheets/WS2812.pdf");
        addItem(items, "PCA9685", "16ch PWM controller IC", "https://www.nxp.com/products/analog/interfaces/ic-bus/ic-led-controllers/16-channel-12-bit-pwm-fm-plus-ic-bus-led-controller:PCA9685", "https://www.nxp.com/docs/en/data-sheet/PCA9685.pdf");
        addItem(items, "A4988", "Microstepping driver IC", "https://www.allegromicro.com/en/Products/Motor-Driver-And-Interface-ICs/Bipolar-Stepper-Motor-Drivers/A4988.aspx", "https://www.allegromicro.com/~/media/Files/Datasheets/A4988-Datasheet.ashx?la=en&hash=B0052E915715F54E7338E1274BC43698E610D8A9");
        addItem(items, "INA219", "Current/Power Monito", "http://www.ti.com/product/INA219", "http://www.ti.com/lit/ds/symlink/ina219.pdf");
        addItem(items, "PT2262", "Fixed code encoder IC", "http://www.princeton.com.tw/en-us/products/encoderdecoderic/fixedcodeencoderic.aspx", "http://www.princeton.com.tw/Portals/0/Product/PT2262-s.pdf");
        addItem(items, "PT2272", "Fixed code decoder IC", "http://www.princeton.com.tw/en-us/products/encoderdecoderic/fixedcodedecoderic.aspx", "http://www.princeton.com.tw/Portals/0/Product/PT2272-s.pdf");
        addItem(items, "SX1278", "Long Range (LoRa) Transceiver", "https://www.semtech.com/products/wireless-rf/lora-transceivers/SX1278#download-resources", "https://www.semtech.com/uploads/documents/DS_SX1276-7-8-9_W_APP_V5.pdf");
        addItem(items,"SIM800C","GSM/GPRS Module","http://www.simcom.com/product/showproduct.php?lang=en&id=273","https://www.elecrow.com/download/SIM800C_Hardware_Design_V1.02.pdf");
        addItem(items,"CH345","USB-to-MIDI IC","http://www.wch.cn/products/CH345.html","http://www.wch.cn/downloads/file/95.html");
        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);

        if (items.size() !=0 )
            sections.add(group);
    }

    public void addAudioSection() {
        DatasheetGroup group = new DatasheetGroup("Audio");
        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        // The empty PDF link here hides the PDF button for this entry.
        addItem(items, "DFPlayer mini", "MP3 module", "https://www.dfrobot.com/wiki/index.php/DFPlayer_Mini_SKU:DFR0299", "");
        addItem(items,"TEA5767","FM radio TEA5767","https://www.google.com.hk/search?dcr=0&source=hp&ei=2-Z_Wqm-JcqZ0gS9prbADg&q=tea5767&oq=tea5767&gs_l=psy-ab.3...1455.3134.0.3466.0.0.0.0.0.0.0.0..0.0....0...1c.1.64.psy-ab..0.0.0....0.gPo3z53Hdzk","https://www.sparkfun.com/datasheets/Wireless/General/TEA5767.pdf");
        addItem(items,"TDA1308","Class-AB stereo headphone driver","https://www.nxp.com/products/media-and-audio/audio-amplifiers/audio-amplifiers-for-portable-devices/class-ab-stereo-headphone-driver:TDA1308","https://www.nxp.com/docs/en/data-sheet/TDA1308.pdf");
        addItem(items,"SN76489","Programmable sound generator chip","https://en.wikipedia.org/wiki/Texas_Instruments_SN76489","http://www.hp9845.net/9845_backup/downloads/datasheets/SN76489.pdf");
        addItem(items,"YX6300","mp3 chip","http://www.yxin18.com/kp/2015101743.html","https://www.sgbotic.com/products/datasheets/breakout/YX6300-24SS.pdf");
        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);

        if (items.size() !=0 )
            sections.add(group);
    }

    /**
     * Holds a single item; the group is still shown, since only a group with no items is skipped.
     */
    public void addRegulatorSection() {
        DatasheetGroup group = new DatasheetGroup("Regulator");
        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        addItem(items, "LM317", "1.5-A adjustable positive voltage regulator", "http://www.ti.com/product/LM317",
                "http://www.ti.com/lit/gpn/lm317");
        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);

        if (items.size() !=0 )
            sections.add(group);
    }

    public void addSensorSection() {
        DatasheetGroup group = new DatasheetGroup("Sensor");
        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        addItem(items, "MPU6050", "Six-Axis (Gyro + Accelerometer) MEMS", "https://www.invensense.com/products/motion-tracking/6-axis/mpu-6050/",
                "https://www.invensense.com/wp-content/uploads/2015/02/MPU-6000-Datasheet1.pdf");
        addItem(items, "18B20", "1-Wire Digital Thermometer", "https://www.maximintegrated.com/en/products/analog/sensors-and-sensor-interface/DS18B20.html", "https://datasheets.maximintegrated.com/en/ds/DS18B20.pdf");
        addItem(items, "DHT11", "Temp & humidity sensor", "http://www.aosong.com/cn/products/index.asp", "");
        addItem(items, "DHT22 (AM2302)", "Temp & humidity sensor", "http://www.aosong.com/cn/products/index.asp", "");
        addItem(items, "BMP180", "Temp & pressure sensor","https://www.bosch-sensortec.com/bst/products/all_products/bmp180","https://ae-bst.resource.bosch.com/media/_tech/media/datasheets/BST-BMP180-DS000-121.pdf");
        addItem(items, "BMP280", "Temp & pressure sensor","http://www.bosch-sensortec.com/en/bst/products/all_products/bmp280","https://ae-bst.resource.bosch.com/media/_tech/media/datasheets/BST-BMP280-DS001-18.pdf");
        addItem(items, "Pulse sensor", "Measure heart rate", "https://pulsesensor.com/", "");
        addItem(items, "ACS712", "Linear Current Sensor", "https://www.allegromicro.com/en/Products/Sense/Current-Sensor-ICs/Zero-To-Fifty-Amp-Integrated-Conductor-Sensor-ICs/ACS712",
                "https://www.allegromicro.com/-/media/Files/Datasheets/ACS712-Datasheet.ashx");
        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);

        if (items.size() !=0 )
            sections.add(group);
    }

    public void addWirelessSection() {
        DatasheetGroup group = new DatasheetGroup("Wireless");
        ArrayList<DatasheetItem> items = new ArrayList<DatasheetItem>();
        addItem(items, "nRF24L01", "2.4GHz RF Transceiver IC", "http://www.nordicsemi.com/eng/Products/2.4GHz-RF/nRF24L01",
                "http://www.nordicsemi.com/eng/content/download/2730/34105/file/nRF24L01_Product_Specification_v2_0.pdf");
        addItem(items, "ESP8266", "Wi-Fi SoC", "http://espressif.com/en/products/hardware/esp8266ex/overview",
                "http://espressif.com/sites/default/files/documentation/0a-esp8266ex_datasheet_en.pdf");
        Collections.sort(items,new DatasheetItem.DatasheetItemComparator());
        group.setItems(items);

        if (items.size() !=0 )
            sections.add(group);
    }

    public void openUrl(String url) {
        Uri webpage;
        if (url.startsWith("http")==false) {
            url = "http://" + url;
        }
        webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. When the
     * application reports ads disabled, the banner container is set to GONE so it takes no space.
     */
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);

        // init ad
        if (((Myapp) getApplication()).isAdsEnabled() == false) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * index is the flat row position from the list. It is mapped to a group index and an item
     * index the same way the adapter maps rows, so the dialog shows the tapped item as long as
     * sections has not changed since the adapter was built.
     */
    public void showDatasheetDialog(final int index) {
        ListPosition dd = DatasheetGroup.findPosition(sections, index);
        final DatasheetItem item = (DatasheetItem) ((DatasheetGroup) sections.get(dd.groupIndex)).getItems().get(dd.itemIndex);
        // Inflated with no parent, because the dialog becomes its parent through setView.
        View view = getLayoutInflater().inflate(R.layout.dialog_datasheet, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(item.name);
        builder.setView(view);
        // The dialog is created before the listeners are attached, so each listener can cancel it
        // before handing the link to openUrl.
        final AlertDialog dialog = builder.create();

        Button btnGoogle = (Button) view.findViewById(R.id.btnGoogle);
        Button btnPdf = (Button) view.findViewById(R.id.btnDownloadPDF);
        // A button whose link is empty is hidden, so openUrl is only reached from this dialog with
        // a non-empty string.
        if (item.googleUrl.length()==0) {
            btnGoogle.setVisibility(View.GONE);
        }

        if (item.pdfUrl.length()==0) {
            btnPdf.setVisibility(View.GONE);
        }

        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                openUrl(item.googleUrl);
            }
        });

        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                openUrl(item.pdfUrl);
            }
        });
        dialog.show();
    }

    /**
     * Without a network connection, only a toast is shown. Otherwise the application is asked to
     * open an ad, and a ThingspeakTask is started with the default channel data.
     */
    public void onBanner_click(View v) {
        if (NetworkUtil.isNetworkAvailable(context)==false)
        {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
        }
        else
        {
            ((Myapp) getApplication()).openAdIfEnabled(context);
            new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100).execute(new String[]{""});
        }
    }

    /**
     * The order of steps matters. The layout and toolbar come first, then initViews for the view
     * lookups, then the section builders, and only then the adapter, which reads sections on every
     * count and row request. The order of the builder calls fixes the group order on screen, from
     * AVR first to Misc last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasheet);
        app = (Myapp) context.getApplicationContext();

        setTitle(getString(R.string.datasheet));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle(R.string.datasheet);
        ActivityHelper.setup(this);

        initViews();

        addAvrSection();
        addEepromSection();
        addWirelessSection();
        addAdcSection();
        addLcdSection();
        addSensorSection();
        addAudioSection();
        addRegulatorSection();
        addMiscSection();
        // The adapter receives this same list object rather than a copy, because the constructor
        // only stores the reference.
        adapter = new DatasheetAdapter(context, sections);


        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the flat row index counted across all groups and is passed unchanged
                // to the dialog.
                showDatasheetDialog(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_datasheet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // Every menu item falls through to the base class handling.
        return super.onOptionsItemSelected(item);
    }
}
