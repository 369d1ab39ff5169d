package app.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toolbar;

import com.norritec.atmega_tutoriallite.R;

/**
 * Screen setup shared by the activities; called once after the toolbar has been set.
 */
public abstract class ActivityHelper {

    /**
     * Shows the Up arrow on every screen but the launcher one; the arrow acts as the Back key,
     * so screens that ask before leaving (unsaved project, exit) ask here too.
     */
    public static void setup(Activity activity) {
        ActionBar bar = activity.getActionBar();
        if (bar == null) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        boolean isLauncher = launch != null && launch.getComponent() != null
                && launch.getComponent().getClassName().equals(activity.getClass().getName());
        bar.setDisplayHomeAsUpEnabled(!isLauncher);
        View toolbar = activity.findViewById(R.id.toolbar);
        if (!isLauncher && toolbar instanceof Toolbar) {
            ((Toolbar) toolbar).setNavigationOnClickListener(v -> {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            });
        }
    }
}
