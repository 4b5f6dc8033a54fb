/*
 * Holds a view's size, position, per-axis speed and alpha as plain ints, all starting at 0.
 * Setters store the given values without checks or clamping, and no field is derived from another.
 */
package com.zenretec.ui.widget;

public class ViewBoundsState {
    private int width = 0;
    private int height = 0;
    private int x = 0;
    private int y = 0;
    /**
     * The units of speed are set by whoever writes these values, not by this class.
     */
    private int speedX = 0;
    private int speedY = 0;
    /**
     * No range is enforced on alpha; callers decide its scale.
     */
    private int alpha = 0;

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public int getHeight() {
        return this.height;
    }

    public int getSpeedX() {
        return this.speedX;
    }

    public int getSpeedY() {
        return this.speedY;
    }

    public int getX() {
        return this.x;
    }

    public int getWidth() {
        return this.width;
    }

    public int getY() {
        return this.y;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setSpeedX(int speedX) {
        this.speedX = speedX;
    }

    public void setSpeedY(int speedY) {
        this.speedY = speedY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setX(int x) {
        this.x = x;
    }
}
