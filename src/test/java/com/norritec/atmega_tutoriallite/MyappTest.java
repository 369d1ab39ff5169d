package com.norritec.atmega_tutoriallite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyappTest {

    /** Start-up copies the highlight files; the source page gets the escaped code after the marker. */
    @Test
    public void highlightedHtmlHoldsEscapedCodeAfterMarker() throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDirPath(), "highlight/highlight.pack.js").isFile());
        assertTrue(new File(app.getShareDir()).isDirectory());

        String path = app.buildHighlightedHtml(app, new StringBuilder("#include <avr/io.h>"));

        List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        int marker = lines.indexOf("<!--code-->");
        assertTrue(marker >= 0);
        assertEquals("#include &ltavr/io.h&gt", lines.get(marker + 1));
    }
}
