package com.norritec.open_project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.Mega16Database;
import com.norritec.db.Mega16_Data;
import com.norritec.new_project.Activity_NewProject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The project list: newest first, tap opens the editor, long press deletes after Yes. */
@RunWith(RobolectricTestRunner.class)
public class Activity_open_projectTest {
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Mega16Database.createTables(ctx);
    }

    void save(String name, long time) {
        Mega16_Data d = new Mega16_Data();
        d.projectName = name;
        d.timestamp = time;
        d.addDevice(0);
        Mega16Database.saveAll(ctx, d);
    }

    String rowName(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsNewestFirstOpensAndDeletes() {
        save("Old", 1000L);
        save("New", 2000L);
        Activity_open_project a = Robolectric.buildActivity(Activity_open_project.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("New", rowName(lv, 0));

        lv.performItemClick(null, 1, 1);
        android.content.Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_NewProject.class.getName(), next.getComponent().getClassName());
        assertEquals("Old", ((Mega16_Data) next.getParcelableExtra("C8051")).projectName);

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Old", rowName(lv, 0));
    }
}
