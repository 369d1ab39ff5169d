/*
 * Edits the SPI settings in Mega16_Data: clock mode, bit order and SCK prescaler. init creates the
 * builder and inflates the view once, and fills the SCK spinner from spi.getFrequencyOptions. show
 * reloads the stored values through populateSpinners, detaches the reused view from any earlier
 * dialog, and opens a dialog that cannot be cancelled by the back key. Only the OK handler writes
 * to the shared spi object, and it then notifies the ResultListener.
 */
package app.avr.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;
import com.norritec.db.SPIData;

import java.util.ArrayList;

public class SpiDialog {
    Context context;
    Activity activity;
    String title;
    Mega16_Data data;

    // alertbuilder components
    AlertDialog.Builder builder;
    View view;

    Spinner sckSpinner, modeSpinner, byteOrderSpinner;

    // data
    SPIData spi;

    // listener will be called after dialog box is closed when dialog returns some values
    private ResultListener listener;


    public void init(Context c, Activity a, String Mtitle, Mega16_Data md16data) {
        context = c;
        activity = a;
        title = Mtitle;
        data = md16data;
        spi = md16data.spi;

        // init view
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.alertbuilder_avr_spi, null);
        builder.setView(view);

        modeSpinner = (Spinner) view.findViewById(R.id.spinner_mode);
        byteOrderSpinner = (Spinner) view.findViewById(R.id.spinner_byte_order);
        sckSpinner = (Spinner) view.findViewById(R.id.spinner_sck_freq);
        // The SCK options are built in init, not in show. Their order must match the prescaler
        // table used on OK and in populateSpinners.
        ArrayList<String> list = spi.getFrequencyOptions(data);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sckSpinner.setAdapter(dataAdapter);
    }

    public void show() {
        // Runs on every show, so the reused spinners display the stored values rather than a
        // selection left over from a cancelled dialog.
        populateSpinners();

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

        // The view is inflated once in init and reused. A View can have only one parent, so it is
        // removed from the previous dialog's container before create attaches it again; adding a
        // view that still has a parent throws.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        // The button exists only after show. Overriding its listener keeps the dialog open until
        // dismiss is called.
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The mode spinner position is stored directly as the mode number.
                spi.mode = modeSpinner.getSelectedItemPosition();
                // Position 1 means LSB first; any other position means MSB first.
                spi.lsbFirst = (byteOrderSpinner.getSelectedItemPosition() == 1);
                int sp = sckSpinner.getSelectedItemPosition();
                // Position p gives prescaler 2^(p+1); for example, position 5 gives 64. Any other
                // position keeps the old prescaler.
                switch (sp) {
                    case 0:
                        spi.prescaler = 2;
                        break;
                    case 1:
                        spi.prescaler = 4;
                        break;
                    case 2:
                        spi.prescaler = 8;
                        break;
                    case 3:
                        spi.prescaler = 16;
                        break;
                    case 4:
                        spi.prescaler = 32;
                        break;
                    case 5:
                        spi.prescaler = 64;
                        break;
                    case 6:
                        spi.prescaler = 128;
                        break;
                }

                data.spi = spi;
                dialog.dismiss();       // finally close dialog box
                // Called unconditionally, so setResultListener must come before OK.
                listener.onResult("", 0);
            }
        });
    }

    public void populateSpinners() {
        modeSpinner.setSelection(spi.mode);
        // Inverse of the OK mapping: lsbFirst selects position 1, and a prescaler outside 2..128
        // leaves the SCK spinner at position 0.
        byteOrderSpinner.setSelection(spi.lsbFirst ? 1 : 0);
        int index = 0;
        switch (spi.prescaler) {
            case 2:
                index = 0;
                break;
            case 4:
                index = 1;
                break;
            case 8:
                index = 2;
                break;
            case 16:
                index = 3;
                break;
            case 32:
                index = 4;
                break;
            case 64:
                index = 5;
                break;
            case 128:
                index = 6;
                break;
        }

        sckSpinner.setSelection(index);
    }


    public void setResultListener(ResultListener rl) {
        listener = rl;
    }

}
