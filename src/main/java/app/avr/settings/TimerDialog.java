/*
 * Edits the timeout of one timer in Mega16_Data, chosen by index. init stores the timer. show2
 * inflates a fresh view and shows the current timeout, in milliseconds below one second and in
 * seconds otherwise, and lets a preset spinner fill the edit box through onPresetSelected. On OK
 * the entry is converted to seconds and checked by isValidTimeout against the clock and the
 * timer's counter limit. Only a value that passes is stored with setTimeout, and the
 * ResultListener is then notified.
 */
package app.avr.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;
import com.norritec.db.TimerData;

import app.util.FileUtil;

public class TimerDialog {
    Context context;
    Activity activity;
    String title;
    Mega16_Data data;
    /**
     * Timer number. It selects both the timers entry and the counter limit used in isValidTimeout.
     */
    int index;

    // the components in the alert dialog box
    EditText timeoutEdit;
    Button timeoutButton;
    Spinner modeSpinner, unitSpinner, timeoutSpinner;
    LinearLayout modeLayout;

    //data
    TimerData timer;

    //listener will be called after dialog box is closed when dialog returns some values
    private ResultListener listener;


    /**
     * Position 0 leaves the edit box alone, so table entry 0 is never read. Other positions take a
     * value in seconds from the table: below one second it is written in milliseconds with unit 0,
     * otherwise in seconds with unit 1. For example, position 5 gives 0.1 s, shown as 100.000 with
     * unit 0, and position 8 gives 1 s, shown as 1.000 with unit 1.
     */
    public void onPresetSelected(int position) {
        if (position == 0) {
            return; // custom select. Do not update editbox
        }

        double[] values = {0.001, 0.001, 0.005, 0.01, 0.02, 0.1, 0.2, 0.5, 1, 2};
        // positions beyond the table fall back to 1 msec
        double val = (position < values.length) ? values[position] : 0.001;
        if (val < 1) {
            timeoutEdit.setText(String.format("%.3f", val * 1e3));
            unitSpinner.setSelection(0);
        } else {
            timeoutEdit.setText(String.format("%.3f", val));
            unitSpinner.setSelection(1);
        }
    }

    /**
     * Tries the dividers 1, 8, 64, 256 and 1024 in order. It accepts the first one whose truncated
     * tick count, clockHz / divider × timeout, is nonzero and within max_count[index]; divider
     * 1024 is accepted whenever its count is nonzero, even above the limit. Example: with clockHz
     * 8000000, timeout 0.01 and index 1 (limit 0xffff), divider 1 gives 80000, which is too large,
     * and divider 8 gives 10000, which is accepted. The method only logs the chosen divider and
     * stores nothing.
     */
    public boolean isValidTimeout(double timeout) {
        int[] divider = {1, 8, 64, 256, 1024};
        // Indexed by the timer number, so index must be 0, 1 or 2.
        int[] max_count = {0xff, 0xffff, 0xff};

        if ((timeout == 0) || (data.clockHz == 0)) {
            return false;
        }

        boolean b_found = false;
        int i, count = 0;
        int maxcount;

        maxcount = max_count[index];
        for (i = 0; i < 5; i++) {
            double a = (double) data.clockHz / divider[i];
            count = (int) (a * timeout);
            if ((count == 0)) {
                continue;
            }
            if ((count <= maxcount) || (i == 4)) {
                b_found = true;
                break;
            }
        }

        // Reached only when the count at divider 1024 truncates to 0, that is, when the timeout is
        // shorter than 1024 clock cycles.
        if (!b_found) {
            Toast.makeText(context, "Fail to generate the count !", Toast.LENGTH_LONG).show();
            return false;
        }
        Log.v("avr", String.format("timeout=%.6f, divider=%d, count=%d", timeout, divider[i], count));

        return true;
    }


    public void init(Context c, Activity a, String Mtitle, Mega16_Data md16data, int timerindex) {
        context = c;
        activity = a;
        title = Mtitle;
        data = md16data;
        index = timerindex;
        timer = md16data.timers[index];
    }

    public void show2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.alertbuilder_timer, null);
        builder.setView(view);

        timeoutEdit = (EditText) view.findViewById(R.id.et_timeout);
        timeoutButton = (Button) view.findViewById(R.id.btn_timeout);
        modeSpinner = (Spinner) view.findViewById(R.id.spinner_timer_mode);
        unitSpinner = (Spinner) view.findViewById(R.id.spinner_timer_unit);
        timeoutSpinner = (Spinner) view.findViewById(R.id.spinner_timeout);
        modeLayout = (LinearLayout) view.findViewById(R.id.ll_mode);

        //timer mode selection is hidden
        modeLayout.setVisibility(View.GONE);

        //show values below 1 sec in msec
        if (timer.getTimeout() < 1) {
            // The unit spinner position set next must match the text, because OK multiplies the
            // text by the factor for that position.
            timeoutEdit.setText(String.format("%.3f", timer.getTimeout() * 1e3));
            unitSpinner.setSelection(0);
        } else {
            timeoutEdit.setText(String.format("%.3f", timer.getTimeout()));
            unitSpinner.setSelection(1);
        }

        timeoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preset dropdown; the user's pick then reaches onPresetSelected.
                timeoutSpinner.performClick();
            }
        });

        timeoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                onPresetSelected(position);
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

        // The button exists only after show. Overriding its listener keeps the dialog open until
        // dismiss is called.
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String str;
                double timeout;
                str = timeoutEdit.getText().toString().trim();
                // 1.0 is passed as the second argument of parseDouble. The parsed value is in the
                // unit chosen by unitSpinner.
                timeout = FileUtil.parseDouble(str, 1.0);

                int i = unitSpinner.getSelectedItemPosition();
                double[] multiply = {1e-3, 1};
                // Converts to seconds: unit 0 is milliseconds and unit 1 is seconds, so 20 with
                // unit 0 becomes 0.02.
                timeout = timeout * multiply[i];

                i = modeSpinner.getSelectedItemPosition();

                boolean b_good = isValidTimeout(timeout);
                // Returning without dismiss keeps the dialog open. A Toast appears only when no
                // divider produced a usable count, not for a zero timeout or zero clock.
                if (!b_good) {
                    return;
                }

                //update timer
                timer.setTimeout(timeout);
                data.timers[index] = timer;
                dialog.dismiss();       //finally close dialog box
                // Called unconditionally, so setResultListener must come before OK.
                listener.onResult("", 0);
            }
        });


    }

    public void setResultListener(ResultListener rl) {
        listener = rl;
    }
}
