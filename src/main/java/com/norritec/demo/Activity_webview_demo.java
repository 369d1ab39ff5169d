package com.norritec.demo;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norritec.activity_thingspeak.ChannelData;
import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;
import com.norritec.inapp.DemoData;
import com.norritec.source.viewer.Activity_source;

import java.util.ArrayList;

import io.TempFileCleaner;
import launch.DemoLauncher;
import app.promo.AppPromotion;
import app.thingspeak.ThingspeakTask;
import app.ui2.BaseActivity;
import app.util.ActivityHelper;
import app.util.AssetExtractor;
import app.util.FileUtil;
import app.util.NetworkUtil;
import app.util.ProjectFileDecryptorA;
import app.util.ProjectFileDecryptorB;
import app.util.ProjectFileDecryptorC;
import app.util.ProjectFileDecryptorD;
import app.util.XorDecoder;

/**
 * Shows a demo page in a WebView and, from the menu, turns the demo's project file into extracted
 * source files for Activity_source.
 */
public class Activity_webview_demo extends BaseActivity {
    Context context = this;
    String assetPath = "", projectFilePath = "";
    String projectName = "";
    ArrayList<String> fileList = new ArrayList<String>();
    DemoData demoData = new DemoData();
    MenuItem prjFileItem, playItem;
    Myapp app;
    final int requestCode = 100;
    SoundPool soundPool;
    int soundId;
    boolean soundLoaded;
    String fallbackAssetPath = "";

    /**
     * Each getCodecName variant XORs its argument with its own five-byte key, reversed before use;
     * the variants differ only in the key's last letter.
     */
    public String getCodecNameA(String encoded) {
        String key = new String(new byte[]{'K', 'E', 'Y', '_', 'A'});
        key = new StringBuilder(key).reverse().toString(); // Reverse the string
        return XorDecoder.decodeXor(encoded, key);
    }

    public String getCodecNameB(String encoded) {
        String key = new String(new byte[]{'K', 'E', 'Y', '_', 'B'});
        key = new StringBuilder(key).reverse().toString(); // Reverse the string
        return XorDecoder.decodeXor(encoded, key);
    }

    public String getCodecNameC(String encoded) {
        String key = new String(new byte[]{'K', 'E', 'Y', '_', 'C'});
        key = new StringBuilder(key).reverse().toString(); // Reverse the string
        return XorDecoder.decodeXor(encoded, key);
    }

    public String getCodecNameD(String encoded) {
        String key = new String(new byte[]{'K', 'E', 'Y', '_', 'D'});
        key = new StringBuilder(key).reverse().toString(); // Reverse the string
        return XorDecoder.decodeXor(encoded, key);
    }

    /**
     * The zip always sits in the same directory as the project file, named from its base name
     * after NetworkUtil.sanitize, and always ends in ".zip".
     */
    public String zipPathFor(String prjPath) {
        String dir = NetworkUtil.getParentDir(prjPath);
        String base = NetworkUtil.sanitize(NetworkUtil.getBaseName(prjPath));
        return dir + "/" + base + ".zip";
    }

    /**
     * Each buildZip method writes its decrypted output to zipPathFor(prjPath) and returns that
     * path; B uses decryptor A, C uses B, D uses C and E uses D.
     */
    public String buildZipB(String prjPath) {
        ProjectFileDecryptorA d = new ProjectFileDecryptorA();
        String zipPath = zipPathFor(prjPath);
        d.decryptFile(prjPath, zipPath);
        return zipPath;
    }

    public String buildZipC(String prjPath) {
        ProjectFileDecryptorB d = new ProjectFileDecryptorB();
        String zipPath = zipPathFor(prjPath);
        d.decryptFile(prjPath, zipPath);
        return zipPath;
    }

    public String buildZipD(String prjPath) {
        ProjectFileDecryptorC d = new ProjectFileDecryptorC();
        String zipPath = zipPathFor(prjPath);
        d.decryptFile(prjPath, zipPath);
        return zipPath;
    }

    public String buildZipE(String prjPath) {
        ProjectFileDecryptorD d = new ProjectFileDecryptorD();
        String zipPath = zipPathFor(prjPath);
        d.decryptFile(prjPath, zipPath);
        return zipPath;
    }

    public void launchDemo(DemoData demoData) {
        DemoLauncher.launch(context, demoData);
    }

    /**
     * A visible demo is launched and nothing else happens; otherwise the pro check can still stop
     * here, before any file is copied.
     */
    public void openProjectSource() {
        Log.v("avr", "Activity_webview:GetPrjFile_handler");
        if (demoData.visible) {
            launchDemo(demoData);
            return;
        }
        if ((demoData.bought == true) && (app.isLevel1() == false)) {
            String msg = getString(R.string.PRO_LIMITATION);
            AppPromotion.showGoProDialog(context, msg);
            return;
        }
        // From here projectFilePath holds the summary field, not the note field read in onCreate.
        projectFilePath = demoData.summary;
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
        FileUtil.copyFile(context, projectFilePath, prjFileInShare);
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
        fileList = AssetExtractor.extractFiles(context, zipfileDecoded, destFolder, extract_ext, false);
        // An empty result ends silently: no message is shown and Activity_source is not started.
        if (fileList.size() == 0) {
            return;
        }
        Bundle b = new Bundle();
        b.putStringArrayList("filelist", fileList);
        b.putString("projectName", projectName);
        // This is the decrypted zip, or the copied file when no format matched.
        b.putString("zipfile", zipfileDecoded);
        b.putParcelable("DemoData", demoData);

        Intent i = new Intent(context, Activity_source.class);
        i.putExtras(b);
        startActivity(i);

    }

    public void hideBannerAd() {
        // Must run after setContentView, because findViewById needs the inflated layout; the
        // banner stays when ads are enabled.
        if (!((Myapp) getApplication()).isAdsEnabled()) {
            LinearLayout ll = (android.widget.LinearLayout) findViewById(R.id.ll_banner);
            ll.setVisibility(View.GONE);
        }
    }

    public void playSound() {
        // soundLoaded only becomes true in the load callback, which exists only when
        // demoData.order is nonzero. The guard therefore also keeps a null soundPool from being
        // used. Play arguments: full volume on both channels, priority 0, no loop, normal rate.
        if (soundLoaded) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_webview_demo, menu);
        Log.v("avr", "Activity_webview:onCreateOptionsMenu ");

        prjFileItem = (MenuItem) menu.findItem(R.id.menu_get_prj_file);
        playItem = (MenuItem) menu.findItem(R.id.menu_play);
        if (prjFileItem != null) {
            if (projectFilePath.length() == 0) {
                prjFileItem.setVisible(false);
            } else {
                prjFileItem.setVisible(true);
            }
        }
        // the project file item is always shown
        prjFileItem.setVisible(true);

        // Play is offered only when onCreate set up a sound, that is when order is nonzero.
        playItem.setVisible((demoData.order != 0));


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_get_prj_file:
                openProjectSource();
                break;
            case R.id.menu_play:
                playSound();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    public void onBanner_click(View v) {
        // Offline taps show a toast, and neither the ad nor the ThingSpeak task runs.
        if (!NetworkUtil.isOnline(context)) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Myapp) getApplication()).openAdIfEnabled(context);
        String url = "";
        ThingspeakTask task1 = new ThingspeakTask(context, this, null, null, ChannelData.getBannerChannel(), requestCode);
        task1.execute(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_demo);
        hideBannerAd();
        // app must be set before the menu handlers run, since openProjectSource reads it.
        app = (Myapp) context.getApplicationContext();

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // Without extras, demoData keeps its default instance and the path fields stay empty
            // strings.
            demoData = bd.getParcelable("DemoData");
            assetPath = demoData.subtitle;
            projectName = demoData.title;
            projectFilePath = demoData.note;
            fallbackAssetPath = demoData.subtitle;
            if((fallbackAssetPath==null) || (fallbackAssetPath.length()==0)) fallbackAssetPath = assetPath;
        }

        // order doubles as the sound resource passed to load below; zero means no sound.
        if(demoData.order!=0){
            // Allows up to 10 simultaneous streams on the music stream.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                    soundLoaded = true;
                }
            });
            soundId = soundPool.load(this, demoData.order,1);
        }

        setTitle(projectName);
        // set up actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(projectName);
        ActivityHelper.setup(this);


        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Offline, the page comes from fallbackAssetPath, which takes assetPath when subtitle is
        // empty.
        if (NetworkUtil.isOnline(context)) {
            String Url = "file:///android_asset/" + assetPath;
            webView.loadUrl(Url);
        } else {
            String Url = "file:///android_asset/" + fallbackAssetPath;
            webView.loadUrl(Url);
        }
    }

}
