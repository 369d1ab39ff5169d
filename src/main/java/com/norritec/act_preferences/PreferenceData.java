/*
 * Supplies the settings list with its row titles and values, and keeps its own copy of the stored
 * language index. It reads the same "pref" key as LangPrefData but without a range check. It also
 * holds a LangPrefData, whose checked index picks the language name shown in row 0. Both values go
 * to and come from a Parcel in this order: the index, then the nested LangPrefData.
 */
package com.norritec.act_preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.act_lang.LangOption;
import com.norritec.act_lang.LangPrefData;
import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;
import java.util.Locale;

public class PreferenceData implements Parcelable {
    int localeIndex;
    LangPrefData langPrefData;

    public PreferenceData(Context context) {
        loadFromPrefs(context);
        // Both values come from the same key. They can differ only when the stored index is out of
        // range, and then only langPrefData is reset to 0.
        langPrefData = new LangPrefData(context);
    }

    // parcelable
    public int describeContents() {
        return 0;
    }

    public PreferenceData(Parcel in) {
        localeIndex = in.readInt();
        // The read order must match the write order in writeToParcel, the int first and then the
        // nested parcelable.
        langPrefData = (LangPrefData) in.readParcelable(LangPrefData.class.getClassLoader());
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(localeIndex);
        out.writeParcelable(langPrefData,flags);
    }

    public static final Parcelable.Creator<PreferenceData> CREATOR = new Parcelable.Creator<PreferenceData>() {
        public PreferenceData createFromParcel(Parcel in) {
            return new PreferenceData(in);
        }

        public PreferenceData[] newArray(int size) {
            return new PreferenceData[size];
        }
    };

    public void loadFromPrefs(Context context) {
        SharedPreferences prefs;
        String PKEY = "PREF_LOCALE2";
        prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        localeIndex = prefs.getInt(PKEY, 0);
    }

    public void saveToPrefs(Context context) {
        SharedPreferences prefs;
        String PKEY = "PREF_LOCALE2";
        prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor E = prefs.edit();
        E.putInt(PKEY, localeIndex);
        E.commit();
    }

    public static Locale getCurrentLocale(Context context) {
        // get current locale
        context.getResources().getConfiguration().getLocales();
        // Returns the first locale of the resource configuration; Configuration.getLocales needs
        // API level 24.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public boolean isItemChecked(Context context, int item_idx) {
        return false;
    }

    public boolean isItemEnabled(Context context, int item_idx) {
        return false;
    }

    public String getItemValue(Context context, int item_idx) {
        ArrayList<String> listLang = LangOption.buildLanguageCodes(context);

        switch (item_idx) {
            case 0:
                // Uses the range-checked LangPrefData index, so get stays within the nine display
                // names. Example: index 0 gives the system option's label.
                return listLang.get(langPrefData.getLocaleIndex());
        }
        return "";
    }

    public String getItemTitle(Context context, int item_idx) {
        // Row 0 is the only row with a title; any other index yields an empty string, as in
        // getItemValue.
        String title = context.getString(R.string.language);

        switch (item_idx) {
            case 0:
                return title;
        }
        return "";
    }

}
