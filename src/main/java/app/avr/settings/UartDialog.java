/*
 * Edits the UART settings in a shared Mega16_Data: a baud rate chosen by spinner position, receive
 * and transmit enables, and their interrupt enables. init must run before showDialog, and
 * setCallback before OK, because the OK handler calls the listener. The dialog is filled from
 * data.uart, and the enable boxes switch the matching interrupt boxes on or off through
 * updateCheckboxes. On OK, validateBaud picks normal or double speed and rejects rates it cannot
 * reach. Only after it passes are all fields written back, with doubleSpeed as u2x, and the dialog
 * closed.
 */
package app.avr.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;
import com.norritec.db.UartData;

public class UartDialog
{
    Context context;
    Activity activity;
    String title;
    Mega16_Data data;

    Spinner baudSpinner;
    CheckBox rxIntCheck, txIntCheck;
    CheckBox rxEnableCheck, txEnableCheck;
    View dialogView;

    int doubleSpeed;

    private ResultListener listener;

    /**
     * Tries normal speed (divider 16, U2X 0) first, then double speed (divider 8, U2X 1). It
     * accepts the first with a UBRR in range and an error under 50%, unless double speed gives a
     * smaller error. It sets doubleSpeed to the accepted index, so it must run before doubleSpeed
     * is read.
     */
    public boolean validateBaud()
    {
        int[] UBRR_list = new int[2];
        double[] PRE_list = {16.0, 8.0};
        double err = 0;
        double actual_baud;

        // The spinner position is turned into a rate by the UartData table.
        int baud = getBaudFromPosition();
        double fcpu = data.clockHz;

        for (int i = 0; i < 2; i++)
        {
            // Truncates, so the real baud sits at or above the target. For example, 8 MHz and 9600
            // give 52.08 - 1 = 51, for an actual rate of 8000000 / 16 / 52 = 9615.38 and an error
            // of 0.16%.
            UBRR_list[i] = (int) ((fcpu / PRE_list[i] / baud) - 1);
            // 4095 is the highest UBRR value accepted. When both dividers exceed it, the loop ends
            // and false is returned with no message; for example, 16 MHz at 110 baud gives 9089 at
            // normal speed and 18180 at double speed.
            if ((UBRR_list[i] < 0) || (UBRR_list[i] > 4095))
            {
                continue;   //UBRR out of range 0..4095 , not valid
            }
            actual_baud = fcpu / PRE_list[i] / (UBRR_list[i] + 1);
            err = Math.abs(actual_baud - baud) / baud * 100;
            if (err < 50)
            {
                // Moves on to double speed when it gives a smaller error.
                if ((i == 0) && (UartData.doubleSpeedErrorPercent(fcpu, baud) < err))
                {
                    // After this continue, double speed must still pass the same range and error
                    // tests. If its UBRR is out of range, the method returns false.
                    continue;
                }
                // 0 means normal speed and 1 double speed; the OK handler stores it as u2x.
                doubleSpeed = i;
                Log.v("avr", String.format("Baud=%d, u2x=%d, actual_baud=%.2f, UBRR=%d", baud, doubleSpeed, actual_baud, UBRR_list[i]));
                Toast.makeText(context, String.format("Actual baud=%.2f, error in %%=%.2f", actual_baud, err), Toast.LENGTH_LONG).show();
                return true;
            } else
            {
                // An error of 50% or more at normal speed just moves on to double speed.
                if (i == 1)
                {
                    //if state == 1 is still >= 50% error, baudRate not valid
                    Toast.makeText(context, "Error >= 50% for baud " + baud, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return false;
    }

    public int getBaudFromPosition()
    {
        int ipos = baudSpinner.getSelectedItemPosition();
        return UartData.getBaudRateFromIndex(ipos);
    }

    public void init(Context c, Activity act, String ctitle, Mega16_Data data1)
    {
        this.context = c;
        this.activity = act;
        this.title = ctitle;
        this.data = data1;
    }

    public void updateCheckboxes()
    {
        // An interrupt box is usable only while its direction is enabled; its checked state is
        // kept either way.
        rxIntCheck.setEnabled(rxEnableCheck.isChecked());
        txIntCheck.setEnabled(txEnableCheck.isChecked());
    }

    public void showDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        dialogView = activity.getLayoutInflater().inflate(R.layout.alertbuilder_avr_uart, null);
        builder.setView(dialogView);

        baudSpinner = (Spinner) dialogView.findViewById(R.id.spinner_baud);
        rxIntCheck = (CheckBox) dialogView.findViewById(R.id.cb_rx_int);
        txIntCheck = (CheckBox) dialogView.findViewById(R.id.cb_tx_int);
        rxEnableCheck = (CheckBox) dialogView.findViewById(R.id.cb_rx_enable);
        txEnableCheck = (CheckBox) dialogView.findViewById(R.id.cb_tx_enable);

        // The spinner index comes from the stored baud, the reverse of getBaudFromPosition.
        int id = data.uart.getBaudIndex();
        baudSpinner.setSelection(id);
        rxEnableCheck.setChecked(data.uart.rxEnabled);
        txEnableCheck.setChecked(data.uart.txEnabled);
        rxIntCheck.setChecked(data.uart.rxInterruptEnabled);
        txIntCheck.setChecked(data.uart.txInterruptEnabled);

        rxEnableCheck.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        CheckBox cb = (CheckBox) view;
                        Log.v("avr", "checkbox= %s" + (cb.isChecked() ? "yes" : "no"));
                        updateCheckboxes();
                    }
                }
        );

        txEnableCheck.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        updateCheckboxes();
                    }
                }
        );

        baudSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                    {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView)
                    {

                    }
                }
        );

        // Runs once so the interrupt boxes start greyed out to match the loaded enables.
        updateCheckboxes();
        // Empty handler; the real one is put on the button after show, so a rejected baud leaves
        // the dialog open.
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
        dialog.setCancelable(false);
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        if (validateBaud() == false)
                            return;
                        // doubleSpeed is current here because validateBaud just set it and
                        // returned true.
                        data.uart.u2x = doubleSpeed;      //  part A : U2x setting
                        data.uart.baudRate = getBaudFromPosition();     //part B :  Baud rate
                        // Interrupt flags are saved even when their box is greyed out.
                        data.uart.rxInterruptEnabled = rxIntCheck.isChecked();
                        data.uart.txInterruptEnabled = txIntCheck.isChecked();
                        data.uart.txEnabled = txEnableCheck.isChecked();
                        data.uart.rxEnabled = rxEnableCheck.isChecked();
                        // The UART counts as enabled when either direction is; for example, rx on
                        // and tx off gives true.
                        data.uart.enabled = data.uart.txEnabled | data.uart.rxEnabled;      //update uart enabled
                        dialog.dismiss();
                        listener.onResult("", 0);
                    }
                }
        );
    }

    public void setCallback(ResultListener listener)
    {
        this.listener = listener;
    }

}
