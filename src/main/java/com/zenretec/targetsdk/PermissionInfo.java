package com.zenretec.targetsdk;

import java.io.Serializable;

/**
 * One permission of the launch request: its name ("STORAGE", "PHONESTATE"), its level and the
 * texts of its retention and settings dialogs. Level 1 marks a permission the app must have.
 */
public class PermissionInfo implements Serializable {

    public static final int LEVEL_MUST = 1;

    public int level;
    public String name;
    public String retentionTitle;
    public String retentionSubTitle;
    public String retentionContent;
    public String settingTitle;
    public String settingSubTitle;
    public String settingContent;
    public String appNameHolder;

    public boolean isMustPermission() {
        return level == LEVEL_MUST;
    }
}
