/*
 * Groups the string constants used for event reporting: one event name, one parameter key, and the
 * parameter values that name each cleaning or optimization feature. A report would pair
 * Event.SHOW_DONE_PAGE with ParamKey.FEATURE and one ParamValue string. The values are user-facing
 * Chinese labels that are sent as plain text, so changing one changes what gets reported.
 */
package com.zenretec.library.util.statistic.dy;

public interface VolcengineConstants {
    interface Event {
        String SHOW_DONE_PAGE = "show_donepage";
    }

    interface ParamKey {
        //清理功能
        String FEATURE = "feature";
    }

    /**
     * Each label has to stay distinct, because two features sharing a label could not be told
     * apart in the reported data.
     */
    interface ParamValue {
        String WIFI_SAFE_SCAN_NAME = "wifi安全扫描";    //wifi安全扫描
        String PRIVACY_TRACES_NAME = "隐私痕迹";    //隐私痕迹
        String PATCH_SCAN_NAME = "碎片清理";    //碎片清理
        String VIRUS_CLEAN_NAME = "病毒清理";    //病毒清理
        String MAIN_CLEAN_NAME = "主垃圾清理";   //主垃圾清理
        String SHORT_VIDEO_CLEAN_NAME = "短视频清理";   //短视频清理
        String WECHAT_CLEAN_NAME = "微信清理";   //微信清理
        String PIC_CLEAN_NAME = "图片专清";   //图片专清
        String NOTIFICATION_CLEAN_NAME = "通知栏清理";   //通知栏清理
        String DEEP_CLEAN_NAME = "深度清理";   //深度清理
        String APK_CLEAN_NAME = "安装包清理";   //安装包清理
        String PHONE_SPEED_UP_NAME = "手机加速";   //手机加速
        String CPU_COOLING_NAME = "手机降温";   //手机降温
        String POWER_SAVE_NAME = "超强省电";   //超强省电
        String NETWORK_SPEED = "网速加速"; //网速加速
        String PRIVACY_LEAKAGE_RISK_SCAN = "隐私泄漏风险检测扫描";   //隐私泄漏风险检测扫描
        String PRIVACY_LAG_OPTIMIZE = "卡慢优化";   //卡慢优化
    }
}
