package com.bytedance.bdtracker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ParamValidator {

    /**
     * The first account of the app's own type, or null.
     */
    public static Account getAccount(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType(context.getPackageName());
            return accounts.length > 0 ? accounts[0] : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * True when every value is one of the value types, or an array whose items are all of the
     * array types (arrays are refused when arrayTypes is null).
     */
    public static boolean checkValueTypes(JSONObject json, Class[] valueTypes, Class[] arrayTypes) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            Object value = json.get(keys.next());
            if (value instanceof JSONArray) {
                if (arrayTypes == null) {
                    return false;
                }
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    if (!isOneOf(array.get(i), arrayTypes)) {
                        return false;
                    }
                }
            } else if (!isOneOf(value, valueTypes)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOneOf(Object value, Class[] types) {
        for (Class type : types) {
            if (type.isInstance(value)) {
                return true;
            }
        }
        return false;
    }
}
