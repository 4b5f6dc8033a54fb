package com.melrevik.libclean.mode;

import com.zenretec.library.datacenter.model.InstalledApp;

/**
 * 正在运行的应用及其占用的内存
 */
public class InstalledAppAndRAM extends JunkChild {
    public InstalledApp app;

    public InstalledAppAndRAM() {
    }

    public InstalledAppAndRAM(InstalledApp app) {
        this.app = app;
    }

    public InstalledApp getApp() {
        return app;
    }

    public void setApp(InstalledApp app) {
        this.app = app;
    }
}
