package com.norritec.source.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.common.Activity_webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The source viewer lists the generated files, shows one highlighted and shares the zip. */
@RunWith(RobolectricTestRunner.class)
public class Activity_sourceTest {

    static String write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void listsSourcesShowsOneHighlightedAndSharesTheZip() throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        // FileProvider keeps its folders in a static cache across tests; attaching it again clears
        // the cache, so this test's own app folders are used.
        Robolectric.setupContentProvider(FileProvider.class);
        File dir = new File(Myapp.resolveFilesPath(app), "src");
        dir.mkdirs();
        ArrayList<String> files = new ArrayList<>();
        files.add(write(dir, "main.c", "#include <avr/io.h>\nint main() { return 0; }\n"));
        files.add(write(dir, "project.aps", "<xml/>"));
        files.add(write(dir, "led.h", "#define LED 1\n"));
        String zip = write(dir, "p.zip", "zip");

        Intent i = new Intent(app, Activity_source.class)
                .putStringArrayListExtra("filelist", files)
                .putExtra("projectName", "P")
                .putExtra("zipfile", zip);
        Activity_source a = Robolectric.buildActivity(Activity_source.class, i).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("led.h", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_name)).getText().toString());

        lv.performItemClick(null, 1, 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), web.getComponent().getClassName());
        assertEquals("main.c", web.getStringExtra("Title"));
        String html = new String(Files.readAllBytes(new File(web.getStringExtra("html").substring("file:///".length())).toPath()));
        assertTrue(html, html.contains("#include &ltavr/io.h&gt"));
        assertTrue(html, html.contains("highlight.pack.js"));

        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.norritec.atmega_tutoriallite.fileprovider/files/src/p.zip", shared.toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(shared)) {
            assertEquals("zip", new String(in.readAllBytes()));
        }

        shadowOf(a).clickMenuItem(R.id.menu_email);
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("AVR project : P", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(shared, mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
