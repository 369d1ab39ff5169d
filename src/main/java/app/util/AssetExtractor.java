package app.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies assets out of the APK, reads and writes text files, and unpacks zip files.
 */
public abstract class AssetExtractor {
    static final String logTag = "avr";

    /**
     * Copies the asset to the file dest, making its folders. False when the asset is missing or
     * the file cannot be written.
     */
    public static boolean copyAsset(Context ctx, String asset, String dest) {
        try (InputStream in = ctx.getAssets().open(asset)) {
            return FileUtil.writeStream(in, new File(dest));
        } catch (IOException e) {
            Log.e(logTag, "copyAsset " + asset + ": " + e.getMessage());
            return false;
        }
    }

    /** Adds each line of the text file to lines; false when it cannot be read. */
    public static boolean readLines(Context ctx, List<String> lines, String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return true;
        } catch (IOException e) {
            Log.e(logTag, "readLines " + path + ": " + e.getMessage());
            return false;
        }
    }

    /** Writes the lines, each ended by a line break, to the text file; false on a write error. */
    public static boolean writeLines(Context ctx, List<String> lines, String path) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                w.write(line);
                w.write("\n");
            }
            return true;
        } catch (IOException e) {
            Log.e(logTag, "writeLines " + path + ": " + e.getMessage());
            return false;
        }
    }

    /** Appends the whole text file to sb, lines ended by a line break; false when unreadable. */
    public static boolean readFile(Context ctx, StringBuilder sb, String path) {
        List<String> lines = new ArrayList<String>();
        if (!readLines(ctx, lines, path)) {
            return false;
        }
        for (String line : lines) {
            sb.append(line).append("\n");
        }
        return true;
    }

    /**
     * Unpacks the zip's entries whose extension (case ignored) is one of exts into destDir and
     * returns their paths in zip order. With keepFolders false every file lands directly in
     * destDir; with true the entry's folders are made under destDir. An unreadable zip gives the
     * entries unpacked so far.
     */
    public static ArrayList<String> extractFiles(Context ctx, String zipPath, String destDir, String[] exts, boolean keepFolders) {
        ArrayList<String> list = new ArrayList<String>();
        File root = new File(destDir);
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = FileUtil.normalizePath(entry.getName());
                String name = FileUtil.getFileName(entryName);
                String ext = FileUtil.getExtension(name).toLowerCase(Locale.ROOT);
                boolean wanted = false;
                for (String e : exts) {
                    wanted |= e.toLowerCase(Locale.ROOT).equals(ext);
                }
                if (!wanted) {
                    continue;
                }
                File out = new File(root, keepFolders ? entryName : name);
                if (FileUtil.writeStream(zis, out)) {
                    list.add(out.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            Log.e(logTag, "extractFiles " + zipPath + ": " + e.getMessage());
        }
        return list;
    }
}
