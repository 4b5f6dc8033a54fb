/*
 * Holds startup and scan timestamps in one instance, created eagerly, and turns them into
 * statistic events. reportScan and reportWechatScan send only when all of their timestamps are
 * non-zero, then zero them, so each measured run is reported once. getInitTimes returns four
 * stored values as strings. resetAll zeros the init values but leaves startTime and the scan
 * fields as they are.
 */
package com.zenretec.os.init;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化统计类
 */
public class InitStatistics {

    /**
     * The instance is created when the class loads, so getInstance needs no lock.
     */
    private static final InitStatistics instance = new InitStatistics();

    /**
     * These are boxed Long values, and the setters accept null. A null value appears as "null" in
     * getInitTimes, because String.valueOf takes the Object overload.
     */
    private Long applicationInit = 0L; // Application初始化时间
    private Long navigationInit = 0L; // 启动导航页时间
    private Long adInit = 0L; // 请求广告时间
    private Long adShow = 0L; // 广告展示时间
    private Long homeInit = 0L; // 首页执行时间

    public long adShowTime = 0L; // 广告展示时间
    public long dialogShowTime = 0L; // 首页弹窗展示时间
    private Long dialogShow = 0L; // 首页弹窗展示时间

    private Long sdkInit = 0L; // 初始化sdk
    private Long startTime = 0L; // 启动时间
    public long scanStart; // 扫描开始
    public long scanEnd; // 扫描结束
    public long wechatScanStart = 0L; // 微信扫描开始
    public long wechatScanEnd = 0L; // 微信扫描结束

    private InitStatistics() {
    }

    public static InitStatistics getInstance() {
        return instance;
    }

    public void setDialogShow(Long dialogShow) {
        this.dialogShow = dialogShow;
    }

    /**
     * This also clears sdkInit, adInit and dialogShow, which getInitTimes never outputs.
     * startTime, the scan fields and the public long fields are left untouched.
     */
    public void resetAll() {
        setSdkInit(0L);
        setAdInit(0L);
        setApplicationInit(0L);
        setNavigationInit(0L);
        setAdShow(0L);
        setHomeInit(0L);
        setDialogShow(0L);
    }

    public Long getStartTime() {
        return startTime;
    }

    public void reportScan() {
        // Zero means not yet recorded. Any missing timestamp skips the report and keeps the other
        // values for a later call.
        if (startTime == 0 || scanStart == 0 || scanEnd == 0) {
            return;
        }
        HashMap<String, String> ext = new HashMap<>(3);
        ext.put("start_time", String.valueOf(startTime));
        // Values are offsets rather than absolute times. For example, startTime 1000, scanStart
        // 1300 and scanEnd 2100 report 300 and 800.
        ext.put("开始扫描", String.valueOf(scanStart - startTime));
        ext.put("扫描结束", String.valueOf(scanEnd - scanStart));
        StatisticSpec
                .sendNewEvent(new StatisticEvent.Builder().setActionId("性能_首页扫描统计").setExtend(ext)
                        .build());
        // Clearing after sending makes a repeat call without new timestamps return early.
        startTime = 0L;
        scanStart = 0L;
        scanEnd = 0L;
    }

    public void setAdInit(Long adInit) {
        this.adInit = adInit;
    }

    public void reportWechatScan() {
        if (wechatScanStart == 0 || wechatScanEnd == 0) {
            return;
        }
        HashMap<String, String> ext = new HashMap<>();
        // Here start_time is the WeChat scan start itself, not the shared startTime.
        ext.put("start_time", String.valueOf(wechatScanStart));
        ext.put("微信扫描完成", String.valueOf(wechatScanEnd - wechatScanStart));
        StatisticSpec
                .sendNewEvent(new StatisticEvent.Builder().setActionId("性能_微信扫描统计").setExtend(ext)
                        .build());
        wechatScanStart = 0L;
        wechatScanEnd = 0L;
    }

    public void setAdShow(Long adShow) {
        this.adShow = adShow;
    }

    public void setApplicationInit(Long applicationInit) {
        this.applicationInit = applicationInit;
    }

    public void setHomeInit(Long homeInit) {
        this.homeInit = homeInit;
    }

    public void setNavigationInit(Long navigationInit) {
        this.navigationInit = navigationInit;
    }

    public void setSdkInit(Long sdkInit) {
        this.sdkInit = sdkInit;
    }

    /**
     * 获取应用初始化时间
     * 
     * @return 返回包含时间信息的Map对象
     */
    public Map<String, String> getInitTimes() {
        // The capacity of 4 matches the four entries. adInit, sdkInit, dialogShow and the public
        // time fields are not included.
        Map<String, String> initTimes = new HashMap<>(4);

        // 添加各个时间点到Map中
        initTimes.put("applicationInit", String.valueOf(applicationInit));
        initTimes.put("navigationInit", String.valueOf(navigationInit));
        initTimes.put("adShow", String.valueOf(adShow));
        initTimes.put("homeInit", String.valueOf(homeInit));

        return initTimes;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

}
