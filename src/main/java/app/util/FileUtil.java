package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.fenmevel.DbFileManager;

/**
 * File jobs shared by the screens: media scan, copy, zip, file-name parts, intents that open,
 * share or mail files, and parsing of typed numbers.
 */
public abstract class FileUtil {
    static final String logTag = "avr";

    /** copyFile results. */
    public static final int COPY_OK = 0;
    public static final int COPY_NO_SOURCE = -2;
    public static final int COPY_IO_ERROR = -3;

    /**
     * Hands the files to the media scanner, so they show up to other apps.
     */
    public static void scanFiles(Context ctx, String... paths) {
        DbFileManager.scanMediaFile(ctx, paths);
    }

    /** The last segment of the path, with its extension. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension of the file name, without the dot; "" if it has none. */
    public static String getExtension(String filename) {
        String name = getFileName(filename);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Copies src to dest, making dest's folder if needed. Returns COPY_OK (0), COPY_NO_SOURCE
     * when src is not a readable file, or COPY_IO_ERROR when reading or writing fails.
     */
    public static int copyFile(File src, File dest) {
        if (!src.isFile()) {
            return COPY_NO_SOURCE;
        }
        try (InputStream in = new FileInputStream(src)) {
            return writeStream(in, dest) ? COPY_OK : COPY_IO_ERROR;
        } catch (IOException e) {
            Log.e(logTag, "copyFile: " + e.getMessage());
            return COPY_IO_ERROR;
        }
    }

    /**
     * Copies what the uri points at to destPath. The Message's arg1 is 1 on success, 0 on failure.
     */
    public static Message copyUriToFile(Context ctx, Uri uri, String destPath) {
        Message msg = new Message();
        msg.arg1 = 0;
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            if (in != null && writeStream(in, new File(destPath))) {
                msg.arg1 = 1;
            }
        } catch (IOException | RuntimeException e) {
            Log.e(logTag, "copyUriToFile: " + e.getMessage());
        }
        return msg;
    }

    /** Closes c unless it is null; a failing close is ignored. */
    static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /** Writes the stream to dest (its folder made if needed); false on any write error. */
    static boolean writeStream(InputStream in, File dest) {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(logTag, "write " + dest + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Packs the files into one zip at zipPath. Each entry is the bare file name (no folders); a
     * path that is not an existing file is skipped, and a name already packed is not packed twice.
     * Returns the number of entries written, or -1 when the zip could not be written.
     */
    public static int zipFiles(Context ctx, List<String> paths, String zipPath) {
        Set<String> names = new HashSet<String>();
        File zip = new File(zipPath);
        File parent = zip.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                File f = new File(path);
                if (!f.isFile() || !names.add(f.getName())) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, n);
                    }
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            Log.e(logTag, "zipFiles: " + e.getMessage());
            return -1;
        }
        return names.size();
    }

    /**
     * A relative path with '/' separators: backslashes become '/', repeated '/' become one and
     * leading '/' are dropped.
     */
    public static String normalizePath(String path) {
        return path.replace('\\', '/').replaceAll("/{2,}", "/").replaceAll("^/+", "");
    }

    public static void shareFile(Context ctx, String path) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("application/octet-stream");
        it.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(path)));
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.putExtra(Intent.EXTRA_SUBJECT, getFileName(path));
        start(ctx, Intent.createChooser(it, "Share"));
    }

    public static void openUrl(Context ctx, String url) {
        start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openPdf(Context ctx, String path) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(path)), "application/pdf");
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(ctx, it);
    }

    /**
     * Opens the mail app with the addresses (null or empty for none), subject, body and the files
     * attached.
     */
    public static void sendEmail(Context ctx, String[] to, String subject, String body, String... attachments) {
        sendEmail(ctx, to, subject, body, Arrays.asList(attachments));
    }

    public static void sendEmail(Context ctx, String[] to, String subject, String body, List<String> attachments) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (attachments != null) {
            for (String path : attachments) {
                uris.add(FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(path)));
            }
        }
        Intent it;
        if (uris.size() > 1) {
            it = new Intent(Intent.ACTION_SEND_MULTIPLE);
            it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            it = new Intent(Intent.ACTION_SEND);
            if (uris.size() == 1) {
                it.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
        }
        it.setType("message/rfc822");
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (to != null && to.length > 0) {
            it.putExtra(Intent.EXTRA_EMAIL, to);
        }
        it.putExtra(Intent.EXTRA_SUBJECT, subject);
        it.putExtra(Intent.EXTRA_TEXT, body);
        start(ctx, Intent.createChooser(it, "Email"));
    }

    /** App name, version and device, one line: used as mail subject and support address text. */
    public static String getAppInfo(Context ctx) {
        String version = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionName + " (" + pi.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, "getAppInfo: " + e.getMessage());
        }
        CharSequence appName = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
        return appName + " " + version + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE;
    }

    /** Decimal number of the trimmed text, or defValue when it is not one. */
    public static int parseInt(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static double parseDouble(String s, double defValue) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /** Hex number of the trimmed text, or defValue when it is not one. */
    public static int parseHexOrDefault(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim(), 16);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /** Replaces the icon database with the file at path; 0 on success. */
    public static int importIcons(Context ctx, String path) {
        return DbFileManager.restoreDatabase(ctx, path, "icon.db");
    }

    static void start(Context ctx, Intent it) {
        if (!(ctx instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(it);
        } catch (ActivityNotFoundException e) {
            Log.e(logTag, "no app for " + it + ": " + e.getMessage());
        }
    }
}
