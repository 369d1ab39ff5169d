/*
 * Application object holding the state the screens share: the current ad configuration, a popup
 * countdown, file paths and purchase level flags. onCreate copies the highlighting assets into
 * internal storage if they are absent, installs default ads, and starts a one-second timer that
 * stays idle while adsPending is true. setAds installs a downloaded entry and, when ads are
 * enabled, restarts the countdown. When the countdown reaches zero the timer posts readyValue to
 * timerHandler, which sets popupTimeUp and idles the timer again. buildHighlightedHtml fills the
 * extracted template with escaped source text and writes it to a temp HTML file.
 */
package com.norritec.atmega_tutoriallite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.act_preferences.PreferenceData;
import com.norritec.advertising.JsonJLCPCBData;
import com.norritec.inapp.DemoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AssetExtractor;
import app.util.FileUtil;
import app.util.StorageUtils;

public class Myapp extends Application {
    final String logTag = "avr";
    Context appContext = Myapp.this;
    public Locale locale;   //!<  system locale name
    String savedText;
    String storedPath;
    public JsonJLCPCBData ads;
    /**
     * Static and created in onCreate; the timer thread posts to it, so the flags change on the
     * main thread.
     */
    static Handler timerHandler;
    /**
     * Working buffer reused by buildHighlightedHtml.
     */
    public ArrayList htmlLines = new ArrayList<String>();
    /**
     * Reset from ads.popupDelay by setAds and decremented once per timer tick.
     */
    volatile int popupCountdown = 15;    //!< unit is sec
    /**
     * While true, each timer tick does nothing; it starts true so that counting waits for setAds.
     */
    volatile boolean adsPending = false;
    Timer timer = null;
    volatile boolean popupTimeUp = false;
    final int readyValue = 1;   //! <message value to set ready flag;
    /**
     * Same order as the titles from getSkuTitles, so index i pairs a SKU with its title.
     */
    static final String skuList[] = {"sku_avr_lite_to_pro", "sku_avr_lcm_custom_icon", "sku_avr_glcd_tool"};


    //-----------------------------------------------------------
    // Main and alternative file path related functions
    //----------------------------------------------------------
    public static String resolveFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public String getStoredPath() {
        return storedPath;
    }

    public void openPreferences(Context context, Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);

    }

    public void commitPreferences(Context context, Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        pref.edit().commit();
    }

    public void setStoredPath(String s) {
        storedPath = s;
    }

    //--------------------------------------------------------
    // AVR specific functions
    //--------------------------------------------------------

    /**
     * Inserts the escaped content after the code marker of the highlight template.
     *
     * @param content - source file contents
     * @return tempfile.html file path containing highlighted code
     */
    public String buildHighlightedHtml(Context context, StringBuilder content) {
        // Cleared first, so lines from a previous call are not written again.
        htmlLines.clear();

        String template_path = resolveFilesPath(context) + "/" + FileUtil.normalizePath("highlight/highlight_template.html");
        AssetExtractor.readLines(context, htmlLines, template_path);
        String temp_path = resolveFilesPath(context) + "/temp.html";

        for (int i = 0; i < htmlLines.size(); i++) {
            String line = (String) htmlLines.get(i);
            // Each line equal to the marker, ignoring case, gets the escaped content inserted
            // right after it; e.g. a<b becomes a&ltb. The loop then visits the inserted line too,
            // but once escaped it can no longer equal the marker.
            if (line.compareToIgnoreCase("<!--code-->") == 0) {
                String s = content.toString();
                s = s.replaceAll(">", "&gt");   //replace html symbol > , <
                s = s.replaceAll("<", "&lt");
                htmlLines.add(i + 1, s);
            }

        }
        // Written to the same temp.html path on every call.
        AssetExtractor.writeLines(context, htmlLines, temp_path);
        return temp_path;
    }


    public String getBaseDir() {
        return getFilesDirPath();
    }

    public String getShareDir() {
        return getFilesDirPath() + "/share";
    }


    public String getTempDir() {
        return getFilesDirPath() + "/temp";
    }

    public String getExternalDir() {
        return this.getExternalFilesDir(null).getAbsolutePath();
    }

    //--------------------------------------------------------
    // With IAB functions
    //--------------------------------------------------------

    /**
     * getSkuTitles get the display titles of the SKUs
     *
     * @param context - context
     * @return - SKU title string array
     */
    public String[] getSkuTitles(Context context) {
        String[] result = {context.getString(R.string.upgrade_lite_to_pro),
                context.getString(R.string.lcm_custom_icon), context.getString(R.string.lcm_glcd_tool)};
        return result;
    }

    public static String[] getSkus() {
        return skuList;
    }

    public String getFilesDirPath() {
        File d = appContext.getFilesDir();
        // Falls back to an empty string when the files folder is unavailable.
        if (d == null) {
            return "";
        }
        return d.getAbsolutePath();
    }

    private int demoLevel;
    private boolean pro1Enabled;
    private boolean pro2Enabled;

    public void openAdIfEnabled(Context context) {
        if (ads.adsEnable) {
            ads.gotoWebsite(context);
        }
    }

    public boolean isPopupReady() {

        // A cover takes precedence: while it is enabled the popup is never reported ready,
        // whatever the countdown says.
        if (isAdCoverEnabled()) {
            return false;
        }
        return popupTimeUp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        demoLevel = 0;
        pro1Enabled = false;
        pro2Enabled = false;
        locale = PreferenceData.getCurrentLocale(appContext);
        Log.d(logTag, "Myapp :  system locale : " + locale.getLanguage() + " , " + locale.getCountry());
        savedText = "";
        storedPath = "";

        // Extract highlighting assets to the Android files folder
        String filesPath = resolveFilesPath(appContext) + "/";
        String srcFile = "highlight/highlight_template.html";
        String destFile = filesPath + FileUtil.normalizePath(srcFile);
        // Each asset is copied only when missing, so files already extracted are kept across
        // launches.
        if (false == StorageUtils.fileExists(destFile)) {
            AssetExtractor.copyAsset(appContext,
                    srcFile, destFile);
        }

        srcFile = "highlight/highlight.pack.js";
        destFile = filesPath + FileUtil.normalizePath(srcFile);
        if (false == StorageUtils.fileExists(destFile)) {
            AssetExtractor.copyAsset(appContext,
                    srcFile, destFile);
        }

        srcFile = "highlight/vs.css";
        destFile = filesPath + FileUtil.normalizePath(srcFile);
        if (false == StorageUtils.fileExists(destFile)) {
            AssetExtractor.copyAsset(appContext,
                    srcFile, destFile);
        }

        // Defaults apply until the downloaded configuration replaces them through setAds.
        ads = new JsonJLCPCBData(appContext);


        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == readyValue) {
                    adsPending = true;
                    popupTimeUp = true;
                }
            }
        };


        // The timer starts idle, with its first tick after 1 s and then one every 1 s.
        adsPending = true;
        timer = new Timer();
        timer.scheduleAtFixedRate(countdownTask, 1000, 1000);

        StorageUtils.createFolder(getTempDir());
        StorageUtils.createFolder(getShareDir());
    }

    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            if (adsPending) {
                return;
            }
            // At zero the task posts readyValue on each tick until the handler sets adsPending.
            // With popupDelay 15, the first post comes about 16 s after setAds: 15 decrements,
            // then the zero tick.
            if (popupCountdown == 0) {
                timerHandler.sendEmptyMessage(readyValue);
                return;
            }
            popupCountdown--;
        }
    };

    /**
     * @return - always false
     */
    public boolean hasFullAccess() {
        return false;
    }


    public boolean isLevel0() {
        return demoLevel == 0;
    }

    public boolean isLevel1() {
        return demoLevel == 1;
    }

    public boolean isAdsEnabled() {
        return ads.adsEnable;
    }

    public boolean isAdCoverEnabled() {
        return ads.isCoverEnabled();
    }

    public void setAds(JsonJLCPCBData tempAds) {
        this.ads = tempAds;
        // Marks the object as coming from the download; toDisplayString shows this as LoadFromWeb.
        this.ads.loadFromWeb = true;
        Log.d(logTag, "myapp:set_ads_json " + this.ads.toDisplayString(false));
        // With ads disabled the timer state stays as it was, so the timer stays idle if no
        // countdown was ever started.
        if (this.ads.adsEnable == false) return;
        // Drops a ready message still queued from an earlier countdown, so it cannot set
        // popupTimeUp after the restart.
        timerHandler.removeMessages(readyValue);
        popupCountdown = ads.popupDelay;
        popupTimeUp = false;
        // Cleared last, after the countdown and flag are reset, so the next tick counts from the
        // new value.
        adsPending = false;
    }

    public void setDemoData(ArrayList arDemo) {
        demoLevel = DemoData.firstPurchaseState(arDemo);

        // Reads indexes 1 and 2, so the list needs at least three entries.
        DemoData d_pro1 = (DemoData) arDemo.get(1);
        pro1Enabled = d_pro1.iapData.purchased;
        DemoData d_pro2 = (DemoData) arDemo.get(2);
        pro2Enabled = d_pro2.iapData.purchased;
    }

}
