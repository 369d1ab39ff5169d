/*
 * Android screen that draws a chosen range of character code points into small monochrome bitmaps
 * and writes them out as a C source array, plus an optional raw .bin file. The user enters a start
 * and end in decimal or hex, picks a glyph size with the spinner (positions 0, 1, 2 map to 8x8,
 * 8x16 and 16x16), and sets style checkboxes. A list row opens the scan method dialog or the
 * output file dialog, and both edit one ConvertSettings object shared with the list adapter.
 * OnBtnConvert_Click reads and checks the range and any existing files, then generateFiles draws
 * each glyph, previews it and hands it to the encoder, which appends source text and fills a byte
 * array at a running index.
 */
package com.norritec.ee.lcdtool.chartool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import glyph.CharsetFileWriter;
import glyph.ChartAdapter;
import glyph.GlyphEncoder;
import glyph.ItemSelectListener;
import glyph.ScanMethodDialog;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.AssetReader;
import app.util.DialogUtil;
import app.util.FileUtil;
import app.util.NetworkUtil;
import app.util.StorageUtils;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;
import com.norritec.inapp.IAPData;

public class Activity_charset2 extends BaseActivity {
    Myapp app;
    final String debugTag = "test";
    TextView textView, tv_pattern;
    ImageView iv, iv_pattern;
    ListView lv;
    ChartAdapter chartAdapter;
    EditText et_input1, et_input2;
    CheckBox cb_hex;
    Button btn_convert;
    Spinner spinner;
    Context context = this;
    /**
     * Filled by readRange from the two edit texts, then swapped in OnBtnConvert_Click if needed so
     * that first is never above last by the time generateFiles loops over them.
     */
    int range_first, range_last;
    /**
     * Shared with chartAdapter, so every change goes through setSettings or setScanMethod, which
     * push it to the adapter and refresh the list.
     */
    ConvertSettings convertSettings;

    IAPData iapData;
    /**
     * While false, bindViews hides the debug layout.
     */
    boolean debug = false;

    /**
     * Set the default range in the edittexts
     */
    public void setDefaultRange() {
        // Needs convertSettings to exist already, which is why onCreate calls this only after
        // constructing it.
        convertSettings.text = "A";
        et_input1.setText("32");
        et_input2.setText("127");
    }

    public void OnBtnConvert_Click(View v) {
        int i;
        String str, str_file, str_file2;

        // The getters fall back to 32 and 127 on text they cannot parse, so the checks below look
        // at the raw text to catch empty fields.
        readRange();
        str = et_input1.getText().toString();
        if (str.length() == 0) {
            Toast.makeText(context, getString(R.string.input_charset_range), Toast.LENGTH_SHORT).show();
            return;
        }
        str = et_input2.getText().toString();
        if (str.length() == 0) {
            Toast.makeText(context, getString(R.string.input_charset_range), Toast.LENGTH_SHORT).show();
            return;
        }

        // Swaps a reversed range, e.g. 127..32 becomes 32..127, so the byte count and loop in
        // generateFiles stay positive.
        if (range_first > range_last) {
            i = range_first;
            range_first = range_last;
            range_last = i;
        }
        if (f_isRangeValid() == false) {
            String ascii_range = getString(R.string.ascii_range_32_127);
            String title = getString(R.string.MESSAGE);
            DialogUtil.showMessage(context, title, ascii_range);
            return;
        }

        // An existing .c file blocks conversion only when overwrite is off.
        str_file = app.getShareDir() + "/" + convertSettings.outputName + ".c";
        if (convertSettings.overwrite == false) {
            if (StorageUtils.fileExists(str_file)) {
                Toast.makeText(context, convertSettings.outputName + ".c" + " file exist error !", Toast.LENGTH_LONG).show();
                return;
            }
        }

        str_file2 = app.getShareDir() + "/" + convertSettings.outputName + ".bin";
        if (convertSettings.overwrite == false) {
            // The .bin file is checked only when generateBin is set, since it is not written
            // otherwise.
            if (StorageUtils.fileExists(str_file2) && convertSettings.generateBin) {
                Toast.makeText(context, convertSettings.outputName + ".bin" + " file exist error !", Toast.LENGTH_LONG).show();
                return;
            }
        }

        generateFiles(convertSettings.scanMethod);
    }

    /**
     * isChecked already holds the new state, so checked means the fields still hold decimal text:
     * "65" becomes "41", and unchecking turns "41" back into "65". Text that fails to parse
     * becomes 32 or 127.
     */
    public void OnHex_Click(View v) {
        if (cb_hex.isChecked()) {
            int first = NetworkUtil.parseIntOrDefault(et_input1.getText().toString(), 32);
            int last = NetworkUtil.parseIntOrDefault(et_input2.getText().toString(), 127);
            et_input1.setText(String.format("%X", first));
            et_input2.setText(String.format("%X", last));
        } else {
            int first = NetworkUtil.parseHex(et_input1.getText().toString(), 32);
            int last = NetworkUtil.parseHex(et_input2.getText().toString(), 127);
            et_input1.setText(String.format("%d", first));
            et_input2.setText(String.format("%d", last));
        }
    }

    /**
     * Scan methods 0 and 1 use the packed encoder and all others use encodeGlyph. The return value
     * is the next free index in charset_bytes, which generateFiles feeds back in for the following
     * glyph.
     */
    public int appendGlyph(StringBuilder sb, Bitmap bitmap, char c, int method, byte[] charset_bytes, int index, boolean b_last_glyph, int font_index) {
        if (method == 0 || method == 1) {
            return GlyphEncoder.encodeGlyphPacked(sb, bitmap, c, method, charset_bytes, index, b_last_glyph, font_index);
        } else return GlyphEncoder.encodeGlyph(sb, bitmap, c, method, charset_bytes, index, b_last_glyph, font_index);
    }

    public boolean f_isRangeValid() {
        int i = spinner.getSelectedItemPosition();

        // Only the first two sizes are limited to printable ASCII 32..127; the 16x16 size accepts
        // any range of valid Unicode code points.
        if (i == 0 || i == 1) {
            if (range_first < 32 || range_first > 127) return false;
            if (range_last < 32 || range_last > 127) return false;
            return true;
        }
        // isValidCodePoint accepts 0 through 0x10FFFF, so negative or larger values are rejected
        // for the 16x16 size.
        if (!Character.isValidCodePoint(range_first) || !Character.isValidCodePoint(range_last)) return false;
        return true;
    }

    public void bindViews() {
        textView = (TextView) findViewById(R.id.tv_text);
        tv_pattern = findViewById(R.id.tv_pattern);
        iv = (ImageView) findViewById(R.id.imageView1);
        iv_pattern = (ImageView) findViewById(R.id.imageView2);

        lv = (ListView) findViewById(R.id.lv);
        spinner = (Spinner) findViewById(R.id.spinner_size);
        if (debug == false) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_debug);
            ll.setVisibility(View.GONE);
        }

        et_input1 = (EditText) findViewById(R.id.et_input1);
        et_input2 = (EditText) findViewById(R.id.et_input2);
        cb_hex = (CheckBox) findViewById(R.id.cb_hex);
        btn_convert = (Button) findViewById(R.id.btn_convert);
    }

    public void showHelp() {
        String html_fn, title;
        Bundle b = new Bundle();
        // The help page is read from assets and passed as an HTML string under "html", with its
        // title under "Title", for the web view screen to show.
        html_fn = "lcdtool_charset/charset_help_.html";
        String s = AssetReader.read(context, html_fn);
        b.putString("html", s);
        title = "Charset tool help";
        b.putString("Title", title);

        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(b);
        startActivity(intent);
    }


    /**
     * @param scan_method scan method passed to the glyph encoder and the code writer
     */
    public void generateFiles(int scan_method) {
        // All three arrays are indexed by spinner position: text size, bitmap width and bitmap
        // height. Position 1, for example, draws size 14 text into an 8-wide, 16-tall bitmap.
        int font_size_array[] = {9, 14, 14};
        int width_height[] = {8, 8, 16};
        int bitmap_height[] = {8, 16, 16};
        int i, j = 0;
        Bitmap bitmap;
        String file_path, file_path2;
        StringBuilder sb = new StringBuilder();
        // The code point count is scaled by bytes per glyph: 32..127 at 8x16 gives 96 * 16 = 1536
        // bytes, and 16x16 takes 32 bytes per glyph, two bytes for each of 16 rows.
        int len = (range_last - range_first + 1);
        byte[] charset_bytes;

        int font_index = spinner.getSelectedItemPosition();
        switch (font_index) {
            case 0:
                len *= 8;   // 8 bytes for each char
                break;
            case 1:
                len *= 16;
                break;
            case 2:
                len *= 32;
                break;
            default:
                len = 0;
                break;
        }
        charset_bytes = new byte[len];


        // create a bitmap
        Paint paint = new Paint();   // prepare the paint
        paint.setTextSize(font_size_array[font_index]);

        CheckBox cb_bold = (CheckBox) findViewById(R.id.cb_bold);
        CheckBox cb_italic = (CheckBox) findViewById(R.id.cb_italic);
        CheckBox cb_inverse = (CheckBox) findViewById(R.id.cb_inverse);


        // Bold and italic together map to BOLD_ITALIC; either alone maps to its own style,
        // otherwise NORMAL.
        int bold_italic_style = Typeface.NORMAL;
        if (cb_bold.isChecked() && cb_italic.isChecked()) bold_italic_style = Typeface.BOLD_ITALIC;
        else if (cb_bold.isChecked()) bold_italic_style = Typeface.BOLD;
        else if (cb_italic.isChecked()) bold_italic_style = Typeface.ITALIC;

        for (i = range_first; i <= range_last; i++) {
            boolean b_last_glyph;
            // toChars turns the code point into one or two UTF-16 chars so code points above
            // 0xFFFF still make a drawable string.
            char[] char_array = Character.toChars(i);
            String str = new String(char_array);

            // ascent is negative, so its negation puts the baseline just low enough for the
            // tallest glyph top to touch row 0.
            float textBottom = -paint.ascent();
            float textWidth = paint.measureText(str);
            // The rounded width centres the glyph with integer division: in an 8-wide cell a
            // 6-pixel glyph starts at x = 1, and a glyph wider than the cell gets a negative x and
            // is clipped.
            int iWidth = (int) (textWidth + 0.5f);
            paint.descent();

            // A fresh bitmap per glyph means no pixels carry over from the previous character.
            bitmap = Bitmap.createBitmap(width_height[font_index], bitmap_height[font_index], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // clear canvas to white
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            // drawPaint fills the whole canvas with the current white colour before black text is
            // drawn on top.
            canvas.drawPaint(paint);

            // draw char
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);
            Typeface myTypeface = Typeface.create("monospace", bold_italic_style);
            paint.setTypeface(myTypeface);


            canvas.drawText(str, (width_height[font_index] - iWidth) / 2, textBottom, paint);
            if (cb_inverse.isChecked()) {
                // Inversion happens after drawing, so the preview, the pattern text and the
                // encoded bytes all see the inverted glyph.
                bitmap = GlyphEncoder.invertBitmap(bitmap);
            }
            // Each glyph replaces the preview, so when the loop ends the image and pattern show
            // the last code point in the range.
            iv.setImageBitmap(bitmap);

            showPattern(bitmap);

            // Tells the encoder which glyph closes the range.
            b_last_glyph = (i == range_last);
            j = appendGlyph(sb, bitmap, str.charAt(0), scan_method, charset_bytes, j, b_last_glyph, font_index);
        }

        // The array name given to the writer is picked by the same spinner position as the sizes.
        String charset_name[] = {"charset8x8", "charset8x16", "charset16x16"};

        // create array structure
        String fn = convertSettings.outputName + ".c";
        String fn2 = convertSettings.outputName + ".bin";
        file_path = app.getShareDir() + "/" + fn;
        file_path2 = app.getShareDir() + "/" + fn2;


        // The .c file is written on every conversion; only the .bin file depends on generateBin.
        CharsetFileWriter.writeCFile(context, sb, file_path, scan_method, charset_name[font_index]);

        StringBuilder sbuilder = new StringBuilder();
        if (convertSettings.generateBin) {
            CharsetFileWriter.writeBinFile(context, file_path2, charset_bytes);
            sbuilder.append(getString(R.string.file_are_generated));
            sbuilder.append("\r\n\r\n");
            sbuilder.append(fn + ",");
            sbuilder.append(fn2);
        } else {
            sbuilder.append(getString(R.string.file_is_generated));
            sbuilder.append("\r\n\r\n");
            sbuilder.append(fn);
        }


        // Both paths are handed to the media scan even when no .bin file was written.
        FileUtil.scanFiles(context, new String[]{file_path, file_path2});

        // With autoIncrement on, the suffix is bumped after a conversion so the next run gets a
        // new file name, and the list is refreshed to show it.
        if (convertSettings.autoIncrement) {
            convertSettings.incrementSuffix();
            chartAdapter.notifyDataSetChanged();
        }

        String title = getString(R.string.MESSAGE);
        DialogUtil.showMessage(context, title, sbuilder.toString());
    }


    public void setSettings(ConvertSettings _convertSettings) {
        convertSettings = _convertSettings;
        chartAdapter.setSettings(convertSettings);
        chartAdapter.notifyDataSetChanged();
    }

    /**
     * Only the scan method changes; the other settings stay, and the adapter is refreshed so its
     * row shows the new method.
     */
    public void setScanMethod(int scanMethod) {
        convertSettings.scanMethod = scanMethod;
        chartAdapter.setSettings(convertSettings);
        chartAdapter.notifyDataSetChanged();
    }

    public void showOutputFileDialog() {
        String title = getString(R.string.output_file);
        OutputFileDialog dialog = new OutputFileDialog();
        dialog.setup(context, this, title, convertSettings);
        dialog.show();
        // The dialog's settings are applied only when it reports its own result code; any other
        // result leaves the current settings as they are.
        dialog.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(String msg, int result) {
                if (result == OutputFileDialog.resultCode) {
                    setSettings(dialog.settings);
                }
            }
        });
    }

    /**
     * Reads the end field in the base the hex checkbox selects, falling back to 127 when the text
     * does not parse.
     */
    public int getRangeEnd() {
        int val = 127;
        String str;
        if (cb_hex.isChecked()) {
            str = et_input2.getText().toString();
            val = NetworkUtil.parseHex(str, 127);
        } else {
            str = et_input2.getText().toString();
            val = NetworkUtil.parseIntOrDefault(str, 127);
        }
        return val;
    }

    /**
     * Reads the start field the same way, falling back to 32.
     */
    public int getRangeStart() {
        int val = 32;
        String str;
        if (cb_hex.isChecked()) {
            str = et_input1.getText().toString();
            val = NetworkUtil.parseHex(str, 32);
        } else {
            str = et_input1.getText().toString();
            val = NetworkUtil.parseIntOrDefault(str, 32);
        }
        return val;
    }

    /**
     * Read the range_first and range_last value in edittext
     */
    public void readRange() {
        range_first = getRangeStart();
        range_last = getRangeEnd();
    }


    public void showScanMethodDialog() {
        String title = getString(R.string.scan_method);
        ScanMethodDialog dialog = new ScanMethodDialog();
        dialog.setup(context, this, title, convertSettings.scanMethod);
        dialog.show();
        dialog.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(String msg, int result) {
                if (result == ScanMethodDialog.resultCode) {
                    setScanMethod(dialog.selectedMethod);
                }
            }
        });
    }

    /**
     * Shows the bitmap as pattern text in tv_pattern next to the image preview.
     */
    public void showPattern(Bitmap bmp) {
        String pattern;
        pattern = GlyphEncoder.toPatternString(bmp).toString();
        tv_pattern.setText(pattern);
    }


    /* override method*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charset2);
        app = (Myapp) getApplicationContext();

        // The view fields must be bound before setDefaultRange, the list setup and the purchase
        // check below use them.
        bindViews();
        setTitle(R.string.charset_tools);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.charset_tools);

        ActivityHelper.setup(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Purchase data arrives in the extras under "IAPData".
            iapData = b.getParcelable("IAPData");
        }



        // The settings object is created before the adapter because the adapter is built around
        // it.
        convertSettings = new ConvertSettings("");
        convertSettings.baseFilename = "charset";    // default base name
        chartAdapter = new ChartAdapter(context, convertSettings);

        lv.setAdapter(chartAdapter);

        // Row 0 opens the scan method dialog; any other row opens the output file dialog.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                if (i == 0) {
                    showScanMethodDialog();
                } else {
                    showOutputFileDialog();
                }
            }
        });


        setDefaultRange();

        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Convert stays disabled unless the purchase data says the item was bought.
        if (iapData.purchased == false) {
            btn_convert.setEnabled(false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_lcdtool, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; other items go to the superclass.
        if (item.getItemId() == R.id.menu_help) {
            showHelp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
