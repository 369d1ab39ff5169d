package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Names of the files that other apps hand over as a Uri.
 */
public abstract class UriHelper {

    /** The display name the provider gives, else the last segment of the uri ("" if none). */
    public static String getFileName(Context ctx, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) {
                    return c.getString(0);
                }
            } catch (RuntimeException e) {
                // no provider answer: use the uri itself
            }
        }
        String last = uri.getLastPathSegment();
        return last == null ? "" : last;
    }
}
