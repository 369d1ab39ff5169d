package app.util;

import android.app.Activity;

/**
 * Utility methods for permission checking
 */
public abstract class PermissionUtils {
    // always reports that the permission is not granted
    public static boolean hasStoragePermission(Activity activity) {
        // The activity argument is never read, so the result is constant.
        return false;

    }
}
