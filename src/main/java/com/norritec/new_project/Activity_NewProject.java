/*
 * Edits one microcontroller project (a Mega16_Data) as a sortable list of devices, with controls
 * to add, edit, delete and pin-assign devices, export generated code, and save. Device and
 * project-setting edits happen in other activities, which get the whole project parcelled under
 * "C8051" and send a full replacement back; onActivityResult swaps it into the project field and
 * refreshView re-points the adapter at it. The modified flag tracks unsaved changes and decides
 * whether leaving asks to save. exitAfterSave is written before a save dialog opens and read by
 * onSaveResult once the user answers.
 */
package com.norritec.new_project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.avr.settings.ResultListener;
import app.codegen.ProjectExporter;
import app.thingspeak.ThingspeakTask;
import app.ui.DeviceListAdapter;
import app.ui.SaveProjectCancelDialog;
import app.ui.SaveProjectDialog;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.ConfirmDialog;
import app.util.DialogUtil;
import app.util.NetworkUtil;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16Database;
import com.norritec.db.Mega16_Data;
import com.norritec.db.ReturnData;
import com.norritec.function.Activity_function;
import com.norritec.modify.Activity_device_modify;
import com.norritec.prj_setting.Activity_project_setting_ex;
import com.norritec.source.viewer.Activity_source;

import java.util.Collections;

public class Activity_NewProject extends BaseActivity {
    Context context = this;

    ListView listView;
    DeviceListAdapter adapter;
    TextView tvRemainPin;
    TextView tvProjectSetting;

    /**
     * Replaced by a parcel in onCreate and onActivityResult, so other code must read this field
     * each time rather than keep an earlier reference.
     */
    Mega16_Data project = new Mega16_Data();                  // current project
    /**
     * The three request codes are distinct so onActivityResult can tell which child activity
     * returned.
     */
    final int REQUEST_ADD_FUNCTION = 1000;                    // request function add
    final int REQUEST_PROJECT_SETTING = 1001;                 // request project setting
    final int REQUEST_DEVICE_MODIFY = 1002;                   // request device setting
    /**
     * Cleared only by onSaveResult after a save; exitProject finishes at once while this is false.
     */
    boolean modified = false;                                 // modify flag
    boolean exitAfterSave;                                    // save success and exit the project


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        bindViews();

        setTitle(getString(R.string.new_project));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.new_project);
        ActivityHelper.setup(this);

        // The adapter is built over the initial empty project. When project is later replaced by
        // a parcel, refreshView must run so setProject and setDevices point the adapter at the
        // new project and list.
        adapter = new DeviceListAdapter(context, project, project.devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDeviceModify(position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                confirmDelete(pos);
                return true;
            }
        });


        // The adapter was bound to the empty project above, so a loaded project is only shown once
        // refreshView runs from onResume.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            project = extras.getParcelable("C8051");
            setTitle(getString(R.string.project));
        }

    }

    // ==================== API methods ===================

    // Generate code for the current project and show the source files.
    public void generateCode() {
        // An empty project gives a short toast and exports nothing.
        if (project.isEmpty()) {
            Toast.makeText(context, getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
            return;
        }
        ProjectExporter exporter = new ProjectExporter(context, project);
        // The generated file list is read only after exportZip has run, and is passed on with the
        // zip name for Activity_source to show.
        String zipfilename = exporter.exportZip();
        Bundle b = new Bundle();
        b.putStringArrayList("filelist", exporter.generatedFiles);
        b.putString("projectName", project.projectName);
        b.putString("zipfile", zipfilename);
        startActivity(new Intent(context, Activity_source.class).putExtras(b));
    }


    public void OnBtnAssign_Click(View view) {
        String title = getString(R.string.MESSAGE);
        String message = getString(R.string.ask_auto_assign_pin);

        ConfirmDialog dialog = new ConfirmDialog(context, this, title, message);
        dialog.show(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String filename, int index) {
                // The view is refreshed and modified set whether or not the result reports an
                // error, so the list shows the project as assignAllPins left it before the message
                // appears.
                ReturnData result = project.assignAllPins();
                modified = true;
                refreshView();
                if (result.isError()) {
                    DialogUtil.showMessage(context, getString(R.string.ERROR), result.getMessage());
                }
                else
                {
                    DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.ask_pin_assign_sucessfully));
                }
            }
        });
    }

    public void OnBtnGenCode_Click(View view) {
        // With unassigned pins the user picks assign-then-generate, cancel, or
        // ignore-and-generate; setCancelable(false) means only a button can close the dialog.
        if (project.hasUnassignedPin()) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.warning))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.unassign_pin_found))
                    .setPositiveButton(getString(R.string.assign), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // assignPins drops the ReturnData from assignAllPins, so generateCode
                            // runs next without checking how assignment went.
                            assignPins();
                            generateCode();
                        }
                    })
                    .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton(getString(R.string.ignore), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            generateCode();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            generateCode();
        }
    }

    public void OnBtnPrjSetting_Click(View view) {
        Bundle b = new Bundle();
        // The result comes back in onActivityResult under REQUEST_PROJECT_SETTING with a
        // replacement project under the same key.
        b.putParcelable("C8051", project);
        startActivityForResult(new Intent(context, Activity_project_setting_ex.class).putExtras(b), REQUEST_PROJECT_SETTING);
    }

    public void OnBtnSave_Click(View view) {
        // Passing false keeps the screen open after a successful save.
        saveProject(false);
    }

    public void OnBtnSummary_Click(View view) {
        Bundle b = new Bundle();
        // The summary screen reads the key "mcu", not "C8051", and returns nothing, so the project
        // here is not replaced.
        b.putParcelable("mcu", project);
        startActivity(new Intent(context, Activity_summary.class).putExtras(b));
    }

    public void OnBtnUnassign_Click(View view) {
        String title = getString(R.string.MESSAGE);
        String message = getString(R.string.ask_unassign_all_pin);

        ConfirmDialog dialog = new ConfirmDialog(context, this, title, message);
        dialog.show(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String filename, int index) {
                // Only unlocked pins are cleared.
                project.clearUnlockedPins();
                modified = true;
                refreshView();
            }
        });
    }

    public void openFunctionPicker() {
        // On RESULT_OK the picker returns an int "DeviceType", which onActivityResult adds as a
        // new device.
        startActivityForResult(new Intent(context, Activity_function.class), REQUEST_ADD_FUNCTION);
    }

    public void confirmDelete(final int position) {
        // position comes from the long-clicked row; it matches project.devices because refreshView
        // sorts that same list in place and hands it to the adapter.
        final DeviceData dev = project.devices.get(position);
        String message = getString(R.string.ask_to_delete_an_item) + "\r\n\r\n" + dev.label;

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.MESSAGE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        deleteDevice(position);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed and sent to exitProject(true); all other
        // keys and actions go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                exitProject(true);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void confirmDiscard() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, this, getString(R.string.MESSAGE), getString(R.string.ask_discard_project));

        confirmDialog.show(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String filename, int index) {
                // Closes without saving; if the user declines, the screen stays open with its
                // changes.
                finish();
            }
        });
    }

    public void saveProject(boolean exitAfter) {
        // The dialog answers later through a callback, so the exit choice is kept in a field for
        // onSaveResult to read.
        exitAfterSave = exitAfter;
        SaveProjectCancelDialog dialog = new SaveProjectCancelDialog();
        dialog.setup(context, this, getString(R.string.save), project);
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int m) {
                Log.v("avr", "message =" + result + ", code=" + m);
                onSaveResult(result, m);
            }
        });
        dialog.show();
    }

    /**
     * Unlike saveProject, this skips the dialog when nothing changed and uses SaveProjectDialog,
     * though both send their answer through onSaveResult.
     */
    public void exitProject(boolean exitAfter) {
        exitAfterSave = exitAfter;
        if (!modified) {
            finish();
            return;
        }
        SaveProjectDialog log = new SaveProjectDialog();
        log.setup(context, this, getString(R.string.save), project);
        log.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int m) {
                Log.v("avr", "message =" + result + ", code=" + m);
                onSaveResult(result, m);
            }
        });
        log.show();
    }


    // ==================== Helper methods ===================
    public void assignPins() {
        project.assignAllPins();
        modified = true;
        refreshView();
    }

    public void deleteDevice(int pos) {
        modified = true;
        project.removeDevice(pos);
        refreshView();
    }

    public void bindViews() {
        // Must run after setContentView, since each lookup searches the inflated layout.
        listView = findViewById(R.id.lv);
        tvRemainPin = findViewById(R.id.tv_remain_pin);
        tvProjectSetting = findViewById(R.id.tv_prj_setting);
        // The banner container is hidden only when the application reports ads disabled.
        if (!((Myapp)getApplication()).isAdsEnabled()) ((LinearLayout)findViewById(R.id.ll_banner)).setVisibility(View.GONE);
    }

    public void openDeviceModify(int dev_index) {
        DeviceData dev = project.devices.get(dev_index);

        // device types that have no modify page
        boolean b = false;
        // Devices of these types open nothing; for example a device with type 25 sets b to true
        // and the method returns before any bundle is built.
        int[] ignore_index = {21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 16};
        for (int i = 0; i < ignore_index.length; i++) {
            if (dev.type == ignore_index[i]) b = true;
        }
        if (b) return;

        Bundle b1 = new Bundle();
        b1.putParcelable("C8051", project);
        b1.putInt("DeviceIndex", dev_index);
        // The device is picked by its index in the parcelled project, so the list order here must
        // still match when the modify screen uses that index.
        startActivityForResult(new Intent(context, Activity_device_modify.class).putExtras(b1), REQUEST_DEVICE_MODIFY);
    }

    public void saveProjectFile(boolean exitAfter) {
        // Writes the project as it stands, without asking for a name; the toast shows even when
        // exitAfter finishes the activity right after.
        Mega16Database.saveAll(context, project);
        Toast.makeText(context, getString(R.string.prj_is_saved), Toast.LENGTH_LONG).show();
        if (exitAfter) finish();
    }

    public void onSaveResult(String result, int m) {
        // MODE_POSITIVE saves under the current name, while MODE_SAVE takes result as the new
        // project name, clears the selection and stamps the current time before saving.
        if (m == SaveProjectCancelDialog.MODE_POSITIVE) {
            saveProjectFile(exitAfterSave);
            modified = false;
        } else if (m == SaveProjectCancelDialog.MODE_SAVE) {
            project.projectName = result;
            project.selectedIndex = -1; // reset selection
            project.timestamp = System.currentTimeMillis();
            saveProjectFile(exitAfterSave);
            refreshView();
            modified = false;
        } else {
            // Any other mode, such as a negative answer, leads to the discard prompt instead of
            // closing directly.
            confirmDiscard();
        }
    }

    public void refreshView() {
        tvProjectSetting.setText(project.getSummary());
        // With 5 free pins the label reads the available-pin text, then " : 5".
        tvRemainPin.setText(String.format("%s : %d", getString(R.string.available_pin_count), project.countFreePins()));

        //sort the listbox
        Collections.sort(project.devices, new DeviceData.DeviceNameComparator());
        project.rebuildOwnersFromDevices();

        // The adapter is re-pointed to the current project and list, since project may have been
        // replaced by a parcel.
        adapter.setProject(project);
        // Giving the adapter the same list object that was just sorted keeps row positions equal
        // to the indices used by openDeviceModify and confirmDelete.
        adapter.setDevices(project.devices);
        adapter.notifyDataSetChanged();
        Log.v("avr", "Activity_NewProject.ShowData_toControl( )");
        // These calls only write the device list, pin map and share map to the log.
        project.logDevices();
        project.logPinMap();
        project.dumpShareMap();

        Log.v("avr", "Modified = " + (modified ? "yes" : "no"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; modified is set before the extras check, so a result
        // without extras still marks the project changed.
        if ((requestCode == REQUEST_ADD_FUNCTION) && (resultCode == RESULT_OK)) {
            modified = true;
            Bundle b = data.getExtras();
            if (b != null) {
                int new_type = b.getInt("DeviceType");
                project.addDevice(new_type);
                refreshView();
            }
        } else if ((requestCode == REQUEST_PROJECT_SETTING) && (resultCode == RESULT_OK)) {
            modified = true;
            Bundle b = data.getExtras();
            if (b != null) {
                // The returned parcel replaces the whole project, so any edits made here since
                // launching the child are overwritten by its copy.
                project = b.getParcelable("C8051");
                refreshView();
            }
        } else if ((requestCode == REQUEST_DEVICE_MODIFY) && (resultCode == RESULT_OK)) {
            modified = true;
            Bundle b = data.getExtras();
            if (b != null) {
                project = b.getParcelable("C8051");
                refreshView();
            }
        }
    }

    public void onBanner_click(View v) {
        // Without a network a toast is shown and neither the ad nor the task starts.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp)getApplication()).openAdIfEnabled(context);
        new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100).execute("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_newprj, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_done: {
                // Done saves under the current name and exits right away, bypassing the naming
                // dialog that Save opens.
                saveProjectFile(true);
                break;
            }
            case R.id.menu_save: {
                // Passing null is fine because OnBtnSave_Click ignores its view.
                OnBtnSave_Click(null);
                break;
            }
            case R.id.menu_addfunction: {
                openFunctionPicker();
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, which puts a project loaded
        // from the launching intent on screen.
        refreshView();
    }
}
