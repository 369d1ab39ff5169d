package com.norritec.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;
import com.norritec.tutorial.cybetec.Activity_cybetec_main;
import com.norritec.tutorial.register.Activity_register;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class Activity_tutorialTest {

    private static Intent open(Activity_tutorial a, int pos) {
        ListView lv = a.findViewById(R.id.lv);
        lv.performItemClick(null, pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void topicsOpenTheirPagesAndTheRegistersAndCLanguageScreens() throws Exception {
        Activity_tutorial a = Robolectric.buildActivity(Activity_tutorial.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(14, lv.getAdapter().getCount());

        Intent pinout = open(a, 0);
        assertEquals(Activity_webview.class.getName(), pinout.getComponent().getClassName());
        assertEquals("tutorial/avr_pinout.html", pinout.getStringExtra("html"));
        assertEquals(a.getString(R.string.pin_assignment), pinout.getStringExtra("Title"));

        assertEquals(Activity_register.class.getName(), open(a, 2).getComponent().getClassName());
        assertEquals(Activity_cybetec_main.class.getName(), open(a, 12).getComponent().getClassName());

        for (int i = 0; i < 14; i++) {
            if (i == 2 || i == 12) continue;
            String page = open(a, i).getStringExtra("html");
            try (InputStream in = a.getAssets().open(page)) {
                // every topic's page ships with the app
            }
        }
    }
}
