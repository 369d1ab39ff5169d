/*
 * Provides a developer screen with buttons to import or export the database file icon.db, list or
 * clear stored preferences, and open a file browser at two app folders. Every button click goes
 * through onClick. Import and export first ask FilePicker for a path, and the answer comes back in
 * onActivityResult under REQUEST_IMPORT or REQUEST_EXPORT. An export path then goes to exportDb,
 * while an import path goes to confirmImport and then importDb. The preference text is refreshed
 * on every resume and after clearing.
 */
package com.norritec.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.fm.fileManager_activity;

import app.fenmevel.DbFileManager;
import app.util.FileUtil;
import app.util.DialogUtil;
import app.util.FilePicker;
import app.util.PreferenceHelper;

public class Activity_developer_main extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate after initViews; the browse methods read their start folders from it.
     */
    Myapp app;
    Context context = this;
    Button btnDbImport,btnDbExport,btnPrefList,btnPrefClear,btnFmInt,btnFmExt;
    TextView prefText;

    /**
     * Request codes handed to FilePicker and matched again in onActivityResult to tell an import
     * reply from an export reply.
     */
    final int REQUEST_IMPORT = 1000;
    final int REQUEST_EXPORT = 1001;

    /**
     * folder is the path returned by the save picker. A return value of 0 from DbFileManager
     * counts as success and any other value as failure, and either outcome is shown in a dialog.
     */
    public void exportDb(String folder) {
        int ret = DbFileManager.backupDatabase(context, folder, "icon.db");
        String MESSAGE = "";
        if (ret == 0) {
            MESSAGE = "Export db completed !";
        } else {
            MESSAGE = "Error in export db !";
        }
        DialogUtil.showMessage(context, "Message", MESSAGE);
    }

    public void initViews() {
        btnDbImport = findViewById(R.id.btn_db_import);
        btnDbExport = findViewById(R.id.btn_db_export);
        btnPrefList = findViewById(R.id.btn_pref_list);
        btnPrefClear = findViewById(R.id.btn_pref_clear);
        btnDbImport.setOnClickListener(this);
        btnDbExport.setOnClickListener(this);
        btnPrefList.setOnClickListener(this);
        btnPrefClear.setOnClickListener(this);
        prefText = findViewById(R.id.tv_pref);
        btnFmInt=findViewById(R.id.btn_fm_int);
        btnFmExt=findViewById(R.id.btn_fm_ext);
        btnFmInt.setOnClickListener(this);
        btnFmExt.setOnClickListener(this);
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user must choose. Only OK
     * runs importDb, and it cancels the dialog before the import starts.
     */
    public void confirmImport(final String filePath) {
        String MESSAGE = "";
        // Names the chosen file and warns that the current icon.db will be replaced.
        MESSAGE = String.format("Do you want to import the file %s ? \r\n\r\nIt will overwrite the current icon.db !!!", FileUtil.getFileName(filePath));


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle("Message")
                .setIcon(R.drawable.ic_launcher)
                .setMessage(MESSAGE)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        importDb(filePath);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .setCancelable(false);


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Both pickers are limited to the "db" type and answer through onActivityResult.
     */
    public void chooseExportLocation() {
        FilePicker.saveFile(context, this, REQUEST_EXPORT, "db");
    }

    public void chooseImportFile() {
        FilePicker.pickFile(context, this, REQUEST_IMPORT, "db");
    }

    /**
     * Re-reads the preferences right after clearing, so the text shows the cleared state.
     */
    public void clearPreferences() {
        PreferenceHelper.clearAll(context);
        showPreferences();
    }

    public void showPreferences() {
        String s = PreferenceHelper.dumpAll(context);
        prefText.setText(s);
    }

    /**
     * Uses the same result convention as exportDb: 0 means the restore succeeded.
     */
    public void importDb(String  filePath) {
        int ret = DbFileManager.restoreDatabase(context, filePath, "icon.db");
        String MESSAGE = "";
        if (ret == 0) {
            MESSAGE = "Import db completed !";
        } else {
            MESSAGE = "Error in import db !";
        }

        DialogUtil.showMessage(context, "Message", MESSAGE);
    }

    /**
     * Starts the file manager in browse mode with the "*.*" filter, beginning at
     * app.getExternalDir(). The bundle carries the app name, icon and folder settings for that
     * screen.
     */
    public void browseInternalStorage() {
        Bundle b = new Bundle();
        b.putInt("TYPE", fileManager_activity.TYPE_BROWSE);
        b.putString("FILTER", "*.*");
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", context.getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "AVR_Tutorial");
        b.putString("DEF_FILE_OR_PATH",app.getExternalDir());
        b.putInt("FLAG", 1);
        b.putBoolean("show_hidden_up_folder",true);
        Intent intent = new Intent(context, fileManager_activity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Sends the same extras as browseInternalStorage except the start path, which here is
     * app.getFilesDirPath().
     */
    public void browseExternalStorage() {
        Bundle b = new Bundle();
        b.putInt("TYPE", fileManager_activity.TYPE_BROWSE);
        b.putString("FILTER", "*.*");
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", context.getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "AVR_Tutorial");
        b.putString("DEF_FILE_OR_PATH",app.getFilesDirPath());
        b.putInt("FLAG", 1);
        b.putBoolean("show_hidden_up_folder",true);
        Intent intent = new Intent(context, fileManager_activity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each reply is ignored unless it is RESULT_OK, carries data and has a non-empty FILENAME
        // extra. A null extra becomes an empty string so that the length check cannot throw.
        String filename = "";

        switch (requestCode) {
            case REQUEST_IMPORT:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        filename = data.getStringExtra("FILENAME");
                        if (filename == null) {
                            filename = "";
                        }
                        if (filename.length() == 0) return;
                        // An import never runs straight from the picker; it waits for the
                        // confirmation dialog.
                        confirmImport(filename);
                    }
                }
                break;

            case REQUEST_EXPORT:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        filename = data.getStringExtra("FILENAME");
                        if (filename == null) {
                            filename = "";
                        }
                        if (filename.length() == 0) return;
                        exportDb(filename);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each button is matched by identity against the stored fields. btnFmInt opens the browser
        // at the files directory path, and btnFmExt opens it at the external directory.
        if(view==btnDbImport)
        {
            chooseImportFile();
        }
        if(view==btnDbExport)
        {
            chooseExportLocation();
        }
        if(view==btnPrefList)
        {
            showPreferences();
        }
        if(view==btnPrefClear)
        {
            clearPreferences();
        }
        if(view==btnFmInt)
        {
            browseExternalStorage();
        }
        if(view==btnFmExt)
        {
            browseInternalStorage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_main);
        initViews();
        // Assigned after initViews. Clicks are delivered on the main thread only after onCreate
        // returns, so the browse methods always see it set.
        app = (Myapp) context.getApplicationContext();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the dump each time the screen comes back, so preference changes made elsewhere
        // show up.
        showPreferences();
    }
}
