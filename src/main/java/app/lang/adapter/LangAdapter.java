/*
 * Lists language options, one row per LangOption, with its name and a tick for options marked
 * selected. Each row is inflated once, and its name and tick views are cached in a ViewHolder kept
 * as the view's tag. Recycled rows are then rebound without lookups.
 */
package app.lang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.act_lang.LangOption;
import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

public class LangAdapter extends BaseAdapter {
    ArrayList items;
    private LayoutInflater mInflater;

    static class ViewHolder {
        TextView nameView;
        ImageView tickView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // There is no bounds check here, so an index outside 0 to size-1 throws
        // IndexOutOfBoundsException from the list.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public LangAdapter(Context context, ArrayList avrConfigurations) {
        mInflater = LayoutInflater.from(context);
        this.items = avrConfigurations;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // 1. reuse view if possible.
        if (view == null) {
            view = mInflater.inflate(R.layout.listadapter_lang, null);
            holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.tickView = view.findViewById(R.id.iv_tick);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 2. setup view data
        LangOption option = (LangOption) items.get(position);
        holder.nameView.setText(option.name);

        // INVISIBLE rather than GONE keeps the tick's space in the layout. Setting visibility in
        // both branches resets a recycled row that was ticked before.
        if (option.selected) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
