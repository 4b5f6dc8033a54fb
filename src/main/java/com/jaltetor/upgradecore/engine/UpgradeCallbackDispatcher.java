/*
 * Forwards upgrade lifecycle events to a single externally registered IUpgradeCallback. The
 * callback is held through a WeakReference, so registering it does not keep the listener alive.
 * Each dispatch reads the reference once and does nothing if no callback is set or it has been
 * collected.
 */
package com.jaltetor.upgradecore.engine;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.NetStateUtils;

import java.lang.ref.WeakReference;

/**
 * 外部回调分发器
 */
public class UpgradeCallbackDispatcher {

    /**
     * Static, so every caller in the process shares one listener slot.
     */
    private static WeakReference<IUpgradeCallback> callbackRef;

    /**
     * Replaces any earlier listener. Passing null wraps null, which turns every dispatch into a
     * no-op.
     */
    public static void setCallback(IUpgradeCallback cb) {
        callbackRef = new WeakReference<>(cb);
    }

    /**
     * The callback, read once: a second read of the weak reference can already be null.
     */
    private static IUpgradeCallback callback() {
        // Copied to a local first, so a concurrent setCallback cannot swap the reference between
        // the null check and get().
        WeakReference<IUpgradeCallback> ref = callbackRef;
        return ref != null ? ref.get() : null;
    }

    public static void dispatchUpdateDialogShow() {
        IUpgradeCallback cb = callback();
        if (cb != null) {
            cb.onUpdateDialogShow();
        }
    }

    public static void dispatchUpdateDialogDismiss(boolean confirmUpdate, boolean isForceUpdate) {
        IUpgradeCallback cb = callback();
        if (cb != null) {
            // Whether the network is Wi-Fi is computed at dispatch time from the application, not
            // stored with the event.
            cb.onUpdateDialogDismiss(confirmUpdate, isForceUpdate, NetStateUtils.isWifiNetwork(CommonUtil.getApplication()));
        }
    }

    public static void dispatchWifiDialogDismiss(boolean confirmDownload) {
        IUpgradeCallback cb = callback();
        if (cb != null) {
            cb.onWifiDialogDismiss(confirmDownload);
        }
    }

    public static void dispatchStartUpgrade() {
        IUpgradeCallback cb = callback();
        if (cb != null) {
            cb.onStartUpgrade();
        }
    }

    public static void dispatchFinishUpgrade() {
        IUpgradeCallback cb = callback();
        if (cb != null) {
            cb.onFinishUpgrade();
        }
    }

    public static void dispatchStaticDownload(boolean isStaticDownload) {
        IUpgradeCallback cb = callback();
        if (cb != null) {
            cb.onStaticDownload(isStaticDownload);
        }
    }

    public static void dispatchResponseUpgrade(UpgradeResponse response) {
        IUpgradeCallback cb = callback();
        if (cb != null) {
            cb.onResponseUpgrade(response);
        }
    }

    public static void dispatchErrorUpgrade(int errorCode, String message) {
        IUpgradeCallback cb = callback();
        if (cb != null) {
            cb.onErrorUpgrade(errorCode, message);
        }
    }
}
