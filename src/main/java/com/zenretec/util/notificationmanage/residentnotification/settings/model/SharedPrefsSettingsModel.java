/*
 * Keeps the resident-notification settings (an on/off switch and a skin index) in a named
 * preference file through PreferenceUtils and hands them to the presenter. The switch value is
 * cached in a static field that every instance shares. The first read fills the cache and each
 * write overwrites it, so later reads skip the preference lookup.
 */
package com.zenretec.util.notificationmanage.residentnotification.settings.model;

import android.content.SharedPreferences;

import com.zenretec.util.PreferenceUtils;

public class SharedPrefsSettingsModel implements SettingsModel {

    private static final String PREFS_NAME = "resident_notification";

    private static final String KEY_SWITCH_STATUS = "switch_status";
    private static final String KEY_SKIN_NUMBER = "skin_number";
    private static final String KEY_AUTO_OPEN_RESIDENT = "auto_open_resident";

    /**
     * Static, so the cached value outlives any one instance and is shared by all of them; null
     * means the preference has not been read yet.
     */
    private static Boolean switchStatusCache;

    private boolean readBooleanPref(String key) {
        // A missing key reads as true, so the switch counts as on until it is first turned off.
        return PreferenceUtils.getBooleanInPrefs(PREFS_NAME, key, true);
    }

    private int readIntPref(String key) {
        // A missing key reads as 0, which the presenter shows as the first skin.
        return PreferenceUtils.getIntInPrefs(PREFS_NAME, key, 0);
    }

    private boolean readAutoOpenResident() {
        return PreferenceUtils.getBooleanInPrefs(PREFS_NAME, KEY_AUTO_OPEN_RESIDENT, false);
    }

    private boolean writeBooleanPref(String key, boolean value) {
        SharedPreferences prefs = PreferenceUtils.getPrefs(PREFS_NAME);
        // Gives false when no preference file is available; otherwise gives the result of a
        // synchronous commit.
        return null != prefs && prefs.edit().putBoolean(key, value).commit();
    }

    private boolean shouldAutoOpenResident() {

        return PreferenceUtils.putBooleanInPrefs(PREFS_NAME,KEY_AUTO_OPEN_RESIDENT,true);
    }

    private boolean writeIntPref(String key, int value) {
        return PreferenceUtils.putIntInPrefs(PREFS_NAME, key, value);
    }

    @Override
    public int getSettingsStyle() {
        return readIntPref(KEY_SKIN_NUMBER);
    }

    @Override
    public boolean getSettingsSwitchStatus() {
        if (switchStatusCache == null) {
            switchStatusCache = readBooleanPref(KEY_SWITCH_STATUS);
        }
        return switchStatusCache;
    }

    @Override
    public boolean setSettingsStyle(int value) {
        return writeIntPref(KEY_SKIN_NUMBER, value);
    }

    @Override
    public boolean setSettingsSwitchStatus(boolean value) {
        // The cache is set before the write, so later reads return the new value even if the
        // commit fails.
        switchStatusCache = value;
        return writeBooleanPref(KEY_SWITCH_STATUS, value);
    }

    @Override
    public void autoOpenResident() {

    }
}
