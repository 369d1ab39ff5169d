/*
 * Holds one tool row's title, description and the activity class to launch.
 */
package com.norritec.ee.lcdtool;

public class ToolItem {
    String title, description;
    Class activityClass;

    public ToolItem(String s, String d, Class c) {
        title = s;
        description = d;
        activityClass = c;
    }
}
