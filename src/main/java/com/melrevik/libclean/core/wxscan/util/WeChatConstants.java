/*
 * Declares relative path templates and labels for temp, cache, chat, picture, voice, video and
 * received-file groups. Most paths are built from BASE_PATH, BASE_PATH_INSTALL or
 * BASE_PATH_INSTALL_CACHE, so editing a base moves each path derived from it. Entries with "***"
 * need the placeholder replaced by each account directory, as WeChatScanPaths.expandAccountPaths
 * does. IGNORED_PATH_SEGMENT, PIC_SUFFIX, PIC_PATH, VIDEO_SUFFIX, VIDEO_PATH and EXPORT_PATH share
 * names with QQConstants fields, so a class implementing both interfaces must qualify them.
 */
package com.melrevik.libclean.core.wxscan.util;

import com.melrevik.libclean.tencent.interfaces.TencentCleanConstants;

/**
 * 微信 常量 interfaces
 */
public interface WeChatConstants extends TencentCleanConstants {

    /**
     * 微信过滤路径
     */
    String IGNORED_PATH_SEGMENT = "/tencent/micromsg/weixin/mmexport";

    /**
     * Labels for age buckets: older than one, three or six months, and within one month; nothing
     * here computes those ages.
     */
    String WECHAT_TIME_STATUE_ONE = "1个月前";
    String WECHAT_TIME_STATUE_THREE = "3个月前";
    String WECHAT_TIME_STATUE_SIX = "6个月前";
    String WECHAT_TIME_STATUE_ONE_BEFORE = "1个月内";

    // 微信基础路径
    String BASE_PATH = "/tencent/MicroMsg/";
    String BASE_PATH_INSTALL = "/Android/data/com.tencent.mm/MicroMsg/";
    String BASE_PATH_INSTALL_CACHE = "/Android/data/com.tencent.mm/cache/";
    String[] TEMP_PATH = { BASE_PATH + "wvtemp", BASE_PATH_INSTALL + "wvtemp" };

    /**
     * Most folders appear once under each base, but diskcache, handler, locallog and spltrace
     * exist only under BASE_PATH, and sns_ad_landingpages pairs with BASE_PATH_INSTALL_CACHE
     * instead.
     */
    String[] TEMP_ACCOUNT_PATH = {

            BASE_PATH + ".tmp", BASE_PATH_INSTALL + ".tmp",
            BASE_PATH + "crash", BASE_PATH_INSTALL + "crash",
            BASE_PATH + "Cache", BASE_PATH_INSTALL + "Cache",
            BASE_PATH + "CDNTemp", BASE_PATH_INSTALL + "CDNTemp",
            BASE_PATH + "CheckResUpdate", BASE_PATH_INSTALL + "CheckResUpdate",
            BASE_PATH + "diskcache",
            BASE_PATH + "FailMsgFileCache", BASE_PATH_INSTALL + "FailMsgFileCache",
            BASE_PATH + "handler",
            BASE_PATH + "locallog",
            BASE_PATH + "spltrace",
            BASE_PATH + "sns_ad_landingpages", BASE_PATH_INSTALL_CACHE + "sns_ad_landingpages",
            BASE_PATH + "vusericon", BASE_PATH_INSTALL + "vusericon",
            BASE_PATH + "wallet", BASE_PATH_INSTALL + "wallet",
            BASE_PATH + "WebviewCache", BASE_PATH_INSTALL + "WebviewCache",
            BASE_PATH + "xlog", BASE_PATH_INSTALL + "xlog",
            BASE_PATH + "***/bizmsg", BASE_PATH_INSTALL + "***/bizmsg",
            BASE_PATH + "***/openapi", BASE_PATH_INSTALL + "***/openapi",
            BASE_PATH + "***/favorite", BASE_PATH_INSTALL + "***/favorite",
            BASE_PATH + "***/avatar", BASE_PATH_INSTALL + "***/avatar",
            BASE_PATH + "***/brandicon", BASE_PATH_INSTALL + "***/brandicon",
            BASE_PATH + "***/music", BASE_PATH_INSTALL + "***/music",
            BASE_PATH + "***/image", BASE_PATH_INSTALL + "***/image",
            BASE_PATH + "VideoCache", BASE_PATH_INSTALL + "VideoCache",

    };
    // 微信朋友圈缓存
    String[] CACHE_ACCOUNT_PATH = {
            BASE_PATH + "***/sns",
            BASE_PATH_INSTALL + "***/sns",
            BASE_PATH_INSTALL_CACHE + "***/sns"
    };
    // 微信聊天路径
    String CHAT_COMMON_PATH = BASE_PATH + "weixin";

    String [] PIC_SUFFIX = new String[]{".jpg", ".webp",
            ".jpg.tmp", ".jpeg"};
    /**
     * The second entry lies outside BASE_PATH, so it stays put when BASE_PATH changes.
     */
    String [] PIC_PATH = new String []{BASE_PATH+"weixin","/Pictures/WeiXin"};
    String [] PIC_ACCOUNT_PATH = new String []{BASE_PATH+"***/image2",BASE_PATH_INSTALL+"***/image2"};
    String [] VOICE_ACCOUNT_PATH = new String []{BASE_PATH+"***/voice2",BASE_PATH_INSTALL+"***/voice2"};

    String [] VIDEO_SUFFIX = new String[]{".mp4"};
    /**
     * Account video folders accept ".jpeg" as well as ".mp4", unlike VIDEO_SUFFIX.
     */
    String [] VIDEO_SUFFIX_ACCOUNT = new String[]{".jpeg",".mp4"};

    String [] VIDEO_PATH = new String []{BASE_PATH+"weixin"};
    String [] VIDEO_ACCOUNT_PATH = new String []{BASE_PATH+"***/video",BASE_PATH_INSTALL+"***/video"};

    /**
     * Each folder is listed under both bases, giving six entries.
     */
    String [] WECHAT_RECEIVED_FILE_PATH = new String []{BASE_PATH+"Download",BASE_PATH_INSTALL+"Download",BASE_PATH+"game",BASE_PATH_INSTALL+"game",BASE_PATH+"music",BASE_PATH_INSTALL+"music"};

    String EXPORT_PATH = "/DCIM/wxexport";

}
