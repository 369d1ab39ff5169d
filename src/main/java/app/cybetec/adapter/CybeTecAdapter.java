package app.cybetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

/**
 * One row per CybeTecItem, showing a title and an icon.
 */
public class CybeTecAdapter extends BaseAdapter {

    /**
     * This is the caller's list, held by reference. Every element must be a CybeTecItem.
     */
    ArrayList items;

    private LayoutInflater mInflater;

    static class ViewHolder {
        TextView titleView;
        ImageView iconView;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions return null rather than throwing.
        if (i < 0 || i >= items.size()) {
            return null;
        } else {
            return items.get(i);
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public CybeTecAdapter(Context context, ArrayList avrConfigurations) {
        mInflater = LayoutInflater.from(context);
        this.items = avrConfigurations;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CybeTecAdapter.ViewHolder holder;

        // 1. reuse view if possible.
        if (view == null) {
            view = mInflater.inflate(R.layout.listadapter_cybetec, null);
            holder = new CybeTecAdapter.ViewHolder();
            // listadapter_cybetec must contain a view with the title id, or setText throws a
            // NullPointerException.
            holder.titleView = view.findViewById(R.id.title);
            holder.iconView = view.findViewById(R.id.imageView1);

            // Caching the holder avoids repeating findViewById each time a row is recycled.
            view.setTag(holder);
        } else {
            holder = (CybeTecAdapter.ViewHolder) view.getTag();
        }

        // 2. setup view data
        CybeTecItem m = (CybeTecItem) items.get(position);
        holder.titleView.setText(m.title);
        holder.iconView.setImageResource(m.iconRes);
        return view;
    }
}
