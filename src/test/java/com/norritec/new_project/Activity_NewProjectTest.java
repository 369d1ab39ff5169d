package com.norritec.new_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.atmega_tutoriallite.R;
import com.norritec.db.DeviceData;
import com.norritec.db.Mega16Database;
import com.norritec.db.Mega16_Data;
import com.norritec.function.Activity_function;
import com.norritec.modify.Activity_device_modify;
import com.norritec.open_project.Activity_open_project;
import com.norritec.prj_setting.Activity_project_setting_ex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The project editor: add devices, settings, save and reopen, Back with changes, summary. */
@RunWith(RobolectricTestRunner.class)
public class Activity_NewProjectTest {
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Mega16Database.createTables(ctx);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickLatestDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
    }

    void addDevice(Activity_NewProject a, int type) {
        shadowOf(a).clickMenuItem(R.id.menu_addfunction);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Activity_function.class.getName(), pick.getComponent().getClassName());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("DeviceType", type));
    }

    Activity_NewProject open(Mega16_Data p) {
        Intent i = new Intent(ctx, Activity_NewProject.class).putExtra("C8051", p);
        return Robolectric.buildActivity(Activity_NewProject.class, i).setup().get();
    }

    @Test
    public void projectWithTwoDevicesIsSavedAndReopensFromTheList() {
        Activity_NewProject a = Robolectric.buildActivity(Activity_NewProject.class).setup().get();
        addDevice(a, 0);
        addDevice(a, 4);

        // the settings screen hands back a changed copy
        a.OnBtnPrjSetting_Click(null);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        Mega16_Data changed = settings.getParcelableExtra("C8051");
        changed.projectName = "Blinky";
        changed.clockHz = 8000000;
        changed.uart.enabled = true;
        changed.uart.baudRate = 19200;
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("C8051", changed));

        shadowOf(a).clickMenuItem(R.id.menu_save);
        idle();
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);

        Activity_open_project list = Robolectric.buildActivity(Activity_open_project.class).setup().get();
        ListView lv = list.findViewById(R.id.lv);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Mega16_Data reopened = shadowOf(list).getNextStartedActivity().getParcelableExtra("C8051");

        assertEquals("Blinky", reopened.projectName);
        assertEquals(8000000, reopened.clockHz);
        assertTrue(reopened.uart.enabled);
        assertEquals(19200, reopened.uart.baudRate);
        assertEquals(2, reopened.devices.size());
        for (int i = 0; i < 2; i++) {
            DeviceData was = a.project.devices.get(i);
            DeviceData now = reopened.devices.get(i);
            assertEquals(was.label, now.label);
            assertEquals(was.type, now.type);
            assertEquals(was.pins.get(0).port, now.pins.get(0).port);
        }
    }

    @Test
    public void backAfterUnassignAsksToSaveInsteadOfLeaving() {
        Mega16_Data p = new Mega16_Data();
        p.addDevice(0);
        Activity_NewProject a = open(p);

        a.OnBtnUnassign_Click(null);
        idle();
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(-1, a.project.devices.get(0).pins.get(0).port);

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(a.isFinishing());
        AlertDialog save = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(save.isShowing());
        assertNotNull(save.getButton(AlertDialog.BUTTON_NEGATIVE));  // Discard
    }

    @Test
    public void deviceRowsShowTheCurrentProjectsSpiSettings() {
        Mega16_Data p = new Mega16_Data();
        p.addDevice(15);
        Activity_NewProject a = open(p);

        a.openDeviceModify(0);
        Intent modify = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Activity_device_modify.class.getName(), modify.getComponent().getClassName());
        Mega16_Data back = modify.getParcelableExtra("C8051");
        back.spi.mode = 3;
        shadowOf(a).receiveResult(modify, Activity.RESULT_OK, new Intent().putExtra("C8051", back));

        ListView lv = a.findViewById(R.id.lv);
        TextView property = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_property);
        assertTrue(property.getText().toString(), property.getText().toString().contains("Mode3"));
    }

    @Test
    public void summaryShowsTheFullReport() {
        Mega16_Data p = new Mega16_Data();
        p.projectName = "Report";
        p.addDevice(2);
        Activity_NewProject a = open(p);
        a.OnBtnSummary_Click(null);
        Intent summary = shadowOf(a).getNextStartedActivity();
        Activity_summary s = Robolectric.buildActivity(Activity_summary.class, summary).setup().get();
        String text = ((TextView) s.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text.startsWith("Report"));
        assertTrue(text.contains("Buzzer x 1"));
    }
}
