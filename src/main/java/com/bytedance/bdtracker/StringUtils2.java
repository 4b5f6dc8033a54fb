package com.bytedance.bdtracker;

import android.text.TextUtils;

public final class StringUtils2 {

    /**
     * An id is valid when it is not empty and not all zeros, dashes or the text "unknown".
     */
    public static boolean isValidId(String id) {
        if (TextUtils.isEmpty(id) || "unknown".equalsIgnoreCase(id)) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (c != '0' && c != '-') {
                return true;
            }
        }
        return false;
    }
}
