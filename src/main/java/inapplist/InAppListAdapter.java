package inapplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.DemoData;

import java.util.ArrayList;

/**
 * One row per in-app product: title, price text, and a lock that opens once it is purchased.
 */
public class InAppListAdapter extends BaseAdapter {
    ArrayList<DemoData> items;
    private LayoutInflater inflater;

    static class ViewHolder {
        TextView title;
        TextView price;
        ImageView status;
    }

    public InAppListAdapter(Context context, ArrayList<DemoData> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_inapp, viewGroup, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.price = (TextView) view.findViewById(R.id.tv_price);
            holder.status = (ImageView) view.findViewById(R.id.iv_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DemoData d = items.get(position);
        holder.title.setText(d.title);
        if (d.iapData.purchased) {
            holder.price.setText(R.string.PURCHASED);
            holder.status.setImageResource(R.drawable.ic_unlock);
        } else {
            holder.price.setText(d.iapData.price);
            holder.status.setImageResource(R.drawable.ic_lock);
        }
        return view;
    }
}
