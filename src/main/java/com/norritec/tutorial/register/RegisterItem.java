/*
 * Holds one entry of the register list, either a top-level entry with a subtitle or a secondary
 * entry with an index and group, plus a comparator that orders entries by title.
 */
package com.norritec.tutorial.register;

import java.util.Comparator;

public class RegisterItem {
    String title;
    String path;
    /**
     * Both levels are read when an item is constructed, so changing these public statics affects
     * only items created afterwards.
     */
    public static int defaultLevel = 0;
    public static int secondaryDefaultLevel = 1;
    int level;
    String subtitle;
    int index;
    String group;

    /**
     * Top-level entry: it gets defaultLevel, index -1 and an empty group.
     */
    public RegisterItem(String title, String path, String subtitle) {
        this.title = title;
        this.path = path;
        this.level = defaultLevel;
        this.subtitle = subtitle;
        this.index = -1;
        this.group = "";
    }

    /**
     * Secondary entry: it gets secondaryDefaultLevel and an empty subtitle.
     */
    public RegisterItem(String title, int index, String group, String path) {
        this.title = title;
        this.path = path;
        this.subtitle = "";
        this.level = secondaryDefaultLevel;
        this.index = index;
        this.group = group;
    }

    public static class TitleComparator implements Comparator<RegisterItem> {         //sort by title, ignoring case

        /**
         * Compares case-insensitively, so "PORTB" and "portb" return 0; a null title on either
         * side throws NullPointerException.
         */
        public int compareByTitle(RegisterItem left, RegisterItem right) {
            return left.title.compareToIgnoreCase(right.title);
        }

        @Override
        public int compare(RegisterItem lhs, RegisterItem rhs) {
            return compareByTitle(lhs, rhs);
        }
    }
}
