/*
 * VIP status that getVipInfo delivers to its subscriber after mapping.
 */
package com.zenretec.ui.account.model;

public class VipInfo {

    public boolean isVip;
    public int vipType;
    /**
     * 会员到期时间（剩余天数）
     */
    public int remainDays;

}
