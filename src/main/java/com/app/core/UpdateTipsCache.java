/*
 * Decides whether an update tip from the server should be ignored, using four values stored
 * through SPUtil: the last version name, a request counter, a timestamp and an ignore counter.
 * saveCacheRecord writes the value that matches the notice type, and shouldIgnoreTips compares it
 * against noticeNum on later calls. A new version name or notice type 0 wipes all records, and
 * each type clears the values of the other types.
 */
package com.app.core;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;

public class UpdateTipsCache {


    /**
     * 1：次数
     * 2：时间
     * 3：忽略次数
     *
     */

    /**
     * -----------------记录缓存的key-----
     */
    private final static String UPDATE_TIPS_CACHE_KEY_VERSION_NAME = "UPDATE_TIPS_CACHE_KEY_VERSION_NAME";
    private final static String UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES = "UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES";
    private final static String UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS = "UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS";
    private final static String UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES = "UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES";


    /**
     * 判断是否需要忽略后台请求结果
     * @param versionName 当前版本号
     * @param noticeType 忽略类型
     * @param noticeNum 忽略阈值
     * @return 是否忽略
     */
    public static boolean shouldIgnoreTips(String versionName, int noticeType, int noticeNum) {
        LogUtils.d("UpdateUtil", "versionName=" + versionName + " noticeType=" + noticeType + " noticeNum" + noticeNum);
        boolean isIgnore = false;
        // Type 0 means always show: all records are cleared and the result stays false.
        if (noticeType == 0) {
            SPUtil.remove(UPDATE_TIPS_CACHE_KEY_VERSION_NAME);
            SPUtil.remove(UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES);
            SPUtil.remove(UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS);
            SPUtil.remove(UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES);
            LogUtils.d("UpdateUtil", "is always show tips");
        } else {
            String cacheVersionName = SPUtil.getValue(UPDATE_TIPS_CACHE_KEY_VERSION_NAME, "");
            // Records apply only while the stored version equals the current one. On the first
            // call, or after a version change, the else branch resets everything, stores the new
            // version and returns false.
            if (cacheVersionName.equals(versionName)) {
                if (noticeType == 1) {//次数
                    // Checking one type drops the other types' records, so a type change on the
                    // server starts from fresh values.
                    SPUtil.remove(UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS);
                    SPUtil.remove(UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES);
                    int lastRequestTimes = SPUtil.getValue(UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES, 0);

                    LogUtils.d("UpdateUtil", "last cache request times=" + lastRequestTimes);
                    // Example: saveCacheRecord sets the counter to 1. With noticeNum 3, calls see
                    // 1, 2 and 3 and ignore, raising the counter to 4, after which the tip shows
                    // until a new save resets it. A counter of 0, never saved, does not ignore.
                    if (lastRequestTimes > 0 && lastRequestTimes <= noticeNum) {
                        isIgnore = true;
                        lastRequestTimes++;
                        LogUtils.d("UpdateUtil", "record new cache request rimes=" + lastRequestTimes);
                        SPUtil.setValue(UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES, lastRequestTimes);
                    }
                } else if (noticeType == 2) {//时间
                    SPUtil.remove(UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES);
                    SPUtil.remove(UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES);

                    long oldCacheTime = SPUtil.getValue(UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS, 0l);
                    // Milliseconds since the saved time, turned into fractional days; 36 hours
                    // gives 1.5, which is ignored with noticeNum 2 but not with 1. With no saved
                    // time, the default 0 makes this the days since the epoch.
                    float cacheInterval = (System.currentTimeMillis() - oldCacheTime) / (float) (24 * 60 * 60 * 1000);
                    LogUtils.d("UpdateUtil", "cacheInterval Days is = " + cacheInterval);
                    if (cacheInterval <= noticeNum) {
                        isIgnore = true;
                    }
                } else if (noticeType == 3) {//忽略次数
                    SPUtil.remove(UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES);
                    SPUtil.remove(UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS);
                    int ignoreTime = SPUtil.getValue(UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES, 0);
                    LogUtils.d("UpdateUtil", "cache ignore times = " + ignoreTime);
                    // Ignores once the ignore counter, which saveCacheRecord raises for type 3,
                    // reaches noticeNum; with noticeNum 0, even a zero counter ignores.
                    if (ignoreTime >= noticeNum) {
                        isIgnore = true;
                    }
                }

            } else {
                SPUtil.remove(UPDATE_TIPS_CACHE_KEY_VERSION_NAME);
                SPUtil.remove(UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES);
                SPUtil.remove(UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS);
                SPUtil.remove(UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES);
                SPUtil.setValue(UPDATE_TIPS_CACHE_KEY_VERSION_NAME, versionName);
                LogUtils.d("UpdateUtil", "remove all record, && record new version " + versionName);
            }
        }

        LogUtils.d("UpdateUtil", "isIgnore =" + isIgnore);
        return isIgnore;
    }

    /**
     * 为下次提示保存缓存记录
     *  @param version    当前版本名称
     * @param noticeType 忽略类型
     *                   0:不忽略，每次都提示
     *                   1：请求次数
     *                   2：时间
     *                   3：忽略次数
     */
    public static void saveCacheRecord(String version, int noticeType) {
        // Type 1 restarts the request counter at 1 rather than adding to it, type 2 stores the
        // current time, and type 3 adds one to the ignore counter. Other types, 0 included, store
        // nothing.
        if (noticeType == 1) {
           SPUtil.setValue(UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES, 1);
        } else if (noticeType == 2) {
            long currentTime = System.currentTimeMillis();
            SPUtil.setValue(UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS, currentTime);
        } else if (noticeType == 3) {
            int ignoreTime = SPUtil.getValue(UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES, 0);
            SPUtil.setValue(UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES, ignoreTime + 1);
        }
    }


}
