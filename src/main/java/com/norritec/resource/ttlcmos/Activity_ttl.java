/*
 * Browses a table of logic ICs stored in a local SQLite file chosen from the intent extras:
 * TableIndex equal to TABLE_CMOS selects cmos.db, and anything else keeps ttl.db. onCreate opens
 * the database and attaches a TtlCursorAdapter with no cursor. onResume then calls refreshCursor,
 * which reruns the summary query with the current where clause and swaps the result into the
 * adapter. The search dialog feeds setSearchFilter, which rebuilds that clause and refreshes.
 * Tapping a row reads it from the shared cursor and either opens a web search or offers a choice
 * between search and the datasheet.
 */
package com.norritec.resource.ttlcmos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import adapter.TtlCursorAdapter;
import app.fenmevel.DbOpenHelper;
import app.fenmevel.TtlDb;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.NetworkUtil;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;

public class Activity_ttl extends BaseActivity {
    ListView listView;

    Context context = this;
    TtlCursorAdapter adapter = null;
    Cursor cursor = null;
    /**
     * Only pre-fills the search field; whereClause starts empty, so the first query lists every
     * row until a search is confirmed.
     */
    String currentFilter="nand";
    String whereClause="";

    SQLiteDatabase database;
    DbOpenHelper dbHelper;
    Myapp app;

    /**
     * Compared with the TableIndex extra; TABLE_CMOS switches both the database file and how
     * openDatasheetPdf builds its address.
     */
    public static int TABLE_CMOS = 1;
    public static int TABLE_NAND = 0;

    int tableIndex = 0;
    String dbFileName = "ttl.db";


    /**
     * Must run after setContentView; the banner container is hidden only when ads are disabled.
     */
    public void initViews() {
        listView = findViewById(R.id.lv);

        if (((Myapp) getApplication()).isAdsEnabled() == false) {
            LinearLayout ll_banner = findViewById(R.id.ll_banner);
            ll_banner.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a web search address ending in the part number and hands it to whichever app handles
     * ACTION_VIEW.
     */
    public void searchGoogle(final TTLData item) {
        Uri uri = Uri.parse("http://www.google.com/#q=" + item.partNumber);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * i is the list position and is used as the cursor row, so the list must show the cursor in
     * order. Nothing happens while no cursor is loaded, as after an empty result or a failed
     * query.
     */
    public void onRowClick(final int i) {
        if (cursor == null) return;
        cursor.moveToPosition(i);
        final TTLData item = TtlDb.cursorToTtlData(context, cursor);

        if (item.datasheetUrl.length() == 0) { //no datasheet link
            searchGoogle(item);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_google, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.choose));
            builder.setView(dialogView);
            // The dialog is created before the buttons are wired, so each listener can cancel it
            // before starting its own action.
            final AlertDialog dialog = builder.create();

            Button btnGoogle = dialogView.findViewById(R.id.btnGoogle);
            Button btnDownloadPDF = dialogView.findViewById(R.id.btnDownloadPDF);

            btnGoogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    searchGoogle(item);
                }
            });

            btnDownloadPDF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    openDatasheetPdf(item);
                }
            });

            dialog.show();
        }


    }

    /**
     * Closes the previous cursor first, so only one stays open. An empty result is closed and
     * replaced by null, and any exception also leaves null, so the adapter then receives no
     * cursor. Example: with an empty whereClause the query is just "SELECT * FROM summary".
     */
    public void refreshCursor() {
        String sql = "";
        try {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            sql = "SELECT * FROM summary" + whereClause;
            cursor = database.rawQuery(sql, null);
            // move the pointer to first row
            boolean result = cursor.moveToFirst();
            if (!result) { // empty table case
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            Log.i("avr", ex.getMessage());
            cursor = null;
        }

        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
        Log.v("avr", "DB size =" + adapter.getCount());
    }

    public void setSearchFilter(final String msg) {
        currentFilter = msg;
        // An empty filter clears the clause, so every row is listed again.
        if (msg.length() == 0) {
            whereClause = "";

        } else {        //search part num and description
            // quotes are doubled so the text stays inside the SQL string literal
            String match = msg.replace("'", "''");
            // Each %% in the format becomes a literal % wildcard, so the term can match anywhere
            // in DESC or PARTNUM. For example, the input 7400 yields " where  DESC like '%7400%'
            // OR PARTNUM like '%7400%' COLLATE NOCASE".
            whereClause = String.format(" where  DESC like '%%%s%%' OR PARTNUM like '%%%s%%' COLLATE NOCASE", match, match);
        }
        refreshCursor();
    }

    public void openDatasheetPdf(final TTLData item) {
        String url = item.datasheetUrl;

        // For CMOS parts the stored link is ignored and a fixed catalog search address is used,
        // ending in CD plus the part number; part 4011 gives an address ending in CD4011.
        if (tableIndex == TABLE_CMOS) { //CMOS url
            url = "http://search.datasheetcatalog.net/key/CD" + item.partNumber;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        // nxp.com links are redirected to the Nexperia assets host
        if (url.startsWith("http://www.nxp.com")) {
            url = url.replace("http://www.nxp.com", "https://assets.nexperia.com");
            Log.d("avr", "download_pdf: new = " + url.toString());
        }

        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Pre-fills the field with the current filter and selects it, so typing replaces it. Only OK
     * applies the search, and the text is trimmed first, so a blank entry clears the filter.
     */
    public void showSearchDialog() {
        AlertDialog.Builder dlg_builder = new AlertDialog.Builder(context);
        View view = View.inflate(this, R.layout.dialog_search, null);
        final EditText searchInput = view.findViewById(R.id.editText1);
        searchInput.setText(currentFilter);
        searchInput.selectAll();

        dlg_builder
                .setTitle(getString(R.string.SEARCH))
                .setIcon(R.drawable.ic_launcher)
                .setView(view)
                .setPositiveButton(context.getResources().getString(R.string.OK), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String text = searchInput.getText().toString();
                                text = text.trim();
                                setSearchFilter(text);
                            }
                        }
                ).setCancelable(true);
        Dialog dlg = dlg_builder.create();
        dlg.show();
        // Asks for the soft keyboard to be shown whenever the dialog window has focus.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void onBanner_click(View v) {
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp) getApplication()).openAdIfEnabled(context);
        ThingspeakTask thingspeakTask;
        thingspeakTask = new ThingspeakTask(context, this, null, null, ChannelData.getDefault(), 100);
        thingspeakTask.execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttl);
        app = (Myapp) getApplicationContext();
        initViews();
        Bundle bundle = getIntent().getExtras();
        // Without extras, the title, toolbar and ActivityHelper setup are skipped and the TTL file
        // is used. A missing TableIndex reads as 0, which is TABLE_NAND.
        if (bundle != null) {
            String title = bundle.getString("Title"); //get title of ttl or cmos
            if (title == null) {
                title = "";
            }
            setTitle(title);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setTitle(title);
            ActivityHelper.setup(this);
            tableIndex = bundle.getInt("TableIndex");
            if (tableIndex == TABLE_CMOS) {
                dbFileName = "cmos.db";
            }
        }

        // The cursor is still null at this point, so the list stays empty until onResume calls
        // refreshCursor.
        dbHelper = new DbOpenHelper(context, dbFileName, null, 1);
        database = dbHelper.getWritableDatabase();
        adapter = new TtlCursorAdapter(context, cursor, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onRowClick(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_ttl, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.v("avr", "onDestroy");
        super.onDestroy();

        //close cursor, database and helper
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        dbHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_search) {
            showSearchDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate also reruns the current filter each time the
        // screen returns to the foreground.
        refreshCursor();
    }


}
