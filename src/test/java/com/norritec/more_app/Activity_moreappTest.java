package com.norritec.more_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norritec.atmega_tutoriallite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import moreapp.AppEntry;

@RunWith(RobolectricTestRunner.class)
public class Activity_moreappTest {

    /** A row counted across categories opens the store page of that row's app. */
    @Test
    public void tapOpensStorePageOfThatRow() {
        Bundle b = new Bundle();
        b.putBoolean("EN_APP", true);
        b.putString("TITLE", "More");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_moreapp.class).putExtras(b);
        Activity_moreapp activity = Robolectric.buildActivity(Activity_moreapp.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.listview);

        // Utilities holds two apps, so row 2 is the first app of the second category.
        AppEntry second = (AppEntry) lv.getAdapter().getItem(2);
        lv.performItemClick(null, 2, 2);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(second.url, started.getData().toString());
        assertEquals("market://details?id=com.sampledev.mysportstracker", second.url);
    }
}
