package com.melrevik.data.model;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 界面与下载使用的应用信息，由 AppEntityMapper 从接口实体转换而来
 */
public class App {
    public int sid;
    public String title;
    public String version;
    public String packageName;
    public int versionCode;
    public String fileLength;
    public String url;
    public String icon;
    public String sysIng;
    public int type_id;
    public String category_id;
    public String category_title;
    public String totalDowns;
    public String publicDate;
    public String mark;
    public String oneword;
    public int minSDK;
    public String certMd5;
    public int seoKeyColor;
    public int deltaRank;
    public int isAd;
    public int zsSoft;
    public int softImgType;
    public int yybAd;
    public int actType;
    public String actTitle;
    public String actUrl;
    public String sLabel;
    public String recomIco;
    public int giftTotal;
    public String gifLogo;
    public String detailH5Url;
    public String smallimgInfo;
    public int sourceFrom;
    public String extraInfo;
    public String adUrl;
    public int autoOpen;
    public String deeplink;
    public String bigDataExtra;
    public int isReportUseData;
    public String onlineTime;
    public String mPlatform;
    public String patch_url;
    public long patch_size;
    public String low_md5;
    public int mDownPartial;
    public int hijackTime;

    /**
     * Bytes given by fileLength, such as "12.5MB", "300KB", "1.5GB" or "512B"; 0 when it cannot
     * be read.
     */
    public double getFileSize() {
        if (TextUtils.isEmpty(fileLength)) {
            return 0;
        }
        String text = fileLength.trim().toUpperCase(Locale.US);
        double unit = 1;
        if (text.endsWith("GB")) {
            unit = 1024d * 1024 * 1024;
        } else if (text.endsWith("MB")) {
            unit = 1024d * 1024;
        } else if (text.endsWith("KB")) {
            unit = 1024d;
        }
        String number = text.replaceAll("[^0-9.]", "");
        try {
            return Double.parseDouble(number) * unit;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
