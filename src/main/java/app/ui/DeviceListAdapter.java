/*
 * Shows a project's devices as list rows, each with a name, an icon and a multi-line text of pin
 * assignments plus details for some device types. The owning screen supplies the device list and
 * project and can swap them with setDevices and setProject. getView builds the text per row: one
 * line per pin, a trailing line break, then type-specific lines read from the device or the
 * project's SPI settings. Devices marked selected stay in the list but render with all three views
 * gone.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.fenmevel.PinNames;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16_Data;
import com.norritec.db.PinData;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * Raw list of DeviceData; getView casts each element, so any other element type fails there.
     */
    ArrayList devices;
    /**
     * Supplies the UART enable flags and SPI description that getView reads.
     */
    Mega16_Data project;
    private LayoutInflater inflater;

    public DeviceListAdapter(Context context, Mega16_Data project, ArrayList devices) {
        inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.project = project;
    }

    public void setDevices(ArrayList devices) {
        this.devices = devices;
    }

    /**
     * The project is replaced by each returned parcel, so the screen hands over the current one.
     */
    public void setProject(Mega16_Data project) {
        this.project = project;
    }

    @Override
    public int getCount() {
        // The device list must be set; unlike getItem, no check is made here.
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        int n = devices.size();
        // Out-of-range positions return null instead of throwing.
        if ((position < 0) || (position >= n)) {
            return null;
        } else {
            return devices.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_newprj, null);
            viewHolder = new ViewHolder();

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imageView1);
            viewHolder.propertyView = (TextView) convertView.findViewById(R.id.tv_property);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StringBuilder sb = new StringBuilder();
        DeviceData d = (DeviceData) devices.get(position);

        // A selected device keeps its row slot but every view is gone, so the row takes no space;
        // the else branch restores visibility because a recycled row may have been hidden earlier.
        if (d.selected) {
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.propertyView.setVisibility(View.GONE);
            return convertView;
        } else {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.propertyView.setVisibility(View.VISIBLE);
        }
        viewHolder.nameView.setText(d.label);
        viewHolder.iconView.setImageResource(d.getIconRes());

        // Pins are joined with CRLF before each check, so for type 16 a pin whose UART direction
        // is disabled leaves an empty line: RXD enabled, TXD disabled yields "RXD = ...", a CRLF,
        // then the trailing CRLF.
        for (int i = 0; i < d.pins.size(); i++) {
            if (i != 0) {
                sb.append("\r\n");
            }
            PinData p = d.pins.get(i);
            // Port -1 marks a pin with no assignment.
            if (p.port == -1) {
                sb.append(String.format("%s = %s", p.name, "unassigned"));
            } else if ((d.type == 16)) {
                // pins of this device type are listed only when enabled in the project's UART settings
                if ((p.port == PinData.rxdPin) && (project.uart.rxEnabled)) {
                    sb.append(p.name + " = " + PinNames.getPinDescription(p.port, p.width, true));
                }
                if ((p.port == PinData.txdPin) && (project.uart.txEnabled)) {
                    sb.append(p.name + " = " + PinNames.getPinDescription(p.port, p.width, true));
                }
            } else {
                sb.append(p.name + " = " + PinNames.getPinDescription(p.port, p.width, true));
            }
        }
        // A line break always follows the pin list; only types 13, 15 and 20 add further text
        // after it.
        sb.append("\r\n");

        if (d.type == 13) {
            sb.append("EEPROM : " + d.getEepromLabel(true) + "\r\n");
        } else if (d.type == 20) {
            // Unlike the other branches, no line break follows the I2C text.
            sb.append(d.getI2cAddressText());
        } else if (d.type == 15) {
            // SPI devices show the project-wide SPI description, then the device's model size.
            sb.append(project.spi.getDescription(project) + "\r\n");
            sb.append(d.getSpiModelSize() + "\r\n");
        }

        viewHolder.propertyView.setText(sb.toString());
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView propertyView;
        ImageView iconView;
    }
}
