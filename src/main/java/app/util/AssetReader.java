package app.util;

import android.content.Context;

import com.norritec.act_lang.LangOption;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks the language version of an asset page. Callers load "file:///android_asset/" + the
 * returned path.
 */
public abstract class AssetReader {
    static final String FALLBACK_LANG = "en";

    /**
     * A name whose base (the part before the extension) ends with '_' gets the language code of
     * the current setting put after that '_' ("feature/features_.htm" becomes
     * "feature/features_de.htm"); when that asset is missing, the "en" one is used. Any other
     * name, and so a path already resolved, is returned unchanged.
     */
    public static String read(Context ctx, String name) {
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot <= slash) {
            dot = name.length();
        }
        if (dot == 0 || name.charAt(dot - 1) != '_') {
            return name;
        }
        String head = name.substring(0, dot);
        String ext = name.substring(dot);
        String lang = LangOption.getLocaleCode(ctx);
        String path = head + lang + ext;
        if (lang.length() > 0 && assetExists(ctx, path)) {
            return path;
        }
        return head + FALLBACK_LANG + ext;
    }

    static boolean assetExists(Context ctx, String path) {
        try (InputStream in = ctx.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
