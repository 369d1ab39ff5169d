package com.norritec.datasheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_datasheetTest {

    private static int rowOf(ListView lv, String name) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (((DatasheetItem) a.getItem(i)).name.equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void rowsAreSortedInSectionsAndARowOffersItsTwoLinks() {
        Activity_datasheet a = Robolectric.buildActivity(Activity_datasheet.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(48, lv.getAdapter().getCount());

        // first row of the second section carries its header; AVR holds three chips
        View row = lv.getAdapter().getView(3, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_section).getVisibility());
        assertEquals("Serial EEPROM", ((TextView) row.findViewById(R.id.tv_sectionname)).getText().toString());
        assertEquals("24C02", ((TextView) row.findViewById(R.id.moreapp_title)).getText().toString());
        assertEquals(View.GONE, lv.getAdapter().getView(4, null, lv).findViewById(R.id.ll_section).getVisibility());

        int pos = rowOf(lv, "LM317");
        lv.performItemClick(null, pos, pos);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("LM317", shadowOf(d).getTitle().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnGoogle).getVisibility());
        d.findViewById(R.id.btnDownloadPDF).performClick();
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("http://www.ti.com/lit/gpn/lm317", pdf.getDataString());

        lv.performItemClick(null, pos, pos);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnGoogle).performClick();
        assertEquals("http://www.ti.com/product/LM317", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void aButtonIsHiddenWhenItsLinkIsEmpty() {
        Activity_datasheet a = Robolectric.buildActivity(Activity_datasheet.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);

        int pos = rowOf(lv, "tinyAVR");
        lv.performItemClick(null, pos, pos);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, d.findViewById(R.id.btnDownloadPDF).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnGoogle).getVisibility());

        pos = rowOf(lv, "KS0108");
        lv.performItemClick(null, pos, pos);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, d.findViewById(R.id.btnGoogle).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnDownloadPDF).getVisibility());
    }
}
