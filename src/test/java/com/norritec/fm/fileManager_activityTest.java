package com.norritec.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norritec.advertising.JsonJLCPCBData;
import com.norritec.atmega_tutoriallite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class fileManager_activityTest {
    Context context;
    File dir;

    @Before
    public void makeFiles() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getFilesDir(), "fmtest");
        new File(dir, "sub").mkdirs();
        new File(dir, "notes.txt").createNewFile();
        new File(dir, "sub/main.c").createNewFile();
    }

    fileManager_activity start(int type, String filter, Bundle more) {
        Bundle b = new Bundle();
        b.putInt("TYPE", type);
        b.putString("FILTER", filter);
        b.putString("DEF_FILE_OR_PATH", dir.getAbsolutePath());
        if (more != null) b.putAll(more);
        Intent intent = new Intent(context, fileManager_activity.class).putExtras(b);
        return Robolectric.buildActivity(fileManager_activity.class, intent).setup().get();
    }

    List<String> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) names.add((String) a.getItem(i));
        return names;
    }

    /** TYPE 2: into a folder, tap a file; only files that pass the filter are listed. */
    @Test
    public void openReturnsTappedFile() {
        fileManager_activity activity = start(2, "*.c", null);
        ListView lv = activity.findViewById(R.id.lv_files);
        List<String> names = rows(lv);
        assertTrue(names.contains("sub/"));
        assertFalse(names.contains("notes.txt"));

        lv.performItemClick(null, names.indexOf("sub/"), 0);
        names = rows(lv);
        assertEquals("..", names.get(0));
        lv.performItemClick(null, names.indexOf("main.c"), 0);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(new File(dir, "sub/main.c").getAbsolutePath(), shadow.getResultIntent().getStringExtra("FILENAME"));
        assertTrue(activity.isFinishing());
    }

    /** TYPE 1: the current folder plus the typed name; the banner shows only with ads enabled. */
    @Test
    public void saveReturnsFolderPlusTypedName() {
        Bundle ads = new Bundle();
        new JsonJLCPCBData(context).saveToBundle(ads);
        fileManager_activity activity = start(1, "*.*", ads);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_banner).getVisibility());

        ((EditText) activity.findViewById(R.id.et_filename)).setText("out.hex");
        activity.findViewById(R.id.btn_ok).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(new File(dir, "out.hex").getAbsolutePath(), shadow.getResultIntent().getStringExtra("FILENAME"));

        fileManager_activity noAds = start(2, "*.*", null);
        assertEquals(View.GONE, noAds.findViewById(R.id.ll_banner).getVisibility());
    }
}
