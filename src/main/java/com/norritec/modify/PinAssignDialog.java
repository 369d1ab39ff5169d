/*
 * Shows a 32-button dialog that moves one pin entry of a device to another pin position, or
 * unassigns it, and writes the choice back through the shared Mega16_Data object. init must run
 * first to bind the device, the entry being edited and its current position. setListener must be
 * called before OK is pressed. showDialog builds the ownership table in pindata, wires every
 * button to onButtonClick and draws the state with refreshButtons. Clicks only change
 * assigned_pin; nothing is written until OK runs savePinAssignment and then notifies the listener.
 */
package com.norritec.modify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.PinData;

import app.util.FileUtil;

import java.util.ArrayList;

public class PinAssignDialog {

    Context context;
    Activity activity;
    Button[] buttons;
    Button unassignButton;

    Mega16_Data device; // whole device
    DeviceData deviceData; // current device
    int deviceIndex; // index of current device
    int pinIndex; //  device's pin index
    String title;
    /**
     * One entry per pin position 0..31, indexed the same way as buttons; -1 marks a position the
     * edited pin may take, and any other value marks it as held elsewhere.
     */
    int[] pindata = new int[32];
    ArrayList used_pins = new ArrayList();

    /**
     * Position chosen in the dialog, or -1 for unassigned; starts as the entry's current port and
     * is only committed by savePinAssignment.
     */
    int assigned_pin;
    private OnPinAssignListener listener;

    /**
     * Implemented by the caller to hear that OK was pressed; this dialog always passes an empty
     * string and 0.
     */
    public interface OnPinAssignListener {
        void onAssigned(String pin, int position);
    }

    // list all pin used
    public void listPins() {

        //1. get other pins
        pindata = device.copyPinOwners();  // get list of active pins

        // 2. set self pin to -1 (free for assign), skip unassigned pins
        for (int i = 0; i < deviceData.pins.size(); i++) {
            // Entries are read in order, and an unassigned entry is skipped. Positions of
            // entries after it are still freed.
            PinData pdata = deviceData.pins.get(i);

            if (pdata.port == -1) continue;

            //mark as free
            for (int p = 0; p < pdata.getNormalizedWidth(); p++) {
                // Frees every position this device occupies, including the entry being edited, so
                // the device's own pins never block a move. Example: an entry at port 8 with
                // normalized width 4 sets pindata[8] through pindata[11] to -1. port plus width
                // must stay within 32 or the array index goes out of bounds.
                pindata[pdata.port + p] = -1;
            }
        }
    }

    /**
     * Binds the dialog to entry pIndex of device devIndex and reads its current port as the
     * starting choice. The label argument is replaced at once: a single-pin device is titled by
     * its label alone, otherwise by label, a dot and the pin name.
     */
    public void init(Context ctx, Activity act, String label, Mega16_Data d, int devIndex, int pIndex) {
        context = ctx;
        device = d;
        deviceIndex = devIndex;
        deviceData = d.devices.get(devIndex);
        title = label;
        activity = act;
        pinIndex = pIndex;
        assigned_pin = deviceData.pins.get(pinIndex).port;

        if (deviceData.pins.size() == 1) {
            title = deviceData.label; // for single pin , use label
        } else {
            title = deviceData.label + "." + deviceData.pins.get(pinIndex).name;
        }
    }

    public void onButtonClick(View v) {

        int selected_pin = FileUtil.parseInt((String) v.getTag(), 0);

        // A value of -1 skips the ownership check and clears the selection; any other position is
        // refused while pindata shows it held elsewhere, leaving assigned_pin and the display
        // unchanged.
        if (selected_pin != -1) {
            if (pindata[selected_pin] != -1) {
                //clicked on the pin assigned to other. return and do nothin
                return;
            }
        }
        assigned_pin = selected_pin;
        refreshButtons();
    }

    public void showDialog() {
        int[] button_id = {
                R.id.button00, R.id.button01, R.id.button02, R.id.button03,
                R.id.button04, R.id.button05, R.id.button06, R.id.button07,
                R.id.button08, R.id.button09, R.id.button10, R.id.button11,
                R.id.button12, R.id.button13, R.id.button14, R.id.button15,
                R.id.button16, R.id.button17, R.id.button18, R.id.button19,
                R.id.button20, R.id.button21, R.id.button22, R.id.button23,
                R.id.button24, R.id.button25, R.id.button26, R.id.button27,
                R.id.button28, R.id.button29, R.id.button30, R.id.button31};
        buttons = new Button[32];
        used_pins = device.listFreePins(1, deviceData);
        // Must run before refreshButtons, which reads pindata.
        listPins();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_assign_pin, null);
        builder.setView(view);
        // button_id is ordered so that buttons[i] is the button for position i, matching the
        // pindata index.
        for (int i = 0; i < 32; i++) {
            buttons[i] = (Button) view.findViewById(button_id[i]);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(view);
                }
            });
        }

        unassignButton = (Button) view.findViewById(R.id.btn_unassign);
        unassignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick(view);
            }
        });

        // Draws the initial state only after all 32 buttons and the unassign button exist, since
        // refreshButtons writes to each of them.
        refreshButtons();
        // The empty listener only creates the OK button; its real handler is attached after show.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        // getButton returns the button only once the dialog is shown, so this must follow show().
        // Replacing the click listener keeps the save, the dismiss and the listener call in this
        // order.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePinAssignment();
                dialog.dismiss();
                // listener is used without a null check, so setListener must have been called
                // before OK is pressed.
                listener.onAssigned("", 0);
            }
        });
    }

    //set button text ( number/unassign/ x)
    public void refreshButtons() {
        //1. list used pins
        for (int pn = 0; pn < 32; pn++) {
            // Step order matters: each later step overwrites text set earlier, so a position first
            // drawn as X or blank can become ● or ✓.
            if (pindata[pn] != -1) {
                buttons[pn].setText("X");
            } else {
                buttons[pn].setText("");
            }
        }

        //2. mark pin used by current device's other pins
        for (int devpinIndex = 0; devpinIndex < deviceData.pins.size(); devpinIndex++) {
            PinData pd = deviceData.pins.get(devpinIndex);
            if (devpinIndex == pinIndex) continue; //skip self
            if (pd.port == -1) continue; // skip unassigned pin
            int pn_count = 1; //no. of pin connection size 1/4/8
            // Any width other than 1 or 4 is drawn as 8 pins. pd.port plus that count must stay
            // within 0..31.
            if (pd.width == 1) {
                pn_count = 1;
            } else if (pd.width == 4) {
                pn_count = 4;
            } else {
                pn_count = 8;
            }
            for (int p = 0; p < pn_count; p++) {
                // Example: another entry at port 16 with width 8 marks buttons 16 to 23 with ●.
                buttons[pd.port + p].setText("●");
            }
        }

        //3. show assigned pin with √
        if (assigned_pin == -1) {
            unassignButton.setText("Unassigned ✓");
        } else {
            // The chosen position gets ✓ last, overriding any X or ● drawn on it.
            buttons[assigned_pin].setText("✓");
            unassignButton.setText("Unassigned");
        }
    }

    //write back assignment
    public void savePinAssignment() {
        PinData pd = deviceData.pins.get(pinIndex);
        // The stored port is still the original here, because clicks only changed assigned_pin;
        // both the old and the new position go to changeSharedPin.
        int orig_pin = pd.port;

        device.changeSharedPin(deviceIndex, pinIndex, orig_pin, assigned_pin); //update all pin usage
    }

    public void setListener(OnPinAssignListener lis) {
        listener = lis;
    }


}
