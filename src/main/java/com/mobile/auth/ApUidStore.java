/*
 * Keeps one "apuid" string in the app-private "cu_auth" preferences file, with a getter and setter
 * layered on generic string helpers that swallow every exception.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class ApUidStore {
    public static String getApUid(Context context) {
        return getString(context, "apuid");
    }

    public static void setApUid(Context context, String apuid) {
        putString(context, "apuid", apuid);
    }

    public static void putString(Context context, String key, String value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("cu_auth", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit() writes synchronously, so a later getString sees the value; any failure here
            // is silently dropped.
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getString(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences("cu_auth", Context.MODE_PRIVATE);
            return sp.getString(key, "");
        } catch (Exception e) {
            putString(context, key, "");
            return "";
        }
    }
}
