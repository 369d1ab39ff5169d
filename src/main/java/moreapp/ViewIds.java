package moreapp;

import com.norritec.atmega_tutoriallite.R;

/**
 * View ids of the more-apps screen, as the app's resources.
 */
public class ViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int listview = R.id.listview;
    public static final int category = R.id.tv_category;
    public static final int icon = R.id.iv_icon;
    public static final int title = R.id.title;
    public static final int description = R.id.tv_description;
}
