package glyph;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.ee.lcdtool.chartool.ConvertSettings;

/**
 * Shows the conversion options of ConvertSettings as label and description rows. The picture
 * tool shows only the first row (scan method).
 */
public class ChartAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ConvertSettings settings;
    int rows;

    public ChartAdapter(Context ctx, ConvertSettings settings) {
        this(ctx, settings, settings.getItemCount());
    }

    public ChartAdapter(Context ctx, ConvertSettings settings, int rows) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.rows = rows;
        setSettings(settings);
    }

    /**
     * Also fills in the default output name (e.g. "string001"), so the first convert has one.
     */
    public void setSettings(ConvertSettings settings) {
        this.settings = settings;
        settings.updateOutputName();
    }

    @Override
    public int getCount() {
        return rows;
    }

    @Override
    public Object getItem(int i) {
        return settings.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(settings.getLabel(context, i));
        ((TextView) view.findViewById(android.R.id.text2)).setText(settings.describe(context, i));
        return view;
    }
}
