/*
 * Feeds the tool list to a ListView, showing each ToolItem's numbered title and its description in
 * a recycled row view.
 */
package com.norritec.ee.lcdtool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

public class ToolListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;

    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list itself
     * rather than a copy.
     */
    ArrayList<ToolItem> items = new ArrayList<ToolItem>();

    public ToolListAdapter(Context context, ArrayList<ToolItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions outside 0 to size-1 return null instead of throwing.
        if (i < 0) return null;
        if (i >= items.size()) return null;
        return (Object) items.get(i);

    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means there is no recycled row: the row is inflated once and its two
        // TextViews are cached in a ViewHolder tag, so later reuse skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_lcdtool, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.descView = (TextView) view.findViewById(R.id.tv_desc);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ToolItem dd = items.get(i);
        // Numbering is one-based: position 0 shows "1. " followed by the title.
        holder.nameView.setText((i + 1) + ". " + dd.title);
        holder.descView.setText(dd.description);


        return view;
    }

    static class ViewHolder {
        TextView nameView, descView;
    }
}
