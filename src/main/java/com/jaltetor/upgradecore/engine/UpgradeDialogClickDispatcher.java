/*
 * Forwards update-dialog button clicks to a single weakly held IUpgradeDialogClickCallback. Each
 * dispatch is skipped when no callback has been set or it has been collected.
 */
package com.jaltetor.upgradecore.engine;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;

import java.lang.ref.WeakReference;

/**
 * 外部对话框点击分发
 */
public class UpgradeDialogClickDispatcher {

    private static WeakReference<IUpgradeDialogClickCallback> callbackRef;

    /**
     * Replaces any earlier listener; the weak reference leaves its lifetime to the caller.
     */
    public static void setCallback(IUpgradeDialogClickCallback cb) {
        callbackRef = new WeakReference<>(cb);
    }

    /**
     * True only when a callback has been set and its referent has not been cleared.
     */
    private static boolean hasCallback() {
        return callbackRef != null && callbackRef.get() != null;
    }

    public static void dispatchDialogClose() {
        if (hasCallback()) {
            callbackRef.get().clickDialogClose();
        }
    }

    public static void dispatchConfirmUpdate(UpgradeResponse response) {
        if (hasCallback()) {
            callbackRef.get().clickConfirmUpdate(response);
        }
    }

    public static void dispatchIgnoreThisVersion(UpgradeResponse response) {
        if (hasCallback()) {
            callbackRef.get().clickIgnoreThisVersion(response);
        }
    }
}
