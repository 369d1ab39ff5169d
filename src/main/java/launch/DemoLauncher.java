package launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.inapp.DemoData;
import com.norritec.source.viewer.Activity_source;

import java.util.ArrayList;

import app.util.AssetExtractor;
import app.util.FileUtil;
import app.util.NetworkUtil;
import app.util.ProjectFileDecryptorA;
import app.util.ProjectFileDecryptorB;
import app.util.ProjectFileDecryptorC;
import app.util.ProjectFileDecryptorD;
import app.util.XorDecoder;
import io.TempFileCleaner;

/**
 * Turns a demo's project file into extracted source files and opens them in Activity_source: the
 * file is copied to the share folder, decrypted when its format is one of the encoded ones, and
 * its .c, .h and .pdf entries are extracted into the temp folder.
 */
public class DemoLauncher {

    /**
     * Each getCodecName variant XORs its argument with its own five-byte key, reversed before use;
     * the variants differ only in the key's last letter.
     */
    public static String getCodecNameA(String encoded) {
        String key = new String(new byte[]{'K', 'E', 'Y', '_', 'A'});
        key = new StringBuilder(key).reverse().toString(); // Reverse the string
        return XorDecoder.decodeXor(encoded, key);
    }

    public static String getCodecNameB(String encoded) {
        String key = new String(new byte[]{'K', 'E', 'Y', '_', 'B'});
        key = new StringBuilder(key).reverse().toString(); // Reverse the string
        return XorDecoder.decodeXor(encoded, key);
    }

    public static String getCodecNameC(String encoded) {
        String key = new String(new byte[]{'K', 'E', 'Y', '_', 'C'});
        key = new StringBuilder(key).reverse().toString(); // Reverse the string
        return XorDecoder.decodeXor(encoded, key);
    }

    public static String getCodecNameD(String encoded) {
        String key = new String(new byte[]{'K', 'E', 'Y', '_', 'D'});
        key = new StringBuilder(key).reverse().toString(); // Reverse the string
        return XorDecoder.decodeXor(encoded, key);
    }

    /**
     * The zip always sits in the same directory as the project file, named from its base name
     * after NetworkUtil.sanitize, and always ends in ".zip".
     */
    public static String zipPathFor(String prjPath) {
        String dir = NetworkUtil.getParentDir(prjPath);
        String base = NetworkUtil.sanitize(NetworkUtil.getBaseName(prjPath));
        return dir + "/" + base + ".zip";
    }

    /**
     * Each buildZip method writes its decrypted output to zipPathFor(prjPath) and returns that
     * path; B uses decryptor A, C uses B, D uses C and E uses D.
     */
    public static String buildZipB(String prjPath) {
        ProjectFileDecryptorA d = new ProjectFileDecryptorA();
        String zipPath = zipPathFor(prjPath);
        d.decryptFile(prjPath, zipPath);
        return zipPath;
    }

    public static String buildZipC(String prjPath) {
        ProjectFileDecryptorB d = new ProjectFileDecryptorB();
        String zipPath = zipPathFor(prjPath);
        d.decryptFile(prjPath, zipPath);
        return zipPath;
    }

    public static String buildZipD(String prjPath) {
        ProjectFileDecryptorC d = new ProjectFileDecryptorC();
        String zipPath = zipPathFor(prjPath);
        d.decryptFile(prjPath, zipPath);
        return zipPath;
    }

    public static String buildZipE(String prjPath) {
        ProjectFileDecryptorD d = new ProjectFileDecryptorD();
        String zipPath = zipPathFor(prjPath);
        d.decryptFile(prjPath, zipPath);
        return zipPath;
    }

    public static void launch(Context context, DemoData demoData) {
        Myapp app = (Myapp) context.getApplicationContext();
        // The project file is the summary field, not the note field Activity_webview_demo reads in
        // onCreate.
        String projectFilePath = demoData.summary;
        String[] decode_constant = {
                "REhI",
                "QgFG",
                "SAZI",
                "Qg=="
        };


        String zipfile = "";
        String[] uris;

        String prjFileEncrypted = projectFilePath;
        String decodeType = NetworkUtil.detectFormat(prjFileEncrypted);


        // copy file to the share folder
        String prjFileInShare = app.getShareDir() + "/" + FileUtil.getFileName(projectFilePath);
        uris = new String[]{
                prjFileInShare,
                prjFileInShare
        };
        // Copying first means decrypting and deleting act only on the copy in the share folder,
        // and the file at projectFilePath stays in place.
        AssetExtractor.copyAsset(context, projectFilePath, prjFileInShare);
        FileUtil.scanFiles(context, uris);
        String prjFileDecrypted = prjFileInShare;

        // Decoder,  return the decoded zip file name
        if (decodeType.compareToIgnoreCase(getCodecNameC(decode_constant[0])) == 0) {
            zipfile = buildZipB(prjFileInShare);
            uris = new String[]{
                    zipfile,
                    zipfile
            };
            // the copied encrypted file is no longer needed
            TempFileCleaner.delete(prjFileDecrypted);
            // This must follow the delete, which relies on the variable still naming the copy;
            // otherwise the new zip would be removed. The same holds in the branches below.
            prjFileDecrypted = zipfile;
            FileUtil.scanFiles(context, uris);
        } else if (decodeType.compareToIgnoreCase(getCodecNameA(decode_constant[1])) == 0) {
            zipfile = buildZipC(prjFileInShare);
            uris = new String[]{
                    zipfile,
                    zipfile
            };
            // the copied encrypted file is no longer needed
            TempFileCleaner.delete(prjFileDecrypted);
            prjFileDecrypted = zipfile;
            FileUtil.scanFiles(context, uris);
        } else if (decodeType.compareToIgnoreCase(getCodecNameB(decode_constant[2])) == 0) {
            zipfile = buildZipD(prjFileInShare);
            uris = new String[]{
                    zipfile,
                    zipfile
            };
            // the copied encrypted file is no longer needed
            TempFileCleaner.delete(prjFileDecrypted);
            prjFileDecrypted = zipfile;
            FileUtil.scanFiles(context, uris);
        } else if (decodeType.compareToIgnoreCase(getCodecNameD(decode_constant[3])) == 0) {
            zipfile = buildZipE(prjFileInShare);
            uris = new String[]{
                    zipfile,
                    zipfile
            };
            // the copied encrypted file is no longer needed
            TempFileCleaner.delete(prjFileDecrypted);
            prjFileDecrypted = zipfile;
            FileUtil.scanFiles(context, uris);
        }
        String zipfileDecoded = prjFileDecrypted;
        String destFolder = app.getTempDir() + "/";
        // Only entries with these three extensions are extracted into the temp folder.
        String[] extract_ext = {"c", "h", "pdf"};
        ArrayList<String> fileList = AssetExtractor.extractFiles(context, zipfileDecoded, destFolder, extract_ext, false);
        // An empty result ends silently: no message is shown and Activity_source is not started.
        if (fileList.size() == 0) {
            return;
        }
        Bundle b = new Bundle();
        b.putStringArrayList("filelist", fileList);
        b.putString("projectName", demoData.title);
        // This is the decrypted zip, or the copied file when no format matched.
        b.putString("zipfile", zipfileDecoded);
        b.putParcelable("DemoData", demoData);

        Intent i = new Intent(context, Activity_source.class);
        i.putExtras(b);
        context.startActivity(i);
    }
}
