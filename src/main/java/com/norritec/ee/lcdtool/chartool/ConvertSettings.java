/*
 * Holds the options for one conversion: the text, the scan method index, output-file naming and
 * the overwrite and .bin flags, and it also supplies the labels and descriptions of the two rows
 * in the option list. With autoIncrement on, outputName is derived from baseFilename plus a
 * three-digit zero-padded suffixIndex. updateOutputName recomputes that name and is called by both
 * describe and incrementSuffix. copy lets a dialog edit the options without touching the
 * activity's instance.
 */
package com.norritec.ee.lcdtool.chartool;

import android.content.Context;

import com.norritec.atmega_tutoriallite.R;

public class ConvertSettings {
    final int sizeX = 2;
    final int sizeY = 2;

    public int scanMethod;
    String text = "";
    String baseFilename;
    String outputName = "";
    boolean autoIncrement;
    boolean overwrite;
    boolean generateBin;

    int suffixIndex;

    /**
     * Defaults: overwrite on, auto-increment on, no .bin, base "string", suffix 1; outputName
     * stays empty until updateOutputName runs.
     */
    public ConvertSettings() {
        text = "";
        overwrite = true;
        autoIncrement = true;
        generateBin  = false;
        this.baseFilename = "string";
        this.suffixIndex = 1;
    }

    public ConvertSettings(String _text) {
        text = _text;
        overwrite = true;
        autoIncrement = true;
        generateBin  = false;
        this.baseFilename = "string";
        this.suffixIndex = 1;
    }

    /**
     * Copies every field, so a dialog can change the copy and the original stays untouched until
     * it is replaced.
     */
    public ConvertSettings copy() {
        ConvertSettings copy = new ConvertSettings();
        copy.text = new String(this.text);
        copy.baseFilename = new String (this.baseFilename);
        copy.outputName = new String (this.outputName);
        copy.scanMethod = this.scanMethod;
        copy.autoIncrement = this.autoIncrement;
        copy.overwrite = this.overwrite;
        copy.suffixIndex = this.suffixIndex;
        copy.generateBin = this.generateBin;
        return copy;
    }
    public void updateOutputName() {
        // With autoIncrement off, outputName keeps whatever the user typed.
        if( autoIncrement ) {
            // E.g. base "string" with suffix 7 gives "string007"; suffix 1234 gives "string1234",
            // since %03d only pads.
            outputName = String.format("%s%03d", baseFilename, suffixIndex);
        }
    }

    public int getViewType() {
        return 1;
    }

    public Object getItem( int i) {
        return this;
    }

    public int getItemCount() {
        // Two rows, matching the two labels in getLabel.
        return 2;
    }

    public String getLabel(Context ctx, int i) {
        String[] title = {
                ctx.getString(R.string.scan_method),
                ctx.getString(R.string.output_file)
        };

        // Indices outside the label array return an empty string.
        if ((i >= 0) && (i < title.length)) {
            return title[i];
        }
        return "";
    }


    public String describe(Context ctx, int i) {
        // Refreshes the derived name first, so the row always shows the name the next conversion
        // will use.
        updateOutputName();
        if (i == 0) {
            String[] desc = {
                    ctx.getString(R.string.vert_scan_b7_b0),
                    ctx.getString(R.string.vert_scan_b0_b7),
                    ctx.getString(R.string.horz_scan_b7_b0),
                    ctx.getString(R.string.horz_scan_b0_b7)};
            // scanMethod must be 0..3; it indexes the four scan descriptions.
            return desc[scanMethod];
        } else {
            String str_cfile = ctx.getString(R.string.c_file);
            String str_binfile = ctx.getString(R.string.bin_file);
            String str_overwrite_file = ctx.getString(R.string.overwrite_file);
            String str_yes = ctx.getString(R.string.YES);
            String str_no = ctx.getString(R.string.NO);
            String str_filename_auto_inc = ctx.getString(R.string.filename_auto_inc);
            String str_base_filename = ctx.getString(R.string.base_filename);
            String str_suffix_index = ctx.getString(R.string.suffix_index);

            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%s : %s.c", str_cfile, outputName));
            if (generateBin) {
                sb.append(String.format("\r\n%s : %s.bin", str_binfile, outputName));
            }
            sb.append(String.format("\r\n%s : %s", str_overwrite_file, overwrite ? str_yes : str_no));
            sb.append(String.format("\r\n%s : %s", str_filename_auto_inc, autoIncrement ? str_yes : str_no));
            // Base name and suffix are listed only when they are what determines the file name.
            if (autoIncrement) {
                sb.append(String.format("\r\n%s : %s", str_base_filename, baseFilename));
                sb.append(String.format("\r\n%s : %d", str_suffix_index, suffixIndex));
            }
            return sb.toString();
        }
    }

    public void incrementSuffix() {
        // Advances the suffix and immediately rebuilds the name, e.g. string001 becomes string002.
        suffixIndex ++;
        updateOutputName();
    }
}
