/*
 * Edits the ADC settings held in a Mega16_Data: which of eight input channels are enabled, and the
 * clock divider. init inflates the layout once, binds eight checkboxes, and fills the divider
 * spinner from adcData.listFrequencies. show loads the stored values into the widgets through
 * restoreState and opens a dialog that cannot be cancelled by the back key or an outside touch.
 * Only the OK handler writes back: it packs the checkboxes into channelMask, maps the spinner
 * position to a divider and notifies the ResultListener. Because of this, init and
 * setResultListener must both run before show.
 */
package app.avr.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.ADCData;
import com.norritec.db.Mega16_Data;

import java.util.ArrayList;

public class AdcDialog {
    Context context;
    Activity activity;
    Mega16_Data data;
    String title;


    // alertbuilder components
    AlertDialog.Builder builder;
    Spinner freqSpinner;
    View view;
    /**
     * Checkbox i stands for bit i of channelMask, and both readChannelMask and restoreState rely
     * on that order.
     */
    CheckBox[] checkBoxes = new CheckBox[8];

    // data
    ADCData adcData;

    private ResultListener listener;    //event listener for this dialog


    /**
     * Walks from checkbox 7 down to 0 and shifts the result left before adding each box, so box i
     * ends up at bit i. For example, boxes 0 and 2 checked give binary 101, which is 5, and no
     * boxes checked give 0.
     */
    public int readChannelMask() {
        int i, result = 0;
        for (i = 7; i >= 0; i--) {
            result = result << 1;
            if (checkBoxes[i].isChecked()) {
                result |= 1;
            }
        }
        return result;
    }

    public void init(Context c, Activity a, String Mtitle, Mega16_Data md16data) {
        context = c;
        activity = a;
        title = Mtitle;
        data = md16data;
        adcData = md16data.adc;

        //init view
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.alertbuilder_avr_adc, null);
        builder.setView(view);

        freqSpinner = (Spinner) view.findViewById(R.id.spinner_adc_freq);

        checkBoxes[0] = (CheckBox) view.findViewById(R.id.checkBox0);
        checkBoxes[1] = (CheckBox) view.findViewById(R.id.checkBox1);
        checkBoxes[2] = (CheckBox) view.findViewById(R.id.checkBox2);
        checkBoxes[3] = (CheckBox) view.findViewById(R.id.checkBox3);
        checkBoxes[4] = (CheckBox) view.findViewById(R.id.checkBox4);
        checkBoxes[5] = (CheckBox) view.findViewById(R.id.checkBox5);
        checkBoxes[6] = (CheckBox) view.findViewById(R.id.checkBox6);
        checkBoxes[7] = (CheckBox) view.findViewById(R.id.checkBox7);


        // The spinner entries come from the data object, and their order must match the
        // position-to-divider table used on OK and in restoreState.
        ArrayList<String> list = adcData.listFrequencies(md16data);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
        //dropdown layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //attach dataAdapter to spinner
        freqSpinner.setAdapter(dataAdapter);

    }

    public void show() {
        restoreState();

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
        // The back key and outside touches do not close the dialog, so only Cancel or a successful
        // OK does.
        dialog.setCancelable(false);
        dialog.show();

        // getButton returns the button only after show. A View.OnClickListener set directly on the
        // button bypasses the builder's automatic dismiss, so the dialog closes only through the
        // explicit dismiss below.
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adcData.channelMask = readChannelMask();
                // Position p gives divider 2^(p+1); for example, position 3 gives 16. Any other
                // position keeps the previous divider.
                switch (freqSpinner.getSelectedItemPosition()) {
                    case 0:
                        adcData.divider = 2;
                        break;
                    case 1:
                        adcData.divider = 4;
                        break;
                    case 2:
                        adcData.divider = 8;
                        break;
                    case 3:
                        adcData.divider = 16;
                        break;
                    case 4:
                        adcData.divider = 32;
                        break;
                    case 5:
                        adcData.divider = 64;
                        break;
                    case 6:
                        adcData.divider = 128;
                        break;
                }
                data.adc =adcData;
                dialog.dismiss();
                // Called unconditionally, so setResultListener must run before OK is pressed; the
                // arguments carry no data.
                listener.onResult("", 0);
            }
        });
    }

    public void restoreState() {
        int i, mask;
        mask = adcData.channelMask;
        // Reads the mask from bit 0 upward, which is the inverse of readChannelMask, and ignores
        // bits above 7.
        for (i = 0; i < 8; i++) {
            checkBoxes[i].setChecked((mask & 1) == 1);
            mask >>=1;
        }

        int divider=adcData.divider;
        int index=0;
        // Inverse of the OK mapping. A divider outside 2..128 leaves index at 0, so the first
        // entry is shown.
        switch (divider) {
            case 2: index=0;
                break;
            case 4: index=1;
                break;
            case 8: index=2;
                break;
            case 16: index=3;
                break;
            case 32: index=4;
                break;
            case 64: index=5;
                break;
            case 128: index=6;
                break;
        }
        freqSpinner.setSelection(index);

    }

    public void setResultListener(ResultListener rl) {
        listener = rl;
    }

}
