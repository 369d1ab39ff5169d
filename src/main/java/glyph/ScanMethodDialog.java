package glyph;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.atmega_tutoriallite.R;

/**
 * Lets the user pick one of the four scan methods. OK stores the choice in selectedMethod and
 * reports resultCode to the listener; Cancel reports nothing.
 */
public class ScanMethodDialog {
    public static final int resultCode = 0;

    Context context;
    Activity activity;
    String title;
    public int selectedMethod;
    private ItemSelectListener listener;

    public void setup(Context ctx, Activity act, String title, int scanMethod) {
        context = ctx;
        activity = act;
        this.title = title;
        selectedMethod = scanMethod;
    }

    public void show() {
        String[] items = {
                context.getString(R.string.vert_scan_b7_b0),
                context.getString(R.string.vert_scan_b0_b7),
                context.getString(R.string.horz_scan_b7_b0),
                context.getString(R.string.horz_scan_b0_b7)};
        final int[] choice = {selectedMethod};
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, selectedMethod, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice[0] = which;
                    }
                })
                .setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedMethod = choice[0];
                        // The listener may be set after show(), so it is read here.
                        if (listener != null) listener.onItemSelected("", resultCode);
                    }
                })
                .setNegativeButton(context.getString(R.string.CANCEL), null)
                .show();
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
