/*
 * Feeds a list of SettingItem objects into rows showing a name, a description and a checkbox, and
 * is the click listener for every row's checkbox. Each checkbox carries its row position in its
 * tag, so onClick can find the item, flip its checked flag and redraw the list. Items with id 0 or
 * 1 are kept checked. Toggling id 2 also sets the uart receive and transmit enables in the shared
 * Mega16_Data.
 */
package app.avr.settings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;
import com.norritec.db.UartData;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Shared by all rows and overwritten on each getView call, so it only refers to the row bound
     * last.
     */
    ViewHolder viewHolder;
    private LayoutInflater inflater;
    ArrayList items;
    Mega16_Data data;

    public SettingsAdapter(Context context, Mega16_Data data, ArrayList items)
    {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.data = data;
    }


    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        int n = items.size();
        // Out-of-range positions give null instead of an exception.
        return ((i >= 0) && (i < n)) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        SettingItem item = (SettingItem) items.get(i);

        if (view == null)
        {
            view = inflater.inflate(R.layout.listadapter_project_setting_ex, null);

            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.infoView = (TextView) view.findViewById(R.id.tv_info);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            // The holder is stored on the row view, so a recycled row skips the findViewById
            // lookups.
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.checkBox.setOnClickListener(this);
        // Reset on every bind because a recycled checkbox may still carry another row's position.
        viewHolder.checkBox.setTag(i);
        viewHolder.checkBox.setChecked(item.checked);
        viewHolder.nameView.setText(item.name);
        viewHolder.infoView.setText(item.getDescription(data));
        // Chosen by list position here, while onClick tests the item id.
        if ((i == 0) || (i == 1))
        {
            viewHolder.checkBox.setVisibility(CheckBox.GONE);
        } else
        {
            viewHolder.checkBox.setVisibility(CheckBox.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v)
    {
        Integer position = (Integer) v.getTag();
        SettingItem item = (SettingItem) items.get(position);

        if ((item.id == 0) || (item.id == 1))
        {
            //items 0 and 1 cannot be disabled
            item.checked = true;
            items.set(position, item);
        } else
        {
            item.checked = !item.checked;
            items.set(position, item);
            if (item.id == 2)   //uart : update uart rx/tx enable data
            {
                UartData uart = data.uart;
                // Both directions follow the one flag, so unchecking the uart row clears rx and tx
                // together.
                uart.txEnabled = uart.rxEnabled = item.checked;
            }
        }
        Log.v("avr", String.format("cb %d = %s", position, item.checked ? "y" : "n"));


        notifyDataSetChanged();
    }

    static class ViewHolder
    {
        CheckBox checkBox;
        TextView nameView;
        TextView infoView;
    }
}
