/*
 * A type code, either constant or any other int, with an optional payload that stays null under
 * the one-argument constructor.
 */
package com.zenretec.ui.home.clean.viewmodel;

public class CleanEvent {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public Object mData;
    public int mType;

    public CleanEvent(int type) {
        this.mType = type;
    }

    public CleanEvent(int type, Object data) {
        this.mType = type;
        this.mData = data;
    }
}
