/*
 * Presents the grouped datasheet entries as a single flat list, with a section header drawn inside
 * the row of each group's first item. getCount adds up the group sizes. getItem and getView map a
 * flat position to a group and an item through DatasheetGroup.findPosition and store the result in
 * a shared position field. Rows are recycled through a ViewHolder kept in each view's tag, so
 * getView sets the visibility of the title, header and data parts on every call.
 */
package com.norritec.datasheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import grouplist.DatasheetGroup;
import grouplist.ListPosition;

import java.util.ArrayList;

public class DatasheetAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    ArrayList sections = null;
    /**
     * Scratch result of the latest position lookup, overwritten by every getItem and getView call;
     * it holds nothing lasting between calls.
     */
    ListPosition position = new ListPosition();

    public DatasheetAdapter(Context ctx, ArrayList sections) {
        inflater = LayoutInflater.from(ctx);
        this.sections = sections;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            count += ((DatasheetGroup) sections.get(i)).getItems().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        this.position = null;
        this.position = DatasheetGroup.findPosition(sections, position);
        Object obj = ((DatasheetGroup) sections.get(this.position.groupIndex)).getItems().get(this.position.itemIndex);
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The flat position doubles as the id, so ids stay stable only while sections is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated only when the list has none to reuse. Its child views are looked
        // up once and kept in the holder tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_datasheet, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.moreapp_title);
            holder.description = (TextView) convertView.findViewById(R.id.moreapp_desc_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_section);
            holder.dataLayout = (LinearLayout) convertView.findViewById(R.id.ll_data);
            holder.sectionName = (TextView) convertView.findViewById(R.id.tv_sectionname);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        this.position = null;
        this.position = DatasheetGroup.findPosition(sections, position);
        final DatasheetItem item = (DatasheetItem) ((DatasheetGroup) sections.get(this.position.groupIndex)).getItems().get(this.position.itemIndex);

        // Item index 0 marks the first item of a group, so that row also shows the header with the
        // group's title.
        if (this.position.itemIndex == 0) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.dataLayout.setVisibility(View.VISIBLE);

            // An empty name hides the title view instead of leaving a blank line.
            if (item.name.length() != 0) {
                holder.title.setText(item.name);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            holder.description.setText(item.description);
            holder.sectionName.setText(((DatasheetGroup) sections.get(this.position.groupIndex)).getTitle());
        } else {
            // The header is hidden explicitly because a recycled view may come from a row that
            // showed one.
            holder.sectionLayout.setVisibility(View.GONE);
            holder.dataLayout.setVisibility(View.VISIBLE);

            if (item.name.length() != 0) {
                holder.title.setText(item.name);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            holder.description.setText(item.description);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    static class ViewHolder {
        TextView title;
        ImageView icon;
        TextView description;
        LinearLayout sectionLayout;
        LinearLayout dataLayout;
        TextView sectionName;
    }
}
