package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

/**
 * Lists the parts of a summary table, one row per cursor row in cursor order, showing PARTNUM and
 * DESC. The summary tables have no _id column, which CursorAdapter's own cursor needs, so the
 * cursor is kept here and CursorAdapter is given none.
 */
public class TtlCursorAdapter extends CursorAdapter {
    private Cursor cursor;
    private LayoutInflater inflater;

    public TtlCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, null, autoRequery);
        this.cursor = cursor;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the cursor rows are read from; the caller closes the old one.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_ttl, null);
            holder = new ViewHolder();
            holder.partView = (TextView) convertView.findViewById(R.id.tv_partnum);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (cursor == null) return convertView;

        cursor.moveToPosition(position);
        holder.partView.setText(cursor.getString(cursor.getColumnIndexOrThrow("PARTNUM")));
        holder.descView.setText(cursor.getString(cursor.getColumnIndexOrThrow("DESC")));
        return convertView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    static class ViewHolder {
        TextView partView;
        TextView descView;
    }
}
