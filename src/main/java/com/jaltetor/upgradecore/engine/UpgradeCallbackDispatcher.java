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
     * A weak reference, so the caller must hold the callback strongly or events are dropped
     * without notice. A null argument or a later call replaces the current callback.
     */
    private static WeakReference<IUpgradeCallback> callbackRef;

    public static void setCallback(IUpgradeCallback cb) {
        callbackRef = new WeakReference<>(cb);
    }

    public static void dispatchUpdateDialogShow() {
        WeakReference<IUpgradeCallback> ref = callbackRef;
        IUpgradeCallback cb = ref != null ? ref.get() : null;
        if (cb != null) {
            cb.onUpdateDialogShow();
        }
    }

    /**
     * Adds the Wi-Fi state as it is at dispatch time, not the state when the dialog opened.
     */
    public static void dispatchUpdateDialogDismiss(boolean confirmUpdate, boolean isForceUpdate) {
        WeakReference<IUpgradeCallback> ref = callbackRef;
        IUpgradeCallback cb = ref != null ? ref.get() : null;
        if (cb != null) {
            cb.onUpdateDialogDismiss(confirmUpdate, isForceUpdate, NetStateUtils.isWifiNetwork(CommonUtil.getApplication()));
        }
    }

    public static void dispatchWifiDialogDismiss(boolean confirmDownload) {
        WeakReference<IUpgradeCallback> ref = callbackRef;
        IUpgradeCallback cb = ref != null ? ref.get() : null;
        if (cb != null) {
            cb.onWifiDialogDismiss(confirmDownload);
        }
    }

    public static void dispatchStartUpgrade() {
        WeakReference<IUpgradeCallback> ref = callbackRef;
        IUpgradeCallback cb = ref != null ? ref.get() : null;
        if (cb != null) {
            cb.onStartUpgrade();
        }
    }

    public static void dispatchFinishUpgrade() {
        WeakReference<IUpgradeCallback> ref = callbackRef;
        IUpgradeCallback cb = ref != null ? ref.get() : null;
        if (cb != null) {
            cb.onFinishUpgrade();
        }
    }

    public static void dispatchStaticDownload(boolean isStaticDownload) {
        WeakReference<IUpgradeCallback> ref = callbackRef;
        IUpgradeCallback cb = ref != null ? ref.get() : null;
        if (cb != null) {
            cb.onStaticDownload(isStaticDownload);
        }
    }

    public static void dispatchResponseUpgrade(UpgradeResponse response) {
        WeakReference<IUpgradeCallback> ref = callbackRef;
        IUpgradeCallback cb = ref != null ? ref.get() : null;
        if (cb != null) {
            cb.onResponseUpgrade(response);
        }
    }

    public static void dispatchErrorUpgrade(int errorCode, String message) {
        WeakReference<IUpgradeCallback> ref = callbackRef;
        IUpgradeCallback cb = ref != null ? ref.get() : null;
        if (cb != null) {
            cb.onErrorUpgrade(errorCode, message);
        }
    }
}
