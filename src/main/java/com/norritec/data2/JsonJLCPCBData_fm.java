/*
 * Holds settings for an external web link (package name, target URL, popup delay, ads flag and a
 * tester expiry time) and moves them between components as a Parcelable or from a Bundle. The
 * context constructor fills built-in defaults, fromBundle overwrites them from bundle keys, and
 * gotoWebsite opens the URL when the network is up. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.norritec.data2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import app.util.NetworkUtil;
import helper.StringRes;
import util.DateUtil;

public class JsonJLCPCBData_fm implements Parcelable {
    public String packageName;
    public String url;
    public int popupDelayTimeInSec;
    public boolean adsEnable;
    public long testerExpiredTime;

    public JsonJLCPCBData_fm(Context context) {
        packageName = context.getPackageName();
        url = "https://jlcpcb.com/m";
        popupDelayTimeInSec = 15;
        adsEnable = true;
        testerExpiredTime = DateUtil.parseDate("20190831235959");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the boolean travels as an int
     * where 1 means true.
     */
    public JsonJLCPCBData_fm(Parcel in) {
        packageName = in.readString();
        url = in.readString();
        popupDelayTimeInSec = in.readInt();
        adsEnable = (1 == in.readInt());
        testerExpiredTime = in.readLong();
    }

    /**
     * Every field is overwritten, so the context defaults do not survive. A missing key gives null
     * for strings, 0 for numbers and false for the flag; for example, no popup_delay_time_in_sec
     * key yields a delay of 0 rather than 15.
     */
    public static JsonJLCPCBData_fm fromBundle(Context context, Bundle bundle) {
        JsonJLCPCBData_fm data = new JsonJLCPCBData_fm(context);

        data.packageName = bundle.getString("strPackage");
        data.url = bundle.getString("strUrl");
        data.popupDelayTimeInSec = bundle.getInt("popup_delay_time_in_sec");
        data.adsEnable = bundle.getBoolean("ads_enable");
        data.testerExpiredTime = bundle.getLong("tester_expiried_time");

        return data;
    }

    public void gotoWebsite(Context context) {
        // Without a connection a toast is shown and no intent is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(StringRes.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        String url = this.url;

        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e("eecal", "goto_website: " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeInt(popupDelayTimeInSec);
        dest.writeInt(adsEnable ? 1 : 0);
        dest.writeLong(testerExpiredTime);
    }

    /**
     * Required by the Parcelable contract so that Bundle and Intent can rebuild instances through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<JsonJLCPCBData_fm> CREATOR = new Parcelable.Creator<JsonJLCPCBData_fm>() {
        @Override
        public JsonJLCPCBData_fm createFromParcel(Parcel in) {
            return new JsonJLCPCBData_fm(in);
        }

        @Override
        public JsonJLCPCBData_fm[] newArray(int size) {
            return new JsonJLCPCBData_fm[size];
        }
    };
}
