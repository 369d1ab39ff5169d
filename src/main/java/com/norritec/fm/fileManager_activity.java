package com.norritec.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.data2.JsonJLCPCBData_fm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.ActivityHelper;
import app.util.FileUtil;

/**
 * The file manager other screens start. TYPE 0 browses, TYPE 1 chooses a file to write (a folder
 * plus a typed name), TYPE 2 chooses a file to open. The chosen absolute path comes back as the
 * FILENAME extra with RESULT_OK.
 */
public class fileManager_activity extends AppCompatActivity {
    public static final int TYPE_BROWSE = 0;
    public static final int TYPE_SAVE = 1;
    public static final int TYPE_OPEN = 2;
    static final String UP = "..";

    Context context = this;
    int type = TYPE_BROWSE;
    String filter = "*.*";
    String sdcardFolder = "";
    boolean showHiddenUp = false;
    File startDir;
    File currentDir;
    JsonJLCPCBData_fm ads;

    ArrayList<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView pathText;
    EditText nameEdit;

    /**
     * "*.*" (or nothing) lets every file through; "*.ext" only names ending in ".ext", case ignored.
     */
    boolean passesFilter(String name) {
        if (filter == null || filter.length() == 0 || filter.equals("*.*") || filter.equals("*")) return true;
        String ext = filter.startsWith("*") ? filter.substring(1) : filter;
        return name.toLowerCase().endsWith(ext.toLowerCase());
    }

    /**
     * Folders first, then the files that pass the filter, each group by name. ".." leads the list
     * below the start folder, and at the start folder too when show_hidden_up_folder is set;
     * names starting with "." show only with that flag.
     */
    public void showFolder(File dir) {
        currentDir = dir;
        names.clear();
        if (dir.getParentFile() != null && (showHiddenUp || !dir.equals(startDir))) {
            names.add(UP);
        }
        File[] files = dir.listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files);
        ArrayList<String> plain = new ArrayList<>();
        for (File f : files) {
            if (!showHiddenUp && f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                names.add(f.getName() + "/");
            } else if (passesFilter(f.getName())) {
                plain.add(f.getName());
            }
        }
        names.addAll(plain);
        pathText.setText(dir.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    public void returnFile(String path) {
        Intent data = new Intent();
        data.putExtra("FILENAME", path);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onEntryClick(int position) {
        String name = names.get(position);
        if (name.equals(UP)) {
            showFolder(currentDir.getParentFile());
            return;
        }
        File f = new File(currentDir, name.endsWith("/") ? name.substring(0, name.length() - 1) : name);
        if (f.isDirectory()) {
            showFolder(f);
        } else if (type == TYPE_OPEN) {
            returnFile(f.getAbsolutePath());
        } else if (type == TYPE_SAVE) {
            nameEdit.setText(f.getName());
        } else {
            FileUtil.shareFile(context, f.getAbsolutePath());
        }
    }

    /** TYPE 1: the current folder plus the typed name. */
    public void onOk_click(View v) {
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(context, getString(R.string.ENTER_FILE_NAME), Toast.LENGTH_SHORT).show();
            return;
        }
        returnFile(new File(currentDir, name).getAbsolutePath());
    }

    /** Jumps to the app's folder on the shared storage, when it is mounted. */
    public void onSdcard_click(View v) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(context, getString(R.string.SDCardNotFound), Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), sdcardFolder);
        dir.mkdirs();
        if (dir.isDirectory()) {
            showFolder(dir);
        }
    }

    public void onBanner_click(View v) {
        ads.gotoWebsite(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        Bundle extras = getIntent().getExtras();
        if (extras == null) extras = new Bundle();
        type = extras.getInt("TYPE", TYPE_BROWSE);
        filter = extras.getString("FILTER", "*.*");
        sdcardFolder = extras.getString("SDCARD_FOLDER", "");
        showHiddenUp = extras.getBoolean("show_hidden_up_folder", false);
        String appName = extras.getString("APP_NAME", getString(R.string.app_name));
        String title = extras.getString("TITLE", getString(R.string.FILE_MANAGER));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(title);
        toolbar.setSubtitle(appName);
        int iconId = extras.getInt("APP_ICON_ID", 0);
        if (iconId != 0) toolbar.setLogo(iconId);
        setTitle(title);
        ActivityHelper.setup(this);

        ads = JsonJLCPCBData_fm.fromBundle(context, extras);
        if (!ads.adsEnable) {
            LinearLayout banner = findViewById(R.id.ll_banner);
            banner.setVisibility(View.GONE);
        }

        pathText = findViewById(R.id.tv_path);
        nameEdit = findViewById(R.id.et_filename);
        if (type != TYPE_SAVE) {
            findViewById(R.id.ll_save).setVisibility(View.GONE);
        }
        if (sdcardFolder.length() == 0) {
            findViewById(R.id.btn_sdcard).setVisibility(View.GONE);
        }

        // A folder starts there; a file starts in its folder, its name ready to be kept.
        String def = extras.getString("DEF_FILE_OR_PATH");
        File start = (def == null || def.length() == 0) ? getFilesDir() : new File(def);
        if (start.isFile()) nameEdit.setText(start.getName());
        if (!start.isDirectory()) start = start.getParentFile();
        if (start == null || !start.isDirectory()) start = getFilesDir();
        startDir = start;

        ListView listView = findViewById(R.id.lv_files);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(position);
            }
        });
        showFolder(startDir);
    }
}
