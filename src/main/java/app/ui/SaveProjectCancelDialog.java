/*
 * Asks whether to save the project with Save, SaveAs and Cancel buttons and reports the choice to
 * a ResultListener. setup must run before show, since it creates the builder and inflates the view
 * that show reuses, and setListener must be called before a button is pressed. Save reports an
 * empty name with MODE_POSITIVE; SaveAs first reveals the name field, then reports the trimmed
 * name with MODE_SAVE; Cancel only closes the dialog without calling the listener.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.avr.settings.ResultListener;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16_Data;

public class SaveProjectCancelDialog {
    /**
     * Result codes passed as the second argument to onResult.
     */
    public static int MODE_POSITIVE = 0;
    public static int MODE_SAVE = 1;

    Activity activity;
    Context context;
    String projectName;
    Mega16_Data project;
    AlertDialog.Builder builder;
    View dialogView;
    TextView messageView;
    EditText nameEdit;
    private ResultListener listener;

    public SaveProjectCancelDialog() {

    }

    public void setup(Context context, Activity activity, String projectName, Mega16_Data project) {
        this.context = context;
        this.activity = activity;
        this.projectName = projectName;
        this.project = project;

        // The builder and inflated view are kept on the instance, so show can be called repeatedly
        // after one setup.
        builder = new AlertDialog.Builder(context);
        builder.setTitle(projectName);
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.alertbuilder_save, null);
        builder.setView(dialogView);
        messageView = dialogView.findViewById(R.id.textView1);
        nameEdit = dialogView.findViewById(R.id.editText1);
    }

    public void show() {
        resetViews();
        // These empty handlers only make the buttons appear; the real handlers are attached after
        // show because builder handlers would dismiss the dialog on every click.
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("SaveAs", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The same view is reused on each show and must be detached from the previous dialog
        // first, since adding a view that already has a parent throws.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

        // getButton returns the buttons only after show, so the listeners are replaced here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", MODE_POSITIVE);
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // With empty text the press only reveals the name field and keeps the dialog open;
                // whitespace alone counts as empty after trim.
                if (name.length() == 0) {
                    nameEdit.setVisibility(View.VISIBLE);
                } else {
                    dialog.dismiss();
                    listener.onResult(name, MODE_SAVE);
                }
            }
        });
    }

    public void resetViews() {
        // Runs on each show so a reused dialog starts with the field hidden again; any text typed
        // earlier stays in it.
        messageView.setText("Do you want to save the project ?");
        nameEdit.setVisibility(View.GONE);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
