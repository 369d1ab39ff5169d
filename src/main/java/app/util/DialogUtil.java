package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple message boxes.
 */
public abstract class DialogUtil {

    public static void showMessage(Context ctx, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showMessage(Context ctx, String msg) {
        showMessage(ctx, "", msg);
    }
}
