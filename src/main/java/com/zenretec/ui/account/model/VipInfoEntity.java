/*
 * Raw VIP reply; getVipInfo raises an error when vipInfo is empty.
 */
package com.zenretec.ui.account.model;

public class VipInfoEntity {
    public String vipInfo;
}
