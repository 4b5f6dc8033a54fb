/*
 * Describes one common-function item shown to the user, keyed by a function id such as CLEAN_QQ or
 * WEATHER, with UNKOWN set to -1.
 */
package com.zenretec.data.model;

import android.view.View;

import java.util.Objects;

/**
 * @Description:常用功能Item
 */

public class CommonFunctionData {
    public static final int CLEAN_QQ = 101;
    public static final int POWER_SAVE = 102;
    public static final int COOL_DOWN = 103;
    public static final int SCAN_WIFI = 104;
    public static final int HOT_APP = 105;
    public static final int UNUSED_APP = 106;
    public static final int RETRIEVE_APP = 107;
    public static final int RETRIEVE_IMG = 108;
    public static final int IMG_SLIMMING = 109;
    public static final int WEATHER = 110;
    public static final int FREE_WIFI = 111;
    public static final int UNKOWN = -1;


    /**
     * Only id takes part in equals and hashCode, so items with the same id are equal whatever
     * their icon, name, visibility or listener. It is also the only non-transient field, so it is
     * all that serializers honoring transient keep.
     */
    public int id;

    public transient int functionIcon;

    public transient String functionName;

    public transient boolean isShow;

    public transient View.OnClickListener onClickListener;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonFunctionData data = (CommonFunctionData) o;
        return id == data.id;
    }

    @Override
    public int hashCode() {

        return Objects.hash(id);
    }
}
