/*
 * Shows a four-button dialog that moves one pin entry of a device to the start of a whole 8-pin
 * port, or unassigns it, and writes the choice back through Mega16_Data. init binds the device and
 * entry, and setListener supplies the callback. showDialog asks device.listFreePins with size 8
 * for the start pins it may use, turns them into portMap, wires the buttons and draws the state.
 * Clicks only change assignedPort; savePortAssignment runs when OK is pressed, and then the
 * listener is told.
 */
package com.norritec.modify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.PinData;

import app.util.FileUtil;

import java.util.ArrayList;

public class PortAssignDialog {

    Context context;
    Activity activity;
    Button[] portButtons;
    Button unassignButton;

    Mega16_Data device; // whole device
    DeviceData deviceData; // current device
    int deviceIndex; // index of current device
    /**
     * Index into deviceData.pins of the entry being edited.
     */
    int portIndex; //  device's pin index
    String title;
    /**
     * One slot per 8-pin port: -1 means the port can be chosen, and 0 means it cannot.
     */
    int[] portMap = new int[4];
    ArrayList usedPorts = new ArrayList();

    /**
     * Start pin of the chosen port (a multiple of 8 when picked in this dialog), or -1 for
     * unassigned.
     */
    int assignedPort;
    private OnPortAssignListener listener;

    public interface OnPortAssignListener {
        void onAssigned(String pin, int position);
    }

    // build port map, -1 = free port
    public void resetPortMap() {

        //1. mark all ports as taken
        for (int i = 0; i < 4; i++) {
            // Every port starts as taken, so a port is selectable only if listFreePins returned
            // one of its start pins.
            portMap[i] = 0;
        }
        // 2. set free ports to -1
        for (int i = 0; i < usedPorts.size(); i++) {
            // Elements must be Integer, because the raw list element is cast straight to int.
            int startPin = (int) usedPorts.get(i);
            // Example: start pin 16 gives 16 / 8 = 2 and frees the third button. This local
            // portIndex shadows the field and leaves it untouched.
            int portIndex = startPin / 8;
            portMap[portIndex] = -1;
        }
        Log.v("avr", "After free self device");
        Log.v("avr", String.format("PortMap : %d %d %d %d", portMap[0], portMap[1], portMap[2], portMap[3]));
    }

    public void init(Context ctx, Activity act, String label, Mega16_Data d, int devIndex, int pIndex) {
        context = ctx;
        device = d;
        deviceIndex = devIndex;
        deviceData = d.devices.get(devIndex);
        title = label;
        activity = act;
        portIndex = pIndex;
        // The entry's current port is the starting choice; the title is rebuilt below in both
        // branches, so the label argument is never shown.
        assignedPort = deviceData.pins.get(pIndex).port;

        if (deviceData.pins.size() == 1) {
            title = deviceData.label; // for single pin , use label
        } else {
            title = deviceData.label + "." + deviceData.pins.get(pIndex).name;
        }
    }

    public void onButtonClick(View v) {

        int tag_index = FileUtil.parseInt((String) v.getTag(), 0);  // tag is the starting pin number

        // -1 clears the selection without a check; otherwise the tag's port (tag / 8, so 24 maps
        // to portMap[3]) must be free, or the click is ignored.
        if (tag_index != -1) {
            if (portMap[tag_index / 8] != -1) {
                //clicked on the pin assigned to other. return and do nothin
                return;
            }
        }
        assignedPort = tag_index;
        refreshButtons();
    }

    public void showDialog() {
        // Each button stands for the first pin of its port, so portButtons[i] covers pins 8*i to
        // 8*i+7 and lines up with portMap[i].
        int[] button_id = {R.id.button00, R.id.button08, R.id.button16, R.id.button24};
        portButtons = new Button[4];
        usedPorts = device.listFreePins(8, deviceData);

        // Builds portMap from usedPorts before refreshButtons reads it.
        resetPortMap();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_assign_port, null);
        builder.setView(view);
        for (int i = 0; i < 4; i++) {
            portButtons[i] = (Button) view.findViewById(button_id[i]);
            portButtons[i].setOnClickListener(new View.OnClickListener() {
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

        refreshButtons();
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
        // The real OK handler replaces this button's listener after show(), the only point where
        // getButton returns it; it saves, dismisses and then calls the listener, which must
        // already be set.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePortAssignment();
                dialog.dismiss();
                listener.onAssigned("", 0);
            }
        });
    }

    //set button text ( number/unassign/ x)
    public void refreshButtons() {
        //1. list used port (X)
        for (int pn = 0; pn < 4; pn++) {
            // Later steps overwrite this text, so ● and ✓ take precedence over X or blank.
            if (portMap[pn] != -1) {
                portButtons[pn].setText("X");
            } else {
                portButtons[pn].setText("");
            }
        }

        //2.  Mark used pins (by same device).
        for (int devpinIndex = 0; devpinIndex < deviceData.pins.size(); devpinIndex++) {
            PinData pd = deviceData.pins.get(devpinIndex);
            if (devpinIndex == portIndex) continue; //skip self
            if (pd.port == -1) continue; // skip unassigned pin
            int pn_count;

            if (pd.width == 1) {
                pn_count = 1;
            } else if (pd.width == 4) {
                pn_count = 4;
            } else {
                pn_count = 8;
            }

            //4, 8 bit data connection. check if it overlaps port border
            int i, pinval;
            for (i = 0; i < pn_count; i++) {
                pinval = pd.port + i;

                // A pin range can cross a port border, so each pin is mapped to its own port.
                // Example: port 6 with width 4 covers pins 6 to 9 and touches ports 0 and 1; only
                // the free ones get ●, and a taken port keeps its X.
                if (portMap[pinval / 8] == -1)  // only mark free ports
                {
                    portButtons[pinval / 8].setText("●");
                }
            }

        }

        //3. show assigned pin with √
        if (assignedPort == -1) {
            unassignButton.setText("Unassigned ✓");
        } else {
            // assignedPort / 8 picks the button, so any start pin inside a port lights that port's
            // button.
            portButtons[assignedPort / 8].setText("✓");
            unassignButton.setText("Unassigned");
        }
    }

    //write back assignment
    public void savePortAssignment() {
        PinData pd = deviceData.pins.get(portIndex);
        // Read before anything is written, so both the original and the new start pin reach
        // setPinPosition.
        int orig_pin = pd.port;

        device.setPinPosition(deviceIndex, portIndex, orig_pin, assignedPort); //update all pin usage
    }

    public void setListener(OnPortAssignListener lis) {
        listener = lis;
    }


}
