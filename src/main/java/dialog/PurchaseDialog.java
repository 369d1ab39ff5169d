package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.atmega_tutoriallite.R;

import app.avr.settings.ResultListener;

/**
 * Offers Buy or Preview for an item not yet bought. Either button sets buySelected and then calls
 * the listener; Back closes the dialog without a call.
 */
public class PurchaseDialog {
    Context context;
    Activity activity;
    String title;
    String message;
    public boolean buySelected;
    private ResultListener listener;

    public void setup(Context ctx, Activity act, String title, String message) {
        context = ctx;
        activity = act;
        this.title = title;
        this.message = message;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.purchase_buy), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buySelected = true;
                        listener.onResult("", which);
                    }
                })
                .setNegativeButton(context.getString(R.string.purchase_preview), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buySelected = false;
                        listener.onResult("", which);
                    }
                })
                .show();
    }
}
