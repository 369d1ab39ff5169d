/*
 * Adapts a list of ResourceItem to list rows, each showing the item's title and icon. The list is
 * stored by reference, not copied. getView reuses recycled rows, keeping their two child views in
 * a ViewHolder stored as the row's tag.
 */
package com.norritec.resource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import java.util.List;

public class ResourceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<ResourceItem> items;

    static class ViewHolder {
        TextView title;
        ImageView icon;
    }

    public ResourceAdapter(Context ctx, final List<ResourceItem> test) {
        inflater = LayoutInflater.from(ctx);
        items = test;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        int length = items.size();      // avoid index out of range crash
        if (position < 0 || position >= length) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;

        // A null row means nothing can be recycled, so a new row is inflated and its views are
        // cached in its tag. A recycled row reuses the holder set here earlier, which skips
        // findViewById.
        if (row == null) {
            row = inflater.inflate(R.layout.listadapter_resource, null);
            holder = new ViewHolder();
            // The row layout must use the title id, or holder.title is null.
            holder.title = row.findViewById(R.id.title);
            holder.icon = row.findViewById(R.id.imageView1);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }

        // Unlike getItem, this reads the list without a range check, so position must be below
        // getCount.
        ResourceItem item = items.get(position);
        holder.title.setText(item.title);
        holder.icon.setImageResource(item.iconRes);
        return row;
    }
}
