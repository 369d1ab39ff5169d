package moreapp;

import com.norritec.atmega_tutoriallite.R;

/**
 * The icons of the listed apps, as the app's drawable resources.
 */
public class AppIconIds {
    public static final int ic_archery = R.drawable.ic_archery;
    public static final int ic_arduino_workshop = R.drawable.ic_arduino_workshop;
    public static final int ic_avr_tutorial = R.drawable.ic_avr_tutorial;
    public static final int ic_c8051_studio = R.drawable.ic_c8051_studio;
    public static final int ic_c8051_tutorial = R.drawable.ic_c8051_tutorial;
    public static final int ic_cube_timer = R.drawable.ic_cube_timer;
    public static final int ic_cubic_equation = R.drawable.ic_cubic_equation;
    public static final int ic_duckpin = R.drawable.ic_duckpin;
    public static final int ic_easy_expense = R.drawable.ic_easy_expense;
    public static final int ic_ee_calculator = R.drawable.ic_ee_calculator;
    public static final int ic_gps_logger = R.drawable.ic_gps_logger;
    public static final int ic_gsensor_logger = R.drawable.ic_gsensor_logger;
    public static final int ic_hkid_verifier = R.drawable.ic_hkid_verifier;
    public static final int ic_lc_circuit = R.drawable.ic_lc_circuit;
    public static final int ic_linear_equation = R.drawable.ic_linear_equation;
    public static final int ic_maker_projects = R.drawable.ic_maker_projects;
    public static final int ic_mybowling = R.drawable.ic_mybowling;
    public static final int ic_nmea_tools = R.drawable.ic_nmea_tools;
    public static final int ic_number65536 = R.drawable.ic_number65536;
    public static final int ic_quadratic = R.drawable.ic_quadratic;
    public static final int ic_rc_circuit = R.drawable.ic_rc_circuit;
    public static final int ic_regulator = R.drawable.ic_regulator;
    public static final int ic_rpi_workshop = R.drawable.ic_rpi_workshop;
    public static final int ic_sd_refresh = R.drawable.ic_sd_refresh;
    public static final int ic_secure_delete = R.drawable.ic_secure_delete;
    public static final int ic_sports_tracker = R.drawable.ic_sports_tracker;
    public static final int ic_timer555 = R.drawable.ic_timer555;
}
