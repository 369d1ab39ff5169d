package com.norritec.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

public class FaqAdapter extends BaseAdapter {

    /**
     * This is the same list object the activity fills, so later additions show up through
     * getCount.
     */
    ArrayList items;

    private LayoutInflater inflater;
    static class ViewHolder {

        TextView questionView;
    }
    public FaqAdapter(Context context, ArrayList items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        int n = items.size();
        // Out-of-range positions give null instead of throwing. getView indexes the list directly
        // and relies on ListView asking only for positions below getCount.
        if ((position >= 0) && (position < n)) {
            return items.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        // When view is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_faq, null);
            // Creates a ViewHolder and stores a reference to the question view
            holder = new ViewHolder();
            holder.questionView = (TextView) view.findViewById(R.id.tv_question);
            // The holder is kept in the tag so recycled rows skip findViewById.
            view.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (ViewHolder) view.getTag();
        }

        FaqItem item = (FaqItem) items.get(position);
        // Position 0 shows as "1. " followed by the title, the same number openFaqItem puts in the
        // page title.
        holder.questionView.setText((position + 1) + ". " + item.title);
        return view;
    }

}
