package com.zenretec.util.notificationmanage.residentnotification.settings.model;

/**
 * Settings of the resident notification: its skin style and whether it is switched on.
 */
public interface SettingsModel {

    int getSettingsStyle();

    boolean setSettingsStyle(int value);

    boolean getSettingsSwitchStatus();

    boolean setSettingsSwitchStatus(boolean value);

    void autoOpenResident();
}
