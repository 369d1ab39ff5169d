package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.norritec.atmega_tutoriallite.R;

import app.avr.settings.ResultListener;

/**
 * Asks for a file name, prefilled with a default. OK reports OK_RESULT to the listener, which
 * reads the typed name with getFilename; Cancel reports nothing.
 */
public class FilenameDialog {
    public static final int OK_RESULT = 1;

    Context context;
    Activity activity;
    String title;
    String filename = "";
    EditText nameEdit;
    AlertDialog dialog;
    private ResultListener listener;

    public FilenameDialog() {
    }

    public void init(Context context, Activity activity, String title, String defaultName) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.filename = defaultName;
    }

    public void show() {
        nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        nameEdit.setText(filename);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setView(nameEdit)
                .setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        filename = nameEdit.getText().toString().trim();
                        // The listener is read at click time, so it may be set after show().
                        if (listener != null) {
                            listener.onResult(filename, OK_RESULT);
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .setCancelable(true)
                .create();
        dialog.show();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public String getFilename() {
        return filename;
    }
}
