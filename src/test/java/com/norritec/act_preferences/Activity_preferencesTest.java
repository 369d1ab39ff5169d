package com.norritec.act_preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.act_lang.Activity_lang;
import com.norritec.atmega_tutoriallite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_preferencesTest {

    /** The language row shows the stored language and opens Activity_lang; Back stores and closes. */
    @Test
    public void languageRowOpensLanguageScreenAndBackStores() {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("PREF_LOCALE2", 3).commit();
        Activity_preferences activity = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        TextView value = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_data);
        assertEquals(activity.getString(R.string.LANG_FR), value.getText().toString());

        lv.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_lang.class.getName(), next.getComponent().getClassName());

        ctx.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().clear().commit();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(3, ctx.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("PREF_LOCALE2", -1));
    }
}
