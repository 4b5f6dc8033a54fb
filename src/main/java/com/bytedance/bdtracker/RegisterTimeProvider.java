/*
 * A header provider that copies bd_did, install_id and ssid from the config preferences into the
 * header and adds register_time. The stored register time is kept only while the ids it depends on
 * pass StringUtils2.isValidId. Otherwise it is reset to 0 in the preferences and reported as 0.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTimeProvider extends HeaderProvider {
    public final PrefsHolder prefsHolder;

    public RegisterTimeProvider(Context context, PrefsHolder prefsHolder, ConfigStore configStore) {
        super(true, false, false);
        this.prefsHolder = prefsHolder;
    }

    @Override
    public boolean fillHeader(JSONObject header) throws JSONException {
        SharedPreferences prefs = prefsHolder.configPrefs;
        String bdDid = prefs.getString("bd_did", null);
        ConfigStore.putString(header, "bd_did", bdDid);
        String installId = prefs.getString("install_id", null);
        // The ssid is read under a key supplied by prefsHolder rather than a fixed name.
        String ssid = prefs.getString(prefsHolder.getSsidKey(), null);
        ConfigStore.putString(header, "install_id", installId);
        ConfigStore.putString(header, "ssid", ssid);
        long registerTime = prefs.getLong("register_time", 0);
        // keep the stored register time only while all ids are present, otherwise reset it
        if ((StringUtils2.isValidId(installId) && ((StringUtils2.isValidId(null) || StringUtils2.isValidId(bdDid)) && StringUtils2.isValidId(ssid))) || registerTime == 0) {
        } else {
            prefsHolder.configPrefs.edit().putLong("register_time", 0).apply();
            registerTime = 0L;
        }
        // register_time is always put, even when it is 0, and the method always returns true.
        header.put("register_time", registerTime);
        return true;
    }
}
