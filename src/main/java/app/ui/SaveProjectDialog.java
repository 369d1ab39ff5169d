/*
 * Asks whether to save the project before leaving it, with Save, SaveAs and Discard buttons, and
 * reports the choice to a ResultListener. setup must run before show, because it builds the dialog
 * view that show reuses, and a listener must be set before any button is pressed. Each button ends
 * in a listener call with a mode code: 0 with an empty name for Save, 1 with the trimmed typed
 * name for SaveAs, 2 for Discard. SaveAs needs two presses when the field starts hidden, one to
 * reveal it and one to submit.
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

public class SaveProjectDialog {
    public static int MODE_POSITIVE = 0;
    public static int MODE_SAVE = 1;
    /**
     * Third mode, reported only by the Discard button.
     */
    public static int MODE_DISCARD = 2;

    Activity activity;
    Context context;
    String projectName;
    Mega16_Data project;
    AlertDialog.Builder builder;
    View dialogView;
    TextView messageView;
    EditText nameEdit;
    private ResultListener listener;

    public SaveProjectDialog() {

    }

    public void setup(Context context, Activity activity, String projectName, Mega16_Data project) {
        this.context = context;
        this.activity = activity;
        this.projectName = projectName;
        this.project = project;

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
        // Placeholder handlers just create the three buttons; replacing them after show keeps
        // clicks from dismissing the dialog automatically, which SaveAs needs to stay open.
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
        builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Detach the reused view from any earlier dialog, since a view with a parent cannot be
        // added again.
        ViewGroup oldParent = (ViewGroup) dialogView.getParent();
        if (oldParent != null) {
            oldParent.removeView(dialogView);
        }
        AlertDialog dialog = builder.create();
        // Back or an outside tap closes the dialog without calling the listener, so callers get no
        // mode in that case.
        dialog.setCancelable(true);
        dialog.show();

        // Buttons exist only once the dialog is shown, which is why these listeners come after
        // show.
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
                // An empty or whitespace-only name reveals the field and leaves the dialog open
                // for a second press.
                if (name.length() == 0) {
                    nameEdit.setVisibility(View.VISIBLE);
                } else {
                    dialog.dismiss();
                    listener.onResult(name, MODE_SAVE);
                }
            }
        });
        // Discard dismisses and reports MODE_DISCARD with an empty name, leaving the caller to
        // drop the changes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult("", MODE_DISCARD);
            }
        });
    }

    public void resetViews() {
        // Resets the prompt and hides the name field on every show; previously typed text is kept.
        messageView.setText("Do you want to save the project ?");
        nameEdit.setVisibility(View.GONE);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
