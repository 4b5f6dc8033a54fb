package com.welvalor.sdk.utils;

public class ParseUtils {

    public static int parseInt(String value, int defValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defValue;
        }
    }
}
