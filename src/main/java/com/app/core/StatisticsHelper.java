/*
 * Sends analytics events through two channels. Each call builds a WlbStatistic client with fixed
 * project and version values and the package name as its channel, sends the event, and then
 * forwards the event name to MobclickAgent when UpgradeManager allows it. sendAppUpgradeEvent adds
 * version fields and the experiment id before going through sendPageEvent. The experiment id is
 * shared static state set by setExpId, so it must be set before the events that should carry it.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;
import com.umeng.analytics.MobclickAgent;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StatisticsHelper {

    /**
     * Null until setExpId is called, so events sent before that pass null for the test id.
     */
    private static String expId = null;
    /**
     * Filled from PackageUtil on the first upgrade event and reused after that; an empty result is
     * fetched again on the next call.
     */
    private static String versionCodeText = "";
    private static String versionNameText = "";

    public static void sendEvent(Context context, String event) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        LogUtils.d("StatisticsUtil", "Send Event ----> " + event);
        IWlbClient client = WlbStatistic.newClientBuilder(context)
                .projectName("upgrade_sdk")
                .appKey("YOUR_STATISTIC_APP_KEY")
                .versionName("2.2.0")
                .versionCode(20200)
                .channel(PackageUtil.getPackageName(context)).build();

        if (client != null) {
            client.newPropEvent(event)
                    .addExtendProp("upgrade_test_id", expId)
                    .send();
        }
        reportToUmeng(context, event);
    }

    public static void sendPageEvent(Context context, String pageName, String position, String event, Map<String, String> extendProps) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }

        // The log line takes the form event#page#position@props, and the props part is empty when
        // extendProps is null.
        LogUtils.d("StatisticsUtil", "Send Event ----> "
                + event + "#" +pageName + "#" + position + "@"
                + (extendProps != null ? Arrays.toString(extendProps.entrySet().toArray()) : ""));
        IWlbClient client = WlbStatistic.newClientBuilder(context)
                .projectName("upgrade_sdk")
                .appKey("YOUR_STATISTIC_APP_KEY")
                .versionName("2.2.0")
                .versionCode(20200)
                .channel(PackageUtil.getPackageName(context)).build();
        if (client != null) {
            client.newPropEvent(event).pageName(pageName).position(position).addExtendProps(extendProps).send();
        }
        reportToUmeng(context, event);
    }

    public static void sendAppUpgradeEvent(Context context, String upgradePageName, String upgradePositionName, Map<String, String> map) {
        if (context == null) {
            return;
        }

        // A null map is replaced so the version fields can be added. A map passed in is modified
        // in place and keeps these entries after the call.
        if(map == null){
            map = new HashMap<String, String>();
        }

        if (TextUtils.isEmpty(versionCodeText)) {
            versionCodeText = String.valueOf(PackageUtil.getVersionCode());
        }

        if (TextUtils.isEmpty(versionNameText)) {
            versionNameText = PackageUtil.getVersionName();
        }

        map.put("APPVersionCode", versionCodeText);
        map.put("APPVersionName", versionNameText);
        map.put("expID", expId);

        String event = "appupgrade";
        sendPageEvent(context,upgradePageName,upgradePositionName,event,map);

    }

    public static void setExpId(String expId) {
        StatisticsHelper.expId = expId;
    }

    /**
     * 统计友盟
     */
    private static void reportToUmeng(Context context, String event) {
        // Exceptions from MobclickAgent are swallowed so that an analytics failure cannot break
        // the caller.
        if (context != null && !TextUtils.isEmpty(event) && UpgradeManager.isReportToUmeng()) {
            try {
                MobclickAgent.onEvent(context, event);
            } catch (Exception e) {
            }
        }
    }
}
