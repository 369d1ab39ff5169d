/*
 * Draws each character of a typed string into a small bitmap, encodes the bitmaps through
 * GlyphEncoder, and writes a C file (and optionally a .bin file) into the app's share directory.
 * onCreate binds the views and builds a ConvertSettings that a ChartAdapter shows as two list
 * rows. Tapping those rows opens the scan-method or output-file dialog, whose results come back
 * through setScanMethod or setSettings. OnBtnConvert_Click copies the edit text into settings,
 * validates it and checks for existing files, then generateFiles renders, encodes, writes and,
 * with auto-increment on, advances the file-name suffix. The convert button is disabled when the
 * IAPData from the intent is not purchased.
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

import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.AssetReader;
import app.util.DialogUtil;
import app.util.FileUtil;
import app.util.StorageUtils;

import glyph.CharsetFileWriter;
import glyph.ChartAdapter;
import glyph.GlyphEncoder;
import glyph.ItemSelectListener;
import glyph.ScanMethodDialog;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;
import com.norritec.inapp.IAPData;

public class Activity_font2bmp extends BaseActivity {
    final String target = "avr";
    Context context;
    Myapp app;
    ConvertSettings settings;
    /**
     * When false, bindViews hides the debug layout.
     */
    boolean debugMode = false;

    // UI
    EditText inputEdit = null;
    ListView optionList = null;
    Spinner sizeSpinner = null;
    Button convertButton = null;
    TextView textInput = null;
    TextView patternText = null;
    ImageView glyphImage = null;
    ImageView bitmapImage = null;
    IAPData iapData;

    /**
     * Shows the settings rows; it must be given the current settings and notified after every
     * change, or the list shows stale text.
     */
    ChartAdapter optionAdapter;

    public Activity_font2bmp() {
        // The activity is its own context, so dialogs and toasts use it directly.
        context = this;
    }


    /**
     * Sets settings.text and the edit box to the same value so they start out in step.
     */
    public void resetInputText() {
        settings.text = "A";
        inputEdit.setText("A");
    }

    public void OnBtnConvert_Click(View v) {
        // Must run first so the checks below see the current edit-box text rather than the last
        // converted one.
        readInputText();

        String input_string = settings.text;
        if (input_string.length() == 0) {
            String msg = getString(R.string.please_input_a_string);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // check ascii range
        if (!isAsciiRangeValid(input_string)) {
            String msg = getString(R.string.ascii_range_32_127);
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), msg);
            return;
        }
        // check file existence
        String fn_c_path = app.getShareDir() + "/" + String.format("%s.c", settings.outputName);
        // With overwrite off, an existing .c file of the same name stops the conversion before
        // anything is drawn or written.
        if (!settings.overwrite) {
            if (StorageUtils.fileExists(fn_c_path)) {
                String msg = getString(R.string.file_exist_error) + "\r\n\r\n" + settings.outputName + ".c";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                return;
            }
        }
        String fn_bin_path = app.getShareDir() + "/" + String.format("%s.bin", settings.outputName);
        if (!settings.overwrite) {
            // The .bin clash only blocks when a .bin would actually be written.
            if (StorageUtils.fileExists(fn_bin_path) && settings.generateBin) {
                String msg = getString(R.string.file_exist_error) + "\r\n\r\n" + settings.outputName + ".bin";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                return;
            }
        }
        generateFiles(input_string, settings.scanMethod);
    }

    /**
     * Dispatch to the appropriate GlyphEncoder method based on scanning mode.
     *
     * @param body         accumulated body text
     * @param b            glyph bitmap
     * @param baseSymbol   character represented by the glyph
     * @param scan         scanning mode index
     * @param total_byte   byte buffer for the bin output
     * @param total_cursor current position in total_byte
     * @param isLast       whether this is the last character
     * @param res          resolution index
     * @return the updated position in total_byte
     */
    public int appendGlyph(StringBuilder body, Bitmap b, char baseSymbol, int scan, byte[] total_byte, int total_cursor, boolean isLast, int res) {
        // Scan indices 0 and 1 are the vertical scans (see ConvertSettings.describe) and go to
        // encodeGlyphPacked; 2 and 3 go to encodeGlyph. Both return the next free position in
        // total_byte.
        if (scan == 0 || scan == 1) {
            return GlyphEncoder.encodeGlyphPacked(body, b, baseSymbol, scan, total_byte, total_cursor, isLast, res);
        } else {
            return GlyphEncoder.encodeGlyph(body, b, baseSymbol, scan, total_byte, total_cursor, isLast, res);
        }
    }

    /**
     * Check that only characters in range 32..127 are used
     *
     * @param input string
     * @return true if all ASCIIs are in range
     */
    public boolean isAsciiRangeValid(String input) {
        // Stays true unless a character falls outside 32..127; the loop keeps scanning after a
        // failure.
        boolean valid_range = true;
        int res = sizeSpinner.getSelectedItemPosition();

        // Only sizes 0 and 1 (8x8 and 8x16) are range-checked; at size 2 (16x16) any string
        // passes, e.g. "é" (233) is rejected at size 0 but accepted at size 2.
        if (res == 0 || res == 1) {
            for (int i = 0; i < input.length(); i++) {
                int ascii = input.charAt(i);
                if ((ascii < 32) || (ascii > 127)) {
                    valid_range = false;
                }
            }
        }
        return valid_range;
    }

    /**
     * Must run after setContentView and before any field below is used.
     */
    public void bindViews() {
        textInput = (TextView) findViewById(R.id.tv_text);
        patternText = (TextView) findViewById(R.id.tv_pattern);
        glyphImage = (ImageView) findViewById(R.id.imageView1);
        bitmapImage = (ImageView) findViewById(R.id.imageView2);
        optionList = (ListView) findViewById(R.id.lv);
        inputEdit = (EditText) findViewById(R.id.et_input);
        sizeSpinner = (Spinner) findViewById(R.id.spinner_size);
        if (debugMode == false) {
            LinearLayout linear = (LinearLayout) findViewById(R.id.ll_debug);
            linear.setVisibility(View.GONE);
        }
        convertButton = (Button) findViewById(R.id.btn_convert);
    }

    public void showHelp() {
        Bundle bundle = new Bundle();
        // Loads the help HTML from assets and hands it, with a title, to the web-view activity
        // under the "html" and "Title" keys.
        bundle.putString("html", AssetReader.read(context, "lcdtool_string/string_tool_help_" + ".html"));
        bundle.putString("Title", "String tool help");
        Intent it = new Intent(context, Activity_webview.class);
        it.putExtras(bundle);
        startActivity(it);
    }

    /**
     * Generate the C file and, optionally, the BIN file for the input string
     */
    public void generateFiles(String input_string, int scan) {
        // Tables indexed by the size spinner position: 0 is an 8x8 bitmap with 9 px text, 1 is
        // 8x16 with 14 px, 2 is 16x16 with 14 px.
        int[] _x = {8, 8, 16};
        int[] _y = {8, 16, 16};
        int[] fontsize = {9, 14, 14};
        int ch_index;
        int total_cursor = 0;   // byte count to append in bin

        StringBuilder body = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        String bin_fn;

        if (input_string.length() == 0)
            return;

        int res = sizeSpinner.getSelectedItemPosition();
        byte[] total_byte;
        // One bit per pixel, so the buffer holds width*height/8 bytes per character, e.g. "AB" at
        // size 1 gives 2*16 = 32 bytes.
        switch (res) {
            case 0:
                total_byte = new byte[8 * input_string.length()];
                break;
            case 1:
                total_byte = new byte[16 * input_string.length()];
                break;
            case 2:
                total_byte = new byte[32 * input_string.length()];
                break;
            default:
                total_byte = new byte[0];
                break;
        }

        int font_size = fontsize[res];
        Bitmap b;
        Paint p = new Paint();
        p.setTextSize(font_size);

        CheckBox cb_bold = (CheckBox) findViewById(R.id.cb_bold);
        CheckBox cb_italic = (CheckBox) findViewById(R.id.cb_italic);
        CheckBox cb_inverse = (CheckBox) findViewById(R.id.cb_inverse);
        int fontStyle = Typeface.NORMAL;
        // Bold and italic together map to BOLD_ITALIC; otherwise the single checked style applies,
        // else NORMAL.
        if (cb_bold.isChecked() && cb_italic.isChecked()) {
            fontStyle = Typeface.BOLD_ITALIC;
        } else if (cb_bold.isChecked()) {
            fontStyle = Typeface.BOLD;
        } else if (cb_italic.isChecked()) {
            fontStyle = Typeface.ITALIC;
        }

        for (ch_index = 0; ch_index < (input_string.length()); ch_index++) {
            String single_char = input_string.substring(ch_index, ch_index + 1);

            // Using -ascent as the baseline puts the top of the font's ascent at row 0.
            float baseline = -p.ascent();
            // Rounded text width, used to centre the glyph horizontally.
            int x_pos = (int) (p.measureText(single_char) + 0.5f); //round
            int y_pos = (int) (p.descent());

            // A fresh bitmap for each character so no pixels carry over from the previous glyph.
            b = Bitmap.createBitmap(_x[res], _y[res], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);

            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL);
            // Fills the whole bitmap white before switching to black, giving black text on a white
            // background.
            canvas.drawPaint(p);
            p.setColor(Color.BLACK);
            p.setTextAlign(Paint.Align.LEFT);

            p.setTypeface(Typeface.create("monospace", fontStyle));
            // Centres with integer division, e.g. a 5 px wide glyph in an 8 px cell starts at x =
            // (8-5)/2 = 1.
            canvas.drawText(single_char, (_x[res] - x_pos) / 2, baseline, p);

            if (cb_inverse.isChecked()) {
                b = GlyphEncoder.invertBitmap(b);
            }
            // The preview is overwritten for every character, so after the loop it shows the last
            // one.
            glyphImage.setImageBitmap(b);
            showPattern(b);

            boolean is_last_char = false;
            if (ch_index == (input_string.length() - 1)) {
                is_last_char = true;
            }
            // total_cursor is threaded through each call so every glyph's bytes follow the
            // previous one in total_byte.
            total_cursor = appendGlyph(body, b, input_string.charAt(ch_index), scan, total_byte, total_cursor, is_last_char, res);
        }
        // Indexed by res like the size tables above and passed to the C-file writer.
        String[] subdir = {"font8x8", "font8x16", "font16x16"};

        String fn_c = settings.outputName + ".c";
        bin_fn = settings.outputName + ".bin";
        String c_path_name = app.getShareDir() + "/" + fn_c;
        String bin_path_name = app.getShareDir() + "/" + bin_fn;
        CharsetFileWriter.writeCFile(context, body, c_path_name, scan, subdir[res]);
        // Reset to collect the success message shown at the end.
        sb = new StringBuilder();

        // Write binary
        if (settings.generateBin) {
            CharsetFileWriter.writeBinFile(context, bin_path_name, total_byte);
            sb.append(getString(R.string.file_are_generated)).append("\r\n\r\n");
            sb.append(fn_c + ",").append(bin_fn);
        } else {
            sb.append(getString(R.string.file_is_generated)).append("\r\n\r\n");
            sb.append(fn_c);
        }

        // let the media scanner pick up the output files
        FileUtil.scanFiles(context, new String[]{c_path_name, bin_path_name});
        if (settings.autoIncrement) {
            // Bumped only after writing, so the next conversion gets the next name; the adapter is
            // notified because the row text shows the output name.
            settings.incrementSuffix();
            optionAdapter.notifyDataSetChanged();
        }

        DialogUtil.showMessage(context, getString(R.string.MESSAGE), sb.toString());
    }

    public void setSettings(ConvertSettings newsettings) {
        // Replaces the whole settings object, so the adapter must receive the new reference as
        // well.
        settings = newsettings;
        optionAdapter.setSettings(settings);
        optionAdapter.notifyDataSetChanged();
    }

    public void setScanMethod(int scan_method_index) {
        settings.scanMethod = scan_method_index;
        optionAdapter.setSettings(settings);
        optionAdapter.notifyDataSetChanged();
    }


    public void showOutputFileDialog() {
        // The dialog edits a copy; only an OK result replaces the activity's settings.
        OutputFileDialog dialog = new OutputFileDialog();
        dialog.setup(context, this, getString(R.string.output_file), settings);
        dialog.show();
        dialog.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(String text, int id) {
                // The dialog sends its resultCode when OK is pressed, so this matches only that
                // path.
                if (id == OutputFileDialog.resultCode) {
                    setSettings(dialog.settings);
                }
            }
        });
    }

    public void readInputText() {
        settings.text = inputEdit.getText().toString();
    }

    public void showScanMethodDialog() {
        ScanMethodDialog dialog = new ScanMethodDialog();
        dialog.setup(context, this, getString(R.string.scan_method), settings.scanMethod);
        dialog.show();
        dialog.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(String text, int id) {
                if (id == ScanMethodDialog.resultCode) {
                    // Takes the dialog's chosen index and refreshes the list row describing it.
                    setScanMethod(dialog.selectedMethod);
                }
            }
        });
    }

    public void showPattern(Bitmap b) {
        StringBuilder s = GlyphEncoder.toPatternString(b);
        patternText.setText(s.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before bindViews looks up any view.
        setContentView(R.layout.activity_font2bmp);
        app = (Myapp) getApplicationContext();

        bindViews();
        setTitle(R.string.string_tools);
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        tb.setTitle(R.string.string_tools);
        ActivityHelper.setup(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            iapData = extras.getParcelable("IAPData");
        }

        // Settings must exist before the adapter is built and before resetInputText writes to
        // them.
        settings = new ConvertSettings("");
        optionAdapter = new ChartAdapter(context, settings);
        optionList.setAdapter(optionAdapter);
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // Row 0 is the scan method and row 1 the output file, matching the order of
                // ConvertSettings.getLabel.
                if (position == 0) {
                    showScanMethodDialog();
                } else {
                    showOutputFileDialog();
                }
            }
        });
        resetInputText();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //hide keyboard
        // Without a purchase the screen still works, but conversion cannot be started.
        if (iapData.purchased == false) {
            convertButton.setEnabled(false);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lcdtool, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_help) {
            showHelp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
