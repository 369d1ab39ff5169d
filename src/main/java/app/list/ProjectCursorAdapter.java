/*
 * Lists saved projects from a database cursor: getView moves the held cursor to each row, reads a
 * project summary from it and fills four text views cached in a reused holder. The adapter keeps
 * its own cursor reference apart from the one given to the superclass; setCursor swaps only that
 * reference, and getCount and getView read only it. Because getView builds rows itself, the
 * superclass path through newView and bindView is bypassed.
 */
package app.list;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16Database;
import com.norritec.db.Mega16_Data;

public class ProjectCursorAdapter extends CursorAdapter {
    Context context;
    /**
     * Separate from the superclass cursor; setCursor replaces only this one, so the row count and
     * row contents follow it.
     */
    private Cursor cursor;
    private LayoutInflater inflater;

    public ProjectCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.context = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public int getCount() {
        // A null cursor gives an empty list instead of a crash.
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not row data; callers wanting the project read it from the
        // cursor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectViewHolder viewHolder;
        // Inflate and look up views only for fresh rows; recycled rows take the holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_openproject, null);
            viewHolder = new ProjectViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.paraView = (TextView) convertView.findViewById(R.id.tv_para);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProjectViewHolder) convertView.getTag();
        }
        if (cursor == null) return convertView;

        // Move to the row first, so the summary is read for this position rather than wherever the
        // cursor was left.
        cursor.moveToPosition(position);
        Mega16_Data d = Mega16Database.readSummary(context, cursor);

        viewHolder.nameView.setText(d.projectName);
        viewHolder.descView.setText(d.description);
        viewHolder.paraView.setText(d.getDeviceSummary());
        viewHolder.dateView.setText(d.getDateString());

        return convertView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    static class ProjectViewHolder {
        TextView nameView;
        TextView descView;
        TextView paraView;
        TextView dateView;
    }
}
