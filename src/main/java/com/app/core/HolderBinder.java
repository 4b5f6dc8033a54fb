package com.app.core;

/**
 * Binds one item to one view holder; bind() hands both to onBind.
 */
public abstract class HolderBinder<H, T> {
    protected H holder;
    protected T data;

    public HolderBinder(H holder, T data) {
        this.holder = holder;
        this.data = data;
    }

    public void bind() {
        onBind(holder, data);
    }

    public abstract void onBind(H holder, T data);
}
