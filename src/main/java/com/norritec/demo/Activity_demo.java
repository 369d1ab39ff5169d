/*
 * Builds a sectioned list of microcontroller demo projects, shows it in a ListView, and sells the
 * paid entries through BillingClient. onCreate fills demoList by calling the add*Demos methods in
 * a fixed order. Each of those methods tags its entries with a SectionData holding the list index
 * where that section begins, and creates free, pro and paid entries through createDemo,
 * createProDemo and createPaidDemo. Each onResume opens a billing connection, then fetches product
 * prices, then existing purchases, and finally has ActivityHandler refresh the adapter on the main
 * thread. A tap opens a purchased demo, or shows a dialog leading to a preview or a purchase flow
 * whose result returns through onPurchasesUpdated and handlePurchase.
 */
package com.norritec.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_simple_webview;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.AssetReader;
import app.util.DialogUtil;
import app.util.ErrorMailer;
import app.util.ErrorInfo;
import app.util.ErrorReporter;
import app.util.NetworkUtil;
import app.util.ErrorCodes;
import util.TextDecoder;

import app.avr.settings.ResultListener;
import app.dialog.MessageDialog;
import demoui.DemoListAdapter;
import dialog.PurchaseDialog;
import app.iap.ProductCatalog;
import app.iap.ProductListUpdater;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implementing PurchasesUpdatedListener lets startBillingConnection pass this activity to
 * setListener, so every billing flow launched by startPurchase reports back through
 * onPurchasesUpdated below.
 */
public class Activity_demo extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Alias for the activity, used wherever a Context is passed, including inside anonymous
     * listeners where plain this would mean the listener object instead.
     */
    Context context = this;
    ListView listView;
    DemoListAdapter adapter;
    /**
     * Set in onCreate from getApplication and passed only to ProductListUpdater.update when
     * purchases arrive.
     */
    Myapp app;
    /**
     * Rebuilt by every startBillingConnection call, and so on every onResume; all later queries,
     * launches and acknowledgements go through whichever client was built last.
     */
    private BillingClient billingClient;
    /**
     * Created in onCreate on the main thread; queryPurchases and the acknowledgement callback send
     * it messages with arg2 1000 to refresh the list.
     */
    ActivityHandler handler;
    /**
     * Seeded in onCreate and used only by onDemoClicked to decide when to run the status check.
     */
    Random random;
    /**
     * Holds the list from the last onQueryPurchasesResponse; it stays null until the first
     * response arrives.
     */
    List purchases;
    /**
     * Used here only as the log tag; queryPurchases passes the literal "inapp" rather than this
     * field.
     */
    String productType = "inapp";
    /**
     * Holds DemoData objects in display order, so an adapter position is also an index into this
     * list; every reader casts its elements to DemoData.
     */
    ArrayList demoList = new ArrayList<>();
    /**
     * Stays an empty list until queryProductPrices gets an OK, non-empty response; startPurchase
     * looks products up here, so a purchase started earlier searches an empty list.
     */
    List skuDetails = new ArrayList<>();
    /**
     * Index into demoList of the demo being bought, or -1 when none; startPurchase sets it, and
     * handlePurchase and the acknowledgement callback read it to find the demo to mark purchased.
     */
    int selectedIndex = -1;

    //region SKU

    final String skuOledSrc = "sku_oled_src";
    /**
     * These sku strings are handed to IAPData by the paid-demo builders, one per paid entry;
     * handlePurchase later compares a purchase's first product id with the selected demo's
     * iapData.sku.
     */
    final String skuAvrOledI2c = "sku_avr_oled_i2c";
    final String skuTft22Src = "sku_tft2_2_src";
    final String skuAvrLcm5110 = "sku_avr_lcm5110";
    final String skuAvrLcmI2c = "sku_avr_lcmi2c";
    final String skuAvr2812X1 = "sku_avr_2812_x1";
    final String skuAvr2812X8 = "sku_avr_2812_x8";
    final String skuAvrNextion = "sku_avr_nextion";

    /**
     * Ids for the two paid entries built in addIotDemos.
     */
    final String skuUvSensorIot = "sku_uv_sensor_iot";
    final String skuAvr18b20Iot = "sku_avr_18b20_iot";

    /**
     * Ids for paid entries built in addSensorDemos.
     */
    final String skuMpu6050SensorSrc = "sku_mpu6050_sensor_src";
    final String sku18b20Src = "sku_18b20_src";

    final String skuAvrDht11 = "sku_avr_dht11";
    final String skuAvrDht22 = "sku_avr_dht22";
    final String skuAvrBmp180 = "sku_avr_bmp180";
    final String skuAvrBmp280 = "sku_avr_bmp280";
    final String skuAvrPulseSensor = "sku_avr_pulse_sensor";

    final String skuDfplayer = "sku_dfplayer";
    final String skuAvrTea5767 = "sku_avr_tea5767";
    final String skuAvrSndGen = "sku_avr_snd_gen";
    final String skuAvrMusicSynth = "sku_avr_music_synth";
    final String skuMetronome = "sku_metronome";

    final String skuSpiFlashSrc = "sku_spi_flash_src";
    final String skuAvrGps = "sku_avr_gps";
    final String skuAvr24l01 = "sku_avr_24l01";
    final String skuAvrIrAutomation = "sku_avr_ir_automation";

    final String skuAvrBtAutomation = "sku_avr_bt_automation";
    final String skuAvrBleAutomation = "sku_avr_ble_automation";
    final String skuAvrLoraAutomation = "sku_avr_lora_automation";
    final String skuAvrEsp8266 = "sku_avr_esp8266";

    final String skuEsp8266Siri = "sku_esp8266_siri";
    final String skuEsp8266Google = "sku_esp8266_google";

    final String skuAvrRoboticArm = "sku_avr_robotic_arm";
    final String skuAvrRoboticArmBt = "sku_avr_robotic_arm_bt";
    final String skuAvrRoboticArmBle = "sku_avr_robotic_arm_ble";

    final String skuAvrCarBt = "sku_avr_car_bt";
    final String skuAvrCarBle = "sku_avr_car_ble";
    final String skuAvrCar24l01 = "sku_avr_car_24l01";
    final String skuAvrCar315m = "sku_avr_car_315m";
    final String skuAvrCarLora = "sku_avr_car_lora";

    final String skuAvrWeatherStationBt = "sku_avr_weather_station_bt";
    final String skuAvrWeatherStationBle = "sku_avr_weather_station_ble";
    final String skuAvrWeatherStation24l01 = "sku_avr_weather_station_24l01";
    final String skuAvrWeatherStationLora = "sku_avr_weather_station_lora";
    final String skuAvrWeatherVoice = "sku_avr_weather_voice";

    final String skuAvrMeter = "sku_avr_meter";
    final String skuAvrMeterBt = "sku_avr_meter_bt";
    final String skuAvrMeterBle = "sku_avr_meter_ble";

    final String skuAvrLaserSecurity = "sku_avr_laser_security";
    final String skuAvrLaserUart = "sku_avr_laser_uart";
    final String skuAvrLaserNotify = "sku_avr_laser_notify";
    final String skuSim800c = "sku_sim800c";

    final String skuStepper = "sku_stepper";
    final String skuServo = "sku_servo";
    final String skuAvrDcMotor = "sku_avr_dc_motor";
    final String skuAvr16chPwmPca9685 = "sku_avr_16ch_pwm_pca9685";
    final String skuAvrNema17 = "sku_avr_nema17";
    final String skuAvrRotary = "sku_avr_rotary";
    final String skuAcs712 = "sku_acs712";
    final String skuAds1115 = "sku_ads1115";
    final String skuMilliOhm = "sku_milli_ohm";

    //endregion;
    String thanksMessage = "";

    // region addAllDemos

    public void addAllDemos() {
        // The call order here fixes both the display order and each section's start index, because
        // every add method reads demoList.size() before adding. Moving a call shifts the seq of
        // every later section.
        addInternalDemos(); /* Internal function */
        addBasicIoDemos(); /* Basic I/O */
        addDisplayDemos(); /* display */
        // Called third, so the two IoT entries sit between the display and sensor sections,
        // although the method is declared near the end of the class.
        addIotDemos();
        addSensorDemos(); /* sensor */
        addAudioDemos(); /* audio */
        addMemoryDemos();  /* memory */
        addGpsDemos(); /* GPS */
        addCommunicationDemos(); /* communication */
        addHomeAutomationDemos(); /* home_automation */
        addRoboticArmDemos(); /* robotic_arm */
        addRobotCarDemos();
        addWeatherDemos();
        addMultimeterDemos();
        addLaserDemos();
        addMotorDemos();
        addMiscDemos();
    }

    /**
     * First section: demoList is empty when this runs, so seq is 0 and its seven entries occupy
     * indices 0 to 6.
     */
    public void addInternalDemos() {
        int seq = 0;
        // The size is read before any entry is added, so seq is the index this section's first
        // entry will get.
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_internal_function), seq);
        demoList.add(createDemo(0, R.drawable.icon_uart, getString(R.string.prj_serial_port_comm), "",
                "demo/free/uart/demo_uart_.html", "demo/free/uart/demo_uart_prj.zip", section));
        demoList.add(createDemo(1, R.drawable.icon_timer_mode0, getString(R.string.prj_timer0), "",
                "demo/free/timer0/demo_timer_.html", "demo/free/timer0/demo_timer_prj.zip", section));
        demoList.add(createDemo(2, R.drawable.icon_int_eeprom, getString(R.string.prj_internal_eeprom), "",
                "demo/free/internal_eeprom/demo_int_eeprom_.html", "demo/free/internal_eeprom/demo_int_eeprom_prj.zip", section));
        demoList.add(createDemo(3, R.drawable.icon_watchdog, getString(R.string.prj_watchdog), "",
                "demo/free/watchdog/demo_watchdog_.html", "demo/free/watchdog/demo_watchdog_prj.zip", section));
        demoList.add(createDemo(4, R.drawable.icon_ext_int, getString(R.string.prj_external_interrupt), "",
                "demo/free/ext_int/demo_ext_interrupt_.html", "demo/free/ext_int/demo_ext_interrupt_prj.zip", section));
        demoList.add(createDemo(5, R.drawable.icon_adc, getString(R.string.prj_internal_adc), "",
                "demo/free/int_adc/demo_adc_.html", "demo/free/int_adc/demo_adc_prj_v2.zip", section));
        // Project number 62 sits in this early section; project numbers do not follow list order,
        // which is why scrollToDemo searches for them instead of using them as indices.
        demoList.add(createDemo(62, R.drawable.icon_fastpwm128, getString(R.string.prj_internal_fast_pwm), "",
                "demo/free/fast_pwm/html/avr_fast_pwm_.html", "demo/free/fast_pwm/avr_demo_builtin_pwm_001_prj.zip", section));
    }

    /**
     * Runs after the seven internal entries, so seq is 7 and its seven entries take indices 7 to
     * 13.
     */
    public void addBasicIoDemos() {
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_basic_io), seq);

        demoList.add(createDemo(6, R.drawable.icon_dev_led, getString(R.string.prj_flashing_led), "",
                "demo/free/led/demo_led_.html", "demo/free/led/demo_led_prj.zip", section));
        demoList.add(createDemo(7, R.drawable.icon_dev_led_x8, getString(R.string.prj_running_led), "",
                "demo/free/ledx8/demo_ledx8_.html", "demo/free/ledx8/demo_ledx8_prj.zip", section));
        demoList.add(createDemo(8, R.drawable.icon_dev_key, getString(R.string.prj_key_input_detection), "",
                "demo/free/key/demo_keyinput_.html", "demo/free/key/demo_keyinput_prj.zip", section));
        demoList.add(createDemo(9, R.drawable.icon_dev_keypad, getString(R.string.prj_keypad_detection), "",
                "demo/free/keypad/demo_keypad_.html", "demo/free/keypad/demo_keypad_prj.zip", section));
        demoList.add(createDemo(10, R.drawable.icon_dev_relay, getString(R.string.prj_control_a_relay), "",
                "demo/free/relay/demo_relay_.html", "demo/free/relay/demo_relay_prj.zip", section));
        demoList.add(createDemo(11, R.drawable.icon_joystick, getString(R.string.prj_analog_joystick), "",
                "demo/free/joystick/html/avr_joystick_.html", "demo/free/joystick/avr_demo_joystick_prj.zip", section));
        demoList.add(createDemo(12, R.drawable.icon_touchkey128, getString(R.string.prj_touch_sensing_key), "",
                "demo/free/touchkey/html/avr_touchkey_.html", "demo/free/touchkey/avr_demo_touchkey_prj.zip", section));


    }

    /**
     * Starts at index 14 after the two earlier sections of seven; its nineteen entries end at 32,
     * so the IoT section that follows gets seq 33.
     */
    public void addDisplayDemos() {
        //region Display
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_display), seq);
        demoList.add(createDemo(13, R.drawable.icon_dev_7segment_x1, getString(R.string.prj_7seg_display_x1), "",
                "demo/free/7segmentx1/demo_7segment_.html", "demo/free/7segmentx1/demo_7segment_prj.zip", section));
        demoList.add(createDemo(14, R.drawable.icon_dev_7segment_x2, getString(R.string.prj_7seg_display_x2), "",
                "demo/free/7segmentx2/demo_timer1_segment_.html", "demo/free/7segmentx2/demo_timer1_segment_prj.zip", section));
        demoList.add(createDemo(15, R.drawable.icon_dev_7segment_x3, getString(R.string.prj_7seg_display_x3), "MAX6951",
                "demo/free/7segmentx3/demo_max6951_.html", "demo/free/7segmentx3/demo_max6951_prj.zip", section));
        demoList.add(createDemo(16, R.drawable.icon_dev_7segment_x4, getString(R.string.prj_7seg_display_x4), "MAX7219",
                "demo/free/7segmentx4/demo_max7219_.html", "demo/free/7segmentx4/demo_max7219_prj.zip", section));
        demoList.add(createDemo(17, R.drawable.icon_7seg_clock, getString(R.string.prj_clock_7seg), "",
                "demo/free/clock_7seg/html/avr_tm1637_.html", "demo/free/clock_7seg/avr_demo_tm1637_prj.zip", section));
        demoList.add(createDemo(18, R.drawable.icon_dev_8x8, getString(R.string.prj_8x8_led_matrix), "MAX7219",
                "demo/free/led8x8/demo_8x8_.html", "demo/free/led8x8/demo_8x8_prj.zip", section));
        // A pro entry: unlike free entries, its zip value comes from TextDecoder.decode rather
        // than a literal asset path, and createProDemo marks it bought.
        demoList.add(createProDemo(19, R.drawable.icon_dev_16x16, getString(R.string.prj_16x16_led_matrix), "MAX7219",
                "demo/pro/led16x16/demo_16x16_.html", TextDecoder.decode("5ijrt/uwt/qji83c83/ijrt_83c83_uwo.ueu"), section));
        demoList.add(createDemo(20, R.drawable.icon_segment_lcd, getString(R.string.prj_segment_lcd), "HT1621",
                "demo/free/segment_lcd/demo_segmentLCD_.html", "demo/free/segment_lcd/demo_segmentlcd_prj.zip", section));
        demoList.add(createDemo(21, R.drawable.icon_dev_lcm_8b, getString(R.string.prj_lcm16x2_8bit), "",
                "demo/free/lcm16x2_8bit/demo_lcd1602_8bit_.html", "demo/free/lcm16x2_8bit/demo_lcd1602_8bit_prj.zip", section));
        demoList.add(createDemo(22, R.drawable.icon_dev_lcm_4b, getString(R.string.prj_lcm16x2_4bit), "",
                "demo/free/lcm16x2_4bit/demo_lcd1602_4bit_.html", "demo/free/lcm16x2_4bit/demo_lcd1602_4bit_prj_v2.zip", section));
        demoList.add(createProDemo(23, R.drawable.icon_dev_lcm_128064, getString(R.string.prj_glcd_128x64), "",
                "demo/pro/lcm128x64/demo_128x64_.html", TextDecoder.decode("5ijrt/uwt/qhr871c35/ijrt_871c35_uwo.ueu"), section));
        // First paid entry of this section; IAPData receives the title, the sku constant, the
        // thanks text and false, and the zip value again comes from TextDecoder.decode.
        demoList.add(createPaidDemo(24, R.drawable.icon_oled, getString(R.string.prj_oled128x64_spi), "SSD1306",
                "demo/inapp/oled/oled128x64_.html", TextDecoder.decode("5ijrt/nsfuu/tqji/faw_ijrt_tqji_uwo.u7u"), section,
                new IAPData(getString(R.string.prj_oled128x64_spi), skuOledSrc, thanksMessage, false)));
        demoList.add(createPaidDemo(25, R.drawable.icon_oled, getString(R.string.prj_oled128x64_i2c), "SSD1306",
                "demo/inapp/oled_i2c/html/oled128x64_i2c_.html", TextDecoder.decode("5ijrt/nsfuu/tqji_n7h/faw_ijrt_tqji_n7h_uwo.u7u"), section,
                new IAPData(getString(R.string.prj_oled128x64_i2c), skuAvrOledI2c, thanksMessage, false)));
        demoList.add(createPaidDemo(26, R.drawable.icon_tft, getString(R.string.prj_tft220x176), "",
                "demo/inapp/TFT/demo_TFT_.html", TextDecoder.decode("5ijrt/nsfuu/YKY/faw_ijrt_YKY_uwo.u6u"), section,
                new IAPData(getString(R.string.prj_tft220x176), skuTft22Src, thanksMessage, false)));
        demoList.add(createPaidDemo(27, R.drawable.icon_lcm_5110, getString(R.string.prj_glcd84x48_nokia), "PCD8544",
                "demo/inapp/lcm_5110/html/avr_5110_lcd_.html", TextDecoder.decode("5ijrt/nsfuu/qhr_4889/faw_ijrt_4889_qhi_uwo.u6u"), section,
                new IAPData(getString(R.string.prj_glcd84x48_nokia), skuAvrLcm5110, thanksMessage, false)));
        demoList.add(createPaidDemo(28, R.drawable.icon_lcm_i2c, getString(R.string.prj_lcm16x2_i2c), "",
                "demo/inapp/lcm_i2c/html/avr_I2C_LCM_.html", TextDecoder.decode("5ijrt/nsfuu/qhr_n7h/faw_ijrt_n7h_qhr_uwo.u6u"), section,
                new IAPData(getString(R.string.prj_lcm16x2_i2c), skuAvrLcmI2c, thanksMessage, false)));
        demoList.add(createPaidDemo(55, R.drawable.icon_ledx1_128, getString(R.string.prj_ws2812_x1), "",
                "demo/inapp/ws2812_x1/html/avr_demo_ws2812_ledx1-2_.html", TextDecoder.decode("8lmuw/qvixx/ea7187_f8/idz_lmuw_ea1787_tmlf8_xzr.x6x"), section,
                new IAPData(getString(R.string.prj_ws2812_x1), skuAvr2812X1, thanksMessage, false)));
        demoList.add(createPaidDemo(56, R.drawable.icon_ws2812_x8_128, getString(R.string.prj_ws2812_x8), "",
                "demo/inapp/ws2812_x8/html/avr_demo_ws2812_ledx8-2_.html", TextDecoder.decode("8lmuw/qvixx/ea7187_f1/idz_lmuw_ea1787_tmlf1_xzr.x6x"), section,
                new IAPData(getString(R.string.prj_ws2812_x8), skuAvr2812X8, thanksMessage, false)));
        // Here the desc argument is a string resource rather than a chip name as in most entries.
        demoList.add(createPaidDemo(78, R.drawable.icon_uart_tft128,
                getString(R.string.prj_hmi_tft), getString(R.string.desc_human_machine_interface),
                "demo/inapp/nextion_display/html/avr_nextion_.htm", TextDecoder.decode("8lmuw/qvixx/vmfbqwv_lqaxtig/idz_vmfbqwv_xzr.h"), section,
                new IAPData(getString(R.string.prj_hmi_tft), skuAvrNextion, thanksMessage, false)));
        //endregion;

    }

    /**
     * Starts at index 50, after internal 7, basic 7, display 19, IoT 2, sensor 8 and audio 7
     * entries.
     */
    public void addMemoryDemos() {
        //region Processor(internal EEPROM separate)  / Memory
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_memory), seq);
        demoList.add(createProDemo(38, R.drawable.icon_dev_eeprom_spi, getString(R.string.prj_spi_memory), "",
                "demo/pro/spi_eeprom/demo_spi_eeprom_.html", TextDecoder.decode("7kltv/wyv/zwp_llwyvt/kltv_zwp_llwyvt_wyq.wgw"), section));
        demoList.add(createProDemo(39, R.drawable.icon_dev_eeprom_i2c, getString(R.string.prj_i2c_memory), "",
                "demo/pro/i2c_eeprom/demo_i2c_eeprom_.html", TextDecoder.decode("7kltv/wyv/p7j_llwyvt/kltv_p7j_llwyvt_wyq.wgw"), section));
        demoList.add(createPaidDemo(40, R.drawable.icon_spi_flash128, getString(R.string.prj_spi_flash), "",
                "demo/inapp/spi_flash/avr_demo_spi_flash_.html", TextDecoder.decode("7kltv/puhww/zwp_mshzo/hcy_kltv_zwp_mshzo.wgw"), section,
                new IAPData(getString(R.string.prj_spi_flash), skuSpiFlashSrc, thanksMessage, false)));
        //endregion;
    }

    /**
     * Starts at index 35 after the two IoT entries at 33 and 34, and holds eight entries up to 42.
     */
    public void addSensorDemos() {
        //region Sensor
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_sensor), seq);
        demoList.add(createDemo(29, R.drawable.icon_dev_human_sensor, getString(R.string.prj_human_sensor), "",
                "demo/free/human_sensor/demo_human_sensor_.html", "demo/free/human_sensor/demo_human_sensor_prj.zip", section));
        demoList.add(createPaidDemo(30, R.drawable.icon_sensor, getString(R.string.prj_mpu6050_sensor), getString(R.string.desc_mpu6050_sensor),
                "demo/inapp/mpu6050/demo_mpu6050_.html", TextDecoder.decode("8lmuw/qvixx/uxc3949/idz_lmuw_uxc3949_xzr.xhx"), section,
                new IAPData(getString(R.string.prj_mpu6050_sensor), skuMpu6050SensorSrc, thanksMessage, false)));
        demoList.add(createPaidDemo(31, R.drawable.icon_18b20, getString(R.string.prj_18b20), "",
                "demo/inapp/18b20/html/avr_demo_18b20_.html", TextDecoder.decode("8lmuw/qvixx/81j79/idz_lmuw_81j79_xzr.xhx"), section,
                new IAPData(getString(R.string.prj_18b20), sku18b20Src, thanksMessage, false)));
        demoList.add(createPaidDemo(32, R.drawable.icon_dht11_128, getString(R.string.prj_dht11_sensor), getString(R.string.desc_dht11),
                "demo/inapp/dht11/html/avr_dht11_.html", TextDecoder.decode("7kltv/puhww/koa88/hcy_kltv_koa88_wyq.w7w"), section,
                new IAPData(getString(R.string.prj_dht11_sensor), skuAvrDht11, thanksMessage, false)));
        demoList.add(createPaidDemo(33, R.drawable.icon_dht22, getString(R.string.prj_dht22_sensor), getString(R.string.desc_dht22),
                "demo/inapp/dht22/html/avr_dht22_.html", TextDecoder.decode("7kltv/puhww/koa77/hcy_kltv_koa77_wyq_c7.wgw"), section,
                new IAPData(getString(R.string.prj_dht22_sensor), skuAvrDht22, thanksMessage, false)));
        demoList.add(createPaidDemo(34, R.drawable.icon_bmp180_128, getString(R.string.prj_bmp180), getString(R.string.desc_bmp180),
                "demo/inapp/bmp180/html/avr_bmp180_.html", TextDecoder.decode("7kltv/puhww/itw819/hcy_kltv_itw819_wyq.w6w"), section,
                new IAPData(getString(R.string.prj_bmp180), skuAvrBmp180, thanksMessage, false)));
        demoList.add(createPaidDemo(35, R.drawable.bmp280_128, getString(R.string.prj_bmp280), getString(R.string.desc_bmp280),
                "demo/inapp/bmp280/html/avr_bmp280_.html", TextDecoder.decode("7kltv/puhww/itw719/hcy_kltv_itw719_wyq_c7.wgw"), section,
                new IAPData(getString(R.string.prj_bmp280), skuAvrBmp280, thanksMessage, false)));
        demoList.add(createPaidDemo(64, R.drawable.icon_pulse_sensor128, getString(R.string.prj_pulse_sensor), "",
                "demo/inapp/pulse_sensor/html/avr_pulse_sensor_.html", TextDecoder.decode("7kltv/puhww/wbszl_zluzvy/hcy_kltv_wbszlzluzvy_995_wyq.w6w"), section,
                new IAPData(getString(R.string.prj_pulse_sensor), skuAvrPulseSensor, thanksMessage, false)));
        //endregion;

    }

    /**
     * Starts at index 43, right after the eight sensor entries.
     */
    public void addAudioDemos() {
        //region Audio
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_audio), seq);
        // setOrder is chained onto createDemo's result, and what setOrder returns is the object
        // added to demoList.
        demoList.add(createDemo(36, R.drawable.icon_doorbell, getString(R.string.prj_doorbell), "",
                "demo/free/doorbell/demo_doorbell_.html", "demo/free/doorbell/demo_doorbell_prj.zip", section).setOrder(R.raw.demo_doorbell));
        demoList.add(createPaidDemo(37, R.drawable.icon_dfplayer, getString(R.string.prj_mp3_player), "",
                "demo/inapp/DFPlayer/html/avr_dfplayer_.html", TextDecoder.decode("7kltv/puhww/KMWshfly/hcy_kltv_kmwshfly_wyq.w6w"), section,
                new IAPData(getString(R.string.prj_mp3_player), skuDfplayer, thanksMessage, false)));
        demoList.add(createPaidDemo(57, R.drawable.icon_fmradio128, getString(R.string.prj_fm_radio), "TEA5767",
                "demo/inapp/fmradio5767/html/avr_demo_tea5767_.html", TextDecoder.decode("7kltv/puhww/mtyhkpv4232/hcy_kltv_4232_wyq_c7.w6w"), section,
                new IAPData(getString(R.string.prj_fm_radio), skuAvrTea5767, thanksMessage, false)));
        demoList.add(createDemo(63, R.drawable.icon_speaker128, getString(R.string.prj_sound_generation), "",
                "demo/free/lm386/html/avr_lm386_.html", "demo/free/lm386/avr_demo_lm386_001_prj.zip", section));
        demoList.add(createPaidDemo(75, R.drawable.icon_snd_gen128, getString(R.string.prj_programmable_sound_generator), "SN76489AN",
                "demo/inapp/programmable_snd_76489/html/atmega16_sn76489_.html", TextDecoder.decode("7kltv/puhww/wyvnyhtthisl_zuk_23510/hcy_zu23510_wyq.w6w"), section,
                new IAPData(getString(R.string.prj_programmable_sound_generator), skuAvrSndGen, thanksMessage, false)));
        demoList.add(createPaidDemo(80, R.drawable.icon_piano, getString(R.string.prj_music_synthesizer), "",
                "demo/inapp/music_synthesizer/html/avr_synthesizer_.htm", TextDecoder.decode("7kltv/puhww/tbzpj_zfuaolzpgly/hcy_tbzpj_zfuaolzpgly_wyq.g"), section,
                new IAPData(getString(R.string.prj_music_synthesizer), skuAvrMusicSynth, thanksMessage, false)));
        demoList.add(createPaidDemo(85, R.drawable.icon_metronome128, getString(R.string.prj_metronome), "",
                "demo/inapp/metronome/html/avr_demo_metronome_.html", TextDecoder.decode("7kltv/puhww/tlayvuvtl/hcy_tlayvuvtl_998_wyq.w6w"), section,
                new IAPData(getString(R.string.prj_metronome), skuMetronome, thanksMessage, false)));
        //endregion;
    }

    /**
     * Single-entry section at index 53, after the three memory entries at 50 to 52.
     */
    public void addGpsDemos() {
        //region GPS
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_gps), seq);
        demoList.add(createPaidDemo(54, R.drawable.icon_gps128, getString(R.string.prj_gps_module), "",
                "demo/inapp/gps/html/avr_gps_neo6m_.html", TextDecoder.decode("7kltv/puhww/nwz/hcy_nwz_wyq.wgw"), section,
                new IAPData(getString(R.string.prj_gps_module), skuAvrGps, thanksMessage, false)));

        //endregion;
    }

    /**
     * Single-entry section at index 54.
     */
    public void addCommunicationDemos() {
        //region Communication
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_communication), seq);
        demoList.add(createPaidDemo(43, R.drawable.icon_nrf24l01, getString(R.string.prj_24l01), "nRF24L01",
                "demo/inapp/24L01/html/avr_24L01_.html", TextDecoder.decode("7kltv/puhww/75S98/hcy_kltv_75S98_wyq.w7w"), section,
                new IAPData(getString(R.string.prj_24l01), skuAvr24l01, thanksMessage, false)));
        //endregion;
    }

    /**
     * Starts at index 55 and holds seven entries; their project numbers run 94, 91, 92, 93, 42,
     * 81, 82, so the list order comes from call order, not from project number.
     */
    public void addHomeAutomationDemos() {
        //region Home Automation

        int seq = 0;
        seq = demoList.size();;
        SectionData section = new SectionData(getString(R.string.section_home_automation), seq);
        demoList.add(createPaidDemo(94, R.drawable.icon_ir_automation, getString(R.string.prj_ir_automation), "",
                "demo/inapp/automation_ir/html/avr_ir_automation_.html", TextDecoder.decode("1efnp/jobqq/bvupnbujpo_js/bws_js_bvupnbujpo_qsk.a"), section,
                new IAPData(getString(R.string.prj_ir_automation), skuAvrIrAutomation, thanksMessage, false)));
        demoList.add(createPaidDemo(91, R.drawable.icon_home_automation, getString(R.string.prj_bt_automation), "",
                "demo/inapp/automation_bt/html/avr_bt_automation_.html", TextDecoder.decode("4hiqs/mrett/eyxsqexmsr_fx/ezv_fx_eyxsqexmsr_z7_tvn.d"), section,
                new IAPData(getString(R.string.prj_bt_automation), skuAvrBtAutomation, thanksMessage, false)).markPopular());
        demoList.add(createPaidDemo(92, R.drawable.icon_home_automation, getString(R.string.prj_ble_automation), "",
                "demo/inapp/automation_ble/html/avr_ble_automation_.html", TextDecoder.decode("4hiqs/mrett/eyxsqexmsr_fpi/ezv_fpi_eyxsqexmsr_tvn.d"), section,
                new IAPData(getString(R.string.prj_ble_automation), skuAvrBleAutomation, thanksMessage, false)).markPopular());
        demoList.add(createPaidDemo(93, R.drawable.icon_automation_wifi128, getString(R.string.prj_lora_automation), "",
                "demo/inapp/automation_lora/html/avr_lora_automation_.html", TextDecoder.decode("4hiqs/mrett/eyxsqexmsr_psve/ezv_psve_eyxsqexmsr_tvn.d"), section,
                new IAPData(getString(R.string.prj_lora_automation), skuAvrLoraAutomation, thanksMessage, false)));
        demoList.add(createPaidDemo(42, R.drawable.icon_automation_wifi128, getString(R.string.prj_wifi_automation), "ESP8266",
                "demo/inapp/ESP8266/html/avr_esp8266_.html", TextDecoder.decode("7kltv/puhww/LZW1733/hcy_kltv_lzw1733_wyq.w7w"), section,
                new IAPData(getString(R.string.prj_wifi_automation), skuAvrEsp8266, thanksMessage, false)));
        demoList.add(createPaidDemo(81, R.drawable.icon_automation_wifi128, getString(R.string.prj_siri_automation), "",
                "demo/inapp/esp8266_siri/html/avr_esp8266_siri_.htm", TextDecoder.decode("7kltv/puhww/lzw1733_zpyp/hcy_kltv_lzw1733_OVTL_HBAVTHAPVU_ZPYP_996_zyj.g"), section,
                new IAPData(getString(R.string.prj_siri_automation), skuEsp8266Siri, thanksMessage, false)));
        demoList.add(createPaidDemo(82, R.drawable.icon_automation_wifi128, getString(R.string.prj_google_automation), "",
                "demo/inapp/esp8266_google/html/avr_esp8266_google_assistance_.htm", TextDecoder.decode("1efnp/jobqq/ftq1733_hpphmf/bws_efnp_ftq1733_IPNF_BVUPNBUJPO_HpphmfBttjtubodf_994_qsk.a"), section,
                new IAPData(getString(R.string.prj_google_automation), skuEsp8266Google, thanksMessage, false)));

        //endregion;
    }

    /**
     * Starts at index 62, after the seven home automation entries.
     */
    public void addRoboticArmDemos() {
        //region Robotic Arm
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_robotic_arm), seq);
        demoList.add(createPaidDemo(44, R.drawable.icon_robotic_arm_128, getString(R.string.prj_robotic_arm), getString(R.string.desc_robotic_arm),
                "demo/inapp/robotic_arm/html/avr_demo_robotic_arm_.html", TextDecoder.decode("1efnp/jobqq/spcpujd_bsn/bws_efnp_spcpujd_bsn_qsk.q6q"), section,
                new IAPData(getString(R.string.prj_robotic_arm), skuAvrRoboticArm, thanksMessage, false)));
        demoList.add(createPaidDemo(45, R.drawable.icon_bt_robotic_arm128, getString(R.string.prj_bt_robotic_arm), getString(R.string.desc_robotic_arm),
                "demo/inapp/robotic_arm_BT/html/avr_robotic_bt_.html", TextDecoder.decode("1efnp/jobqq/spcpujd_bsn_CU/bws_efnp_spcpujd_bsn_CU_qsk.q6q"), section,
                new IAPData(getString(R.string.prj_bt_robotic_arm), skuAvrRoboticArmBt, thanksMessage, false)).markPopular());
        demoList.add(createPaidDemo(46, R.drawable.icon_ble_robotic_arm128, getString(R.string.prj_ble_robotic_arm), getString(R.string.desc_robotic_arm),
                "demo/inapp/robotic_arm_BLE/html/avr_robotic_ble_.html", TextDecoder.decode("1efnp/jobqq/spcpujd_bsn_CMF/bws_efnp_spcpujd_bsn_CMF_qsk.q6q"), section,
                new IAPData(getString(R.string.prj_ble_robotic_arm), skuAvrRoboticArmBle, thanksMessage, false)).markPopular().markNew());
        //endregion;
    }

    /**
     * Starts at index 65, after the three robotic arm entries.
     */
    public void addRobotCarDemos() {
        //region Robot Car
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_robot_car), seq);
        demoList.add(createPaidDemo(65, R.drawable.icon_car_bt128, getString(R.string.prj_bt_robot_car), "",
                "demo/inapp/4wd_bt/html/avr_4wd_bt_circuit_.html", TextDecoder.decode("1efnp/jobqq/5xe_cu/bws_cmvfuppui_spcpu_dbs_qsk.qaq"), section,
                new IAPData(getString(R.string.prj_bt_robot_car), skuAvrCarBt, thanksMessage, false)).markPopular());
        demoList.add(createPaidDemo(66, R.drawable.icon_car_ble128, getString(R.string.prj_ble_robot_car), "",
                "demo/inapp/4wd_ble/html/avr_4wd_ble_.html", TextDecoder.decode("1efnp/jobqq/5xe_cmf/bws_cmf_spcpu_dbs_qsk.qaq"), section,
                new IAPData(getString(R.string.prj_ble_robot_car), skuAvrCarBle, thanksMessage, false)).markPopular().markNew());
        demoList.add(createPaidDemo(67, R.drawable.icon_car_wireless128, getString(R.string.prj_wireless_robot_car), "24L01",
                "demo/inapp/4wd_24l01/html/avr_4wd_24L01_.html", TextDecoder.decode("1efnp/jobqq/5xe_75m98/bws_efnp_5xe_spcpu_dbs_75M98_997_qsk.qaq"), section,
                new IAPData(getString(R.string.prj_wireless_robot_car), skuAvrCar24l01, thanksMessage, false)));
        demoList.add(createPaidDemo(71, R.drawable.icon_4wd_wireless315m_128, getString(R.string.prj_315_robot_car), "",
                "demo/inapp/4wd_315m/html/avr_4wd_315m_.html", TextDecoder.decode("1efnp/jobqq/5xe_684n/bws_efnp_5xe_684n_996_qsk.q6q"), section,
                new IAPData(getString(R.string.prj_315_robot_car), skuAvrCar315m, thanksMessage, false)));
        demoList.add(createPaidDemo(76, R.drawable.icon_4wd_lora, getString(R.string.prj_lora_robot_car), "",
                "demo/inapp/4wd_lora/html/avr_4wd_Lora_.html", TextDecoder.decode("2fgoq/kpcrr/5yf_nqtc/cxt_fgoq_5yf_tqdqv_ect_NqTc_998_rtl.r6r"), section,
                new IAPData(getString(R.string.prj_lora_robot_car), skuAvrCarLora, thanksMessage, false)));

        //endregion;
    }

    /**
     * Starts at index 70, after the five robot car entries.
     */
    public void addWeatherDemos() {
        //region Weather Station
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_weather_station), seq);
        demoList.add(createPaidDemo(68, R.drawable.icon_weather_station_bt_128, getString(R.string.prj_bt_weather_section), "",
                "demo/inapp/weather_station_bt/html/avr_dht11_bt_.html", TextDecoder.decode("2fgoq/kpcrr/ygcvjgt_uvcvkqp_dv/cxt_fgoq_fjv88_dv_998_rtl.rbr"), section,
                new IAPData(getString(R.string.prj_bt_weather_section), skuAvrWeatherStationBt, thanksMessage, false)).markPopular());
        demoList.add(createPaidDemo(69, R.drawable.icon_weather_station_ble_128, getString(R.string.prj_ble_weather_section), "",
                "demo/inapp/weather_station_ble/html/avr_dht11_ble_.html", TextDecoder.decode("2fgoq/kpcrr/ygcvjgt_uvcvkqp_dng/cxt_fgoq_fjv88_dng_rtl.r7r"), section,
                new IAPData(getString(R.string.prj_ble_weather_section), skuAvrWeatherStationBle, thanksMessage, false)).markPopular().markNew());
        demoList.add(createPaidDemo(70, R.drawable.icon_weather_station_24l01_128, getString(R.string.prj_wireless_weather_section), "24L01",
                "demo/inapp/weather_station_24l01/html/avr_dht11_24L01_.html", TextDecoder.decode("2fgoq/kpcrr/ygcvjgt_uvcvkqp_75n98/cxt_fgoq_fjv88_75N98_998_rtl.r6r"), section,
                new IAPData(getString(R.string.prj_wireless_weather_section), skuAvrWeatherStation24l01, thanksMessage, false)));
        demoList.add(createPaidDemo(77, R.drawable.icon_weather_station_lora_128, getString(R.string.prj_lora_weather_section), "",
                "demo/inapp/weather_station_lora/html/avr_dht11_lora_txrx_.html", TextDecoder.decode("2fgoq/kpcrr/ygcvjgt_uvcvkqp_nqtc/cxt_nqtc_wctv_rtl_998.r6r"), section,
                new IAPData(getString(R.string.prj_lora_weather_section), skuAvrWeatherStationLora, thanksMessage, false)));
        demoList.add(createPaidDemo(79, R.drawable.icon_weather_station_voice_128, getString(R.string.prj_voice_weather_station), "",
                "demo/inapp/weather_station_voice/html/avr_voice_dht11_.htm", TextDecoder.decode("2fgoq/kpcrr/ygcvjgt_uvcvkqp_xqkeg/cxt_xqkeg_ygcvjgt_uvcvkqp_rtl.b"), section,
                new IAPData(getString(R.string.prj_voice_weather_station), skuAvrWeatherVoice, thanksMessage, false)));

        //endregion;
    }

    /**
     * Starts at index 75, after the five weather station entries.
     */
    public void addMultimeterDemos() {
        //region Multimeter
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_multimeter), seq);
        demoList.add(createPaidDemo(72, R.drawable.icon_meter_128, getString(R.string.prj_multimeter), "INA219",
                "demo/inapp/meter/html/avr_ina219_.html", TextDecoder.decode("2fgoq/kpcrr/ogvgt/cxt_fgoq_kpc780_998_rtl.r6r"), section,
                new IAPData(getString(R.string.prj_multimeter), skuAvrMeter, thanksMessage, false)));
        demoList.add(createPaidDemo(73, R.drawable.icon_meter_bt128, getString(R.string.prj_bt_multimeter), "INA219",
                "demo/inapp/meter_bt/html/avr_bt_meter_.html", TextDecoder.decode("2fgoq/kpcrr/ogvgt_dv/cxt_dv_ogvgt_998c_rtl.r6r"), section,
                new IAPData(getString(R.string.prj_bt_multimeter), skuAvrMeterBt, thanksMessage, false)).markPopular());
        demoList.add(createPaidDemo(74, R.drawable.icon_meter_ble_128, getString(R.string.prj_ble_multimeter), "INA219",
                "demo/inapp/meter_ble/html/avr_ble_meter_.html", TextDecoder.decode("2fgoq/kpcrr/ogvgt_dng/cxt_dng_ogvgt_998_rtl.r6r"), section,
                new IAPData(getString(R.string.prj_ble_multimeter), skuAvrMeterBle, thanksMessage, false)).markPopular().markNew());

        //endregion;
    }

    /**
     * Starts at index 78, after the three multimeter entries.
     */
    public void addLaserDemos() {
        //region Laser Light
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_laser_light), seq);
        demoList.add(createPaidDemo(58, R.drawable.icon_laser128, getString(R.string.prj_laser_light_security), "",
                "demo/inapp/laser_security/html/avr_Laser_Light_Security_Alarm_.html", TextDecoder.decode("9mnvx/rwjyy/ujbna_bnldarch/jea_mnvx_ujbna_bnldarch_yas.y6y"), section,
                new IAPData(getString(R.string.prj_laser_light_security), skuAvrLaserSecurity, thanksMessage, false)));
        demoList.add(createPaidDemo(59, R.drawable.icon_laser_uart128, getString(R.string.prj_laser_light_uart), "",
                "demo/inapp/laser_uart/html/avr_demo_laser_uart_.html", TextDecoder.decode("9mnvx/rwjyy/ujbna_djac/jea_mnvx_ujbna_djac_yas.y6y"), section,
                new IAPData(getString(R.string.prj_laser_light_uart), skuAvrLaserUart, thanksMessage, false)));
        demoList.add(createPaidDemo(83, R.drawable.icon_laser128, getString(R.string.prj_laser_security_notification), "IFTTT",
                "demo/inapp/laser_notify/html/avr_esp8266_notify_.htm", TextDecoder.decode("9mnvx/rwjyy/ujbna_wxcroh/jea_nby1733_qxvn_bnldarch_f_wxcrorljcrxw_995_yas.i"), section,
                new IAPData(getString(R.string.prj_laser_security_notification), skuAvrLaserNotify, thanksMessage, false)));
        demoList.add(createPaidDemo(88, R.drawable.icon_laser128, getString(R.string.prj_laser_security_sms), "SIM800C",
                "demo/inapp/sim800c/html/avr_demo_laser_security_sms_.html", TextDecoder.decode("9mnvx/rwjyy/brv199l/jea_brv199l_yas.y7y"), section,
                new IAPData(getString(R.string.prj_laser_security_sms), skuSim800c, thanksMessage, false)));
        //endregion;
    }

    /**
     * Starts at index 82, after the four laser entries.
     */
    public void addMotorDemos() {
        //region Motor
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_motor), seq);
        demoList.add(createPaidDemo(47, R.drawable.icon_28ybj_48, getString(R.string.prj_stepper_motor), "",
                "demo/inapp/stepper/html/avr_demo_stepper_.html", TextDecoder.decode("9mnvx/rwjyy/bcnyyna/jea_mnvx_bcnyyna_yas.yiy"), section,
                new IAPData(getString(R.string.prj_stepper_motor), skuStepper, thanksMessage, false)));
        demoList.add(createPaidDemo(48, R.drawable.icon_servo128, getString(R.string.prj_servo_motor), "SG90",
                "demo/inapp/servo_sg90/html/avr_servo_.html", TextDecoder.decode("9mnvx/rwjyy/bnaex_bp09/jea_mnvx_bnaex_yas.yiy"), section,
                new IAPData(getString(R.string.prj_servo_motor), skuServo, thanksMessage, false)));
        demoList.add(createPaidDemo(49, R.drawable.icon_dc_motor128, getString(R.string.prj_dc_motor), "L298",
                "demo/inapp/dc_motor/html/avr_dc_motor_.html", TextDecoder.decode("9mnvx/rwjyy/ml_vxcxa/jea_mnvx_ml_vxcxa_yas.yiy"), section,
                new IAPData(getString(R.string.prj_dc_motor), skuAvrDcMotor, thanksMessage, false)));
        // Uses the same title resource as project 48, so in the list only the chip text and icon
        // tell these two entries apart.
        demoList.add(createPaidDemo(60, R.drawable.icon_pca9685_128, getString(R.string.prj_servo_motor), "PCA9685 16ch",
                "demo/inapp/pwm_pca9685/html/avr_demo_pca968_.html", TextDecoder.decode("9mnvx/rwjyy/yfv_ylj0314/jea_mnvx_83yfv_ylj0314_yas.y6y"), section,
                new IAPData(getString(R.string.prj_servo_motor), skuAvr16chPwmPca9685, thanksMessage, false)));
        demoList.add(createPaidDemo(61, R.drawable.icon_nema17_128, getString(R.string.prj_bipolar_stepper_motor), "",
                "demo/inapp/nema17/html/avr_demo_nema17_.html", TextDecoder.decode("9mnvx/rwjyy/wnvj82/jea_mnvx_WNVJ82_J5011_yas.y6y"), section,
                new IAPData(getString(R.string.prj_bipolar_stepper_motor), skuAvrNema17, thanksMessage, false)));

        //endregion;
    }

    /**
     * Last section, starting at index 87; its eight entries bring demoList to 95 entries, indices
     * 0 to 94.
     */
    public void addMiscDemos() {
        //region Miscellaneous
        int seq = 0;
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_miscellaneous), seq);
        demoList.add(createDemo(50, R.drawable.icon_dev_rtc, getString(R.string.prj_rtc_ds1307), "DS1307",
                "demo/free/rtc/demo_rtc_.html", "demo/free/rtc/demo_rtc_prj_v2.zip", section));
        demoList.add(createProDemo(51, R.drawable.icon_ultrasound, getString(R.string.prj_ultrasonic), getString(R.string.desc_ultrasonic),
                "demo/pro/ultrasonic/html/avr_ultrasonic_.html", TextDecoder.decode("9mnvx/yax/ducajbxwrl/jea_mnvx_ducajbxwrl_yas.y6y"), section));
        demoList.add(createProDemo(52, R.drawable.icon_i2c_finder128, getString(R.string.prj_i2c_finder), getString(R.string.desc_i2c_finder),
                "demo/pro/i2c_finder/html/avr_i2c_finder_.html", TextDecoder.decode("1efnp/qsp/j7d_gjoefs/bws_efnp_j7d_gjoefs_qsk.q6q"), section));
        demoList.add(createPaidDemo(53, R.drawable.icon_rotary_encoder128, getString(R.string.prj_rotary_encoder), getString(R.string.desc_rotary_encoder),
                "demo/inapp/rotary/html/avr_rotary_encoder_.html", TextDecoder.decode("1efnp/jobqq/spubsz/bws_efnp_spubsz_qsk.q6q"), section,
                new IAPData(getString(R.string.prj_rotary_encoder), skuAvrRotary, thanksMessage, false)));
        demoList.add(createPaidDemo(86, R.drawable.icon_current_meter128, getString(R.string.prj_current_measurement), "ASC712",
                "demo/inapp/acs712/html/avr_acs712_.htm", TextDecoder.decode("1efnp/jobqq/bdt287/bws_bdt287_998_qsk.a"), section,
                new IAPData(getString(R.string.prj_current_measurement), skuAcs712, thanksMessage, false)));
        demoList.add(createPaidDemo(87, R.drawable.icon_16bit_adc128, getString(R.string.prj_16bit_adc), "ADS1115",
                "demo/inapp/ads1115/html/avr_ads1115_.htm", TextDecoder.decode("1efnp/jobqq/bet8884/bws_bet88884_998_qsk.a"), section,
                new IAPData(getString(R.string.prj_16bit_adc), skuAds1115, thanksMessage, false)));
        demoList.add(createPaidDemo(89, R.drawable.icon_milliohm128, getString(R.string.prj_milliohm_meter), "",
                "demo/inapp/milli_ohm/html/avr_milliohm_.html", TextDecoder.decode("1efnp/jobqq/njmmj_pin/bws_njmmjpin_qsk.qaq"), section,
                new IAPData(getString(R.string.prj_milliohm_meter), skuMilliOhm, thanksMessage, false)));
        // Free entry in an otherwise mostly paid section; it carries no IAPData.
        demoList.add(createDemo(90, R.drawable.icon_usbmidi128, getString(R.string.prj_usb_midi_cable), "CH345",
                "demo/free/usb_midi/html/midi_cable_.html", "demo/free/usb_midi/usb_midi_prj.zip", section));

        //endregion;
    }

    //IOT

    public void addIotDemos() {
        //region IOT
        int seq = 0;
        // Starts at index 33 because addAllDemos calls this right after the display section, which
        // ends at index 32.
        seq = demoList.size();
        SectionData section = new SectionData(getString(R.string.section_iot), seq);
        demoList.add(createPaidDemo(84, R.drawable.icon_iot128, getString(R.string.prj_uv_iot), getString(R.string.desc_use_thinkspeak),
                "demo/inapp/uv_sensor_iot/html/avr_uv_sensor_.htm", TextDecoder.decode("8lmuw/qvixx/cd_amvawz_qwb/idz_cd_amvawz_qwb_997.h"), section,
                new IAPData(getString(R.string.prj_uv_iot), skuUvSensorIot, thanksMessage, false)));

        demoList.add(createPaidDemo(95, R.drawable.icon_18b20, getString(R.string.prj_18b20_notification), getString(R.string.desc_use_ifttt),
                "demo/inapp/18b20_iot/html/avr_18b20_ifttt_cir_.html", TextDecoder.decode("1efnp/jobqq/81c79_jpu/bws_81c79_ftq1733_jguuu_qsk.a"), section,
                new IAPData(getString(R.string.prj_18b20_notification), skuAvr18b20Iot, thanksMessage, false)));

        //endregion;
    }

    //endregion addDemo


    public DemoData createDemo(int project_no, int demo_icon, String title, String desc,
                               String html, String zip, SectionData section) {
        // The html asset path goes through AssetReader.read, and the result is stored as the
        // subtitle; openSimpleWebview later passes that subtitle under the key strAssetHtml.
        String subtitle = AssetReader.read(context, html);
        // The title is passed twice, in the third and fifth argument positions, and desc goes
        // last.
        DemoData demo = new DemoData(project_no, demo_icon, title, subtitle, title, zip, section, desc);
        return demo;
    }


    public DemoData createPaidDemo(int project_no, int demo_icon, String title, String desc,
                                   String html, String zip, SectionData section, IAPData iapData) {

        String subtitle = AssetReader.read(context, html);
        DemoData demo = new DemoData(project_no, demo_icon, title, subtitle, title, zip, section, desc);

        // Paid entries differ from free ones only by these two assignments: visible is set and the
        // IAPData is attached, which queryPurchases, showSourceCodeDialog and the purchase path
        // all read.
        demo.visible = true;
        demo.iapData = iapData;
        return demo;
    }

    public DemoData createProDemo(int project_no, int demo_icon, String title, String desc,
                                  String html, String zip, SectionData section) {
        String subtitle = AssetReader.read(context, html);
        DemoData demo = new DemoData(project_no, demo_icon, title, subtitle, title, zip, section, desc);
        // Pro entries are marked bought at creation and get no IAPData, so the purchase path is
        // never used for them.
        demo.bought = true;
        return demo;
    }

    /**
     * Defers the scroll by delay_ms using a Handler bound to the calling thread's looper. When
     * called from onCreate, the scroll runs after onCreate returns and the adapter is set.
     */
    public void scrollListDelayed(long delay_ms, final int position) {
        //smooth scroll to demo
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception from the scroll is swallowed, so a bad position or an unready list
                // skips the scroll without reporting anything.
                try {
                    listView.smoothScrollToPosition(position);
                } catch (Exception e) {
                }
            }
        }, delay_ms);
    }

    /**
     * Third step of the billing chain, called from the product details callback. It fetches owned
     * one-time products and applies them to demoList and to the product catalog. It then schedules
     * a list refresh.
     */
    public void queryPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                purchases = list;
                // Marks owned entries in demoList from the returned purchases before the refresh
                // is scheduled, so the adapter sees the updated flags.
                DemoData.applyPurchases(demoList, purchases);
                //now update product_info with purchases
                ArrayList productList = ProductCatalog.getProductList();
                // Feeds the same purchase list into the catalog kept by ProductCatalog, using the
                // application object.
                ProductListUpdater.update(app, productList, purchases);
                for (int i = 0; i < demoList.size(); i++) {
                    DemoData demo = (DemoData) demoList.get(i);
                    IAPData iapData = demo.iapData;

                    // Entries without IAPData, meaning free and pro ones, and entries with an
                    // empty sku are skipped; the loop only logs the state of each paid entry.
                    if (iapData == null) continue;
                    if (iapData.sku.length() == 0)
                        continue;

                    Log.d(productType, "load_existing_purchase sku=" + iapData.sku + ", " + (iapData.purchased ? "buy" : "NOT buy"));
                }
                // The refresh goes through the main-thread handler instead of touching the adapter
                // here; arg2 1000 is the only value ActivityHandler acts on, and the 500 ms delay
                // defers it.
                Message msg = new Message();
                msg.arg2 = 1000; //update listview
                handler.sendMessageDelayed(msg, 500);
                Log.d(productType, "onQueryPurchasesResponse: send_msg");
            }
        });
    }

    /**
     * Reached only from ActivityHandler, so it runs on the handler's looper; notifyDataSetChanged
     * makes the adapter redraw rows from the flags just updated in demoList.
     */
    public void onUpdateListView(Message msg) {
        /** update the listview content. */
        Log.d(productType, "onAsync_update_listview: ");
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the purchase dialog for a paid entry and acts on its result: preview opens the simple
     * webview, buy starts the billing flow. A negative position returns at once.
     */
    public void showSourceCodeDialog(int position) {
        if (position < 0) return;
        IAPData iapData = ((DemoData) demoList.get(position)).iapData;
        PurchaseDialog dialog = new PurchaseDialog();
        String message = getString(R.string.buy_c_src_code);
        DemoData demoData = (DemoData) demoList.get(position);
        // Chooses among three messages: neither flag or new-only keeps buy_c_src_code; popular
        // without new gives buy_c_android_src_code; popular and new gives
        // buy_c_android_iossrc_code, since the second check runs last.
        if (demoData.isPopular && !demoData.isNew) {
            message = getString(R.string.buy_c_android_src_code);
        }
        if (demoData.isPopular && demoData.isNew) {
            message = getString(R.string.buy_c_android_iossrc_code);
        }
        dialog.setup(context, this, iapData.title, message);

        // The listener reads dialog.buySelected when the result arrives, so the choice is taken
        // from the dialog's state at that moment rather than from the result string or id.
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int id) {
                Log.v("avr", "onDialogOK:" + result + ", code=" + id);
                Log.v("avr", "Preview / buy : " + (dialog.buySelected ? "buy" : "preview"));
                if (dialog.buySelected == false) {
                    openSimpleWebview(position);
                } else {
                    startPurchase(position);
                }
            }
        });
        dialog.show();
    }

    /**
     * Finds the list index of a project number by comparing each entry's position field; if
     * several match, the last one wins. Unknown numbers leave -1 and no scroll happens.
     */
    public void scrollToDemo(int project_no) {
        int position = -1;
        for (int i = 0; i < demoList.size(); i++) {
            if (((DemoData) demoList.get(i)).position == project_no) {
                position = i;
            }
        }

        if (position == -1) return;

        // The 50 ms delay lets the scroll run after onCreate has attached the adapter.
        scrollListDelayed(50, position);
    }

    /**
     * Handles a row tap: sometimes runs a status check first, then opens a bought demo or offers
     * the purchase dialog.
     */
    public void onDemoClicked(int position) {
        // nextInt(3) yields 0, 1 or 2, so the check runs when the draw is 1, on about one tap in
        // three.
        int r = random.nextInt(3); //0..2
        Log.d(productType, "" + r);
        if (r == 1) {
            ErrorReporter mail = new ErrorReporter();
            ErrorInfo status = mail.check(context, false);
            if (status.hasError()) {
                MessageDialog dialog = new MessageDialog();
                dialog.init(context, this, getString(R.string.MESSAGE),
                        ErrorCodes.getText("RRE") + ":" + status.getMessage(),
                        getString(R.string.OK), getString(R.string.Email), R.drawable.ic_launcher);
                dialog.show();
                dialog.setListener(new ResultListener() {
                    @Override
                    public void onResult(String result, int id) {
                        // The second button mails the status through ErrorMailer; any other result
                        // finishes this activity.
                        if (id == MessageDialog.SECOND_BUTTON_RESULT) {
                            ErrorMailer.send(context, status);
                        } else {
                            finish();  //exit program
                        }
                    }
                });
                // Returning here skips opening the demo entirely while the message dialog is
                // shown.
                return;
            }
        }
        //if the program was bought, open the webview demo
        DemoData demo = (DemoData) demoList.get(position);

        // Bought entries are passed whole as a Parcelable under the key DemoData to
        // Activity_webview_demo; others go to the purchase dialog.
        if (demo.iapData.purchased) {
            Bundle b = new Bundle();
            b.putParcelable("DemoData", demo);
            startActivity(new Intent(context, Activity_webview_demo.class).putExtras(b));
        } else {
            //open dialog to purchase the demo.
            showSourceCodeDialog(position);
        }
    }

    /**
     * Preview path from the purchase dialog: only the stored subtitle and title are passed, under
     * the keys strAssetHtml and strTitle, to Activity_simple_webview.
     */
    public void openSimpleWebview(int position) {
        //a preview demo
        DemoData demo = (DemoData) demoList.get(position);
        Bundle b = new Bundle();
        b.putString("strAssetHtml", demo.subtitle);
        b.putString("strTitle", demo.title);
        startActivity(new Intent(context, Activity_simple_webview.class).putExtras(b));
    }

    public void findViews() {
        /** Get references of all views. */
        listView = (ListView) findViewById(R.id.lv);
    }


    //Google Billing

    public void startBillingConnection() {
        // Builds the client with this activity as purchase listener, with pending purchases
        // enabled, then connects asynchronously.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup continues the chain; any other response code ends it, so
                // prices and purchases are not loaded on that resume.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    queryProductPrices();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Second step of the billing chain. It returns with a toast if the client is not ready.
     * Otherwise it requests details for the products DemoData.buildProductList derives from
     * demoList.
     */
    public void queryProductPrices() {
        if (billingClient.isReady() == false) {
            Toast.makeText(context, "BillingClient not ready!", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(productType, "query_product_price: ready");

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(DemoData.buildProductList(demoList))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List productDetailsList) {
                        // A failed response or an empty list returns early and leaves skuDetails
                        // as it was, so queryPurchases is not reached either.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                            return;
                        if (productDetailsList.isEmpty())
                            return;
                        // Stored for later lookups by startPurchase; the loop only logs each
                        // product's one-time offer price.
                        skuDetails = productDetailsList;
                        for (int i = 0; i < productDetailsList.size(); i++) {
                            ProductDetails product = (ProductDetails) productDetailsList.get(i);
                            ProductDetails.OneTimePurchaseOfferDetails offer =  product.getOneTimePurchaseOfferDetails();
                            Log.d(productType, "sku=" + product.getProductId() + ", price=" + offer.getFormattedPrice());
                        }
                        // Prices are applied before purchases are queried, so the single refresh
                        // scheduled by queryPurchases shows both.
                        DemoData.applyPrices(skuDetails, demoList);
                        queryPurchases();
                    }
                }
        );


    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // Only an OK result with a list is handled; cancelled or failed flows leave the demos
        // unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null) {
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = (Purchase) list.get(i);
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Launches the billing flow for the paid entry at position after checking for a network
     * connection and a valid index.
     */
    public void startPurchase(int position) {
        // check internet;
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.NO_INTERNET));
            return;
        }

        // Out-of-range positions return before selectedIndex changes, so a previous selection
        // stays intact.
        if (position < 0 || position >= demoList.size())
            return;
        // Recorded before launching, because onPurchasesUpdated gets no position and
        // handlePurchase uses this index to find the demo.
        selectedIndex = position;
        DemoData demo = (DemoData) demoList.get(position);
        IAPData iapData = demo.iapData;
        // Find ProductDetails
        ProductDetails productDetails = DemoData.findProduct(iapData.sku, this.skuDetails);

        // The ProductDetails come from findProduct over skuDetails, the list filled in
        // queryProductPrices, and are wrapped as the flow's only product.
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // The result arrives asynchronously through onPurchasesUpdated rather than from this call.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Acknowledges a completed purchase for the demo chosen in startPurchase and marks it
     * purchased. Only the first product id is compared, and only with the demo at selectedIndex; a
     * purchase for any other sku is ignored.
     */
    public void handlePurchase(Purchase purchase) {
        List productIds = purchase.getProducts();
        // A purchase with no product ids, or a selectedIndex outside demoList, leaves everything
        // unchanged.
        if (productIds.size() == 0) return;
        String sku = (String) productIds.get(0);
        if (selectedIndex < 0 || selectedIndex >= demoList.size())
            return;
        DemoData demo = (DemoData) demoList.get(selectedIndex);
        IAPData iapData = demo.iapData;
        if (iapData.sku.equals(sku) == false) return;

        // Pending purchases are not acted on here, and an already acknowledged purchase gets no
        // acknowledgement and no refresh from this method.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Only after an OK acknowledgement is the demo marked purchased and the
                        // list refresh scheduled, with the same arg2 1000 message and 500 ms delay
                        // as queryPurchases.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // refresh purchase in demo;
                            ((DemoData) demoList.get(selectedIndex)).iapData.purchased = true;
                            Message msg = new Message();
                            msg.arg2 = 1000; //update listview
                            handler.sendMessageDelayed(msg, 500);
                        }
                    }
                });
            }
        }
    }

    // endregion;

    private static class ActivityHandler extends Handler {

        /**
         * Holds the activity weakly, so delayed messages in the queue do not keep a strong
         * reference to it.
         */
        private final WeakReference activityRef;

        /**
         * Constructed in onCreate, so it binds to the main thread's looper and runs handleMessage
         * there.
         */
        public ActivityHandler(Activity_demo activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages with arg2 1000 are handled, by refreshing the list; every other
            // message is dropped.
            if (msg != null) {
                if (msg.arg2 == 1000) { /* update listview */
                    Activity_demo activity = (Activity_demo) activityRef.get();
                    activity.onUpdateListView(msg);
                    return;
                }
            }
        }
    }

    /**
     * Sets up the toolbar, builds demoList and its adapter, and wires row taps before any billing
     * work, which starts in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        setTitle(getString(R.string.demo));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.demo);
        ActivityHelper.setup(this);
        // Seeded from the current time, so the status check in onDemoClicked falls on different
        // taps each run.
        random = new Random(System.currentTimeMillis());
        app = (Myapp) getApplication();
        findViews();
        // Must run before addAllDemos: each IAPData receives the value thanksMessage holds at
        // construction, and later changes to the field would not reach entries already built.
        thanksMessage = getString(R.string.thanks_for_buying);
        addAllDemos();
        adapter = new DemoListAdapter(context, demoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDemoClicked(position);
            }
        });
        // Created here, before onResume starts the billing chain, because queryPurchases and the
        // acknowledgement callback send messages to it.
        handler = new ActivityHandler(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is missing, so extras without listview_id scroll to
            // project 0, the serial port entry at index 0.
            int project_no = extras.getInt("listview_id");
            scrollToDemo(project_no);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so prices and purchases are reloaded, and the list refreshed, each
        // time the activity returns to the foreground.
        startBillingConnection();
    }


}
