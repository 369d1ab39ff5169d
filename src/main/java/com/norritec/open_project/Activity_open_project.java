/*
 * Lists the projects saved in the summary table of the local mega16.db database and lets the user
 * open, delete or create one. onCreate opens the database and binds an adapter that has no cursor
 * yet. onResume calls refreshList, which requeries and gives the shared cursor to the adapter, so
 * a list position is also a cursor row. openProject and confirmDelete both read the clicked row
 * into projectData, and deleteProject then deletes whatever projectData holds, so it must follow
 * confirmDelete. The cursor, database and helper stay open until onDestroy.
 */
package com.norritec.open_project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16Database;
import com.norritec.db.Mega16_Data;
import com.norritec.new_project.Activity_NewProject;

import app.list.ProjectCursorAdapter;
import app.fenmevel.DbOpenHelper;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

public class Activity_open_project extends BaseActivity {
    Context context = this;
    ProjectCursorAdapter projectAdapter = null;
    ListView listView;
    DbOpenHelper dbHelper;
    SQLiteDatabase database;
    Cursor cursor = null;
    Mega16_Data projectData = new Mega16_Data();

    /**
     * With no network this only shows a toast. Otherwise it asks the application object to open an
     * ad if ads are enabled, then runs a ThingspeakTask on the default channel.
     */
    public void onBanner_click(View v) {
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        Myapp myapp = (Myapp) getApplication();
        myapp.openAdIfEnabled(context);

        ThingspeakTask t = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100);
        t.execute("");
    }

    @Override
    protected void onResume() {
        // The list is requeried on every resume, so projects added or edited in
        // Activity_NewProject appear when the user comes back here.
        super.onResume();
        refreshList();
    }


    @Override
    protected void onDestroy() {
        Log.v("avr", "Activity_open_project:onDestroy");
        super.onDestroy();
        // The cursor is null when the table was empty or the query failed, so it is closed only if
        // present. The database and helper opened in onCreate are closed after it.
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        dbHelper.close();
    }

    public void startNewProject() {
        Intent intent = new Intent(context, Activity_NewProject.class);
        startActivity(intent);
    }

    /**
     * Row x is read into projectData before the dialog is built, so the dialog shows that
     * project's name and a later Yes deletes the same record. When refreshList left the cursor
     * null (no rows), no dialog appears.
     */
    public void confirmDelete(final int x) {
        String msg;
        AlertDialog dlg;

        if (cursor == null) {
            return;
        } else {
            cursor.moveToPosition(x);
            projectData = Mega16Database.readSummary(context, cursor);
            msg = getString(R.string.ask_to_delete_an_item) + "\r\n\r\n" + projectData.projectName;
        }
        dlg = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.MESSAGE))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        deleteProject(x);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * x is not used here. The record removed is projectData as last set by confirmDelete or
     * openProject, and the list is then requeried so the deleted row disappears.
     */
    public void deleteProject(int x) {
        Mega16Database.deleteSummary(context, projectData);
        refreshList();
    }

    public void openProject(int x) {
        Bundle bd;
        Intent intent;
        if (cursor == null) {
            return;
        }

        // The position comes from the adapter that shares this cursor, so moving to it selects the
        // row the user tapped.
        cursor.moveToPosition(x);
        projectData = Mega16Database.readSummary(context, cursor);
        bd = new Bundle();
        // The project goes to Activity_NewProject as a Parcelable under "C8051". Without this
        // extra, as in startNewProject, that screen starts with no project.
        bd.putParcelable("C8051", projectData);

        intent = new Intent(context, Activity_NewProject.class);
        intent.putExtras(bd);
        startActivity(intent);
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        LinearLayout ll;
        final Myapp myapp = (Myapp) getApplication();

        // When the application reports ads as disabled, the whole banner container is hidden.
        if (!myapp.isAdsEnabled()) {
            ll = (LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_open_project, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_project);

        initViews();
        setTitle(R.string.project_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.project_setting);
        ActivityHelper.setup(this);

        // The writable handle is kept in a field because refreshList queries it on every resume
        // and onDestroy closes it.
        dbHelper = new DbOpenHelper(context, "mega16.db", null, 1);
        database = dbHelper.getWritableDatabase();
        // The cursor is still null at this point. refreshList, run from onResume after onCreate,
        // supplies the first real cursor.
        projectAdapter = new ProjectCursorAdapter(context, cursor, true);
        listView.setAdapter(projectAdapter);

        // onclick listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                openProject(i);
            }
        });

        // long press listener to delete project
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
                confirmDelete(i);
                // Returning true consumes the long press, so the tap handler that would open the
                // project does not also fire.
                return true;
            }
        });
    }


    public void refreshList() {
        try {
            // The previous cursor is closed before it is replaced, so each refresh leaves only one
            // cursor open.
            if (cursor != null) {
                cursor.close();
            }
            // Rows come newest first, ordered by descending STARTTIME_MS.
            cursor = database.rawQuery("SELECT * FROM summary order by STARTTIME_MS desc", null);
            // An empty result becomes a null cursor, which openProject and confirmDelete treat as
            // nothing to act on.
            if (cursor.moveToFirst() == false) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Log.i("avr", e.getMessage());
            // A failed query also leaves the cursor null, so the adapter shows an empty list
            // rather than rows from a closed cursor.
            cursor = null;
        }
        projectAdapter.setCursor(cursor);
        projectAdapter.notifyDataSetChanged();
        Log.v("avr", "DB size =" + projectAdapter.getCount());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_addproject:
                startNewProject();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
