/*
 * Holds one ad configuration entry: the target package, the link, the popup delay in seconds, an
 * enable flag, an expiry time and optional cover settings. An entry comes either from the context
 * constructor's built-in defaults or from parseAds, which starts each entry from those defaults
 * and overwrites them with JSON values. findForPackage then picks the entry for the running app.
 * The object travels between components as a Parcelable, and it can open its link in a browser or
 * render itself as text.
 */
package com.norritec.advertising;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;

import util.DateUtil;
import app.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonJLCPCBData implements Parcelable {
    public String packageName;
    public String link;
    /**
     * Seconds before the popup becomes ready; Myapp.setAds copies this value into its countdown.
     */
    public int popupDelay;
    public boolean adsEnable;
    public long testerExpiredTime;
    public boolean loadFromWeb;  //!< flag to check if action have been loaded from webpage

    //cover
    public boolean coverEnable;
    public int coverVersion;
    public String coverUrl;

    /**
     * Built-in defaults, used when no downloaded entry applies and as the starting values of every
     * parsed entry; loadFromWeb starts false and is set only when Myapp.setAds installs the
     * object.
     */
    public JsonJLCPCBData(Context context) {
        this.packageName = context.getPackageName();
        this.link = "https://jlcpcb.com/m";
        this.popupDelay = 15;
        this.adsEnable = true;
        this.testerExpiredTime = DateUtil.parseDate("20191031235959");
        this.loadFromWeb = false;

        this.coverEnable = true;
        this.coverVersion = 1;
        this.coverUrl = "https://jlcpcb.com/E-exhibition?utm_source=hzapp";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and changing one method without
     * the other misaligns every later field. Booleans travel as ints, and only 1 reads back as
     * true.
     */
    public JsonJLCPCBData(Parcel in) {
        this.packageName = in.readString();
        this.link = in.readString();
        this.popupDelay = in.readInt();
        this.adsEnable = (1 == in.readInt()) ? true : false;
        this.testerExpiredTime = in.readLong();
        this.loadFromWeb = (1 == in.readInt()) ? true : false;
        this.coverEnable = (1 == in.readInt()) ? true : false;
        this.coverVersion = in.readInt();
        this.coverUrl = in.readString();
    }

    public static final Creator<JsonJLCPCBData> CREATOR = new Creator<JsonJLCPCBData>() {
        @Override
        public JsonJLCPCBData createFromParcel(Parcel in) {
            return new JsonJLCPCBData(in);
        }

        @Override
        public JsonJLCPCBData[] newArray(int size) {
            return new JsonJLCPCBData[size];
        }
    };

    /**
     * Parses the "jlcpcb_ads" array of a JSON document.
     *
     * @param json json string
     * @return list of parsed entries; entries parsed before an error are kept
     */
    public static ArrayList parseAds(Context context, String json) {
        ArrayList<JsonJLCPCBData> result = new ArrayList<JsonJLCPCBData>();
        try {
            // Malformed JSON or a missing ads array key throws here and leaves the list empty.
            JSONObject obj = new JSONObject(json);
            JSONArray arr = (JSONArray) obj.get("jlcpcb_ads");

            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = (JSONObject) arr.get(i);
                JsonJLCPCBData data = new JsonJLCPCBData(context);
                // getString, getInt and getBoolean throw if a key is absent, which ends the whole
                // loop. The current entry is dropped because it is added only at the end, and
                // later entries are never read.
                data.packageName = o.getString("package");
                data.link = o.getString("link");
                data.popupDelay = o.getInt("popup_time_delay");
                data.adsEnable = o.getBoolean("ads_enable");

                String expire = o.getString("tester_expiried");
                data.testerExpiredTime = DateUtil.parseDate(expire);

                // Cover is optional; without it the constructor's cover defaults stay.
                if (o.has("cover")) {
                    JSONObject obj_cover = o.getJSONObject("cover");
                    data.coverEnable = obj_cover.getBoolean("enable");
                    data.coverVersion = obj_cover.getInt("version");
                    data.coverUrl = obj_cover.getString("onclick");
                }

                result.add(data);
            }
        } catch (JSONException e) {
            Log.e("avr", "Json parsing error: " + e.getMessage());
        }
        return result;
    }

    public static JsonJLCPCBData findForPackage(Context context, ArrayList al) {
        String this_app = context.getPackageName();
        JsonJLCPCBData r = null;
        // Scans every entry with no early exit, so when several share the package name the last
        // one wins; null means no entry matched.
        for (int i = 0; i < al.size(); i++) {
            JsonJLCPCBData ads = (JsonJLCPCBData) al.get(i);
            if (this_app.compareTo(ads.packageName) == 0) {
                r = ads;
            }
        }
        return r;
    }

    public void saveToBundle(Bundle bundle) {
        bundle.putString("strPackage", packageName);
        bundle.putString("strUrl", link);
        bundle.putInt("popup_delay_time_in_sec", popupDelay);
        bundle.putBoolean("ads_enable", adsEnable);
        bundle.putLong("tester_expiried_time", testerExpiredTime);
    }

    /**
     * html=true separates fields with CRLF, and false separates them with commas for a single log
     * line, e.g. "pkg,Url = x,enable = T" for the first fields.
     */
    public String toDisplayString(boolean html) {
        return this.packageName + ((html) ? "\r\n":",") +
                "Url = " + this.link + ((html) ? "\r\n":",") +
                "enable = " + ((this.adsEnable) ? "T" : "F") + ((html) ? "\r\n":",") +
                "popup delay = " + this.popupDelay + ((html) ? "\r\n":",") +
                "tester_expired date = " + DateUtil.formatDate(this.testerExpiredTime) + ((html) ? "\r\n":",") +
                "LoadFromWeb = " + ((this.loadFromWeb) ? "T" : "F") + ((html) ? "\r\n":",") +
                "Cover = " + ((this.coverEnable) ? "enable" : "disable") + ((html) ? "\r\n":",") +
                "Cover version : " + this.coverVersion + ((html) ? "\r\n":",") +
                "Cover url : " + this.coverUrl;
    }

    @Override
    public int describeContents() {
        // Nothing written to the parcel is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format read back by the Parcel constructor.
        dest.writeString(packageName);
        dest.writeString(link);
        dest.writeInt(popupDelay);
        dest.writeInt((adsEnable) ? 1 : 0);
        dest.writeLong(testerExpiredTime);
        dest.writeInt((loadFromWeb) ? 1 : 0);

        dest.writeInt((coverEnable) ? 1 : 0);
        dest.writeInt(coverVersion);
        dest.writeString(coverUrl);
    }

    public void gotoWebsite(Context context) {
        // Without a network it only shows a toast and returns, opening nothing.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.NO_INTERNET), Toast.LENGTH_SHORT).show();
            return;
        }
        String url = this.link;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // If no installed app can handle the link, the failure is only logged.
            Log.e("avr", "goto_website: " + e.getMessage());
        }
    }

    public boolean isCoverEnabled() {
        return this.coverEnable;
    }
}
