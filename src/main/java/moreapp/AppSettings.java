package moreapp;

import android.app.Activity;

import app.util.ActivityHelper;

/**
 * The screen settings every sub-screen applies once its toolbar is set.
 */
public class AppSettings {
    public static void apply(Activity activity) {
        ActivityHelper.setup(activity);
    }
}
