/*
 * Backs a list view with one row per FunctionItem from a list the caller supplies, showing its
 * title, its icon and a pro badge. getView inflates a row only when no recycled view is passed in.
 * It caches the row's child views in a ViewHolder stored as the view's tag, so later calls for
 * recycled rows skip the findViewById lookups. Positions double as item ids.
 */
package app.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

public class FunctionAdapter extends BaseAdapter {

    ArrayList items;

    private LayoutInflater mInflater;

    static class ViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView proView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // An index below 0, or at or past the size, gives null instead of an
        // IndexOutOfBoundsException from the list.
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

    public FunctionAdapter(Context context, ArrayList avrConfigurations) {
        mInflater = LayoutInflater.from(context);
        this.items = avrConfigurations;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FunctionAdapter.ViewHolder holder;

        // 1. reuse view if possible.
        if (view == null) {
            view = mInflater.inflate(R.layout.listadapter_function, null);
            holder = new FunctionAdapter.ViewHolder();
            holder.titleView = view.findViewById(R.id.title);
            holder.iconView = view.findViewById(R.id.imageView1);
            holder.proView = view.findViewById(R.id.iv_pro);
            view.setTag(holder);
        } else {
            holder = (FunctionAdapter.ViewHolder) view.getTag();
        }

        // 2. setup view data
        FunctionItem m = (FunctionItem) items.get(position);
        holder.titleView.setText(m.title);
        holder.iconView.setImageResource(m.iconRes);
        // The badge must be cleared explicitly in the else branch, because a recycled row may
        // still show the badge from a pro item it displayed before.
        if (m.pro) {
            holder.proView.setImageResource(R.drawable.icon_pro);
        } else {
            holder.proView.setImageBitmap(null);
        }
        return view;
    }
}
