package com.norritec.ee.lcdtool.Dither;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;
import com.norritec.ee.lcdtool.chartool.ConvertSettings;
import com.norritec.fm.fileManager_activity;
import com.norritec.inapp.IAPData;

import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.AssetReader;
import app.util.DialogUtil;
import app.util.FileUtil;

import lcd.AtkinsonDither;
import lcd.BitmapDataEncoder;
import lcd.LcdSize;

import glyph.CharsetFileWriter;
import glyph.ChartAdapter;
import glyph.ItemSelectListener;
import glyph.ScanMethodDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Activity_AtkinsonDitherEx extends BaseActivity {
    Myapp myApp;
    ImageView iv_org, iv_dither;
    Spinner spinner_lcd;
    TextView tv_filename;
    ListView lv;
    ChartAdapter adapter;
    RadioGroup rg_lcd_orientation;
    Button btn_convert;
    ConvertSettings setting;
    IAPData iap;
    Bitmap current_sel_bmp;
    final String TAG = "avr";
    Context context = this;
    String filename = "";
    ArrayList<LcdSize> lcd_size_list = new ArrayList<>();
    final int REQUEST_OPEN_FILE = 1001;
    final int REQUEST_SAVE_FILE = 1002;
    final int REQUEST_PICK_IMAGE = 1003;

    /**
     * Performs Atkinson dithering on the original image and displays the result.
     */
    public void OnBtnAtkinson_Click(View v) {
        // This is also called with a null view from OnRad_Click and loadImage, so nothing here may
        // use v.
        if (filename.length() == 0) // not selecting any file
            return;

        boolean landscape = false;
        int rad_orientation_id = rg_lcd_orientation.getCheckedRadioButtonId();
        if (rad_orientation_id == R.id.rad_landscape) {
            landscape = true;
        }
        LcdSize sel = lcd_size_list.get(spinner_lcd.getSelectedItemPosition());

        // original image
        Bitmap bitmap = decodeScaledBitmap(filename, sel.getWidth(landscape), sel.getHeight(landscape));
        if (bitmap == null)
            return;
        iv_org.setImageBitmap(bitmap);

        // Dither the image.
        AtkinsonDither dither = new AtkinsonDither(sel.getWidth(landscape), sel.getHeight(landscape));
        // current_sel_bmp is what OnBtnSaveBitmap checks and saveOutputFiles writes. It stays null
        // until the first dither.
        current_sel_bmp = dither.dither(bitmap);
        iv_dither.setImageBitmap(current_sel_bmp);
    }

    /**
     * Opens a file picker dialog to allow the user to select the input image.
     *
     * @param v The view that was clicked.
     */
    public void OnBtnBrow_Click(View v) {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
    }

    /**
     * Launches the file manager to allow the user to select a location to save the
     * output files.
     *
     * @param view The view that was clicked.
     */
    public void OnBtnSaveBitmap(View view) {
        if (current_sel_bmp == null) { // no bitmap loaded
            Toast.makeText(context, getString(R.string.please_open_a_photo_file), Toast.LENGTH_SHORT).show();
            return;
        }

        // Open a file dialog, ask user to choose a file
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        // The file manager reads these keys from the bundle. TYPE 1 opens it for writing, and the
        // chosen path returns as the FILENAME extra.
        b.putInt("TYPE", fileManager_activity.TYPE_SAVE);
        b.putString("FILTER", "*.*");
        b.putString("TITLE", getString(R.string.SELECT_A_FILE));
        b.putString("DEF_FILE_OR_PATH", myApp.getShareDir());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "AVR_Tutorial");

        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_SAVE_FILE);
    }

    public void OnBtnSetDP_Click(View v) {
        TextView tv = findViewById(R.id.textView1);
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        // Layout widths are in raw pixels, so this is 50 px, not dp.
        params.width = 50;
        tv.setLayoutParams(params);
    }

    /**
     * Called when a radio button is clicked.
     *
     * @param v The view that was clicked.
     */
    public void OnRad_Click(View v) {
        // The spinner listener also calls this. The views are resized even when no image is
        // loaded, but re-dithering needs a file.
        updateImageSize();
        if (filename.length() == 0)
            return;
        OnBtnAtkinson_Click(null);
    }


    /**
     * Initializes the GUI views by finding them by their IDs.
     */
    public void initViews() {
        iv_org = findViewById(R.id.iv_org);
        iv_dither = findViewById(R.id.iv_dither);
        spinner_lcd = findViewById(R.id.spinner_lcd);
        tv_filename = findViewById(R.id.tv_filename);
        lv = findViewById(R.id.lv);
        rg_lcd_orientation = findViewById(R.id.rg_lcd_orientation);

        // Do not display file path
        LinearLayout ll_hidden1 = findViewById(R.id.ll_hidden1);
        ll_hidden1.setVisibility(View.GONE);

        // reset filename
        tv_filename.setText("");
        btn_convert = findViewById(R.id.btn_convert);

    }

    /**
     * Initializes the LCD size list with common options.
     */
    public void initLcdSizes() {
        // The spinner's selected position indexes this list, so entries must stay in the spinner's
        // order.
        lcd_size_list.add(new LcdSize(84, 48, "LCD 84x48"));
        lcd_size_list.add(new LcdSize(128, 64, "LCD 128x64"));
        lcd_size_list.add(new LcdSize(128, 128, "LCD 128x128"));
        lcd_size_list.add(new LcdSize(160, 128, "LCD 160x128"));
        lcd_size_list.add(new LcdSize(240, 128, "LCD 240x128"));
        lcd_size_list.add(new LcdSize(240, 160, "LCD 240x160"));
        lcd_size_list.add(new LcdSize(320, 240, "LCD 320x240"));
    }

    /**
     * Loads the given image file and performs dithering.
     *
     * @param new_filename The path to the image file to load.
     */
    public void loadImage(String new_filename) {
        // The views are resized first so the new image shows at the selected LCD's proportions.
        updateImageSize();
        // The filename must be stored before dithering, because OnBtnAtkinson_Click returns early
        // while it is empty.
        filename = new_filename;

        tv_filename.setText(FileUtil.getFileName(new_filename));
        OnBtnAtkinson_Click(null);
    }


    /**
     * Opens the help page in a web view.
     */
    public void showHelp() {
        Bundle b = new Bundle();
        String html = AssetReader.read(this, "lcdtool_picture/picture_help_.html");
        b.putString("html", html);
        b.putString("Title", "Picture tool help");
        Intent intent = new Intent(context, Activity_webview.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Writes the dithered bitmap as png and the generated data files (.c and .bin) to disk
     *
     * @param full_filename output path without extension
     */
    public void saveOutputFiles(String full_filename) {
        /*Save bitmap */
        int ret = saveBitmapPng(current_sel_bmp, full_filename + ".png");

        // The PNG is only handed to the media scanner when it was written. The data files below
        // are still generated if it failed.
        if (ret == 0) {
            FileUtil.scanFiles(context, new String[]{full_filename + ".png", full_filename + ".png"});
        }

        // Convert Bitmap to character set
        generateDataFiles(full_filename, setting.scanMethod, current_sel_bmp);
    }

    /**
     * Generate c array and bin file, save to disk
     *
     * @param full_filename output path, its file name is used for the generated files
     * @param scanmode  scan method
     * @param in_bitmap input original bitmap
     * @return 0: success
     */
    public int generateDataFiles(String full_filename, int scanmode, Bitmap in_bitmap) {
        StringBuilder bitmap_output = new StringBuilder();

        byte[] bin;
        // Scan methods 0 and 1 pack pixels per byte. Every other value uses bit scan. Both
        // encoders fill bitmap_output with the C array text and return the raw bytes.
        if ((scanmode == 0) || (scanmode == 1)) {
            bin = BitmapDataEncoder.encodeByteScan(bitmap_output, in_bitmap, scanmode);
        } else {
            bin = BitmapDataEncoder.encodeBitScan(bitmap_output, in_bitmap, scanmode);
        }

        /* Output files: input file name with .c and .bin extensions, in the share folder */
        String[] fn_array;
        fn_array = new String[2];

        String generated_name;
        String header_name = "BitmapData";

        generated_name = FileUtil.getFileName(full_filename) + ".c";
        fn_array[0] = myApp.getShareDir() + "/" + generated_name;
        // The .c and .bin files take only the file name of the chosen path and always go to the
        // share folder, while the PNG goes to the full chosen path.
        String generated_bin = FileUtil.getFileName(full_filename) + ".bin";
        fn_array[1] = myApp.getShareDir() + "/" + generated_bin;
        CharsetFileWriter.writeCFile(context, bitmap_output, fn_array[0], scanmode, header_name);
        CharsetFileWriter.writeBinFile(context, fn_array[1], bin);

        StringBuilder msg = new StringBuilder();
        msg.append(getString(R.string.file_are_generated));
        msg.append("\r\n\r\n");
        msg.append(generated_name + ",");
        msg.append(generated_bin);

        String title = getString(R.string.MESSAGE);
        FileUtil.scanFiles(context, fn_array);    // allow mediascanner to scan these files (for external files)
        DialogUtil.showMessage(context, title, msg.toString());
        // Always 0. Nothing in this method reports failure.
        return 0;
    }

    /**
     * Resize the ImageViews to the aspect ratio of the selected LCD
     */
    public void updateImageSize() {
        boolean landscape = false;

        int orientation_id = rg_lcd_orientation.getCheckedRadioButtonId();
        if (orientation_id == R.id.rad_landscape) {
            landscape = true;
        }
        LcdSize sel = lcd_size_list.get(spinner_lcd.getSelectedItemPosition());

        ImageView[] photo_iv = {iv_org, iv_dither};

        int w = 150;
        // The height follows the LCD aspect ratio at a fixed 150 dp width. For example, a ratio of
        // 2.0 gives 150x75 dp. Multiplying by density converts dp to pixels, so at density 2.0 the
        // view becomes 300x150 px.
        int h = (int) (w / sel.getAspectRatio(landscape));
        for (int i = 0; i < photo_iv.length; i++) {
            float scale = getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams params = photo_iv[i].getLayoutParams();
            params.width = (int) (w * scale);
            params.height = (int) (h * scale);

            photo_iv[i].setLayoutParams(params);
        }
    }

    /**
     * Saves a Bitmap as a PNG file to disk
     *
     * @param bitmap   the Bitmap object to save
     * @param fullname the full path and filename of the PNG file
     * @return 0 if saved successfully, a negative number indicating the error if not
     */
    public int saveBitmapPng(Bitmap bitmap, String fullname) {
        int ret = 0;
        try {
            File file = new File(fullname);
            // If the file already exists, the stream below truncates and overwrites it.
            file.createNewFile();

            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // -4 is the only error code returned.
            ret = -4;
        }
        return ret;
    }


    /**
     * Calculates the largest power of 2 sample size that keeps half of both
     * dimensions, divided by the sample size, at least as large as the target
     * width/height.
     *
     * @param options BitmapFactory.Options containing the image's original
     *                dimensions.
     * @param reqW    The target width
     * @param reqH    The target height
     * @return The calculated power of 2 sample size.
     */
    public int calculateSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        // Returns a power of two that stops doubling once the next halving would drop a dimension
        // below its target. Example: a 4000x3000 image with a 128x64 target gives halves of
        // 2000x1500, and the loop goes 1, 2, 4, 8, 16, then stops because 2000/16 = 125 < 128. The
        // result is 16, which decodes to about 250x187. An image no larger than the target in both
        // dimensions keeps 1.
        int sampleSize = 1;
        int H = options.outHeight;
        int W = options.outWidth;
        if ((H > reqH) || (W > reqW)) {
            int halfH = H / 2;
            int halfW = W / 2;

            while (((halfH / sampleSize) >= reqH) && ((halfW / sampleSize) >= reqW)) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }


    /**
     * Sets the scan method for the image and updates the GUI.
     *
     * @param scanmethod The new scan method.
     */
    public void setScanMethod(int scanmethod) {
        setting.scanMethod = scanmethod;
        // The adapter gets the updated settings and is refreshed so the scan-method row shows the
        // new value. The next save reads setting.scanMethod.
        adapter.setSettings(setting);
        adapter.notifyDataSetChanged();
    }


    /**
     * Decodes and scales a bitmap
     *
     * @param imagePath The path to the image file
     * @param reqW      The requested width of the scaled bitmap
     * @param reqH      The requested height of the scaled bitmap
     * @return The scaled bitmap
     */
    public Bitmap decodeScaledBitmap(String imagePath, int reqW, int reqH) {
        Bitmap bitmap;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels. The call
        // returns no bitmap, so its result is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        Log.v(TAG, "Org bitmap size = " + options.outWidth + "x" + options.outHeight);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqW, reqH);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            Log.v(TAG, "Cannot decode " + imagePath);
            return null;
        }
        Log.v(TAG, "inSampleSize=" + options.inSampleSize + ", Bitmap = " + bitmap.getWidth() + "x" + bitmap.getHeight());
        return bitmap;
    }

    /**
     * Shows the scan method dialog to allow the user to select a new scan method.
     */
    public void showScanMethodDialog() {
        final ScanMethodDialog dialog = new ScanMethodDialog();
        dialog.setup(context, this, getString(R.string.scan_method), setting.scanMethod);
        dialog.show();
        dialog.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(String s, int id) {
                // Only the OK button applies the choice. Any other button leaves the scan method
                // unchanged.
                if (id == ScanMethodDialog.resultCode) {
                    setScanMethod(dialog.selectedMethod);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String fn;
        switch (requestCode) {
            case REQUEST_OPEN_FILE:
                if (data == null) break;
                fn = data.getStringExtra("FILENAME");
                fn = (fn == null) ? "" : fn;
                if (fn.length() != 0) { // ok button selected
                    if (resultCode == RESULT_OK) {
                        loadImage(fn);
                    }
                }
                break;
            case REQUEST_SAVE_FILE:
                if (data == null) break;
                fn = data.getStringExtra("FILENAME");
                fn = (fn == null) ? "" : fn;
                if (fn.length() != 0) { // ok button selected
                    if (resultCode == RESULT_OK) {
                        saveOutputFiles(fn);
                    }
                }
                break;
            case REQUEST_PICK_IMAGE:
                // A cancelled picker or a missing result is ignored.
                if (resultCode != RESULT_OK || data == null) return;

                Uri uri = data.getData();
                // The picked content Uri is copied to a timestamped file in the app files folder,
                // because decodeScaledBitmap reads from a file path.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String date_str = sdf.format(new Date());
                // This local shadows the field. loadImage sets the field to the full filepath.
                String filename = date_str + ".jpg";
                String filepath = myApp.getFilesDirPath() + "/" + filename;

                FileUtil.copyUriToFile(context, uri, filepath);
                loadImage(filepath);
                Log.d(TAG, "onActivityResult: " + filename);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atkinsonditherex);
        myApp = (Myapp) getApplicationContext();
        initViews();
        setTitle(R.string.picture_tools);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.picture_tools);
        ActivityHelper.setup(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            iap = bundle.getParcelable("IAPData");
        }

        // init lcd list
        initLcdSizes();

        // Chart tool
        setting = new ConvertSettings("");
        adapter = new ChartAdapter(context, setting, 1);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first row, scan method, responds to taps.
                if (position == 0) { // Scan method
                    showScanMethodDialog();
                }
            }
        });

        spinner_lcd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "LCD item = " + position);
                OnRad_Click(null);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Disable convert button if user did not buy
        if (iap.purchased == false) {
            btn_convert.setEnabled(false);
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
        // Handle item selection
        int id = item.getItemId();
        // Only the help item is handled here. Everything else goes to the base class.
        if (id != R.id.menu_help) {
            return super.onOptionsItemSelected(item);
        }
        showHelp();
        return true;
    }
}
