package moreapp;

import com.norritec.atmega_tutoriallite.R;

/**
 * Layouts of the more-apps screen, as the app's resources.
 */
public class LayoutIds {
    public static final int activity_moreapp = R.layout.activity_moreapp;
    public static final int listadapter_moreapp = R.layout.listadapter_moreapp;
}
