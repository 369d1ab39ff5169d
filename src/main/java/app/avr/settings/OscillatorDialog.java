/*
 * Lets the user set data.clockHz, the clock in hertz, either by typing a value or by picking a
 * preset. show inflates a fresh view, fills the edit box with the current clock, and wires a
 * button that opens the preset spinner. Picking a preset writes its frequency into the edit box
 * through onFrequencySelected. Only the OK handler parses the edit box and stores the value: a
 * result of zero keeps the dialog open, and any other value is saved before the ResultListener is
 * notified.
 */
package app.avr.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;

import app.util.FileUtil;

public class OscillatorDialog {
    Context context;
    Activity activity;
    String title;
    Mega16_Data data;

    //the components in the alert dialog box
    EditText oscEdit;
    Button selectButton;
    Spinner freqSpinner;

    //listener will be called after dialog box is closed when dialog returns some values
    private ResultListener listener;

    public void init(Context c, Activity a, String Mtitle, Mega16_Data md16data) {
        context = c;
        activity = a;
        title = Mtitle;
        data = md16data;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.alertbuilder_avr_freq, null);
        builder.setView(view);

        oscEdit = (EditText) view.findViewById(R.id.et_osc);
        selectButton = (Button) view.findViewById(R.id.btn_sel_freq);
        freqSpinner = (Spinner) view.findViewById(R.id.spinner_fosc);

        // Written as a plain decimal integer so it parses back unchanged on OK.
        oscEdit.setText(String.format("%d", data.clockHz));

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the spinner's dropdown; the user's pick then arrives in onItemSelected
                // below.
                freqSpinner.performClick();
            }
        });

        //change event
        freqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                onFrequencySelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });

        //positive button listener will be overriden later to prevent close dialog when input error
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

        // The button exists only after show. Overriding its click listener means the dialog stays
        // open unless dismiss is reached.
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int a, d;
                String str;
                str = oscEdit.getText().toString().trim();
                d = 7372800;
                // 7372800 is passed as the second argument of parseInt. A parsed value of 0 is
                // treated as invalid below.
                a = FileUtil.parseInt(str, d);    //check input for frequency

                // Returning without dismiss leaves the dialog open so the user can correct the
                // entry.
                if (a == 0) {
                    return;
                }

                data.clockHz = a;       //update output data
                dialog.dismiss();       //finally close dialog box
                // Called unconditionally, so setResultListener must come before OK.
                listener.onResult("", 0);
            }
        });


    }

    /**
     * Position 0 leaves the edit box as it is, so a typed or loaded value stays. Positions 1 to 6
     * write the matching frequency, for example 8000000 for position 3, and any higher position
     * writes the initial 7372800. Only the edit box changes here; clockHz is set on OK.
     */
    public void onFrequencySelected(int position) {
        if (position == 0) {
            return; //custom select. Do not update editbox
        }
        int freq = 7372800;
        switch (position) {
            case 1:
                freq = 4000000;
                break;
            case 2:
                freq = 7372800;
                break;
            case 3:
                freq = 8000000;
                break;
            case 4:
                freq = 11059200;
                break;
            case 5:
                freq = 12000000;
                break;
            case 6:
                freq = 16000000;
                break;
        }
        oscEdit.setText(String.format("%d", freq));
    }

    public void setResultListener(ResultListener rl) {
        listener = rl;
    }

}
