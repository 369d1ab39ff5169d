/*
 * Holds one list entry and stores whether it is hidden as a boolean preference whose key is "Item"
 * plus its itemCode; for example, code 12 uses Item12. hide writes false, loadPrefs reads the flag
 * into visible, and savePrefs writes true for each entry.
 */
package com.norritec.whatsnew;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import app.util.PreferenceHelper;

public class WhatsNewItem {
    public int itemCode;
    public int group;
    public String title;
    public boolean visible;
    public boolean selected;
    public int iconRes;
    /**
     * Screen started on a tap, with listviewId sent to it as an extra.
     */
    Class activityClass;
    int listviewId;     // listview id passed to the target activity


    public WhatsNewItem(int itemCode, int group, String title, int icon_res, Class activity, int listview_id) {
        this.itemCode = itemCode;
        this.group = group;
        this.title = title;
        this.visible = true;
        this.selected = false;
        this.iconRes = icon_res;
        this.activityClass = activity;
        this.listviewId=listview_id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void hide(Context context) {
        String key= String.format("Item%d",itemCode);
        PreferenceHelper.putBoolean(context,key,false);
    }

    public static void loadPrefs(Context context,ArrayList<WhatsNewItem> items) {
        for(int i=0;i<items.size();i++)
        {
            WhatsNewItem item=items.get(i);
            String key= String.format("Item%d",item.itemCode);

            // Keys that were never written read as true, so on a first run every entry is visible.
            item.visible= PreferenceHelper.getBoolean(context,key,true);
            items.set(i,item);

            Log.v("avr","load_pref : idx=%d"+ item.itemCode + ", show=" + (item.visible?"yes":"no"));
        }
    }

    // Marks every item as shown again in the preferences.
    public static void savePrefs(Context context,ArrayList<WhatsNewItem> items) {
        for(int i=0;i<items.size();i++)
        {
            WhatsNewItem item=items.get(i);
            String key= String.format("Item%d",item.itemCode);

            PreferenceHelper.putBoolean(context,key,true);
            items.set(i,item);

            Log.v("avr","Save_pref : idx=%d"+ item.itemCode + ", show=" + (item.visible?"yes":"no"));
        }
    }

}
