package com.zenretec.ui.vip.view;

/**
 * A screen that offers the VIP recharge dialog and hears its outcome.
 */
public interface VipView {

    /**
     * 跳转会员开通页面
     */
    void startVipPayActivity();

    /**
     * 会员功能解锁成功
     */
    void adVipRechargeSuccess();

    /**
     * 会员功能解锁失败，msg 为空时不提示
     */
    void adVipRechargeFail(String msg);
}
