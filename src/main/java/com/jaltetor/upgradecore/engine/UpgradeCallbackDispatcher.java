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

    private static boolean hasCallback() {
        return callbackRef != null && callbackRef.get() != null;
    }

    public static void dispatchUpdateDialogShow() {
        if (hasCallback()) {
            callbackRef.get().onUpdateDialogShow();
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
        if (hasCallback()) {
            callbackRef.get().onWifiDialogDismiss(confirmDownload);
        }
    }

    public static void dispatchStartUpgrade() {
        if (hasCallback()) {
            callbackRef.get().onStartUpgrade();
        }
    }

    public static void dispatchFinishUpgrade() {
        if (hasCallback()) {
            callbackRef.get().onFinishUpgrade();
        }
    }

    public static void dispatchStaticDownload(boolean isStaticDownload) {
        if (hasCallback()) {
            callbackRef.get().onStaticDownload(isStaticDownload);
        }
    }

    public static void dispatchResponseUpgrade(UpgradeResponse response) {
        if (hasCallback()) {
            callbackRef.get().onResponseUpgrade(response);
        }
    }

    public static void dispatchErrorUpgrade(int errorCode, String message) {
        if (hasCallback()) {
            callbackRef.get().onErrorUpgrade(errorCode, message);
        }
    }
}
