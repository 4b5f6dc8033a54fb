/*
 * Integer codes identifying each ad or push network, with _V2 and later suffixes as extra codes
 * for the same network. LoadManagerFactory switches on these values.
 */
package com.zalbevan.protocol.core;

/**
 * 渠道id
 */
public interface SdkChannel {

    /**
     * BD_V2, GDT_V3, GDT_V4, CSJ_V3, JD_V2 and HUAWEI_V2 have no case in
     * LoadManagerFactory.createAdManager, so those codes reach its default branch.
     */
    int BD = 10001;
    int BD_V2 = 10050;
    int GDT = 10002;
    int GDT_V2 = 10012;
    int GDT_V3 = 10033;
    int GDT_V4 = 10034;

    int CSJ = 10009;

    int CSJ_V2 = 10019;
    int CSJ_V3 = 10032;

    int KS = 10016;
    int KS_V2 = 10026;
    int SIG_MOB = 10024;
    int JD = 10036;
    int JD_V2 = 10039;

    int JIGUANG = 10037;
    int UMENG = 10038;

    int HUAWEI = 10041;
    int HUAWEI_V2 = 10042;


    /**
     * 目前项目中客户端sdk适配到哪些渠道
     * 虽然服务端返回的是所有广告渠道，但是客户端sdk是需要适配才可以用的
     */
    @Deprecated
    int[] CLIENT_AD_CHANNEL_LIST = {
            BD, BD_V2, GDT, GDT_V2, GDT_V3, GDT_V4, CSJ, CSJ_V2, CSJ_V3, KS, KS_V2, SIG_MOB,
            JD, JD_V2, JIGUANG, UMENG, HUAWEI, HUAWEI_V2
    };
}
