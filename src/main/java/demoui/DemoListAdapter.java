package demoui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;

import java.util.ArrayList;

/**
 * One row per demo: the section header on the section's first row, then icon (the demo's type),
 * title, description (its url field), the badges for new and popular demos, and for a demo not
 * yet bought a lock with its price.
 */
public class DemoListAdapter extends BaseAdapter {
    ArrayList<DemoData> items;
    LayoutInflater inflater;

    static class ViewHolder {
        TextView sectionView;
        ImageView iconView;
        TextView titleView;
        TextView descView;
        TextView newView;
        TextView popularView;
        TextView priceView;
        ImageView lockView;
    }

    public DemoListAdapter(Context context, ArrayList<DemoData> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_demo, parent, false);
            holder = new ViewHolder();
            holder.sectionView = view.findViewById(R.id.tv_section);
            holder.iconView = view.findViewById(R.id.iv_icon);
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.descView = view.findViewById(R.id.tv_desc);
            holder.newView = view.findViewById(R.id.tv_new);
            holder.popularView = view.findViewById(R.id.tv_popular);
            holder.priceView = view.findViewById(R.id.tv_price);
            holder.lockView = view.findViewById(R.id.iv_lock);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        DemoData demo = items.get(position);
        if (demo.section != null && position == demo.section.index) {
            holder.sectionView.setText(demo.section.name);
            holder.sectionView.setVisibility(View.VISIBLE);
        } else {
            holder.sectionView.setVisibility(View.GONE);
        }
        holder.iconView.setImageResource(demo.type);
        holder.titleView.setText(demo.title);
        holder.descView.setText(demo.url);
        holder.descView.setVisibility(demo.url.length() == 0 ? View.GONE : View.VISIBLE);
        holder.newView.setVisibility(demo.isNew ? View.VISIBLE : View.GONE);
        holder.popularView.setVisibility(demo.isPopular ? View.VISIBLE : View.GONE);

        IAPData iapData = demo.iapData;
        if (iapData != null && !iapData.purchased) {
            holder.lockView.setVisibility(View.VISIBLE);
            holder.priceView.setText(iapData.price);
            holder.priceView.setVisibility(iapData.price.length() == 0 ? View.GONE : View.VISIBLE);
        } else {
            holder.lockView.setVisibility(View.GONE);
            holder.priceView.setVisibility(View.GONE);
        }
        return view;
    }
}
