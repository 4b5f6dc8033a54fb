/*
 * Relays membership payment events to a VipView on the main thread. It holds the view only through
 * a WeakReference, so a discarded view is not kept alive.
 */
package com.app.core;

import com.zenretec.ui.vip.view.VipView;

import java.lang.ref.WeakReference;

public class VipViewHelper {

    public WeakReference<VipView> viewRef;

    public VipViewHelper(VipView view) {
        viewRef = new WeakReference<>(view);
    }

    private void postRechargeFail(final String msg) {
        // Reads the reference at run time on the main thread; if the view has been collected in
        // the meantime, the event is dropped silently.
        VipView view = viewRef.get();
        if (view != null) {
            view.adVipRechargeFail(msg);
        }
    }

    private void postRechargeSuccess() {
        VipView view = viewRef.get();
        if (view != null) {
            view.adVipRechargeSuccess();
        }
    }

    private void postStartVipPay(){
        VipView view = viewRef.get();
        if (view != null){
            view.startVipPayActivity();
        }
    }

    /**
     * 跳转开通页面时回调
     */
    public void onStartVipPay() {
        // Skips posting when the public viewRef field has been set to null.
        if (viewRef != null) {
            ThreadUtils.executeOnMain(() -> postStartVipPay());
        }
    }

    /**
     * 会员充值失败
     */
    public void onRechargeFail(final String errorMsg) {
        if (viewRef != null) {
            ThreadUtils.executeOnMain(() -> postRechargeFail(errorMsg));
        }
    }

    /**
     * 会员充值成功
     */
    public void onRechargeSuccess() {
        if (viewRef != null) {
            ThreadUtils.executeOnMain(() -> postRechargeSuccess());
        }
    }

}
