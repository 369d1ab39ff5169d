/*
 * Holds the stored language option index, reading it from and writing it to the private "pref"
 * preferences under one key. Load and save both reset an index outside the current option list to
 * 0, the system-default option. The value can also be written to and read from a Parcel.
 */
package com.norritec.act_lang;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LangPrefData implements Parcelable {
    int localeIndex;

    /**
     * Preferences are read at construction, so a new instance reflects the last saved value.
     */
    public LangPrefData(Context context) {
        loadFromPrefs(context);
    }

    // parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back whatever writeToParcel wrote, without the range check that loadFromPrefs applies.
     */
    public LangPrefData(Parcel in) {
        localeIndex = in.readInt();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(localeIndex);
    }

    public static final Parcelable.Creator<LangPrefData> CREATOR = new Parcelable.Creator<LangPrefData>() {
        public LangPrefData createFromParcel(Parcel in) {
            return new LangPrefData(in);
        }

        public LangPrefData[] newArray(int size) {
            return new LangPrefData[size];
        }
    };

    public void loadFromPrefs(Context context) {
        SharedPreferences prefs;
        String PKEY = "PREF_LOCALE2";
        prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        localeIndex = prefs.getInt(PKEY, 0);

        // check range
        ArrayList<LangOption> list = LangOption.buildLanguageList(context);
        // Example: a stored 12 with nine options becomes 0.
        if (localeIndex < 0 || localeIndex >= list.size()) {
            localeIndex = 0;
        }
    }

    public void saveToPrefs(Context context) {
        SharedPreferences prefs;
        String PKEY = "PREF_LOCALE2";

        ArrayList<LangOption> list = LangOption.buildLanguageList(context);
        if (localeIndex < 0 || localeIndex >= list.size()) {
            localeIndex = 0;
        }

        prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor E = prefs.edit();
        E.putInt(PKEY, localeIndex);
        // commit writes synchronously, so an instance built right afterwards, as in getLocale,
        // sees the new index.
        E.commit();
    }

    public int getLocaleIndex() {
        return localeIndex;
    }

}
