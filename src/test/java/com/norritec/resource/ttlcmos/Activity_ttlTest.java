package com.norritec.resource.ttlcmos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norritec.atmega_tutoriallite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.fenmevel.CmosDb;
import app.fenmevel.DbFileManager;
import app.fenmevel.TtlDb;

@RunWith(RobolectricTestRunner.class)
public class Activity_ttlTest {

    /** The same calls the main menu makes when it resumes. */
    @Before
    public void seedLikeTheMainMenu() {
        Context ctx = RuntimeEnvironment.getApplication();
        TtlDb.initTtlDatabase(ctx);
        CmosDb.initCmosDatabase(ctx);
        if (TtlDb.isTtlEmpty(ctx)) {
            DbFileManager.copyRawResourceToDb(ctx, R.raw.ttl, "ttl.db");
        }
        if (CmosDb.isCmosEmpty(ctx)) {
            DbFileManager.copyRawResourceToDb(ctx, R.raw.cmos_4000, "cmos.db");
        }
    }

    private static Activity_ttl start(int table, String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_ttl.class);
        Bundle b = new Bundle();
        b.putString("Title", title);
        b.putInt("TableIndex", table);
        i.putExtras(b);
        return Robolectric.buildActivity(Activity_ttl.class, i).setup().get();
    }

    private static List<String> parts(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            TextView tv = a.getView(i, null, lv).findViewById(R.id.tv_partnum);
            out.add(tv.getText().toString());
        }
        return out;
    }

    @Test
    public void ttlListShowsTheSeededPartsAndSearchNarrowsIt() {
        Activity_ttl a = start(Activity_ttl.TABLE_NAND, "TTL 7400 series");
        ListView lv = a.findViewById(R.id.lv);
        List<String> all = parts(lv);
        assertEquals(10, all.size());
        assertEquals("7400", all.get(0));
        TextView desc = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_desc);
        assertEquals("Quad 2-input NAND gate", desc.getText().toString());

        shadowOf(a).clickMenuItem(R.id.menu_search);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = d.findViewById(R.id.editText1);
        input.setText("  nand ");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<String> found = parts(lv);
        assertEquals(2, found.size());
        assertTrue(found.contains("7400") && found.contains("7410"));

        // part numbers match too, and a quote in the text stays inside the SQL string
        a.setSearchFilter("741");
        assertEquals(2, parts(lv).size());
        a.setSearchFilter("it's");
        assertEquals(0, parts(lv).size());
        a.setSearchFilter("");
        assertEquals(10, parts(lv).size());
    }

    @Test
    public void cmosPartOpensItsDatasheetSearchAndAPartWithoutLinkSearchesTheWeb() {
        Activity_ttl a = start(Activity_ttl.TABLE_CMOS, "CMOS 4000 series");
        ListView lv = a.findViewById(R.id.lv);
        List<String> all = parts(lv);
        assertEquals(8, all.size());

        int pos = all.indexOf("4011");
        lv.performItemClick(null, pos, pos);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.btnDownloadPDF).performClick();
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("http://search.datasheetcatalog.net/key/CD4011", pdf.getDataString());

        pos = all.indexOf("4017");
        lv.performItemClick(null, pos, pos);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().endsWith("q=4017"));
    }

    @Test
    public void ttlPartOpensItsOwnDatasheetLink() {
        Activity_ttl a = start(Activity_ttl.TABLE_NAND, "TTL 7400 series");
        ListView lv = a.findViewById(R.id.lv);
        int pos = parts(lv).indexOf("7404");
        lv.performItemClick(null, pos, pos);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnDownloadPDF).performClick();
        assertEquals("http://www.ti.com/lit/ds/symlink/sn74ls04.pdf", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
