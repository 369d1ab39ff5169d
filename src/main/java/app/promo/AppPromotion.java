/*
 * Static helpers that send the user elsewhere: the in-app purchase screen, a go-pro dialog leading
 * to it, a more-apps screen, the store page for rating, and the system share chooser. Each starts
 * its target with the Context it is given.
 */
package app.promo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.DialogUtil;
import app.util.PreferenceHelper;
import com.norritec.act_inapp.Activity_inapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.more_app.Activity_moreapp;

public abstract class AppPromotion {

    public AppPromotion() {

    }

    public static void openInApp(Context context) {
        Intent iap = new Intent(context, Activity_inapp.class);
        context.startActivity(iap);
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons; the positive
     * one closes it and opens the purchase screen.
     */
    public static void showGoProDialog(final Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.GOPRO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        openInApp(context);
                    }
                })
                .setNegativeButton(context.getString(R.string.THANKS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void openMoreApps(Context context) {
        Intent moreapp = new Intent(context, Activity_moreapp.class);
        Bundle b = new Bundle();
        // The more-apps screen receives its settings in a Bundle under the keys EN_APP and TITLE.
        b.putBoolean("EN_APP", true);
        b.putString("TITLE", "More app from developer");
        moreapp.putExtras(b);
        context.startActivity(moreapp);
    }

    public static void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent GoogleMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The rate-pending flag is set before launching, so it stays set even when no store
            // app exists and the catch shows a message instead.
            PreferenceHelper.setRatePending(context, true);
            context.startActivity(GoogleMarket);
        } catch (ActivityNotFoundException e) {
            DialogUtil.showMessage(context, context.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
        }
    }

    public static void shareApp(Context context) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);
        // The message ends with a web store link built from the package name, so recipients
        // without the store app can still open it.
        it.putExtra(Intent.EXTRA_TEXT, "I would like to recommend you an application \""
                + context.getString(R.string.app_name) + "\"\r\n https://play.google.com/store/apps/details?id=" + context.getPackageName());
        it.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        it.setType("text/plain");
        // A chooser titled Share lets the user pick any app that accepts plain text.
        context.startActivity(Intent.createChooser(it, "Share"));
    }
}
