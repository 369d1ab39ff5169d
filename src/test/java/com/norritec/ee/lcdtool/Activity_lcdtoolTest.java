package com.norritec.ee.lcdtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.ee.lcdtool.Dither.Activity_AtkinsonDitherEx;
import com.norritec.inapp.IAPData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_lcdtoolTest {

    private static Activity_lcdtool start(boolean purchased) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_lcdtool.class);
        i.putExtra("IAPData", new IAPData("LCD", "sku", "", purchased));
        return Robolectric.buildActivity(Activity_lcdtool.class, i).setup().get();
    }

    private static String row(ListView lv, int i) {
        TextView tv = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name);
        return tv.getText().toString();
    }

    @Test
    public void previewMarksEachToolAndPassesTheUnpaidDataOn() {
        Activity_lcdtool a = start(false);
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("1. " + a.getString(R.string.string_tools) + " (Preview)", row(lv, 0));

        lv.performItemClick(null, 2, 2);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_AtkinsonDitherEx.class.getName(), started.getComponent().getClassName());
        assertFalse(((IAPData) started.getParcelableExtra("IAPData")).purchased);
    }

    @Test
    public void boughtToolsHaveNoPreviewMark() {
        ListView lv = start(true).findViewById(R.id.lv);
        assertFalse(row(lv, 1).contains("Preview"));
    }
}
