package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.avr.settings.ResultListener;

/**
 * A message with two buttons. The listener may be set after show(): it is read when a button is
 * pressed, and gets FIRST_BUTTON_RESULT or SECOND_BUTTON_RESULT.
 */
public class MessageDialog {
    public static final int FIRST_BUTTON_RESULT = 1;
    public static final int SECOND_BUTTON_RESULT = 2;

    Context context;
    Activity activity;
    String title;
    String message;
    String button1;
    String button2;
    int iconRes;
    ResultListener listener;

    public void init(Context context, Activity activity, String title, String message,
                     String button1, String button2, int iconRes) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.button1 = button1;
        this.button2 = button2;
        this.iconRes = iconRes;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(iconRes)
                .setMessage(message)
                .setPositiveButton(button1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(FIRST_BUTTON_RESULT);
                    }
                })
                .setNegativeButton(button2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(SECOND_BUTTON_RESULT);
                    }
                })
                .setCancelable(false)
                .show();
    }

    void report(int result) {
        if (listener != null) {
            listener.onResult("", result);
        }
    }
}
