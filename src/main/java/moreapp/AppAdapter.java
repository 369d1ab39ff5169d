package moreapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per app across all categories; the first app of a category also shows the category
 * name above it.
 */
public class AppAdapter extends BaseAdapter {
    ArrayList categories;
    private LayoutInflater inflater;

    static class ViewHolder {
        TextView category;
        ImageView icon;
        TextView title;
        TextView description;
    }

    public AppAdapter(Context context, ArrayList categories) {
        inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        int n = 0;
        for (int i = 0; i < categories.size(); i++) {
            n += ((AppCategory) categories.get(i)).getApps().size();
        }
        return n;
    }

    @Override
    public Object getItem(int position) {
        CategoryPosition p = AppCategory.findPosition(categories, position);
        return ((AppCategory) categories.get(p.categoryIndex)).getApps().get(p.itemIndex);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(LayoutIds.listadapter_moreapp, viewGroup, false);
            holder = new ViewHolder();
            holder.category = (TextView) view.findViewById(ViewIds.category);
            holder.icon = (ImageView) view.findViewById(ViewIds.icon);
            holder.title = (TextView) view.findViewById(ViewIds.title);
            holder.description = (TextView) view.findViewById(ViewIds.description);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CategoryPosition p = AppCategory.findPosition(categories, position);
        AppCategory category = (AppCategory) categories.get(p.categoryIndex);
        AppEntry app = (AppEntry) category.getApps().get(p.itemIndex);
        if (p.itemIndex == 0) {
            holder.category.setText(category.getName());
            holder.category.setVisibility(View.VISIBLE);
        } else {
            holder.category.setVisibility(View.GONE);
        }
        holder.icon.setImageResource(app.icon);
        holder.title.setText(app.name);
        holder.description.setText(app.description);
        return view;
    }
}
