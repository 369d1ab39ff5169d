package app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetReaderTest {

    /**
     * With German chosen in the language setting, a page name ending in '_' gets "de"; as no
     * German page ships, it falls back to "en". A resolved path stays as it is.
     */
    @Test
    public void languagePathFallsBackToEnglishAndIsStable() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("PREF_LOCALE2", 2).commit();

        String path = AssetReader.read(ctx, "lcdtool_charset/charset_help_.html");
        assertEquals("lcdtool_charset/charset_help_en.html", path);
        assertEquals(path, AssetReader.read(ctx, path));
        assertEquals("highlight/vs.css", AssetReader.read(ctx, "highlight/vs.css"));
    }
}
