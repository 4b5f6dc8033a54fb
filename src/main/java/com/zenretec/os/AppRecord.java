/*
 * A plain data holder for one listed item: its name, description, path and selection flag, plus
 * sub-items keyed by integer, each with a key, a value and an extra string.
 */
package com.zenretec.os;

import androidx.collection.ArrayMap;

public class AppRecord {

    public static class SubItem{
        public String key;
        public String value;
        /**
         * extra starts as an empty string rather than null, so it can be read without a null
         * check.
         */
        public String extra = "";
    }

    public String name;
    public String description;
    public boolean selected = false;
    public String path;
    public ArrayMap<Integer, SubItem> subItems;
}
