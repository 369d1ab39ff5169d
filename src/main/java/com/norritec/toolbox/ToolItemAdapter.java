/*
 * Adapts the tool list to listadapter_tool rows showing the title, the icon, a lock or unlock icon
 * and the price. Rows are recycled through a ViewHolder kept in the view's tag, so child views are
 * looked up only when a new row is inflated. The list is held by reference, so Activity_toolbox
 * changes the items in place and calls notifyDataSetChanged to redraw.
 */
package com.norritec.toolbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

public class ToolItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList items;

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        int size = items.size();
        if (position < 0 || position >= size) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    public ToolItemAdapter(Context c, ArrayList items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public View getView(int position, View reusable, ViewGroup parent) {
        ViewHolder holder;

        // A null view means there is nothing to recycle, so a row is inflated and its child views
        // are cached in a new holder.
        if (reusable == null) {
            reusable = inflater.inflate(R.layout.listadapter_tool, null);
            holder = new ViewHolder();
            holder.title = (TextView) reusable.findViewById(R.id.title);
            holder.icon = (ImageView) reusable.findViewById(R.id.imageView1);
            holder.lockIcon = (ImageView) reusable.findViewById(R.id.iv_lock);
            holder.priceText = (TextView) reusable.findViewById(R.id.tv_price);

            reusable.setTag(holder);
        } else {
            holder = (ViewHolder) reusable.getTag();
        }
        ToolItemData item = (ToolItemData) items.get(position);
        holder.title.setText(item.title);
        holder.icon.setImageResource(item.iconRes);

        // Each branch sets both the lock icon and the price visibility, because a recycled row
        // still carries the previous row's state.
        if (item.locked == false) { //no lock icon if item unlocked
            holder.lockIcon.setImageBitmap(null);
            holder.priceText.setVisibility(View.GONE);
        } else {
            holder.priceText.setVisibility(View.VISIBLE);
            // An empty price means product details have not arrived yet. For example, a locked,
            // unbought tool with price "" shows "---" and the closed lock.
            if (item.iapData.price.length() == 0) {
                holder.priceText.setText("---");
            } else {
                holder.priceText.setText(item.iapData.price);
            }
            if (item.iapData.purchased == false) {
                holder.lockIcon.setImageResource(R.drawable.icon_lock128);
            } else {
                holder.lockIcon.setImageResource(R.drawable.icon_unlock128);
                holder.priceText.setText("---");
            }
        }

        return reusable;
    }

    /**
     * Caches a row's child views so that getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView title;
        ImageView icon;
        ImageView lockIcon;
        TextView priceText;
    }
}
