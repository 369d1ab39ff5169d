/*
 * Lists other apps grouped into categories and opens the store page of the one the user taps.
 * onCreate reads the EN_APP flag and the title from the starting intent, then calls each
 * add…Category method. Each of these builds an AppEntry list through addApp, which filters by
 * englishOnly, and appends its category to the shared categories list only when that list is not
 * empty. The call order in onCreate sets the category order handed to AppAdapter. A tap is mapped
 * back to a category and item through AppCategory.findPosition, and the entry's URL is opened with
 * an ACTION_VIEW intent; a toast is shown when no activity can handle it.
 */
package com.norritec.more_app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import moreapp.AppAdapter;
import moreapp.AppCategory;
import moreapp.AppEntry;
import moreapp.AppIconIds;
import moreapp.AppSettings;
import moreapp.CategoryPosition;
import moreapp.LayoutIds;
import moreapp.StringIds;
import moreapp.ViewIds;

public class Activity_moreapp extends AppCompatActivity {
    /**
     * The activity itself, kept for the toast shown from the click listener, where this would
     * refer to the listener.
     */
    Context context = this;
    /**
     * Last tapped entry; only read inside the click handler.
     */
    AppEntry selected_app;
    AppAdapter adapter = null;
    String title = "";
    /**
     * Raw list of AppCategory objects filled by the add…Category methods and shared with the
     * adapter and the click handler, so indices from findPosition refer to it.
     */
    ArrayList categories = new ArrayList();
    /**
     * When true, only entries added with enable set to true are kept; onCreate sets it before any
     * category is built.
     */
    boolean englishOnly = false;;

    public void addApp(ArrayList applist, boolean enable, int icon, String appname, String description, String package_name) {
        // Example: with englishOnly true, an entry passed enable false is dropped; with
        // englishOnly false, every entry is kept whatever enable says. Each entry's URL is the
        // store scheme followed by the package name.
        if (englishOnly == true) {
            if (enable == true) {
                applist.add(new AppEntry(icon, appname, description, "market://details?id=" + package_name));
            }
        } else {
            applist.add(new AppEntry(icon, appname, description, "market://details?id=" + package_name));
        }
    }

    /**
     * Each category method follows the same steps: build the list, attach it with setApps, and
     * leave the category out if addApp kept nothing.
     */
    public void addMathsCategory() {
        AppCategory maths = new AppCategory("Maths");
        ArrayList maths_list = new ArrayList();
        //icon,title,description,download url
        addApp(maths_list, true, AppIconIds.ic_linear_equation, "Linear Equations", "Solver linear equations", "com.sampledev.linearequation");
        addApp(maths_list, true, AppIconIds.ic_quadratic, "Quadratic Equations", "Solve quadratic equations showing real roots and complex roots", "com.sampledev.quadratic");
        addApp(maths_list, true, AppIconIds.ic_cubic_equation, "Cubic Equations", "Solve cubic equations showing real roots and complex roots", "com.sampledev.cubicequation");
        maths.setApps(maths_list);
        // setApps has already run, so an empty category object is built but simply not added.
        if (maths_list.size() == 0) return;
        categories.add(maths);
    }

    public void addHongKongCategory() {
        // The name and texts here are escaped strings; the only entry passes enable false, so with
        // englishOnly true the list stays empty and this category is left out.
        AppCategory hk = new AppCategory("\u9999\u6e2f");
        ArrayList list = new ArrayList();

        //icon,title,description,download url
        addApp(list, false, AppIconIds.ic_hkid_verifier, "\u9999\u6e2f\u8eab\u4efd\u8b49\u9a57\u8a3c\u5668", "\u6aa2\u67e5\u9999\u6e2f\u8eab\u4efd\u8b49\u865f\u78bc\u662f\u5426\u6b63\u78ba", "com.sampledev.hkidverifier");
        hk.setApps(list);
        if (list.size() == 0) return;
        categories.add(hk);
    }

    public void addUtilitiesCategory() {
        AppCategory secure_deletelist = new AppCategory("Utilities");
        ArrayList utilities_list = new ArrayList();

        //icon,title,description,download url
        addApp(utilities_list, true, AppIconIds.ic_secure_delete, "Secure delete", "Delete files\r\n*** Deleted files CANNOT be recovered ***", "com.sampledev.securedelete");
        addApp(utilities_list, true, AppIconIds.ic_cube_timer, "Cube Timer", "Records the time for completion of Rubik 3x3x3, 4x4x4 etc.", "com.sampledev.cubetimer");
        secure_deletelist.setApps(utilities_list);
        // Both entries pass enable true, so this category appears whatever englishOnly is.
        if (utilities_list.size() == 0) return;
        categories.add(secure_deletelist);
    }

    public void addMiscCategory() {
        AppCategory miscellaneous = new AppCategory("Misc.");
        ArrayList misc_list = new ArrayList();

        //icon,title,description,download url
        addApp(misc_list, true, AppIconIds.ic_sd_refresh, "SD Refresh", "Refresh files in SDCard", "com.sampledev.sdrefresh");
        miscellaneous.setApps(misc_list);
        if (misc_list.size() == 0) return;
        categories.add(miscellaneous);
    }


    public void addSportsCategory() {
        AppCategory sportslist = new AppCategory("Sports");
        ArrayList sports_list = new ArrayList();
        //icon,title,description,download url
        addApp(sports_list, true, AppIconIds.ic_sports_tracker, "My Sports Tracker", "Record tracks of your sports such as running, hiking, biking etc", "com.sampledev.mysportstracker");
        addApp(sports_list, true, AppIconIds.ic_mybowling, "My Bowling", "Record bowling score or pin location in database", "com.sampledev.mybowling");
        addApp(sports_list, true, AppIconIds.ic_duckpin, "Scoreboard for duckpin", "Record score or pin location in database", "com.sampledev.duckpinbowling");
        addApp(sports_list, true, AppIconIds.ic_archery, "Archery Score Keeper", "Keep track score of each session", "com.sampledev.archery");
        sportslist.setApps(sports_list);
        // All four entries pass enable true, so this check only matters if entries are removed or
        // switched to false.
        if (sports_list.size() == 0) return;
        categories.add(sportslist);
    }


    /**
     * Descriptions here use \r\n line breaks with bullet characters and are passed unchanged to
     * AppEntry.
     */
    public void addElectronicsCategory() {
        AppCategory electronic_list = new AppCategory("Electronics");
        ArrayList electronics = new ArrayList();
        //icon,title,description,download url
        addApp(electronics, true, AppIconIds.ic_rpi_workshop, "Raspberry Pi Workshop", "• Displays, sensors, automation, IoT projects and more...\r\n", "com.sampledev.rpi_workshop");
        addApp(electronics, true, AppIconIds.ic_arduino_workshop, "Arduino workshop", "• Displays, sensors, automation, IoT projects and more...\r\n", "com.sampledev.arduinoworkshop");
        addApp(electronics, true, AppIconIds.ic_maker_projects, "Maker projects 360", "• Support 8051, Atmega16, Arduino Uno, NodeMCU, STM32, Raspberry Pi\r\n" +
                "• Displays, sensors, automation, IoT projects\r\n", "com.sampledev.mymakerproject");

        addApp(electronics, true, AppIconIds.ic_c8051_tutorial, "8051 tutorial", "21 projects with C source code\r\n" +
                "• 8051 C language\r\n" +
                "• Baud calculator\r\n" +
                "• Auto generate C source code of timer mode 0,1,2\r\n" +
                "• Generate data pattern of 8x8 LED matrix\r\n" +
                "• 21 projects including LED, buzzer, key switch, external interrupt, 7-segment display, 8x8 led matrix, timer (mode 0,1,2), 4x4 keypad, piano, serial debug monitor, 16x2 LCM, eeprom,etc\r\n", "com.sampledev.C8051_tutoriallite");
        addApp(electronics, true, AppIconIds.ic_c8051_studio, "8051 Studio", "Generate C source code by a few clicks\r\n" +
                "• Support led, key switch, keypad, LCM, etc\r\n" +
                "• Fast timer 0,1 setting\r\n" +
                "• Pin conflict detection\r\n", "com.sampledev.C8051_studio");
        addApp(electronics, true, AppIconIds.ic_avr_tutorial, "AVR Tutorial", "Generate C source code by a few clicks\r\n" +
                "• Support led, key switch, keypad, LCM, etc\r\n" +
                "• Fast timer, uart setting\r\n" +
                "• Pin conflict detection\r\n", "com.sampledev.atmega_tutoriallite");
        addApp(electronics, true, AppIconIds.ic_timer555, "Timer 555 Calculator", "Calculate 555 astable and monostable circuit", "com.sampledev.timer555calculator");
        addApp(electronics, true, AppIconIds.ic_ee_calculator, "EE calculator", "Collection of basic electronic calculators\r\n" +
                "• Resistor in series / parallel\r\n" +
                "• Ratio R1/R2, voltage divider\r\n" +
                "• Ohm's Law calculation\r\n" +
                "• Star-delta conversion\r\n" +
                "• RC charging circuit\r\n" +
                "• RC, RL, LC Filter\r\n" +
                "• Timer 555 circuit\r\n", "com.sampledev.eecalculator");
        addApp(electronics, true, AppIconIds.ic_regulator, "Voltage Regulator", "• To find out resistors making a desired output voltage\r\n" +
                "• Calculate resistor values / output voltage\r\n" +
                "• Export result to CSV file\r\n", "com.sampledev.regulator");
        // This description breaks lines with \n alone, unlike the \r\n used elsewhere in this
        // category.
        addApp(electronics, true,
                AppIconIds.ic_rc_circuit, "RC Circuit", "1.Calculate time constant by R and\n2. Calculate cutoff frequency by resistor and capacitor values", "com.sampledev.rccircuit");
        addApp(electronics, true, AppIconIds.ic_lc_circuit, "LC Circuit", "Calculate resonant frequency by capacitor and inductor values", "com.sampledev.lccircuit");
        electronic_list.setApps(electronics);
        if (electronics.size() == 0) return;
        categories.add(electronic_list);
    }

    public void addDataLoggerCategory() {
        AppCategory data_logger_list = new AppCategory("Data Logger");
        ArrayList data_loggers = new ArrayList();
        //icon,title,description,download url
        addApp(data_loggers, true, AppIconIds.ic_gps_logger, "GPS Logger Lite", "Log gps data into SD card", "com.sampledev.gpsloggerlite");
        addApp(data_loggers, true, AppIconIds.ic_nmea_tools, "NMEA Tools", "Log raw NMEA sentences into SD card", "com.sampledev.nmeapaserpro");
        addApp(data_loggers, true, AppIconIds.ic_gsensor_logger, "G-Sensor Logger", "Log accelerometer data CSV file", "com.sampledev.gsensor_debug");
        data_logger_list.setApps(data_loggers);
        // Same pattern; all three entries pass enable true, so the category is always added.
        if (data_loggers.size() == 0) return;
        categories.add(data_logger_list);
    }


    public void addGameCategory() {
        AppCategory game_list = new AppCategory("Game");
        ArrayList game = new ArrayList();
        //icon,title,description,download url
        addApp(game, true, AppIconIds.ic_number65536, "65536", "Puzzle game", "com.sampledev.number65536");
        game_list.setApps(game);
        // A single entry is enough for the category to be added.
        if (game.size() == 0) return;
        categories.add(game_list);
    }

    public void addFinanceCategory() {
        AppCategory finance_list = new AppCategory("Finance");
        ArrayList finance = new ArrayList();
        //icon,title,description,download url
        addApp(finance, true, AppIconIds.ic_easy_expense, "Easy Expese", "• Keep tracks of income and expense\r\n" +
                "• Customize income and expense categories\r\n" +
                "• Report generation\r\n" +
                "• Export to CSV file\r\n", "com.sampledev.easyexpense");

        // setApps comes before the emptiness check here too.
        finance_list.setApps(finance);
        if (finance.size() == 0) return;
        categories.add(finance_list);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_moreapp);

        //get received parameters
        Bundle extras = getIntent().getExtras();
        // Defaults to true for a launch with no extras; when extras exist but lack EN_APP,
        // Bundle.getBoolean returns false, so every entry is shown.
        englishOnly = true;
        if (extras != null) {
            englishOnly = extras.getBoolean("EN_APP");
            title = extras.getString("TITLE");
            // A missing TITLE falls back to the default string; with no extras at all, title stays
            // the empty string set on the field.
            if (title == null) {
                title = getString(StringIds.default_title);
            }
        }

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        // The toolbar becomes the action bar; the title is set on the toolbar here and on the
        // activity at the end of onCreate.
        setSupportActionBar(toolbar);
        toolbar.setTitle("" + title);

        AppSettings.apply(this);
        // The call order here decides the order of categories in the list; a method that keeps no
        // entries adds nothing.
        addUtilitiesCategory();
        addSportsCategory();
        addDataLoggerCategory();
        addFinanceCategory();
        addElectronicsCategory();
        addHongKongCategory();
        addGameCategory();
        addMathsCategory();
        addMiscCategory();
        // Find the ListView resource.
        final ListView listView = (ListView) findViewById(ViewIds.listview);

        // Create the adapter for the app categories.
        adapter = new AppAdapter(this, categories);

        // All categories are built before the adapter is created from this list and attached to
        // the view.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                Object itemAtPosition = listView.getItemAtPosition(position);
                Log.v("Listview", "select " + position);
                // position is an index into the flat list shown; findPosition turns it into the
                // category index and the item index within that category's apps.
                CategoryPosition catpos = AppCategory.findPosition(categories, position);

                // categories is a raw list, so its element is cast to AppCategory and the app it
                // holds is cast to AppEntry.
                selected_app = (AppEntry) (((AppCategory) categories.get(catpos.categoryIndex)).getApps().get(catpos.itemIndex));

                // open the store page of the selected app
                Uri uri = Uri.parse(selected_app.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // ACTION_VIEW on the store URL needs an installed handler; without one,
                // startActivity throws ActivityNotFoundException and a toast is shown instead of
                // the app crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "" + getString(StringIds.market_not_found), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Sets the activity title as well, matching the toolbar text.
        this.setTitle("" + title );
    }
}//main class
