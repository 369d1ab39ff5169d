/*
 * Describes one resource entry: its id, icon resource, title and target, which is either an
 * activity class or an HTML asset path. The setters return the item, so an entry and its target
 * can be built in one chained expression.
 */
package com.norritec.resource;

public class ResourceItem {
    int index;
    int iconRes;
    String title;
    String htmlPath;
    public Class activityClass;

    public ResourceItem(int index, int iconRes, String title) {
        this.index = index;
        this.iconRes = iconRes;
        this.title = title;
        // These defaults mean no target: an empty path and a null class.
        htmlPath = "";
        activityClass = null;
    }

    public ResourceItem setActivity(Class activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public ResourceItem setHtml(String htmlPath) {
        this.htmlPath = htmlPath;
        return this;
    }
}
