package com.norritec.misc;

import android.util.Log;

/**
 * Error log output.
 */
public abstract class Logout {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
