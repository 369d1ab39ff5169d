package moreapp;

import com.norritec.atmega_tutoriallite.R;

/**
 * Strings of the more-apps screen, as the app's resources.
 */
public class StringIds {
    public static final int default_title = R.string.more_app_title;
    public static final int market_not_found = R.string.MARKET_NOT_FOUND;
}
