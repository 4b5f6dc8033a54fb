/*
 * Tracks a pull gesture's vertical position against a header and derives the thresholds a
 * pull-to-refresh frame tests. Touch input arrives as onPress, then onMove per event, then
 * onRelease. onMove only records a resistance-damped delta; the position itself is written from
 * outside through setCurrentPos, which keeps the previous value in lastPos so the crossing queries
 * can compare old and new. offsetToRefresh and headerRatio are kept linked through
 * setHeaderHeight, setHeaderRatio and setOffsetToRefresh.
 */
package com.zenretec.ui.widget.pulltorefresh;

import android.graphics.PointF;

public class PtrIndicator {


    public final static int POS_START = 0;

    protected int offsetToRefresh = 0;
    private PointF pressPoint = new PointF();
    private float lastX;
    private float lastY;
    private int currentPos = 0;
    private int lastPos = 0;
    private int headerHeight;
    private int pressStartPos = POS_START;
    /**
     * Multiplied by the header height to give offsetToRefresh; with 1.2 and a 100 px header the
     * refresh line is 120.
     */
    private float headerRatio = 1.2f;
    /**
     * Divides vertical drag deltas in onMoveInternal, so a larger value makes the header follow
     * the finger more slowly.
     */
    private float resistance = 1.7f;
    private boolean pressed = false;
    private int refreshOffset = -1;
    private int checkPos = 0;

    public int getOffsetToRefresh() {
        return offsetToRefresh;
    }

    /**
     * Copies only the positions and header height; press state, ratio, resistance and thresholds
     * stay as they are.
     */
    public void copyFrom(PtrIndicator ptrSlider) {
        if (ptrSlider == null) {
            return;
        }
        currentPos = ptrSlider.currentPos;
        lastPos = ptrSlider.lastPos;
        headerHeight = ptrSlider.headerHeight;
    }

    public boolean isJustReachedRefresh() {
        // True only on the step that crosses the threshold: with offset 120, last 110 and current
        // 125 it holds, but a later step from 125 to 130 does not.
        return lastPos < getOffsetToRefresh() && currentPos >= getOffsetToRefresh();
    }

    public float getCurrentPercent() {
        if (headerHeight == 0) {
            return 0;
        }
        return currentPos * 1.0f / headerHeight;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public float getLastPercent() {
        if (headerHeight == 0) {
            return 0;
        }
        return lastPos * 1.0f / headerHeight;
    }

    public boolean isNegative(int currentPos) {
        return currentPos < 0;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getLastPos() {
        return lastPos;
    }

    public int getEffectiveRefreshOffset() {
        return refreshOffset < 0 ? headerHeight : refreshOffset;
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public float getHeaderRatio() {
        return headerRatio;
    }

    /**
     * Compares against the position saved by the last markCheckPos call, or 0 before any.
     */
    public boolean hasReachedCheckPos() {
        return currentPos >= checkPos;
    }

    public boolean isAtStart() {
        return currentPos == POS_START;
    }

    public float getResistance() {
        return resistance;
    }

    public boolean isReturningToStart() {
        return lastPos != POS_START && isAtStart();
    }

    public boolean isLeavingStart() {
        return lastPos == POS_START && isMovedDown();
    }

    public boolean isMovedDown() {
        return currentPos > POS_START;
    }

    public boolean isAtPosition(int pos) {
        return currentPos == pos;
    }

    /**
     * Has just come accross header
     */
    public boolean isJustReachedHeader() {
        return lastPos < headerHeight && currentPos >= headerHeight;
    }

    public boolean isPosChanged() {
        // pressStartPos is captured in onPress, so this reports whether the header has moved since
        // the finger went down.
        return currentPos != pressStartPos;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isOverEffectiveOffset() {
        return currentPos > getEffectiveRefreshOffset();
    }

    public boolean isOverOffsetToRefresh() {
        return currentPos >= getOffsetToRefresh();
    }

    /**
     * Mark the start point
     */
    public void onPress(float x, float y) {
        pressed = true;
        pressStartPos = currentPos;
        pressPoint.set(x, y);
    }

    /**
     * Update position when moving
     */
    public final void onMove(float x, float y) {
        float offsetX = x - pressPoint.x;
        float offsetY = y - pressPoint.y;
        onMoveInternal(x, y, offsetX, offsetY);
        pressPoint.set(x, y);
    }

    protected void onMoveInternal(float currentX, float currentY, float offsetX, float offsetY) {
        // pressPoint is reset after every move, so these are per-event deltas; only the vertical
        // one is damped: 34 px with resistance 1.7 stores lastY 20, while lastX keeps the raw
        // value.
        setLastPoint(offsetX, offsetY / resistance);
    }

    protected void setLastPoint(float lastX, float lastY) {
        this.lastX = lastX;
        this.lastY = lastY;
    }

    /**
     * Mark  release
     */
    public void onRelease() {
        pressed = false;
    }

    public void markCheckPos() {
        checkPos = currentPos;
    }

    protected void onPositionChanged(int newPos, int oldPos) {

    }

    public final void setCurrentPos(int currentPos) {
        // The old value must be saved before overwriting so the crossing checks and
        // onPositionChanged see both positions.
        lastPos = this.currentPos;
        this.currentPos = currentPos;
        onPositionChanged(currentPos, lastPos);
    }

    public void setOffsetToRefresh(int offset) {
        // Inverse of setHeaderRatio: height 100 and offset 125 give ratio 1.25.
        if (headerHeight > 0) {
            this.headerRatio = offset * 1.0f / headerHeight;
        }
        // With no height yet the ratio is left alone, so a later setHeaderHeight recomputes the
        // offset from that old ratio and replaces this value.
        this.offsetToRefresh = offset;
    }

    public void setHeaderHeight(int height) {
        this.headerHeight = height;
        updateOffsetToRefresh();
    }

    public void setRefreshOffset(int value) {
        refreshOffset = value;
    }

    public void setHeaderRatio(float ratio) {
        this.headerRatio = ratio;
        this.offsetToRefresh = (int) (headerHeight * ratio);
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    protected void updateOffsetToRefresh() {
        // The product is truncated: ratio 1.2 with height 99 gives 118.8, stored as 118.
        offsetToRefresh = (int) (headerRatio * headerHeight);
    }
}
