/*
 * Defines the fixed list of language options and the helpers that turn the stored option index
 * into a language code or a Locale. The list is rebuilt on each call, and the stored index only
 * has meaning against this order: 0 follows the system, 1 to 8 are fixed languages. For index 0,
 * the system language is matched against the option codes, and Chinese is split into traditional
 * or simplified by country. The selection helpers keep the per-row selected flag that the language
 * screen shows.
 */
package com.norritec.act_lang;

import android.content.Context;

import com.norritec.atmega_tutoriallite.Myapp;
import com.norritec.atmega_tutoriallite.R;

import java.util.ArrayList;
import java.util.Locale;

public class LangOption {
    public String name;    // name shown in ui
    public String code;    // code
    public String country; // country code, only used for zh
    public boolean selected;   // ui selection

    public LangOption(String n, String c, String country) {
        name = n;
        code = c;
        this.country = country;
        selected = false;
    }

    /**
     * Scans the whole list and keeps the last selected index. With nothing selected it returns 0,
     * the system option.
     */
    public static int findSelectedIndex(ArrayList<LangOption> list) {
        int idx = 0;
        for (int i = 0; i < list.size(); i++) {
            LangOption item = list.get(i);
            if (item.selected) {
                idx = i;
            }
        }
        return idx;
    }

    public static ArrayList<LangOption> buildLanguageList(Context context) {
        ArrayList<LangOption> listLang = new ArrayList<LangOption>();

        // Entry order is the stored index, so inserting or reordering entries changes what saved
        // preferences point to.
        listLang.add(new LangOption(context.getString(R.string.LANG_SYSTEM), "", ""));
        listLang.add(new LangOption(context.getString(R.string.LANG_EN), "en", ""));
        listLang.add(new LangOption(context.getString(R.string.LANG_DE), "de", ""));
        listLang.add(new LangOption(context.getString(R.string.LANG_FR), "fr", ""));
        listLang.add(new LangOption(context.getString(R.string.LANG_IT), "it", ""));
        listLang.add(new LangOption(context.getString(R.string.LANG_ES), "es", ""));
        listLang.add(new LangOption(context.getString(R.string.LANG_PT), "pt", ""));
        // Traditional Chinese is the only entry with a country, and the lookups use that country
        // in place of the bare zh code.
        listLang.add(new LangOption(context.getString(R.string.LANG_TW), "zh", "tw"));
        listLang.add(new LangOption(context.getString(R.string.LANG_RU), "ru", ""));
        return listLang;
    }

    /**
     * Returns the display names in list order, not the codes, so element i labels option i.
     */
    public static ArrayList<String> buildLanguageCodes(Context context) {
        ArrayList<LangOption> list = buildLanguageList(context);
        ArrayList<String> listCodeLang = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            LangOption item = list.get(i);
            listCodeLang.add(item.name);
        }
        return listCodeLang;
    }

    /**
     * Resolves the stored index to a short code: the option's language code, except that Chinese
     * becomes "tw" or "cn". Example: index 0 with a system locale of zh_HK gives "tw", fr_CA gives
     * "fr", and a language missing from the list, such as ja, falls back to "en".
     */
    public static String getLocaleCode(Context context) {
        ArrayList<LangOption> list = buildLanguageList(context);
        Myapp app = (Myapp) context.getApplicationContext();

        LangPrefData prefData=new LangPrefData(context);
        
        int locale_idx = prefData.getLocaleIndex();
        String lang_code = "";
        String country_code = "";

        if (locale_idx == 0) {
            // system default
            String sys_code = app.locale.getLanguage();  // get from system setting
            int match_i = -1;
            for (int j = 0; j < list.size(); j++) {
                LangOption item = list.get(j);
                // The comparison ignores case, so a system code "EN" still matches "en". The loop
                // does not stop early, so the last match wins.
                if (sys_code.compareToIgnoreCase(item.code) == 0) {
                    match_i = j;
                }
            }

            if (match_i == -1) {
                lang_code = "en";
            } else {
                LangOption option = list.get(match_i);
                lang_code = option.code;
                if (lang_code.compareToIgnoreCase("zh") == 0) {      // chinese
                    // zh_HK or zh_TW => traditional
                    country_code = app.locale.getCountry();
                    // Hong Kong, Macau and Taiwan map to traditional. Any other Chinese region,
                    // including an empty country, maps to simplified.
                    if (country_code.compareToIgnoreCase("HK") == 0 || country_code.compareToIgnoreCase("MO") == 0 || country_code.compareToIgnoreCase("TW") == 0) {
                        lang_code = "tw";
                    } else {
                        lang_code = "cn";
                    }
                }
            }
        } else {
            // Here locale_idx is 1 to 8, since LangPrefData resets out-of-range values to 0.
            LangOption option = list.get(locale_idx);
            lang_code = option.code;
            if (lang_code.compareToIgnoreCase("zh") == 0) {      // chinese
                lang_code = option.country;
            }

        }
        return lang_code;
    }

    /**
     * Same resolution as getLocaleCode, but it builds a Locale, and Chinese becomes zh with
     * country tw or cn. Example: stored index 7 gives Locale("zh","tw"), and index 2 gives
     * Locale("de").
     */
    public static Locale getLocale(Context context) {
        ArrayList<LangOption> list = buildLanguageList(context);
        Myapp app = (Myapp) context.getApplicationContext();


        LangPrefData prefData=new LangPrefData(context);

        int locale_idx = prefData.getLocaleIndex();
        String lang_code = "";
        String country_code = "";

        if (locale_idx == 0) {          // get from system
            String sys_code = app.locale.getLanguage();  // get from system setting

            int match_i = -1;
            for (int j = 0; j < list.size(); j++) {
                LangOption item = list.get(j);
                if (sys_code.compareToIgnoreCase(item.code) == 0) {
                    match_i = j;
                }
            }

            if (match_i == -1) {
                lang_code = "en";
            } else {
                LangOption option = list.get(match_i);
                lang_code = option.code;

                if (lang_code.compareToIgnoreCase("zh") == 0) {      // chinese
                    // zh_HK or zh_TW => traditional
                    country_code = app.locale.getCountry();
                    if (country_code.compareToIgnoreCase("HK") == 0 || country_code.compareToIgnoreCase("MO") == 0 || country_code.compareToIgnoreCase("TW") == 0) {
                        return new Locale("zh", "tw");
                    } else {
                        return new Locale("zh", "cn");
                    }
                }
            }

            // Reached for an unmatched system language, which falls back to English, or for a
            // matched non-Chinese one.
            return new Locale(lang_code);
        } else {            // get from pref
            LangOption option = list.get(locale_idx);
            lang_code = option.code;
            if (lang_code.compareToIgnoreCase("zh") == 0) {      // chinese
                lang_code = option.country;
                return new Locale("zh", lang_code);
            }
            return new Locale(lang_code);
        }
    }

    public static void clearSelection(ArrayList<LangOption> list) {
        // clear selection
        for (int i = 0; i < list.size(); i++) {
            LangOption item = list.get(i);
            item.selected = false;
            list.set(i, item);
        }
    }

    public static void setSelectedIndex(ArrayList<LangOption> list, int idx) {
        // set selection. If idx<0 => all=false.
        for (int i = 0; i < list.size(); i++) {
            LangOption item = list.get(i);
            if (i != idx) {
                item.selected = false;
            } else {
                item.selected = true;
            }
            list.set(i, item);
        }
    }
}
