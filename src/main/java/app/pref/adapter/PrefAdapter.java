/*
 * Shows preference rows backed by a PreferenceData, pulling each row's title, value text, checked
 * state and checkbox visibility from it by position, together with the context. getCount is fixed
 * at 1, so the list shows only position 0, and getItem returns no object.
 */
package app.pref.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.act_preferences.PreferenceData;
import com.norritec.atmega_tutoriallite.R;

public class PrefAdapter extends BaseAdapter {
    LayoutInflater inflater;

    static class ViewHolder {
        TextView titleView;
        TextView dataView;
        CheckBox checkBox;
    }

    @Override
    public int getCount() {
        return 1;
    }

    Context context;
    PreferenceData preferences;

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public PrefAdapter(Context context, PreferenceData preferences) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // 1. reuse view if possible.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_pref, null);
            holder = new ViewHolder();
            holder.titleView = view.findViewById(R.id.tv_item);
            holder.dataView = view.findViewById(R.id.tv_data);
            holder.checkBox = view.findViewById(R.id.cb_enable);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 2. setup view data
        String title = preferences.getItemTitle(context, position);
        holder.titleView.setText(title);
        holder.dataView.setText(preferences.getItemValue(context, position));
        holder.checkBox.setChecked(preferences.isItemChecked(context, position));

        // GONE, not INVISIBLE, frees the checkbox's space when the item is not enabled. Both
        // branches set visibility, so a recycled row never keeps its old state.
        if (preferences.isItemEnabled(context, position)) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        {
            // The checkbox carries its row position as its own tag, separate from the row view's
            // tag that holds the ViewHolder, so the position can be read back from the checkbox
            // alone.
            holder.checkBox.setTag(position);
        }

        return view;
    }
}
