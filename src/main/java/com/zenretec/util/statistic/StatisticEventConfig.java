/*
 * Defines the string names used to tag statistic events, grouped into nested interfaces by role:
 * action, page, position, type, column, whether a request was made, and ad source. There is no
 * state and no call order: nested interfaces are implicitly public and static, and every field is
 * implicitly public static final. Each value is a String literal, so javac copies it into every
 * class that reads it, and a changed value only reaches those classes once they are recompiled.
 * Values are matched as exact, case-sensitive text, and the same text can sit in several groups,
 * so only the constant a caller names shows which role the string plays.
 */
package com.zenretec.util.statistic;

/**
 * 统计事件名字集合
 */
public interface StatisticEventConfig {

    /**
     * action
     */
    interface ActionID {

        /**
         * Action values are lower-case English words such as "open", except the Chinese-text
         * actions below. Comparison with equals is case-sensitive, so "Open" would not match
         * ACTION_OPEN.
         */
        String ACTION_OPEN = "open";

        String ACTION_CLOSE = "close";

        String ACTION_CLICK = "click";

        String ACTION_SKIP = "skip";

        /**
         * "delete" is also the value of Position.POSITION_DELETE and Type.TYPE_DELETE. The three
         * are equal strings, so code that sees only the value cannot tell which of them was used.
         */
        String ACTION_DELETE = "delete";

        String ACTION_SEND = "send";


        String ACTION_SHOW = "show";

        /**
         * "success" equals Position.POSITION_SUCCESS, and ACTION_FAIL's "fail" equals
         * Position.POSITION_FAIL. At runtime each pair is the same text.
         */
        String ACTION_SUCCESS = "success";

        String ACTION_FAIL = "fail";

        String ACTION_START = "start";

        /**
         * "download" is shared with Position.POSITION_DOWNLOAD and Type.TYPE_DOWNLOAD, so the
         * three constants can be swapped without changing the recorded string.
         */
        String ACTION_DOWNLOAD = "download";

        /**
         * 首页扫描统计
         */
        String ACTION_HOME_SCAN = "性能_首页扫描统计";

        /**
         * 微信扫描统计
         */
        String ACTION_WECHAT_SCAN = "性能_微信扫描统计";

        /**
         * 启动时长统计
         */
        String ACTION_START_UP = "启动时长统计";

        String ACTION_REQUEST = "request";

        String ACTION_CANCEL = "cancel";

        String ACTION_TRIGGER = "trigger";

    }

    /**
     * PAGE
     */
    interface Page {
        /**
         * Page values mix casing styles, as in "out", "garbagemain", "PicDetail" and "Banner".
         * Each must be reproduced exactly: "banner".equals(PAGE_BANNER) is false.
         */
        String PAGE_OUT = "out";

        String PAGE_MAIN = "main";

        /**
         * "cleaning" is the same text as Type.TYPE_CLEANING.
         */
        String PAGE_CLEANING = "cleaning";

        /**
         * "finish" is the same text as Column.COLUMN_FINISH, while PAGE_CLEAN_FINISH and
         * Type.TYPE_CLEAN_FINISH use "cleanFinish".
         */
        String PAGE_FINISH = "finish";

        /**
         * 弹窗
         */
        String PAGE_POPUP = "popup";

        /**
         * 弹窗挽留
         */
        String PAGE_POPUP_RETAIN = "popupRetain";

        /**
         * 图片压缩
         */
        String PAGE_IMAGE_COMPRESS = "compress";

        /**
         * 插屏广告
         */
        String PAGE_INSERT_AD = "insertAD";

        /**
         * 文件大小范围
         */
        String PAGE_SIZE = "size";

        /**
         * 图片回收
         */
        String PAGE_PIC_BACK = "picback";

        /**
         * 图片清理
         */
        String PAGE_PIC_CLEAN = "picClean";

        /**
         * 应用清理
         */
        String PAGE_APP_CLEAN = "appClean";

        /**
         * 视频清理
         */
        String PAGE_VIDEO_CLEAN = "videoClean";

        /**
         * 垃圾清理主页面
         */
        String PAGE_GARBAGE_MAIN = "garbagemain";

        /**
         * 缓存清理主页面
         */
        String PAGE_APP_CACHE = "appCache";

        /**
         * 应用必备
         */
        String PAGE_APP_NECESSARY = "appNecessary";

        /**
         * 微信清理主页面
         */
        String PAGE_WECHAT_CLEAN = "wechatClean";

        /**
         * 清理详情页面
         */
        String PAGE_CLEAN_DETAIL = "cleandetail";

        /**
         * 列表
         */
        String PAGE_LIST = "list";

        /**
         * 清理完成页面
         */
        String PAGE_CLEAN_FINISH = "cleanFinish";

        /**
         * 扫描完成页面
         */
        String PAGE_SCAN_FINISH = "scanFinish";

        /**
         * 空间管家
         */
        String PAGE_D_MANAGER = "dManager";

        /**
         * 应用锁开启页面
         */
        String PAGE_APPLOCK_OPEN = "applockOpen";

        /**
         * 图片回收站
         */
        String PAGE_RECYCLE_BIN = "recyclepic";

        /**
         * 应用管理页面
         */
        String PAGE_MANAGEMENT = "managementpage";

        /**
         * 天气预报
         */
        String PAGE_WEATHER = "weather";

        /**
         * 天气设置
         */
        String PAGE_WEATHER_SETTING = "weatherSetting";

        /**
         * 通知栏
         */
        String PAGE_NOTIFICATION = "notification";

        /**
         * 通知栏一键清理
         */
        String PAGE_NOTIFY_QUICK_CLEAN = "notiQuickClean";

        /**
         * 通知栏监听引导
         */
        String PAGE_NOTIFY_LISTENER_GUIDE = "notiListenerGuide";

        /**
         * 启动页
         */
        String PAGE_START_PAGE = "startPage";

        /**
         * 漏洞风险
         */
        String PAGE_LEAKAGE_RISK_DETAIL = "leakageRiskDetail";

        /**
         * 私密痕迹
         */
        String PAGE_PRIVACY_TRACES_DETAIL = "privacyTracesDeatil";

        /**
         * 网络加速
         */
        String PAGE_NETWORK_SPEED_DETAIL = "netAccelerationDeatil";

        /**
         * 应用推荐
         */
        String PAGE_APP_RECOMMEND = "apprecommend";

        /**
         * 图集详情
         */
        String PAGE_PIC_DETAIL = "PicDetail";

        /**
         * Banner
         */
        String PAGE_BANNER = "Banner";

        /**
         * 深度清理详情
         */
        String PAGE_DEEP_CLEAN_DETAIL = "deepcleandeatil";

        /**
         * 补丁清理
         */
        String PAGE_PATCH_CLEAN_DETAIL = "patchCleanDeatil";

        /**
         * 耗电详情
         */
        String PAGE_POWER_DETAIL = "powerDetail";

        /**
         * 免费WiFi
         */
        String PAGE_FREE_WIFI = "freeWIFI";

        /**
         * 会员充值页面
         */
        String PAGE_VIP_RECHARGE = "vipRecharge";
        
        /**
         * 游戏加速
         */
        String PAGE_GAME_BOOST = "gameboost";

        /**
         * 卡顿优化
         */

        String PAGE_LAG_OPTIMIZE_DETAIL = "slowOptimizeDetail";
    }


    /**
     * position
     */
    interface Position {

        /**
         * "speedUp" keeps a capital U and equals Type.TYPE_SPEEDUP. POSITION_BOOST ("boost") and
         * POSITION_TOP_BOOST ("topboost") are separate strings.
         */
        String POSITION_SPEEDUP = "speedUp";

        String POSITION_VIRUS = "virus";

        /**
         * "clean" equals Type.TYPE_CLEAN, so the two constants are interchangeable as text.
         */
        String POSITION_CLEAN = "clean";
        /**
         * 省电清理
         */
        String POSITION_POWER_CLEAN = "powerClean";

        String POSITION_ABOUT = "about";

        String POSITION_ALL = "all";

        String POSITION_UN_SHOW = "unShow";

        /**************************************关闭**************************************/
        String POSITION_CLOSE = "close";

        /**
         * "selectall" is all lower case, while POSITION_CLEARALL is "clearAll". A case-sensitive
         * comparison only matches each with the casing written here.
         */
        String POSITION_SELECTALL = "selectall";

        String POSITION_NEXT = "next";

        String POSITION_SET = "set";

        String POSITION_IGNORE = "ignore";

        String POSITION_SHARE = "share";

        String POSITION_DELETE = "delete";

        /**
         * "open" equals ActionID.ACTION_OPEN, and POSITION_SKIP's "skip" equals
         * ActionID.ACTION_SKIP.
         */
        String POSITION_OPEN = "open";

        /**
         * 列表
         */
        String POSITION_LIST = "list";

        /**
         * The ad-slot values spell the ad suffix in several ways: "cleaningAD", "midAD1",
         * "listAd1", "failad", "bannerAD". A case-sensitive test such as endsWith("AD") finds
         * "cleaningAD" but misses "listAd1" and "failad".
         */
        String POSITION_CLEANING_AD = "cleaningAD";
        /**
         * 返回按钮
         */
        String POSITION_BACK = "back";

        /**
         * 矩形广告位
         */
        String POSITION_MID_AD1 = "midAD1";

        /**
         * 横幅广告位
         */
        String POSITION_BOTTOM_AD = "bottomAD";

        /**************************************主界面icon**************************************/

        String POSITION_TOPRIGHT_AD = "topRightAD";

        /**
         * "topCPU" keeps CPU in capitals, whereas POSITION_TOP_POWER is "toppower", all lower
         * case. These exact spellings are the text that gets recorded.
         */
        String POSITION_TOP_CPU = "topCPU";

        String POSITION_TOP_CLEAN = "topClean";

        String POSITION_TOP_POWER = "toppower";

        /**************************************列表底部广告位**************************************/
        String POSITION_LIST_AD1 = "listAd1";

        /**
         * Numbered slots such as "listAd1", "listAd2", "midAD1", "midAD2" and "midAD3" are
         * separate literals. Nothing here builds them from an index, so another slot needs another
         * constant.
         */
        String POSITION_LIST_AD2 = "listAd2";

        /**
         * 检查版本
         */
        String POSITION_CHECK_VERSION = "checkVersion";

        /**
         * 说明：深度清理引导
         */
        String POSITION_DEEP_CLEAN_GUIDE = "deepcleanguide";

        /**
         * 说明：一键清理
         */
        String POSITION_QUICK_CLEAN = "quickClean";

        String POSITION_PUSH_PERMISSION = "pushPermission";

        /**
         * 自动清理
         */
        String POSITION_AUTOMATICCLEAN = "automaticclean";

        /**
         * 图片清理
         */
        String POSITION_PIC_CLEAN = "picClean";

        /**
         * 音乐清理
         */
        String POSITION_MUSIC_CLEAN = "musicClean";

        /**
         * 应用清理
         */
        String POSITION_APP_CLEAN = "appClean";

        /**
         * apk清理
         */
        String POSITION_APK_CLEAN = "apkClean";

        /**
         * 视频清理
         */
        String POSITION_VIDEO_CLEAN = "videoClean";

        /**
         * 文档清理
         */
        String POSITION_WORD_CLEAN = "wordClean";

        /**
         * 压缩包清理
         */
        String POSITION_RAR_CLEAN = "rarClean";

        /**
         * 垃圾扫描入口
         */
        String POSITION_CLEAN_BUTTON = "cleanButton";

        /**
         * 继续清理
         */
        String POSITION_RECLEAN_BUTTON = "reclean";

        /**
         * 实时保护
         */
        String POSITION_REAL_TIME_PROTECT = "realtimeProtect";

        /**
         * 照片
         */
        String POSITION_PHOTO = "photo";

        String POSITION_PHOTO_LOWER_CASE = "photo";

        /**
         * 网络加速
         */
        String POSITION_NETWORK_SPEED = "netAcceleration";

        /**
         * 卡顿优化
         */
        String POSITION_LAG_OPTIMIZE = "slowOptimize";

        /**
         * 蓝牙连接
         */
        String POSITION_BLUETOOTH = "bluetooth";

        /**
         * 导出
         */
        String POSITION_EXPORT = "export";

        /**
         * 音乐
         */
        String POSITION_MUSIC = "music";

        /**
         * 私密痕迹
         */
        String POSITION_PRIVACY_TRACES = "privacyTraces";

        /**
         * 漏洞风险
         */
        String POSITION_LEAKAGE_RISK = "leakageRisk";

        /**
         * 语音
         */
        String POSITION_VOICE = "voice";

        /**
         * 应用锁上
         */
        String POSITION_APP_LOCK_1 = "applock1";

        /**
         * 应用锁下
         */
        String POSITION_APP_LOCK_2 = "applock2";

        /**
         * 已接收
         */
        String POSITION_RECEIVED = "received";

        /**
         * app
         */
        String POSITION_APP = "app";

        String POSITION_RETURN = "return";

        String POSITION_OVERTIME = "overtime";

        String POSITION_UNINSTALL = "uninstall";

        /**
         * 全部安装
         */
        String POSITION_INSTALL_ALL = "installall";

        /**
         * 应用推荐
         */
        String POSITION_APP_RECOMMEND = "apprecommend";

        /**
         * 红点
         */
        String POSITION_RED = "red";

        String POSITION_OPTIMUM = "optimum";

        String POSITION_SPACE = "space";
        String POSITION_FAIL = "fail";

        String POSITION_SUCCESS = "success";

        String POSITION_AD = "ad";
        //启动页入口
        String POSITION_TO_APP = "toApp";

        /**
         * "weather" is also the value of Page.PAGE_WEATHER and Type.TYPE_WEATHER.
         */
        String POSITION_WEATHER = "weather";

        String POSITION_CLEAN_BALL = "cleanBall";

        String POSITION_CONDITION = "condition";

        String POSITION_UN_CLEAN = "unClean";

        String POSITION_MID_AD2 = "midAD2";

        String POSITION_MID_AD3 = "midAD3";
        /**
         * 降温
         */
        String POSITION_COOL = "cool";
        /**
         * 自动扫描
         */
        String POSITION_AUTO_SCAN = "autoScan";

        String POSITION_BACK_AD = "backAD";

        String POSITION_FAILAD = "failad";

        String POSITION_BANNER_AD = "bannerAD";

        String POSITION_GPS = "gps";

        String POSITION_WEIXIN = "weixin";

        String POSITION_SKIP = "skip";

        /**
         * 自启动
         */
        String POSITION_AUTO_START = "autoStart";

        /**
         * "ScreenAds", "ProcessActive", "FilePopup", "NotificationListenerService" and
         * "FileRetain" start with a capital letter, unlike most positions. Wherever they are
         * compared, they must carry that capital.
         */
        String POSITION_SCREEN_ADS = "ScreenAds";

        String POSITION_PROCESS_ACTIVE = "ProcessActive";

        String POSITION_FILE_MANAGEMENT = "fileManagement";

        String POSITION_FILE_POPUP = "FilePopup";

        String POSITION_NOTIFICATION_LISTENER_SERVICE = "NotificationListenerService";

        String POSITION_FILE_RETAIN = "FileRetain";

        String POSITION_RECOVERY = "recovery";

        /**
         * "VIP" is upper case and equals Type.TYPE_VIP. The related POSITION_VIP_RECHARGE is the
         * mixed-case "vipRecharge".
         */
        String POSITION_VIP = "VIP";

        String POSITION_ONE = "one";

        String POSITION_CLEARALL = "clearAll";

        /**
         * "recyclepic" is the same text as Page.PAGE_RECYCLE_BIN and as the Type recycle-bin
         * values.
         */
        String POSITION_RECYCLE_PIC = "recyclepic";

        String POSITION_WECHATCARD = "wechatcard";

        String POSITION_APP_BACK = "appback";

        String POSITION_MESSAGE_BOARD = "messageBoard";

        /**
         * 游戏
         */
        String POSITION_GAME = "game";

        String POSITION_RUBBISH_PIC = "rubbishPic";

        String POSITION_CACHE_PIC = "cachePic";

        /**
         * 小卡片
         */
        String POSITION_SMALLCARD = "smallcard";

        String POSITION_NEAR = "near";

        String POSITION_BOOST = "boost";

        String POSITION_SIMILARCARD = "similarcard";

        String POSITION_SCREENSHOTCARD = "screenshotcard";

        String POSITION_RECYCLE = "recycle";

        String POSITION_BIGCARD = "bigcard";

        String POSITION_NEAR_CLEAN = "nearClean";

        String POSITION_LOCK = "lock";

        String POSITION_WECHAT_CLEAN = "wechatClean";

        String POSITION_QQ_CLEAN = "qqClean";

        /**
         * "picback" equals Page.PAGE_PIC_BACK. POSITION_APP_BACK is "appback" and POSITION_BACK is
         * "back", three distinct strings.
         */
        String POSITION_PIC_BACK = "picback";

        String POSITION_SHORT_CUT = "shortcut";

        String POSITION_VIDEO = "video";

        String POSITION_PIC = "pic";

        String POSITION_CLEANING_FULL_AD = "cleaningFullAD";

        String POSITION_START_PAGE_AD = "startPageAD";

        String POSITION_UNION_AD = "unionAD";

        String POSITION_BACK_FULL_AD = "backFullAD";

        /**
         * POSITION_FULL_AD holds "fullscreen" without the AD suffix.
         * "fullscreen".equals("fullscreenAD") is false, so the two constants record different
         * positions.
         */
        String POSITION_FULL_SCREEN_AD = "fullscreenAD";

        String POSITION_BACK_INSERT = "backinsertAD";

        String POSITION_RENDERING_AD = "renderingAD";

        String POSITION_WAETHER_AD = "waetherAD";

        String POSITION_MID_AD = "midAD";

        String POSITION_DESKTOP = "desktop";

        String POSITION_BATTERY_OPTIMIZATION = "batteryOptimization";

        String POSITION_USAGE_ACCESS = "usageAccess";

        String POSITION_JD = "jd";

        String POSITION_TOP_RIGHT = "topRight";

        String POSITION_TOP_BOOST = "topboost";

        String POSITION_MOUNT_SDCARD = "mountsdcard";

        String POSITION_NEWQUICKCLEAN = "newquickClean";

        /**
         * "quickclean", "newquickClean" and POSITION_QUICK_CLEAN's "quickClean" differ at least by
         * case. For example, "quickclean".equals("quickClean") is false, so they are three
         * distinct values.
         */
        String POSITION_QUICKCLEAN = "quickclean";

        //常用工具
        String POSITION_USEDTOOLS = "usedtools";

        String POSITION_DEEPCLEANTOP = "deepcleantop";

        //悬浮
        String POSITION_SUSPENSION = "suspension";

        String POSITION_TOP_VIRUS = "topvirus";

        String POSITION_APK = "apk";

        String POSITION_APPPOP = "appPop";

        String POSITION_APPPOPAD = "appPopad";

        /**
         * 应用使用记录
         */
        String POSITION_APP_USE_LOG = "uselog";

        String POSITION_CLEAN_GUIDE_AD = "cleanGuideAD";

        String POSITION_COOL_CLEAN = "coolClean";

        String POSITION_DEEP_CLEAN = "deepclean";

        String POSITION_DOWNLOAD = "download";

        String POSITION_FULL_AD = "fullscreen";

        /**
         * "gameboost" equals Page.PAGE_GAME_BOOST.
         */
        String POSITION_GAME_BOOST = "gameboost";

        String POSITION_GARBAGE = "garbage";

        String POSITION_NOTIFICATION_CLEAN = "notificationClean";

        String POSITION_PATCH_CLEAN = "patchClean";

        String POSITION_PERMISSION_DETAIN_DIALOG = "permissionDetainDialog";

        /**
         * 图片压缩
         */
        String POSITION_PIC_COMPRESS = "compress";

        String POSITION_QUICK_FIX = "quickFix";

        String POSITION_RAR = "rar";

        String POSITION_RECOMMEND = "recommend";

        String POSITION_SAVED_PHOTOT = "savedPhoto";

        String POSITION_SETTING = "setting";

        String POSITION_SHARE_SUCCESS = "shareSuccess";

        String POSITION_SIGNIN = "signin";

        String POSITION_SINGLE = "single";

        String POSITION_UNUSED = "unused";

        String POSITION_UN_BOOST = "unBoost";

        String POSITION_UN_VIRUS = "unVirus";

        /**
         * "vipRecharge" equals Page.PAGE_VIP_RECHARGE.
         */
        String POSITION_VIP_RECHARGE = "vipRecharge";

        String POSITION_WIFI = "wifi";

        String POSITION_WORD = "word";
    }



    /**
     * type
     */
    interface Type {
        /**
         * TYPE_POPUP is "pop-up" with a hyphen, which is not Page.PAGE_POPUP's "popup".
         * "pop-up".equals("popup") is false, so the two cannot stand in for each other.
         */
        String TYPE_POPUP = "pop-up";

        String TYPE_TYPE_FACE = "typeface";

        String TYPE_NOTICE = "notice";

        /**
         * "notification" equals Page.PAGE_NOTIFICATION.
         */
        String TYPE_NOTIFICATION = "notification";

        String TYPE_CLEAN = "clean";

        String TYPE_TO_APP = "toapp";

        String TYPE_CHARGING = "charging";

        /**
         * "shortcut" equals Position.POSITION_SHORT_CUT.
         */
        String TYPE_SHORT_CUT = "shortcut";

        String TYPE_CONNECT = "connect";

        String TYPE_DESKTOP = "desktop";

        String TYPE_DOWNLOAD = "download";

        String TYPE_OUT_CONTAINER = "outContainer";

        String TYPE_VAGUE_PIC = "vaguePic";

        String TYPE_DELETE = "delete";


        String TYPE_RESIDUAL_DIALOG = "residualDialog";

        String TYPE_WALLPAPER = "wallpaper";

        String TYPE_WIDGET = "widget";

        String TYPE_SCREENSHOT = "screenshot";

        String TYPE_DETAIN_DIALOG = "detainDialog";

        String TYPE_VIDEO_CLEAN = "videoClean";

        String TYPE_PIC_CLEAN = "picClean";

        String TYPE_APP_CLEAN = "appClean";

        String TYPE_WECHAT_CLEAN = "wechatClean";

        String TYPE_WECHAT_PIC = "wechatpic";

        String TYPE_QQ_CLEAN = "qqClean";

        String TYPE_DEEP_CLEAN = "deepclean";

        String TYPE_PATCH_CLEAN = "patchClean";

        String TYPE_POWER_CLEAN = "powerClean";

        String TYPE_REAL_TIME_PROTECT = "realtimeProtect";

        String TYPE_AUTO_START = "autoStart";

        String TYPE_NETWORK_SPEED = "netAcceleration";

        String TYPE_PRIVACY_TRACES = "privacyTraces";
        
        String TYPE_PIC_RECYCLE_BIN = "recyclepic";

        /**
         * The tab types share the suffix "Tab" with a capital T: "appTab", "spaceTab", "cleanTab",
         * "videoTab", "gameTab" and "moreTab". "cleanTab" is also the value of
         * Column.COLUMN_CLEAN_TAB.
         */
        String TYPE_APP_TAB = "appTab";

        String TYPE_SPACE_TAB = "spaceTab";

        String TYPE_CLEAN_TAB = "cleanTab";

        String TYPE_APPPOP = "appPop";
        /**
         * apk清理
         */
        String TYPE_APK_CLEAN = "apkClean";

        /**
         * 漏洞风险
         */

        String TYPE_LEAKAGE_RISK = "leakageRisk";

        String TYPE_VIDEO_TAB = "videoTab";

        /**
         * "applock" is a prefix of Position's "applock1" and "applock2", so startsWith("applock")
         * matches all three while equals matches only this one.
         */
        String TYPE_APP_LOCK = "applock";

        String TYPE_GAME_TAB = "gameTab";

        String TYPE_PIC = "pic";

        String TYPE_MORE_TAB = "moreTab";

        /**
         * 卡顿优化
         */
        String TYPE_LAG_OPTIMIZE = "slowOptimize";

        /**
         * 天气推送
         */
        String TYPE_WEATHER_PUSH = "weatherPush";

        /**
         * 自动清理
         */
        String TYPE_AUTO_CLEAN = "autoClean";

        /**
         * 自动清理弹窗
         */
        String TYPE_AUTO_CLEAN_DIALOG = "autoCleanDialog";

        /**
         * 清理完成
         */
        String TYPE_CLEAN_FINISH = "cleanFinish";

        /**
         * 清理中
         */
        String TYPE_CLEANING = "cleaning";

        String TYPE_ALLCONTINUE = "allContinue";

        String TYPE_MANAGEMENT = "management";
        String TYPE_SIMILAR = "similar";

        String TYPE_D_MANAGER = "dManager";

        /**
         * "startPage" equals Page.PAGE_START_PAGE. The space after = does not affect the value.
         */
        String TYPE_START_PAGE ="startPage";

        String TYPE_COOL_CLEAN = "coolClean";

        String TYPE_MAP = "map";

        String TYPE_ACTIVITY = "activity";

        String TYPE_HAVE = "have";

        String TYPE_SIMILAR_PIC = "similarpic";

        String TYPE_ALL = "all";

        /**
         * 常驻
         */
        String TYPE_PERMANENT = "permanent";

        /**
         * 常驻通知栏
         */
        String TYPE_RESIDENT_NOTIFICATION = "residentNotification";

        /**
         * 清理tab页顶部
         */
        String TYPE_CLEAN_TAB_TOP = "cleanTabTop";

        /**
         * 应用必备
         */
        String TYPE_APP_NECESSARY = "appNecessary";

        /**
         * "market_active" uses an underscore, like Column.COLUMN_MAIN_LIST, while most other
         * values are camelCase or lower case. The underscore is part of the text to match.
         */
        String TYPE_MARKET_ACTIVE = "market_active";

        String TYPE_TOPRIGHT_AD = "topRightAD";

        String TYPE_ADD = "add";

        String TYPE_CLEAN_NOTIFICATION = "cleanNotification";

        /**
         * "notificationClean" equals Position.POSITION_NOTIFICATION_CLEAN.
         * TYPE_CLEAN_NOTIFICATION, "cleanNotification", has the words swapped and is a different
         * string.
         */
        String TYPE_NOTIFICATION_CLEAN = "notificationClean";

        String TYPE_POWER = "power";

        String TYPE_RECOVERY = "recovery";

        String TYPE_RECYCLE_PIC = "recyclepic";

        String TYPE_SPEEDUP = "speedUp";

        String TYPE_UNINSTALL = "uninstall";

        String TYPE_VIP = "VIP";

        String TYPE_VIRUS = "virus";

        String TYPE_WEATHER = "weather";

        String TYPE_WIFI = "wifi";
    }

    /**
     * 栏目
     */
    interface Column {

        /**
         * "wechat" is distinct from Position.POSITION_WEIXIN ("weixin") and from the "wechatClean"
         * values in Page, Position and Type.
         */
        String COLUMN_WECHAT = "wechat";

        String COLUMN_QQ = "qq";

        /**
         * "8app" and "4app" start with digits. String.compareTo orders digits before letters, so a
         * lexicographic sort of the column values puts "4app" first, then "8app", then "cleanTab".
         */
        String COLUMN_8_APP = "8app";

        String COLUMN_4_APP = "4app";

        String COLUMN_PICTURE = "picture";

        String COLUMN_VIDEO = "video";

        String COLUMN_FINISH = "finish";

        String COLUMN_DEEP = "deep";

        String COLUMN_POPUP = "popup";

        String COLUMN_MY_TAB = "myTab";

        String COLUMN_CLEAN_TAB = "cleanTab";

        /**
         * "main_list" keeps its underscore.
         */
        String COLUMN_MAIN_LIST = "main_list";
    }

    /**
     * 是否请求
     */
    interface RequestType {
        /**
         * These are upper-case strings, not booleans. Boolean.parseBoolean ignores case, so it
         * returns true for REQUEST_TRUE and false for REQUEST_FALSE. However, String.valueOf(true)
         * is "true", so it never equals "TRUE".
         */
        String REQUEST_TRUE = "TRUE";

        String REQUEST_FALSE = "FALSE";
    }

    /**
     * 广告来源
     */
    interface AdSource {
        /**
         * Only these two ad sources are defined. Matching is case-sensitive, so
         * "CPD".equals(ADSOURCE_CPD) is false.
         */
        String ADSOURCE_BUSINESS = "business";

        String ADSOURCE_CPD = "cpd";
    }
}
