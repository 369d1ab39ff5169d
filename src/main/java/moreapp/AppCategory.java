package moreapp;

import java.util.ArrayList;

/**
 * A named group of apps. The list shows the apps of all categories one after another, one row
 * each, with the category name above its first app.
 */
public class AppCategory {
    String name;
    ArrayList apps = new ArrayList();

    public AppCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setApps(ArrayList apps) {
        this.apps = apps;
    }

    public ArrayList getApps() {
        return apps;
    }

    /**
     * Turns a row position counted across all categories into its category and app index, or
     * null when the position is past the last app.
     */
    public static CategoryPosition findPosition(ArrayList categories, int position) {
        int first = 0;
        for (int i = 0; i < categories.size(); i++) {
            int n = ((AppCategory) categories.get(i)).getApps().size();
            if (position < first + n) {
                return new CategoryPosition(i, position - first);
            }
            first += n;
        }
        return null;
    }
}
