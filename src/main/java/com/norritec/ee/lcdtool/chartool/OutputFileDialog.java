/*
 * Modal dialog that edits the output-file options on a copy of ConvertSettings. setup copies the
 * settings and inflates the layout; show fills the views, wires the buttons and displays the
 * dialog. On OK it reads every field back into the copy, recomputes the output name and reports
 * resultCode to the listener, so setListener must be called before OK can be pressed. Cancel
 * dismisses the dialog and leaves the caller's settings unchanged. The auto-increment box switches
 * which fields are editable: the base name and suffix, or the plain file name.
 */
package com.norritec.ee.lcdtool.chartool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import glyph.ItemSelectListener;
import app.util.FileUtil;

/* Output File dialog */

public class OutputFileDialog {

    Context context;
    Activity activity;
    String title;
    ConvertSettings settings;

    AlertDialog.Builder dialogBuilder;
    View dialogView;

    EditText filenameEdit;
    EditText baseNameEdit;
    EditText suffixEdit;
    CheckBox overwriteCheck;
    CheckBox autoIncCheck;
    CheckBox genBinCheck;

    /**
     * OK passes this value to the listener, and callers compare against it to recognise an
     * accepted dialog.
     */
    public static int resultCode;
    private ItemSelectListener listener;

    public OutputFileDialog() {
    }

    public void setup(Context ctx, Activity _act, String _title, ConvertSettings _settings) {
        context = ctx;
        activity = _act;
        title = _title;

        // Works on a copy so that cancelling discards every edit.
        settings = _settings.copy();

        dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setTitle(_title);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent; the AlertDialog supplies the container via setView.
        dialogView = inflater.inflate(R.layout.dialog_outputfile, null);

        dialogBuilder.setView(dialogView);
        filenameEdit = (EditText) dialogView.findViewById(R.id.et_filename);
        baseNameEdit = (EditText) dialogView.findViewById(R.id.et_basefilename);
        suffixEdit = (EditText) dialogView.findViewById(R.id.et_suffix);
        overwriteCheck = (CheckBox) dialogView.findViewById(R.id.cb_overwrite);
        autoIncCheck = (CheckBox) dialogView.findViewById(R.id.cb_autoinc);
        genBinCheck = (CheckBox) dialogView.findViewById(R.id.cb_genbin);

        // update title
        TextView tv_output_c = (TextView) dialogView.findViewById(R.id.tv_output_c);
        tv_output_c.setText(ctx.getString(R.string.output) + " (.c)");
    }

    public void show() {
        // Runs before the checkbox listener is attached, so setChecked while filling the views
        // does not trigger the handler.
        populateViews();
        autoIncCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.autoIncrement = isChecked;
                updateFilename();
                updateEnabledState();
            }
        });
        dialogBuilder.setPositiveButton(this.context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            // Left empty on purpose: the real handler is attached to the button after show so that
            // OK does not auto-dismiss.
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialogBuilder.setNegativeButton(this.context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
        // getButton only returns the button once the dialog has been shown, which is why this
        // comes after dialog.show().
        Button bp = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        bp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Read first, but updateOutputName below replaces it when auto-increment is on, so
                // the typed file name only counts with auto-increment off.
                settings.outputName = filenameEdit.getText().toString();
                settings.baseFilename = baseNameEdit.getText().toString();
                // 1 is the fallback given to parseInt for the suffix text.
                settings.suffixIndex = FileUtil.parseInt(suffixEdit.getText().toString(), 1);
                settings.autoIncrement = autoIncCheck.isChecked();
                settings.overwrite = overwriteCheck.isChecked();
                settings.generateBin = genBinCheck.isChecked();

                settings.updateOutputName();
                dialog.dismiss();
                // Requires setListener to have been called; the caller then takes this dialog's
                // settings copy.
                listener.onItemSelected("", resultCode);
            }
        });
        Button bn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        bn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    public void populateViews() {
        // Runs before the checkboxes are filled, so the enabled state comes from the copied
        // settings.
        updateEnabledState();
        filenameEdit.setText(settings.outputName);
        baseNameEdit.setText(settings.baseFilename);
        suffixEdit.setText(String.format("%d", settings.suffixIndex));
        overwriteCheck.setChecked(settings.overwrite);
        autoIncCheck.setChecked(settings.autoIncrement);
        genBinCheck.setChecked(settings.generateBin);
    }

    public void updateEnabledState() {
        // Auto-increment makes base name and suffix editable and locks the plain file name;
        // turning it off reverses this.
        if (settings.autoIncrement) {
            baseNameEdit.setEnabled(true);
            suffixEdit.setEnabled(true);
            filenameEdit.setEnabled(false);
        } else {
            baseNameEdit.setEnabled(false);
            suffixEdit.setEnabled(false);
            filenameEdit.setEnabled(true);
        }
    }

    public void setListener(ItemSelectListener _listener) {
        listener = _listener;
    }

    public void updateFilename() {
        if (settings.autoIncrement) {
            // Same %s%03d rule as ConvertSettings.updateOutputName, using the base and suffix
            // stored in the copy rather than the text currently in the edit boxes.
            settings.outputName = String.format("%s%03d", settings.baseFilename, settings.suffixIndex);
        }
    }
}
