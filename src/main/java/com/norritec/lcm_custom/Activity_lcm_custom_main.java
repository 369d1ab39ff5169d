/*
 * Lists custom LCD icons stored through IconDb and lets the user add, edit, select, delete, import
 * and export them. The list is reloaded from IconDb on every onResume. Editing happens in
 * Activity_lcd_custom_edit, started for a result, and onActivityResult writes the returned icon to
 * IconDb before that reload. A selection mode, entered by long press or the select buttons and
 * left with Back, makes taps toggle each icon's selected flag instead of opening the editor.
 * Delete and export act on the selected icons, and export, allowed only when iapData.purchased is
 * set, writes main.c and a project zip.
 */
package com.norritec.lcm_custom;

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
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.fenmevel.IconDb;
import app.ui2.BaseActivity;
import app.lcm.CustomIconAdapter;
import app.lcm.IconCodeExporter;
import app.util.ActivityHelper;
import app.util.AssetReader;
import app.util.DialogUtil;
import app.util.FilePicker;
import app.util.FileUtil;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_simple_webview;
import com.norritec.inapp.IAPData;

import java.io.File;
import java.util.ArrayList;

public class Activity_lcm_custom_main extends BaseActivity implements View.OnClickListener {
    ListView lv;
    CustomIconAdapter adapter;
    ImageButton ibtn_delete, ibtn_sel_none, ibtn_sel_all, ibtn_c_prj, ibtn_import;
    ArrayList<CustomIconData> icon_list;
    Context context = this;
    /**
     * Request codes that onActivityResult switches on; each must stay distinct.
     */
    final int requestEdit = 1000;
    final int requestAdd = 1001;
    final int requestExport = 1002;
    final int requestImport = 1003;
    Myapp app;
    /**
     * Purchase state passed in under "IAPData". It defaults to not purchased, which keeps the
     * screen in preview mode and blocks exportSource.
     */
    IAPData iapData;
    /**
     * When true, taps toggle selection instead of opening the editor, and the adapter draws the
     * items as selectable.
     */
    boolean sel_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcm_custom_main);
        bindViews();
        app = (Myapp) getApplication();
        setTitle(R.string.lcd_custom_icon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.lcd_custom_icon);
        ActivityHelper.setup(this);

        // Falls back to a not-purchased IAPData both when there are no extras and when the
        // "IAPData" extra is missing, so later checks of iapData.purchased never meet null.
        iapData = new IAPData("", "", "", false);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            iapData = bundle.getParcelable("IAPData");
            if (iapData == null) {
                iapData = new IAPData("", "", "", false);
            }
        }

        initIcons();
        // Starts empty; the real items arrive from IconDb in onResume, which runs after onCreate.
        icon_list = new ArrayList<CustomIconData>();
        adapter = new CustomIconAdapter(context, icon_list, sel_mode);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onIconClick(position);
            }
        });

        // Returning true consumes the long press, so the ordinary click listener does not also
        // fire for the same gesture.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onIconLongClick(position);
                return true;
            }
        });

        if (iapData.purchased == false) {
            DialogUtil.showMessage(context, "Message", "You are in the preview mode. You can create/modify any icons. But you cannot generate uVision project files!");
        }
    }

    public void initIcons() {


    }

    public void bindViews() {
        lv = findViewById(R.id.lv);
        ibtn_delete = findViewById(R.id.ibtn_delete);
        ibtn_sel_none = findViewById(R.id.ibtn_sel_none);
        ibtn_sel_all = findViewById(R.id.ibtn_sel_all);
        ibtn_c_prj = findViewById(R.id.ibtn_c_prj);
        // The field named ibtn_import holds the view with id ibtn_share; its clicks start
        // importFile.
        ibtn_import = findViewById(R.id.ibtn_share);

        ibtn_delete.setOnClickListener(this);
        ibtn_sel_none.setOnClickListener(this);
        ibtn_sel_all.setOnClickListener(this);
        ibtn_c_prj.setOnClickListener(this);
        ibtn_import.setOnClickListener(this);
    }

    /**
     * Only the key-down of Back is intercepted and routed to handleBack; every other event gets
     * the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                handleBack();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * In selection mode, Back clears every selected flag and turns selection off instead of
     * closing the screen; a second Back then finishes the activity.
     */
    public void handleBack() {
        if (sel_mode) {
            sel_mode = false;
            for (int i = 0; i < icon_list.size(); i++) {
                CustomIconData item = icon_list.get(i);
                item.selected = false;
                icon_list.set(i, item);
            }
            adapter.setSelectable(sel_mode);
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ibtn_delete) {
            confirmDelete();
        }
        if (v == ibtn_sel_none) {
            selectNone();
        }
        if (v == ibtn_sel_all) {
            selectAll();
        }
        if (v == ibtn_c_prj) {
            exportSource();
        }
        if (v == ibtn_import) {
            importFile();
        }
    }

    /**
     * Starts the editor in add mode with no icon and index -1. The new icon comes back in
     * onActivityResult under requestAdd.
     */
    public void addIcon() {
        Bundle bundle;
        Intent intent;

        bundle = new Bundle();
        bundle.putInt("mode", Activity_lcd_custom_edit.MODE_ADD);
        bundle.putParcelable("CustomIconData", null);
        bundle.putInt("index", -1);

        intent = new Intent(context, Activity_lcd_custom_edit.class);
        intent.putExtras(bundle);

        startActivityForResult(intent, requestAdd);
    }

    /**
     * Sends data.copy() and the tapped position rather than the list element itself. The list
     * entry is only replaced when onResume reloads from IconDb after onActivityResult has run the
     * update.
     */
    public void editIcon(int position) {
        Bundle bundle;
        Intent intent;

        CustomIconData data = icon_list.get(position);

        bundle = new Bundle();
        bundle.putInt("mode", Activity_lcd_custom_edit.MODE_EDIT);
        bundle.putParcelable("CustomIconData", data.copy());
        bundle.putInt("index", position);

        intent = new Intent(context, Activity_lcd_custom_edit.class);
        intent.putExtras(bundle);

        startActivityForResult(intent, requestEdit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_faq_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add) {
            addIcon();
            return true;
        }
        if (id == R.id.menu_faq) {
            showFaq();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the FAQ HTML from assets and passes it, together with a title, to the web view screen
     * as extras.
     */
    public void showFaq() {
        Intent intent;
        Bundle bundle = new Bundle();
        String strHtml;

        strHtml = AssetReader.read(context, "lcd_custom_faq/lcm_custom_.html");
        bundle.putString("strAssetHtml", strHtml);
        bundle.putString("strTitle", getString(R.string.custom_icon));
        intent = new Intent(context, Activity_simple_webview.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reloads from IconDb each time the screen comes back. This also picks up rows inserted or
     * updated in onActivityResult, because Android delivers activity results before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        icon_list = IconDb.loadIcons(context);
        adapter.setItems(icon_list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Outside selection mode a tap opens the editor for that icon. Inside it, the icon's selected
     * flag flips, so tapping an already selected icon deselects it.
     */
    public void onIconClick(int position) {
        Log.v("avr", "listview_click:" + position + " sel_mode=" + ((sel_mode) ? "yes" : "no"));
        if (sel_mode == false) {
            editIcon(position);
            return;
        }
        CustomIconData item = icon_list.get(position);
        item.selected = !item.selected;
        icon_list.set(position, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * The first long press enters selection mode with only the pressed icon marked; later long
     * presses just toggle that icon, the same as a tap.
     */
    public void onIconLongClick(int position) {

        Log.v("avr", "listview_long_click:" + position + " sel_mode=" + ((sel_mode) ? "yes" : "no"));
        if (sel_mode == false) {
            sel_mode = true;
            CustomIconData item = icon_list.get(position);
            item.selected = true;
            icon_list.set(position, item);
            adapter.setSelectable(sel_mode);
            adapter.notifyDataSetChanged();
            return;
        }
        CustomIconData item = icon_list.get(position);
        item.selected = !item.selected;
        icon_list.set(position, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each branch acts only on RESULT_OK with data present. Add and edit read the icon from the
     * "m_customIcon" extra and write it to IconDb. Export and import read the chosen path from
     * "FILENAME", treat null as empty, and ignore an empty path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;

        String filename = "";
        switch (requestCode) {
            case requestAdd:
                if (resultCode == RESULT_OK && data != null) {
                    bundle = data.getExtras();
                    if (bundle != null) {
                        CustomIconData m_customIcon = bundle.getParcelable("m_customIcon");
                        IconDb.insertIcon(context, m_customIcon);
                    }
                }
                break;

            case requestEdit:
                if (resultCode == RESULT_OK && data != null) {
                    bundle = data.getExtras();
                    if (bundle != null) {
                        CustomIconData m_customIcon = bundle.getParcelable("m_customIcon");
                        int idx = bundle.getInt("index");
                        IconDb.updateIcon(context, m_customIcon);
                    }
                }
                break;

            case requestExport:
                if (resultCode == RESULT_OK && data != null) {
                    filename = data.getStringExtra("FILENAME");
                    if (filename == null) filename = "";
                    if (filename.length() != 0) {
                        generateProject(filename);
                    }
                }
                break;

            case requestImport:
                if (resultCode == RESULT_OK && data != null) {
                    filename = data.getStringExtra("FILENAME");
                    if (filename == null) filename = "";
                    if (filename.length() != 0) {
                        importFromFile(filename);
                    }
                }
        }
    }

    /**
     * Counts the selected icons first. With none it only shows a message; otherwise it shows a
     * non-cancelable dialog, so the user must choose OK, which runs deleteSelected, or Cancel.
     */
    public void confirmDelete() {
        int cnt = 0;
        for (CustomIconData item : icon_list) {
            if (item.selected) cnt++;
        }
        if (cnt == 0) {
            DialogUtil.showMessage(context, "Message", "You must select at least 1 item for deletion!");
            return;
        }
        String strAlert = "You have selected " + cnt + " items\r\n\r\nAre you sure you want to delete all selected items ?";
        AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle("Delete")
                .setIcon(R.drawable.ic_launcher)
                .setMessage(strAlert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        deleteSelected();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Turns selection mode on and marks every icon, so a following delete or export covers the
     * whole list.
     */
    public void selectAll() {
        sel_mode = true;
        for (int i = 0; i < icon_list.size(); i++) {
            CustomIconData tmp = icon_list.get(i);
            tmp.selected = true;
            icon_list.set(i, tmp);
        }
        adapter.setSelectable(sel_mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears every flag but still leaves selection mode on, so taps keep toggling rather than
     * opening the editor until Back is pressed.
     */
    public void selectNone() {
        sel_mode = true;
        for (int i = 0; i < icon_list.size(); i++) {
            CustomIconData tmp = icon_list.get(i);
            tmp.selected = false;
            icon_list.set(i, tmp);
        }
        adapter.setSelectable(sel_mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops in preview mode or when no icon is selected. Otherwise it opens a save picker for a
     * zip file; the path returns to onActivityResult under requestExport and then goes to
     * generateProject.
     */
    public void exportSource() {

        if (iapData.purchased == false) {
            DialogUtil.showMessage(context, "Message", "In preview mode, uVision project file generation function is disabled. Please purchase this item");
            return;
        }

        int cnt = 0;
        for (CustomIconData item : icon_list) {
            if (item.selected) cnt++;
        }
        if (cnt == 0) {
            DialogUtil.showMessage(context, "Message", "You must at least select 1 item for generate C source code !");
            return;
        }
        FilePicker.saveFile(context, this, requestExport, "zip");
    }

    /**
     * Opens a picker that accepts any file. The chosen path returns under requestImport and is
     * handed to importFromFile.
     */
    public void importFile() {
        FilePicker.pickFile(context, this, requestImport, "*.*");
    }

    public void importFromFile(String filepath) {
        FileUtil.importIcons(context, filepath);
    }

    /**
     * Hands the whole list to IconDb.deleteIcons, then reloads from the database so the screen
     * shows only what remains stored. sel_mode is left unchanged.
     */
    public void deleteSelected() {
        IconDb.deleteIcons(context, icon_list);        //remove from db
        icon_list = IconDb.loadIcons(context);          //reload
        adapter.setItems(icon_list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the selected icons in list order and writes their source to main.c in the app's
     * temp directory. That path is passed to scanFiles before the project is packed.
     */
    public void generateProject(String zip_filename) {
        ArrayList<CustomIconData> list = new ArrayList<CustomIconData>();
        for (int i = 0; i < icon_list.size(); i++) {
            CustomIconData item = icon_list.get(i);
            if (item.selected) {
                list.add(item);
            }
        }

        String[] sourcelist = new String[]{app.getTempDir() + "/main.c", app.getTempDir() + "/main.c"};
        String outputfile = app.getTempDir() + "/main.c";
        IconCodeExporter exporter = new IconCodeExporter();
        exporter.writeIconSource(context, outputfile, list);
        FileUtil.scanFiles(context, sourcelist);

        // Removes any existing file at the chosen path first; File.delete simply returns false
        // when no such file exists.
        new File(zip_filename).delete();            //delete if exist
        exporter.exportProject(context, zip_filename);

        // The message is shown after exportProject returns, and it reports the zip path the user
        // picked.
        String strMsg = "uVision project is generated : \r\n" + zip_filename;
        DialogUtil.showMessage(context, "Message", strMsg);
    }
}
