package com.melrevik.data.model;

/**
 * 带活动与礼包信息的列表应用
 */
public class AbsListAppEntity2 extends AbsListAppEntity {
    public int actType;
    public String actTitle;
    public String actUrl;
    public String sLabel;
    public String recomIco;
    public int giftTotal;
    public String gifLogo;
    public String detailH5Url;
}
