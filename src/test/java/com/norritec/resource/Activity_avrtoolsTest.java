package com.norritec.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norritec.atmega_tutoriallite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_avrtoolsTest {

    @Test
    public void downloadButtonsOpenTheirPagesAndTheMenuMailsTheLinks() {
        Activity_avrtools a = Robolectric.buildActivity(Activity_avrtools.class).setup().get();

        a.findViewById(R.id.btnWinAVR).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://sourceforge.net/projects/winavr", web.getDataString());

        a.findViewById(R.id.btnAVRStudio).performClick();
        assertEquals("http://www.microchip.com/avr-support/avr-and-sam-downloads-archive",
                shadowOf(a).getNextStartedActivity().getDataString());

        shadowOf(a).clickMenuItem(R.id.menu_email);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("AVR Tools", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("https://sourceforge.net/projects/winavr/files/latest/download"));
        assertTrue(body, body.startsWith("AVR Studio download page\r\nhttp://www.microchip.com/"));
    }
}
