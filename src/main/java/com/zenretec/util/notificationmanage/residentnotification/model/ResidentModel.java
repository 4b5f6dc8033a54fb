package com.zenretec.util.notificationmanage.residentnotification.model;

/**
 * State drawn in the resident notification: skin and text colours, memory percent, rubbish size,
 * upgrade count and the icons of its buttons.
 */
public interface ResidentModel {

    String getDefaultRubbishSize();

    int[] getIconResIds();

    void setIconResIds(int[] iconResIds);

    int getMemoryPercent();

    void setMemoryPercent(int memoryPercent);

    int getRubbishColor();

    String getRubbishSize();

    void setRubbishSize(String rubbishSize);

    boolean resetRubbishSize();

    int getSkinColor();

    void setSkinColor(int skinColor);

    int getTextColor();

    void setTextColor(int textColor);

    long getTipsClickTime();

    boolean setTipsClickTime(long time);

    int getUpgradeCount();

    void setUpgradeCount(int upgradeCount);
}
