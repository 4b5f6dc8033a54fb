/*
 * Holds a copy of the ResidentModel values that copyFrom reads: skin and text colors, memory
 * percent, upgrade count, icon resource ids, and rubbish size and color. Getters return these
 * values, and only another copyFrom call changes them.
 */
package com.app.core;

import com.zenretec.util.notificationmanage.residentnotification.model.ResidentModel;

/**
 * ResidentModel中用于绘制通知栏的部分数据的快照
 */
public class ResidentModelSnapshot {

    private int   memoryPercent;

    private int   skinColor;

    private int   textColor;

    private int   upgradeCount;

    private int[] iconResIds;

    private String rubbishSize;

    private int rubbishColor;

    public int[] getIconResIds() {
        return iconResIds;
    }

    public int getMemoryPercent() {
        return memoryPercent;
    }

    public int getRubbishColor() {
        return rubbishColor;
    }

    public String getRubbishSize() {
        return rubbishSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getSkinColor() {
        return skinColor;
    }

    public int getUpgradeCount() {
        return upgradeCount;
    }

    /**
     * Overwrites every field from the given model and returns this for chaining. On null, the
     * fields stay as they were and the result is null, so callers must check it.
     */
    public ResidentModelSnapshot copyFrom(ResidentModel resource) {
        if (null != resource) {
            this.skinColor = resource.getSkinColor();
            this.textColor = resource.getTextColor();
            this.memoryPercent = resource.getMemoryPercent();
            this.upgradeCount = resource.getUpgradeCount();
            this.iconResIds = resource.getIconResIds();
            this.rubbishSize = resource.getRubbishSize();
            this.rubbishColor = resource.getRubbishColor();
            return this;
        }

        return null;
    }

}
