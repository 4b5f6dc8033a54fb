/*
 * Pairs an App with a checked flag so a list can track which apps are selected. The flag starts
 * false unless the two-argument constructor sets it, and both fields stay mutable through the
 * setters.
 */
package com.app.core;

import com.melrevik.data.model.App;

public class AppCheckItem {
    private App    app;
    private boolean checked;

    public AppCheckItem() {
    }

    public App getApp() {
        return app;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 构造函数，checked 默认为false
     */
    public AppCheckItem(App app) {
        this.app = app;
        this.checked = false;
    }

    public AppCheckItem(App app, boolean checked) {
        this.app = app;
        this.checked = checked;
    }
}
