package com.bytedance.applog;

public interface IDataObserver {
    /**
     * Called once the device is registered, with the ids the log server gave.
     */
    void onIdLoaded(String did, String iid, String ssid);
}
