package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norritec.atmega_tutoriallite.R;

/**
 * Leads the user to the app's system settings when a permission was refused for good.
 */
public abstract class PermissionHelper {

    /** Shows msgRes; the settings button opens the app's details page in the system settings. */
    public static void showSettingsDialog(final Context ctx, final Activity activity, int msgRes) {
        new AlertDialog.Builder(ctx)
                .setMessage(msgRes)
                .setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(it);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
