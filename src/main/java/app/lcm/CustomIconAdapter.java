/*
 * List adapter that shows each custom icon entry with its name, a dot-matrix preview drawn from
 * its 8-byte pattern and, in selectable mode, a checkbox. getView recycles rows through ViewHolder
 * and stores the row position on the checkbox tag. The shared checkListener routes clicks to
 * onCheckChanged, which writes the checked state back into items and refreshes the list. Previews
 * are composed from two dot bitmaps decoded once in the constructor, and items is an untyped
 * ArrayList whose elements are cast to CustomIconData.
 */
package app.lcm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.lcm_custom.CustomIconData;

import java.util.ArrayList;

public class CustomIconAdapter extends BaseAdapter {
    ArrayList items;
    private LayoutInflater inflater;

    Bitmap dotOffBitmap;
    Bitmap dotOnBitmap;
    boolean selectable;
    /**
     * One listener instance serves every row; it finds the row from the clicked view's tag, so
     * getView must set that tag before any click.
     */
    View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCheckChanged(view);
        }
    };

    public CustomIconAdapter(Context c, ArrayList items, boolean selectable) {
        inflater = LayoutInflater.from(c);
        this.items = items;
        this.selectable = selectable;

        Resources r = c.getResources();
        dotOffBitmap = BitmapFactory.decodeResource(r, R.drawable.icon_lcm_dot_off16);
        dotOnBitmap = BitmapFactory.decodeResource(r, R.drawable.icon_lcm_dot_on16);
    }

    /**
     * The view must be a CheckBox whose tag holds the Integer position set by getView; a position
     * outside items makes items.get throw.
     */
    public void onCheckChanged(View view) {
        CheckBox cb = (CheckBox) view;
        int pos = (int) view.getTag();
        Log.v("avr", "Listadapter_lcm_custom : pos=" + pos);
        CustomIconData data = (CustomIconData) items.get(pos);
        data.selected = cb.isChecked();
        items.set(pos, data);
        // Triggers a rebind so the rows reflect the new selected value.
        notifyDataSetChanged();
    }

    //create one bitmap
    public Bitmap renderPreview(CustomIconData data) {
        final int byteSize = 8;
        final int extraLeftPixel = 3;

        int width = dotOffBitmap.getWidth();
        int height = dotOffBitmap.getHeight();

        // The canvas is five dot columns wide and eight rows tall; with a 16-pixel dot image the
        // preview is 80 by 128 pixels.
        Bitmap b = Bitmap.createBitmap(width * (byteSize - extraLeftPixel), height * byteSize, dotOffBitmap.getConfig());
        Canvas canvas = new Canvas(b);
        //read pattern byte by byte
        for (int i = 0; i < 8; i++) {
            byte byt = data.pattern[i];
            // Bits are read most significant first and column j is drawn at x = width * (j - 3),
            // so the top three bits land left of the canvas and are clipped. Example: 0x11 lights
            // visible columns 0 and 4. The pattern must have at least 8 bytes.
            int mask = 0x80;
            for (int j = 0; j < 8; j++) {
                if ((byt & mask) != 0)
                    canvas.drawBitmap(dotOnBitmap, width * (j - extraLeftPixel), i * height, null);
                else
                    canvas.drawBitmap(dotOffBitmap, width * (j - extraLeftPixel), i * height, null);
                mask >>= 1;
            }
        }
        return b;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setSelectable(boolean flag) {
        selectable = flag;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        int size = items.size();
        if (position < 0 || position >= size)
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a ViewHolder stored as the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_lcd_custom, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.previewView = convertView.findViewById(R.id.iv_preview);
            holder.checkBox = convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rewritten on every bind because a recycled row may now show a different position.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(checkListener);

        CustomIconData data = (CustomIconData) items.get(position);
        holder.nameView.setText(data.name);

        // A new bitmap is rendered on every bind, including for recycled rows.
        Bitmap b = renderPreview(data);
        holder.previewView.setImageBitmap(b);

        // When not selectable the checkbox is hidden with GONE and its checked state is left as it
        // was.
        if (!selectable) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(data.selected);
        }
        holder.checkBox.setTag(position);

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView previewView;
        CheckBox checkBox;
    }
}
