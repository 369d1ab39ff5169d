/*
 * Shows a dialog for choosing the TWI SCL frequency and saves it into the TWIData of a shared
 * Mega16_Data. init must run before showDialog, because it supplies the context, activity, title
 * and data. setCallback must run before OK is pressed, because the OK handler calls the listener.
 * The dialog opens with the stored frequency, and picking a preset from the SCL spinner rewrites
 * the value and unit fields. On OK the text is converted to Hz using the unit spinner and checked
 * by calculateTwbr; only if that passes is it stored and the dialog closed.
 */
package app.avr.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.util.FileUtil;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;
import com.norritec.db.TWIData;

public class TwiFrequencyDialog
{
    Context context;
    Activity activity;
    String title;
    Mega16_Data data;

    EditText freqEdit;
    Spinner unitSpinner;
    Spinner sclSpinner;
    Button sclButton;

    TWIData twiData;

    private ResultListener listener;

    public void setSclSpeed(int id)
    {
        double scl_speed = 0;
        switch (id)
        {
            // Position 0 returns without touching the fields, so whatever frequency is shown
            // stays.
            case 0:
                return;
            case 1:
                scl_speed = 100000;
                break;
            case 2:
                scl_speed = 400000;
                break;
            case 3:
                scl_speed = 1000000;
                break;
            // Any other position falls back to 100 kHz.
            default:
                scl_speed = 100000;
                break;
        }
        // Unit index 0 is kHz and 1 is MHz, matching the multiplier order in the OK handler. For
        // example, 400000 shows "400.000" with kHz and 1000000 shows "1.000" with MHz.
        if (scl_speed >= 1000000)
        {
            freqEdit.setText(String.format("%.3f", scl_speed / 1000000));
            unitSpinner.setSelection(1);    //MHz
        } else
        {
            freqEdit.setText(String.format("%.3f", scl_speed / 1000));
            unitSpinner.setSelection(0);    //kHz
        }
    }

    /**
     * Tries prescalers 1, 4, 16 and 64 with SCL = F_CPU / (16 + 2 * TWBR * prescaler) and logs the
     * best TWBR. Only the zero and F_CPU/16 checks decide the return value; the chosen TWBR is
     * not stored.
     * Example: F_CPU 8 MHz and SCL 100 kHz with prescaler 1 give (80 - 16) / 2 = 32, an exact 100
     * kHz.
     */
    public boolean calculateTwbr(double sclFrequency)
    {
        double PRES[] = {1, 4, 16, 64};
        double twbr[] = new double[4];
        double err_percent[] = new double[4];
        double actual_freq[] = new double[4];
        int TWBR[] = new int[4];
        int min_i = 0;


        double fcpu = data.clockHz;

        if (sclFrequency == 0)
        {
            Toast.makeText(context, "SCL equal to 0 Hz error", Toast.LENGTH_SHORT).show();
            // A false result keeps the dialog open with the old frequency.
            return false;
        }

        // Above F_CPU/16 even TWBR = 0 is too slow, so the frequency cannot be reached.
        if (sclFrequency > fcpu / 16)
        {
            Toast.makeText(context, "SCL above F_CPU/16 error", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Seeded from prescaler 1 on the first pass, even if that error is positive.
        double min_err = 0;

        for (int i = 0; i < 4; i++)
        {
            // Example: F_CPU 16 MHz and SCL 400 kHz give (40 - 16) / 2 = 12 for prescaler 1 and 3
            // for prescaler 4.
            twbr[i] = ((fcpu / sclFrequency) - 16) / 2 / PRES[i];
            TWBR[i] = (char) (twbr[i] + 0.5);   //round twbr. If twbr=3.2 -> TWBR =3 .  If twbr=3.8 -> TWBR=4
            // raise TWBR until the actual frequency no longer exceeds the requested one
            do
            {
                // Stops at TWBR 255 even when the frequency is still above target, which leaves a
                // positive error. With TWBR 12 from the example above, 16 MHz / 40 = 400 kHz,
                // error 0, so the loop ends at once.
                actual_freq[i] = fcpu / (16.0 + (2.0 * (double) TWBR[i] * PRES[i]));
                err_percent[i] = ((actual_freq[i] - sclFrequency) / sclFrequency) * 100;
                if (err_percent[i] <= 0)
                    break;
                if (TWBR[i] == 255)
                    break;
                TWBR[i]++;
            } while (true);

            String s = String.format("i2c freq=%.0f, TWBR=%d, err=%.1f%%\r\n", sclFrequency, TWBR[i], err_percent[i]);
            Log.v("avr", s);

            if (i == 0)
            {
                min_err = err_percent[i];
                min_i = i;
            } else
            {
                //search for the non-positive error closest to zero
                if (!(err_percent[i] > 0))
                {
                    // The strict less-than keeps the smaller prescaler when errors tie.
                    if (Math.abs(err_percent[i]) < Math.abs(min_err))
                    {
                        min_i = i;
                        min_err = err_percent[i];
                    }
                }
            }
        }   //for
        // The chosen TWBR and prescaler are only logged; the caller just receives true.
        String s = String.format("Result : F_CPU=%.4f, i2c freq=%.0f, TWBR=%d, actual freq=%.1f, err=%.1f%%\r\n", fcpu, sclFrequency, TWBR[min_i], actual_freq[min_i], err_percent[min_i]);
        Log.v("avr", s);
        return true;
    }

    /**
     * Caches data1.twi, so the OK handler writes the new frequency into that same object.
     */
    public void init(Context c, Activity act, String ctitle, Mega16_Data data1)
    {
        this.context = c;
        this.activity = act;
        this.title = ctitle;
        this.data = data1;
        this.twiData = data1.twi;
    }

    public void showDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.alertbuilder_avr_twi, null);

        builder.setView(dialogView);

        freqEdit = (EditText) dialogView.findViewById(R.id.et_freq);
        sclButton = (Button) dialogView.findViewById(R.id.btn_scl_freq);
        // The button opens the SCL preset spinner's list, as if the spinner itself were tapped.
        sclButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        sclSpinner.performClick();
                    }
                }
        );

        unitSpinner = (Spinner) dialogView.findViewById(R.id.spinner_freq_unit);
        sclSpinner = (Spinner) dialogView.findViewById(R.id.spinner_scl_freq);
        // Needs freqEdit and unitSpinner found first, since it writes into both.
        showCurrentFrequency();
        sclSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l)
                    {
                        setSclSpeed(pos);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView)
                    {

                    }
                }
        );


        // Left empty. The real handler is attached to the button after show, so a failed check can
        // keep the dialog open instead of the automatic dismiss.
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                }
        );

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                }
        );

        final AlertDialog dialog = builder.create();
        // The back key and outside taps do not close it; only OK or Cancel does.
        dialog.setCancelable(false);
        dialog.show();

        // getButton returns the button only once the dialog is shown, so this must follow show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        double f = FileUtil.parseDouble(freqEdit.getText().toString().trim(), 1.0);
                        double multiplier[] = {1000, 1000000};
                        int id_unit = unitSpinner.getSelectedItemPosition();
                        // Converts to Hz: "400.000" with unit 0 becomes 400000, and with unit 1
                        // becomes 400000000, which calculateTwbr rejects whenever it exceeds
                        // F_CPU/16.
                        f *= multiplier[id_unit];
                        boolean this_ok = calculateTwbr(f);
                        if (this_ok == false)
                            return;

                        // The cast drops any fraction, so 100.0005 kHz is stored as 100000 Hz.
                        twiData.setFrequency((int) f);
                        data.twi = twiData;
                        dialog.dismiss();
                        // The listener must be set through setCallback before this point.
                        listener.onResult("", 0);
                    }
                }
        );
    }

    public void showCurrentFrequency()
    {
        // The reverse of the OK conversion: 100000 Hz shows "100.000" with kHz selected.
        int freq = twiData.getFrequency();
        Log.v("avr", "freq = " + freq);
        if (freq >= 1000000)
        {
            freqEdit.setText(String.format("%.3f", freq / 1000000.0));
            unitSpinner.setSelection(1);
        } else
        {
            freqEdit.setText(String.format("%.3f", freq / 1000.0));
            unitSpinner.setSelection(0);
        }
    }

    public void setCallback(ResultListener listener)
    {
        this.listener = listener;
    }

}
