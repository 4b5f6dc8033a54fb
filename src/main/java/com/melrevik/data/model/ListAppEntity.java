package com.melrevik.data.model;

/**
 * 接口返回的完整列表应用
 */
public class ListAppEntity extends AbsListAppEntity2 {
    public String descText;
    public String smallImg;
    public int sourceFrom;
    public String extraInfo;
    public String adUrl;
    public int autoOpen;
    public String deeplink;
    public String bigDataExtra;
    public int isReportUseData;
    public String onlineTime;
}
