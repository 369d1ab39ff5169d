package app.whatsnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.whatsnew.WhatsNewItem;

import java.util.ArrayList;

/**
 * Rows of the what's-new list: icon, title and, in select mode, a check box showing the entry's
 * selected flag. Keeps the caller's list, so notifyDataSetChanged shows the caller's edits.
 */
public class WhatsNewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    ArrayList<WhatsNewItem> items;
    boolean showCheckBox;

    static class ViewHolder {
        ImageView icon;
        TextView title;
        CheckBox check;
    }

    public WhatsNewAdapter(Context ctx, ArrayList<WhatsNewItem> items, boolean showCheckBox) {
        this.inflater = LayoutInflater.from(ctx);
        this.items = items;
        this.showCheckBox = showCheckBox;
    }

    public void setShowCheckBox(boolean show) {
        this.showCheckBox = show;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.listadapter_whatsnew, parent, false);
            holder = new ViewHolder();
            holder.icon = row.findViewById(R.id.iv_icon);
            holder.title = row.findViewById(R.id.tv_title);
            holder.check = row.findViewById(R.id.cb_select);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        WhatsNewItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.title);
        holder.check.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        holder.check.setChecked(item.selected);
        return row;
    }
}
