package com.zenretec.util;

/**
 * Damps a drag beyond its end: only this share of the finger's movement is applied.
 */
public class DeltaScaler {

    private static final float DRAG_SCALE = 0.5f;

    public float getScale() {
        return DRAG_SCALE;
    }
}
