package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A Yes/No question; the listener runs only on Yes.
 */
public class ConfirmDialog {
    public interface ConfirmListener {
        void onConfirm(String message, int code);
    }

    /** code handed to onConfirm on Yes. */
    public static final int CONFIRMED = 1;

    Context context;
    Activity activity;
    String title;
    String message;

    public ConfirmDialog(Context context, Activity activity, String title, String message) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    public void show(final ConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm(message, CONFIRMED);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
