package com.melrevik.data.model;

/**
 * 接口返回的列表应用：分类、下载量、评分等
 */
public class AbsListAppEntity extends HistoryVersionEntity {
    public int typeId;
    public int cateId;
    public String cateTitle;
    public String totalDown;
    public String publicDate;
    public String mark;
    public String seoKey;
    public int minSDK;
    public String certMd5;
    public int seoKeyColor;
    public int deltaRank;
    public int isAd;
    public int zsSoft;
    public int softImgType;
    public int yybAd;
}
