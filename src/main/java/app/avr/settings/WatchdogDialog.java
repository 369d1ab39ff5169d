/*
 * Lets the user choose a watchdog timeout as a spinner position and stores it as timeoutIndex in
 * the shared Mega16_Data. init must run first, since it caches data1.watchdog. showDialog
 * preselects the stored index, and OK writes the chosen position back, closes the dialog and calls
 * the listener from setCallback.
 */
package app.avr.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;
import com.norritec.db.WatchdogData;

public class WatchdogDialog
{
    Context context;
    Activity activity;
    String title;
    Mega16_Data data;

    Spinner watchdogSpinner;

    AlertDialog.Builder builder;
    View dialogView;
    private ResultListener listener;
    WatchdogData watchdogData;

    public void init(Context c, Activity act, String ctitle, Mega16_Data data1)
    {
        this.context = c;
        this.activity = act;
        this.title = ctitle;
        this.data = data1;
        // OK writes into this same object and then assigns it back to data.watchdog.
        this.watchdogData = data1.watchdog;
    }

    public void showDialog()
    {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        dialogView = activity.getLayoutInflater().inflate(R.layout.alertbuilder_avr_watchdog, null);
        builder.setView(dialogView);

        watchdogSpinner = (Spinner) dialogView.findViewById(R.id.spinner_watchdog);
        // Must follow the findViewById above, since it selects on watchdogSpinner.
        updateSpinner();

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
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

        // Attached after show because getButton only returns the button then; the OK handler given
        // to the builder stays empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The position is stored unchecked, so the spinner's entry order fixes
                        // what each index means.
                        watchdogData.timeoutIndex = watchdogSpinner.getSelectedItemPosition();
                        data.watchdog = watchdogData;
                        dialog.dismiss();
                        // Needs setCallback to have run first.
                        listener.onResult("", 0);
                    }
                }
        );

    }


    public void updateSpinner()
    {
        watchdogSpinner.setSelection(watchdogData.timeoutIndex);
    }

    public void setCallback(ResultListener listener)
    {
        this.listener = listener;
    }
}
