package com.norritec.act_lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.util.AssetReader;

@RunWith(RobolectricTestRunner.class)
public class Activity_langTest {
    Locale saved = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    /** Nine languages with one tick; choosing German and Done stores it, applies it, and pages follow it. */
    @Test
    public void choosingGermanStoresAndAppliesIt() {
        Activity_lang activity = Robolectric.buildActivity(Activity_lang.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        assertEquals(9, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_tick).getVisibility());

        lv.performItemClick(null, 2, 0);
        assertEquals(View.INVISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_tick).getVisibility());
        assertEquals(View.VISIBLE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.iv_tick).getVisibility());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_done));

        assertTrue(activity.isFinishing());
        assertEquals(2, activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("PREF_LOCALE2", -1));
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("feature/features_de.htm", AssetReader.read(activity, "feature/features_.htm"));
    }
}
