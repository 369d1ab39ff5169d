package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists generated source files, one row per path, showing the file name only.
 */
public class SourceFileAdapter extends BaseAdapter {
    ArrayList<String> paths;
    private LayoutInflater inflater;

    public SourceFileAdapter(Context context, ArrayList<String> paths) {
        inflater = LayoutInflater.from(context);
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_source_file, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.tv_name);
        nameView.setText(new File(paths.get(position)).getName());
        return convertView;
    }
}
