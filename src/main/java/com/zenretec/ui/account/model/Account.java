package com.zenretec.ui.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenretec.os.ActivityTracker;
import com.zenretec.util.PreferenceUtils;

/**
 * The signed-in user, kept in numbered slots of the account preferences: 1 name, 2 uid, 4 masked
 * phone, 5 passid, 6 avatar, 7 register type, 9 login state ("1"), 12 cookie, 13 encrypted phone,
 * 15 to 17 VIP state, remaining days and type.
 */
public class Account implements AccountInter {

    private static volatile Account instance;

    public static Account getExistedInstance() {
        if (instance == null) {
            synchronized (Account.class) {
                if (instance == null) {
                    instance = new Account();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PreferenceUtils.ACCOUNT_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public String getUserInfo(int key, Context context) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(String.valueOf(key), "");
    }

    protected void setUserInfo(int key, String value, Context context) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putString(String.valueOf(key), value == null ? "" : value).apply();
    }

    /**
     * Clears every slot but the avatar, which a later sign-in keeps.
     */
    protected void signOut(Context context) {
        if (context == null) {
            return;
        }
        String avatar = getUserInfo(6, context);
        getPrefs(context).edit().clear().putString("6", avatar).apply();
    }

    public boolean isLocalAccountLogin(Context context) {
        return "1".equals(getUserInfo(9, context)) && !TextUtils.isEmpty(getUserInfo(2, context));
    }

    public boolean isLocalExisted() {
        return isLocalAccountLogin(ActivityTracker.getContext());
    }

    public boolean isCookieExisted() {
        return !TextUtils.isEmpty(getUserInfo(12, ActivityTracker.getContext()));
    }

    public boolean hasPhone(Context context) {
        return !TextUtils.isEmpty(getUserInfo(13, context));
    }

    public boolean isMemberUser(Context context) {
        return isLocalAccountLogin(context) && "true".equals(getUserInfo(15, context));
    }

    public int getMemberRemainDays(Context context) {
        try {
            return Integer.parseInt(getUserInfo(16, context));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
