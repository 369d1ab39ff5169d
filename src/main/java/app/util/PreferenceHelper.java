package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * Access to the app's preference file "pref".
 */
public abstract class PreferenceHelper {
    public static final String PREF_NAME = "pref";
    /** Rate-dialog counter, shared with NetworkUtil.shouldShowRateDialog. */
    static final String KEY_RATE_COUNT = "rate_count";
    /** Counter value that stops the rate dialog for good (the user went to rate the app). */
    static final int RATE_DONE = -1;

    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    public static void clearAll(Context ctx) {
        prefs(ctx).edit().clear().apply();
    }

    /**
     * All entries as "key = value" lines, sorted by key.
     */
    public static String dumpAll(Context ctx) {
        StringBuilder sb = new StringBuilder();
        Map<String, ?> all = new TreeMap<String, Object>(prefs(ctx).getAll());
        for (Map.Entry<String, ?> e : all.entrySet()) {
            sb.append(e.getKey()).append(" = ").append(e.getValue()).append("\n");
        }
        return sb.toString();
    }

    /**
     * pending true: the user has gone to rate the app, so the rate dialog is not shown again;
     * false starts the counter anew.
     */
    public static void setRatePending(Context ctx, boolean pending) {
        prefs(ctx).edit().putInt(KEY_RATE_COUNT, pending ? RATE_DONE : 0).apply();
    }
}
