package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Online test, number parsing of typed text, file-name parts and the rate-dialog counter.
 */
public abstract class NetworkUtil {
    /** Starts counted before the rate dialog shows. */
    static final int RATE_AFTER_STARTS = 10;

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Decimal number of the trimmed text, or defValue when it is not one.
     */
    public static int parseIntOrDefault(String s, int defValue) {
        return FileUtil.parseInt(s, defValue);
    }

    /**
     * Hex number of the trimmed text (an optional 0x is allowed), or defValue when it is not one.
     */
    public static int parseHex(String s, int defValue) {
        try {
            String t = s.trim();
            if (t.startsWith("0x") || t.startsWith("0X")) {
                t = t.substring(2);
            }
            return Integer.parseInt(t, 16);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /** The folder of the path, "" when it has none. */
    public static String getParentDir(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /** The file name of the path without its extension. */
    public static String getBaseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The name with every character that is not a letter, digit, '.', '-' or '_' made '_'. */
    public static String sanitize(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** The format of a file, told by its extension (without the dot, "" if none). */
    public static String detectFormat(String path) {
        return FileUtil.getExtension(FileUtil.getFileName(path));
    }

    /**
     * Counts this start; true once enough starts have been counted since the last postpone.
     * Never true again after the user went to rate the app (PreferenceHelper.setRatePending).
     */
    public static boolean shouldShowRateDialog(Context ctx) {
        SharedPreferences pref = PreferenceHelper.prefs(ctx);
        int count = pref.getInt(PreferenceHelper.KEY_RATE_COUNT, 0);
        if (count == PreferenceHelper.RATE_DONE) {
            return false;
        }
        count++;
        pref.edit().putInt(PreferenceHelper.KEY_RATE_COUNT, count).apply();
        return count >= RATE_AFTER_STARTS;
    }

    /** Starts the count anew, so the dialog shows again after more starts. */
    public static void postponeRateDialog(Context ctx) {
        PreferenceHelper.setRatePending(ctx, false);
    }
}
