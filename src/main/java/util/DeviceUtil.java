package util;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtil {
    /**
     * The Android release as a number, major.minor ("7.1.2" gives 7.1, "15" gives 15.0); 0 when
     * the release text does not start with a number.
     */
    public static double getOsVersion(Context context) {
        String release = Build.VERSION.RELEASE;
        if (release == null) return 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)(\\.\\d+)?").matcher(release.trim());
        if (!m.find()) return 0;
        return Double.parseDouble(m.group(0));
    }
}
