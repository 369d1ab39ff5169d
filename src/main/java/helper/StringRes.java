package helper;

import com.norritec.atmega_tutoriallite.R;

/**
 * String resources read by the shared file-manager parts.
 */
public class StringRes {
    public static final int no_internet = R.string.NO_INTERNET;
}
