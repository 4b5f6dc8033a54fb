/*
 * Tracks one rewarded ad shown from a VIP recharge dialog and reports the outcome to the dialog's
 * listener. markAdOpened records the open time, and handleAdReward then either unlocks the feature
 * or marks it as pending. grantVipFunction unlocks without any timing check. onAdClose reports the
 * result and resets the state, and the dialog is held only weakly.
 */
package com.app.core;

import com.zenretec.ui.ads.AdStatusListener;
import com.zenretec.ui.vip.VipFunctionHelper;
import com.zenretec.ui.vip.VipRechargeDialog;

import java.lang.ref.WeakReference;

/**
 * VIP弹窗广告状态监听器
 */
public class VipAdStatusListener implements AdStatusListener {
    private int vipFunctionType;
    private boolean pendingUnlock = false;
    private long lastAdOpenTime = 0;// 记录广告打开时间
    private boolean unlocked = false;// 广告回调触发VIP功能授予标志
    /**
     * Weak, so an ad that outlives the dialog does not keep it in memory.
     */
    private WeakReference<VipRechargeDialog> dialogRef;

    /**
     * 构造函数，以弱引用持有VipRechargeDialog
     * 
     * @param dialog 需要持有的VipRechargeDialog实例
     */
    public VipAdStatusListener(VipRechargeDialog dialog) {
        this.dialogRef = new WeakReference<>(dialog);
    }

    /**
     * 广告奖励回调：满足观看时长则授予VIP功能，否则标记为待提示
     */
    public void handleAdReward() {
        long now = System.currentTimeMillis();
        // For example, opened at 1000 ms and rewarded at 15000 ms gives 14000 < 20000, so the
        // unlock is only pending. If markAdOpened was not called since the last close,
        // lastAdOpenTime is 0 and the check passes.
        if (now - lastAdOpenTime >= 20 * 1000L) { // 观看满20秒才算有效
            VipFunctionHelper.markFunctionUsed(vipFunctionType);
            unlocked = true;
        } else {
            pendingUnlock = true;
        }
    }
    
    /**
     * 授予VIP功能
     */
    public void grantVipFunction() {
        VipFunctionHelper.markFunctionUsed(vipFunctionType);
        unlocked = true;
    }

    /**
     * 广告打开时记录时间戳
     */
    public void markAdOpened() {
        lastAdOpenTime = System.currentTimeMillis();
    }

    /**
     * 设置VIP功能类型
     * 
     * @param vipFunctionType 需要设置的VIP功能类型
     */
    public void setVipFunctionType(int vipFunctionType) {
        this.vipFunctionType = vipFunctionType;
    }

    /**
     * 广告关闭回调，根据状态决定后续操作
     */
    @Override
    public void onAdClose() {
        if (dialogRef != null) {
            VipRechargeDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isAdded()) {
                // unlocked is checked first, so success wins when both flags are set. The dialog
                // is dismissed only when a listener exists.
                if (unlocked) {
                    if (dialog.getListener() != null) {
                        dialog.getListener().onRechargeSuccess();
                        dialog.dismissOrDefer();
                    }
                } else if (pendingUnlock) {
                    if (dialog.getListener() != null) {
                        dialog.getListener().onRechargeFail(pendingUnlock ? "完整观看视频才能解锁" : "");
                    }
                }
            }
        }
        // 重置状态
        pendingUnlock = false;
        lastAdOpenTime = 0;
        unlocked = false;
    }
}
