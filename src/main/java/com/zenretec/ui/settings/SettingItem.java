package com.zenretec.ui.settings;

/**
 * A row of the settings list. viewType 1 is a group title, 2 a common row, 3 the about row;
 * operation says what a click opens.
 */
public class SettingItem {
    public int viewType = 2;
    public int operation;
    /**
     * String resource of the title.
     */
    public int title;
    public int detailRes;
    public boolean showFunc = true;
    public boolean isSwitch;
    public boolean switchOn;
    public String versionText;
    public boolean checking;
    public boolean hasNewVersion;
}
