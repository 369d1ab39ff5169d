package app.util;

import android.content.Context;
import android.util.Log;

import com.norritec.atmega_tutoriallite.R;

/**
 * Checks the running install: the package it runs under must be the app's own, the one its
 * classes were built for. A copy put under another package fails.
 */
public class ErrorReporter {
    static final String logTag = "avr";

    public ErrorInfo check(Context ctx, boolean logResult) {
        String own = R.class.getPackage().getName();
        String running = ctx.getPackageName();
        String message = "";
        if (!own.equals(running)) {
            message = "package " + running + " is not " + own;
        }
        if (logResult) {
            Log.d(logTag, "install check: " + (message.length() == 0 ? "ok" : message));
        }
        return new ErrorInfo(message);
    }
}
