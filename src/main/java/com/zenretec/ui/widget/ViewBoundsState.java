package com.zenretec.ui.widget;

/**
 * Plain mutable holder for a view's size, position, speed and alpha. Every field starts at 0, and
 * setters store values unchecked, so negative or out-of-range alpha passes through.
 */
public class ViewBoundsState {
    private int width = 0;
    private int height = 0;
    private int x = 0;
    private int y = 0;
    private int speedX = 0;
    private int speedY = 0;
    private int alpha = 0;

    public void setHeight(int i) {
        this.height = i;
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

    public void setAlpha(int i) {
        this.alpha = i;
    }

    public void setSpeedX(int i) {
        this.speedX = i;
    }

    public void setSpeedY(int i) {
        this.speedY = i;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setY(int i) {
        this.y = i;
    }

    public void setX(int i) {
        this.x = i;
    }
}
