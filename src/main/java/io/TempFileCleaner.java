package io;

import java.io.File;

/**
 * Removes a temporary file that is no longer needed.
 */
public class TempFileCleaner {
    /**
     * Deletes the file at path; a missing file or an empty path is left alone.
     *
     * @return true when the file was deleted
     */
    public static boolean delete(String path) {
        if (path == null || path.length() == 0) return false;
        File f = new File(path);
        return f.isFile() && f.delete();
    }
}
