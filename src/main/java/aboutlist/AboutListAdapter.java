package aboutlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

/**
 * Shows one text row per AboutItem, in list order.
 */
public class AboutListAdapter extends BaseAdapter {
    ArrayList<AboutItem> items;
    LayoutInflater inflater;

    public AboutListAdapter(Context context, ArrayList<AboutItem> items) {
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
        return items.get(i).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_about, parent, false);
        }
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(items.get(position).title);
        return view;
    }
}
