package com.bytedance.bdtracker;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * New-user mode (local_test channel only): the device registers as new. The mode is kept in the
 * app account's user data "new_user_mode_account" as "newUserModeUtil:" + serialize().
 */
public class NewUserModeUtil {
    private static final String PREFIX = "newUserModeUtil:";
    private static volatile NewUserModeUtil instance;

    public final WeakReference<Context> contextRef;
    public final Map<String, String> extraParams = new HashMap<>();
    public boolean newUserMode;
    public boolean enabled;
    public boolean shouldReset;

    private NewUserModeUtil(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        try {
            Account account = ParamValidator.getAccount(context);
            String data = account == null ? null : AccountManager.get(context).getUserData(account, "new_user_mode_account");
            if (data != null && data.startsWith(PREFIX) && data.length() > PREFIX.length()) {
                enabled = new JSONObject(data.substring(PREFIX.length())).optBoolean("new_user_mode", false);
            }
        } catch (Throwable t) {
            Logger.log("", t);
        }
        newUserMode = enabled;
        shouldReset = enabled;
        if (enabled) {
            extraParams.put("new_user_mode", "1");
        }
    }

    public static NewUserModeUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (NewUserModeUtil.class) {
                if (instance == null) {
                    instance = new NewUserModeUtil(context);
                }
            }
        }
        return instance;
    }

    public boolean needsSave() {
        return newUserMode != enabled;
    }

    public String serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("new_user_mode", newUserMode);
        return json.toString();
    }

    /**
     * Forgets the registered ids so that the device registers again as new.
     */
    public void reset() {
        shouldReset = false;
        PrefsHolder holder = DeviceRegisterFactory.config;
        if (holder != null) {
            holder.configPrefs.edit().remove("bd_did").remove("install_id").remove("ssid").apply();
        }
    }
}
