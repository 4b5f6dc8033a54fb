/*
 * Mutable holder for one string key and one string value, both null until set.
 */
package com.app.core;

public class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Joins the fields as key=value; an unset field prints as null, so key "a" alone gives
     * "a=null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=").append(value);
        return builder.toString();
    }

}
