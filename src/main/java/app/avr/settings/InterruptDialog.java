/*
 * Edits one entry of Mega16_Data.interrupts, chosen by index. init only records the context, data
 * and index. show inflates a fresh view on each call and shows either the level spinner (indexes 0
 * and 1) or the edge spinner (any other index). On OK it writes back only the field of the visible
 * spinner and then notifies the ResultListener.
 */
package app.avr.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.InterruptData;
import com.norritec.db.Mega16_Data;

public class InterruptDialog {
    Context context;
    Activity activity;
    String title;
    Mega16_Data data;

    // alertbuilder components
    AlertDialog.Builder builder;
    Spinner interruptSpinner1, interruptSpinner2;
    LinearLayout layout1, layout2;
    View view;

    // data
    int index;          // interrupt index
    /**
     * Element of data.interrupts at index; it is edited in place and stored back on OK.
     */
    InterruptData interrupt;

    // listener will be called after dialog box is closed when dialog returns some values
    private ResultListener listener;

    public void init(Context c, Activity a, String Mtitle, Mega16_Data md16data, int Mindex) {
        context = c;
        activity = a;
        title = Mtitle;
        data = md16data;

        index = Mindex;
        // index must lie within the interrupts array, or this line throws.
        interrupt = md16data.interrupts[index];

    }

    public void show() {
        // init view
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.alertbuilder_avr_interrupt, null);
        builder.setView(view);

        interruptSpinner1 = (Spinner) view.findViewById(R.id.spinner_interrupt01);
        interruptSpinner2 = (Spinner) view.findViewById(R.id.spinner_interrupt2);

        // LinearLayout for visibility control
        layout1 = (LinearLayout) view.findViewById(R.id.ll_interrupt01);
        layout2 = (LinearLayout) view.findViewById(R.id.ll_interrupt2);

        // Must run after the spinners and layouts are looked up above, since updateVisibility uses
        // them.
        updateVisibility();   // update data to views


        // positive button listener will be overriden later to prevent close dialog when input error
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // The button exists only after show. Replacing its click listener keeps the dialog open
        // until dismiss is called explicitly.
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Uses the same split as updateVisibility, so the value comes from the spinner the
                // user saw; the other field keeps its stored value.
                if ((index == 0) || (index == 1)) {
                    interrupt.levelIndex = interruptSpinner1.getSelectedItemPosition();
                } else {
                    interrupt.edgeIndex = interruptSpinner2.getSelectedItemPosition();
                }

                data.interrupts[index] = interrupt;

                dialog.dismiss();       // finally close dialog box
                // Called unconditionally, so setResultListener must come before OK.
                listener.onResult("", 0);
            }
        });


    }

    public void updateVisibility() {
        // Selects the stored value before showing, so the spinner opens on the current setting.
        // The hidden layout is set to GONE so it takes no space.
        if ((index == 0) || (index == 1)) {     // interrupt 0, 1
            interruptSpinner1.setSelection(interrupt.levelIndex);
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);

        } else {
            interruptSpinner2.setSelection(interrupt.edgeIndex);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);

        }
    }

    public void setResultListener(ResultListener rl) {
        listener = rl;
    }

}
