package com.bytedance.bdtracker;

import android.accounts.Account;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The header that goes with every request: app, device and the ids the log server gave.
 */
public class ConfigStore {
    public final Application application;
    public final PrefsHolder prefsHolder;
    public final JSONObject header = new JSONObject();
    public volatile boolean loaded;
    public volatile boolean headerSynced;
    public volatile boolean simSerialEnabled = true;
    private Account account;

    public ConfigStore(Application application, PrefsHolder prefsHolder) {
        this.application = application;
        this.prefsHolder = prefsHolder;
        try {
            loadHeader();
            loaded = true;
        } catch (Exception e) {
            Logger.log("header not loaded", e);
        }
    }

    private void loadHeader() throws Exception {
        InitConfig config = prefsHolder.initConfig;
        SharedPreferences prefs = prefsHolder.configPrefs;
        synchronized (header) {
            header.put("aid", config.getAid());
            header.put("channel", config.getChannel());
            header.put("package", application.getPackageName());
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            header.put("app_version", info.versionName);
            header.put("version_code", info.versionCode);
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("os_api", Build.VERSION.SDK_INT);
            header.put("device_model", Build.MODEL);
            header.put("device_brand", Build.BRAND);
            header.put("device_manufacturer", Build.MANUFACTURER);
            DisplayMetrics dm = application.getResources().getDisplayMetrics();
            header.put("resolution", dm.heightPixels + "x" + dm.widthPixels);
            header.put("density_dpi", dm.densityDpi);
            header.put("language", Locale.getDefault().getLanguage());
            header.put("region", Locale.getDefault().getCountry());
            header.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
            header.put("sdk_version", AppLog.getSdkVersion());
            DeviceRegisterFactory.getOrCreateProvider(application, prefsHolder).fillRegisterParams(header);
            HeaderProvider[] providers = {new RegisterTimeProvider(application, prefsHolder, this),
                    new AppKeyInjector(application), new SignatureHashProvider(application), new SimRegionProvider(application), new RomInfo()};
            for (HeaderProvider provider : providers) {
                provider.fillHeader(header);
            }
            putString(header, "device_id", prefs.getString("bd_did", null));
            putString(header, "user_unique_id", prefs.getString("user_unique_id", null));
            putString(header, "ab_sdk_version", prefsHolder.getAbSdkVersion());
            for (String key : new String[]{"google_aid", "app_language", "app_region", "user_agent"}) {
                putString(header, key, prefs.getString(key, null));
            }
            String appTrack = prefsHolder.trackPrefs.getString("app_track", null);
            if (!TextUtils.isEmpty(appTrack)) {
                header.put("app_track", new JSONObject(appTrack));
            }
        }
        headerSynced = true;
    }

    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /**
     * A copy of the header, with the app's last-moment changes.
     */
    public JSONObject getHeader() {
        JSONObject copy;
        synchronized (header) {
            try {
                copy = new JSONObject(header.toString());
            } catch (JSONException e) {
                copy = new JSONObject();
            }
        }
        if (AppLog.getHeaderCustomTimelyCallback() != null) {
            AppLog.getHeaderCustomTimelyCallback().updateHeader(copy);
        }
        return copy;
    }

    public String getInstallId() {
        return header.optString("install_id", "");
    }

    public String getSsid() {
        return header.optString("ssid", "");
    }

    public String getUserUniqueId() {
        return header.optString("user_unique_id", "");
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(header.optString("bd_did", "")) && !TextUtils.isEmpty(getInstallId());
    }

    /**
     * 1 once the device is registered, else 0.
     */
    public int getRegisterStatus() {
        return isRegistered() ? 1 : 0;
    }

    /**
     * Sets one header value (null removes it); true when it changed.
     */
    public boolean setHeaderValue(String key, Object value) {
        synchronized (header) {
            Object old = header.opt(key);
            if (value == null ? old == null : old != null && value.toString().equals(old.toString())) {
                return false;
            }
            try {
                header.put(key, value);
            } catch (JSONException e) {
                Logger.log("", e);
                return false;
            }
            return true;
        }
    }

    public boolean isSimSerialNumberEnabled() {
        return simSerialEnabled;
    }

    /**
     * The app's own id of the user, kept for the next start.
     */
    public void setUserId(String userId) {
        if (setHeaderValue("user_unique_id", userId)) {
            Strings.putString(prefsHolder.configPrefs, "user_unique_id", userId);
        }
    }

    /**
     * Adds user values to the header's "custom" object; a null value removes the key.
     */
    public void putCustomValues(Map<String, Object> values) {
        if (values == null) {
            return;
        }
        synchronized (header) {
            JSONObject custom = header.optJSONObject("custom");
            if (custom == null) {
                custom = new JSONObject();
            }
            try {
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    if (entry.getValue() == null) {
                        custom.remove(entry.getKey());
                    } else {
                        custom.put(entry.getKey(), entry.getValue());
                    }
                }
                header.put("custom", custom);
            } catch (JSONException e) {
                Logger.log("", e);
            }
        }
    }

    public void removeCustomValues(JSONObject keys) {
        synchronized (header) {
            JSONObject custom = header.optJSONObject("custom");
            if (custom == null) {
                return;
            }
            Iterator<String> it = keys.keys();
            while (it.hasNext()) {
                custom.remove(it.next());
            }
        }
    }

    public void setAccount(Account account) {
        this.account = account;
        DeviceRegisterFactory.account = account;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Adds an A/B version the user was shown to the header's comma list.
     */
    public void addExposedVid(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        synchronized (header) {
            String versions = header.optString("ab_sdk_version", "");
            for (String v : versions.split(",")) {
                if (v.equals(vid)) {
                    return;
                }
            }
            setHeaderValue("ab_sdk_version", TextUtils.isEmpty(versions) ? vid : versions + "," + vid);
        }
    }

    public void setReferrer(String referrer) {
        if (setHeaderValue("referrer", referrer)) {
            Strings.putString(prefsHolder.configPrefs, "referrer", referrer);
        }
    }

    /**
     * Keeps the ids the log server gave at registration.
     */
    public void saveRegisterIds(String did, String iid, String ssid) {
        setHeaderValue("bd_did", did);
        setHeaderValue("device_id", did);
        setHeaderValue("install_id", iid);
        setHeaderValue("ssid", ssid);
        prefsHolder.configPrefs.edit().putString("bd_did", did).putString("install_id", iid)
                .putString(prefsHolder.getSsidKey(), ssid).putLong("register_time", System.currentTimeMillis()).apply();
    }
}
