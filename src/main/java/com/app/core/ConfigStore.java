/*
 * Fixed-size array of XmlAttribute entries, filled slot by slot through setItem. Lookups by name
 * read the stored text as a String, boolean, Integer or Long.
 */
package com.app.core;

public class ConfigStore {
    private final XmlAttribute[] items;

    public ConfigStore(int count) {
        this.items = new XmlAttribute[count];
    }

    public String getValue(String key) {
        // Linear scan that returns getPrefix() of the first attribute whose name matches. Every
        // slot must be filled before a lookup, because a null slot throws on getName().
        for (XmlAttribute attr : items) {
            if (attr.getName().equals(key) ){
                return attr.getPrefix();
            }
        }

        return null;
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        String value = getValue(key);
        return value != null ? Boolean.parseBoolean(value) : defaultVal;
    }

    public Integer getInteger(String key) {
        String value = getValue(key);

        if (value == null) {
            return null;
        } else if (value.startsWith("0x")) {
            return Integer.valueOf(value.substring(2), 16);
        }

        return Integer.valueOf(value);
    }

    public Long getLong(String key) {
        String value = getValue(key);
        if (value == null) {
            return null;
        } else if (value.startsWith("0x")) {
            return Long.valueOf(value.substring(2), 16);
        }

        return Long.valueOf(value);
    }

    public int size() {
        return items.length;
    }

    public void setItem(int index, XmlAttribute item) {
        this.items[index] = item;
    }

    public XmlAttribute[] getItems() {
        return items;
    }
}
