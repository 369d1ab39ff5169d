/*
 * Lets the user place a 4-bit-wide pin of one device on one of eight nibbles, covering 32 bit
 * positions, or unassign it. setup must run before show. setup loads the device and pin and starts
 * with the pin's current port. show asks mega16Data for free 4-bit positions, marks which nibbles
 * are selectable, and builds eight nibble buttons plus an unassign button. Clicks only change
 * selectedPin and redraw. OK moves the pin in the shared data and calls the listener, while Cancel
 * leaves the data untouched.
 */
package com.norritec.modify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.PinData;

import app.util.FileUtil;

import java.util.ArrayList;

public class NibbleAssignDialog {
    Context context;
    Activity activity;
    DeviceData deviceData;
    Button nibbleButtons[];
    Button unassignButton;

    /**
     * state of each nibble:
     * -1 = nibble can be selected
     * 0 = nibble not available
     */
    int[] nibbleStates = new int[8];     //port is divided in 8 nibbles
    /**
     * Filled in show with the free 4-bit positions for this device. Each value is a bit number,
     * and its nibble is that number divided by 4.
     */
    ArrayList assignedPins = new ArrayList();
    String title;
    /**
     * Starts as the pin's current port, so the current placement shows as selected when the dialog
     * opens.
     */
    int selectedPin;     //pin index 0=p0, 3=p3 etc, -1 = not selected

    int deviceIndex;
    int pinIndex;

    Mega16_Data mega16Data;

    /**
     * Must be set before OK is pressed, because the OK handler calls it with no check.
     */
    private AssignListener resultListener;


    /**
     * mark nibble state:  0=not available   -1=nibble of a listed pin
     */

    public void markOccupiedNibbles() {
        // Every nibble is reset to unavailable first, so a nibble stays selectable only if some
        // free position falls inside it. For example, a free position of 12 enables nibble 3.
        for (int i = 0; i < 8; i++)
        {
            nibbleStates[i] = 0;
        }

        for (int i = 0; i < assignedPins.size(); i++) {
            int port_pin = (int) assignedPins.get(i);
            int n = port_pin / 4;
            nibbleStates[n] = -1;
        }
    }

    /*****************************************
     setup dialog parameters
     ******************************************/
    public void setup(Context context, Activity activity, String title, Mega16_Data data, int device_index, int pin_index) {
        this.context = context;
        this.mega16Data = data;
        this.deviceIndex = device_index;
        this.deviceData = data.devices.get(device_index);

        this.title = title;
        this.activity = activity;
        pinIndex = pin_index;

        PinData pd = deviceData.pins.get(pin_index);

        selectedPin = pd.port;

        // A one-pin device shows only its label as the title. Otherwise the title is
        // label.pinName.
        if (deviceData.pins.size() == 1) {
            this.title = deviceData.label;
        } else {
            this.title = deviceData.label + "." + deviceData.pins.get(pin_index).name;
        }
    }

    public void onNibbleClick(View v) {
        int n;
        n = FileUtil.parseInt((String) v.getTag(), 0);
        // A tag of -1 selects unassign. Any other tag is a bit number, accepted only when its
        // nibble is free. For example, tag 20 is accepted only if nibble 5 is marked -1.
        if (n == -1 || nibbleStates[n / 4] == -1) {
            selectedPin = n;
            refreshButtons();
        }
    }

    /**
     * display dialog
     */
    public void show() {
        int list[] = {R.id.button00, R.id.button04, R.id.button08, R.id.button12, R.id.button16, R.id.button20, R.id.button24, R.id.button28};
        nibbleButtons = new Button[8];

        // The free positions are recomputed on every show, so they reflect changes made by earlier
        // dialogs.
        assignedPins = mega16Data.listFreePins(4, deviceData);
        markOccupiedNibbles();

        //create builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        final LayoutInflater inflater = activity.getLayoutInflater();
        final View dialog_view = inflater.inflate(R.layout.dialog_assign_nibble, null);
        builder.setView(dialog_view);


        for (int i = 0; i < 8; i++) {
            nibbleButtons[i] = dialog_view.findViewById(list[i]);
            nibbleButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNibbleClick(v);
                }
            });
        }

        unassignButton = dialog_view.findViewById(R.id.btn_unassign);
        unassignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNibbleClick(v);
            }
        });
        refreshButtons();


        // Add the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK button has been overridden below to allow dialog stayed. defined in show()
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The OK handler is replaced after dialog.show(), since the button exists only then. Its
        // order matters: the pin is moved before dismissing, and the listener is called afterward
        // so the screen redraws from the updated data.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAssignment();
                dialog.dismiss();         //triggered only if user clicks ok.  if cancel, then popup does not modify pin of device
                resultListener.onResult("", 0);
            }
        });
    }


    /**
     * Refresh all button of nibbles
     * 	X--- -> nibble not available
     *  ●--- -> bits used in other pins of same device
     *  ✓---  -> nibble selected
     * ----  -> free nibble
     */
    public void refreshButtons() {
        for (int i = 0; i < 8; i++) {
            // First pass: unavailable nibbles show X and free ones show blank.
            if (nibbleStates[i] != -1) {
                nibbleButtons[i].setText("X");
            } else {
                nibbleButtons[i].setText("");
            }
        }
        //show ●---
        for (int i = 0; i < deviceData.pins.size(); i++) {
            PinData pe = deviceData.pins.get(i);
            //for bits used in other pins of same device
            if (i != pinIndex) {
                if (pe.port != -1) {
                    int width;
                    switch (pe.width) {
                        case 1:
                            width = 1;
                            break;
                        case 4:
                            width = 4;
                            break;
                        default:
                            width = 8;
                            break;
                    }

                    for (int j = 0; j < width; j++) {
                        int n = (pe.port + j) / 4;
                        if (nibbleStates[n] == -1) {
                            nibbleButtons[n].setText("\u25cf");        // add dot for bits used in other pins of same device
                        }
                    }
                }
            }
        }

        // The checkmark is drawn last, so it replaces an X or a dot on the selected nibble.
        if (selectedPin == -1) { //unassign
            unassignButton.setText("Unassigned \u2713");
        } else {
            nibbleButtons[selectedPin / 4].setText("\u2713");
            unassignButton.setText("Unassigned");
        }
    }

    /**
     * Apply the changes immediately
     */
    public void applyAssignment() {
        PinData pe = deviceData.pins.get(pinIndex);
        int new_port = selectedPin;
        // Moves the pin from its current port to the selected one in the shared data. A selection
        // of -1 unassigns it.
        mega16Data.movePin(deviceIndex, pinIndex, pe.port, new_port);
    }

    public void setResultListener(AssignListener listener) {
        this.resultListener = listener;
    }

    public interface AssignListener {
        void onResult(String message, int code);

    }


}
