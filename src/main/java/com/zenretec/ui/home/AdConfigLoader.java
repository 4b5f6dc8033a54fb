/*
 * Fetches two server-side configurations and copies their contents into local preferences and
 * helper classes. One is the recommended-app ad lists; the other is a large switch table plus scan
 * paths, share settings and bottom tabs. initConfigs issues both requests, and refreshZsConfig
 * lets callers re-issue only the switch-table request. Results arrive through CallbackAdapter
 * callbacks registered with Call.enqueue, and each callback writes its own set of values. The only
 * state held in this class is the static firstRun flag; everything else lives in the preferences
 * and helpers that the callbacks update.
 */
package com.zenretec.ui.home;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.data.model.ListAppEntity;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.app.core.AutoCleanHelper.AutoCleanBannerSettings;
import com.app.core.BottomTabManager;
import com.app.core.BusinessBannerHelper;
import com.app.core.HomePauseScreenAd;
import com.app.core.HotAppConfig;
import com.app.core.ImageFileUtils;
import com.app.core.ThreadUtils;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.data.http.model.SoftAdEntity;
import com.zenretec.data.http.model.SwitchNewEntity;
import com.zenretec.data.http.model.ZsConfigNewEntity;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.CallbackAdapter;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.Response;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.os.AppLogHelper;
import com.zenretec.ui.ads.PushAdAlarm;
import com.zenretec.ui.home.detaindialog.DetainUtils;
import com.zenretec.ui.popularization.ShareActHelper;
import com.zenretec.util.CleanConfig;

/**
 * All members are static, so there is nothing to construct or own. The only in-class state is
 * firstRun, and the callbacks write only to external storage.
 */
public class AdConfigLoader {

    /**
     * Process-wide flag that is true until the first initConfigs call. It is cleared on the
     * caller's thread right after the task is handed to ThreadUtils.execute, not inside that task.
     * So a second call made before the task has even run already takes the else branch. It is
     * public and non-final, so other code can set it back to true.
     */
    public static boolean firstRun = true;

    /**
     * Entry point for both sync requests. Only the first call per process hands the work to
     * ThreadUtils.execute and may schedule a uid check. Every later call enqueues both requests
     * directly on the caller's thread.
     */
    public static void initConfigs() {
        if (firstRun) {
            ThreadUtils.execute(() -> {
                // The first-run flag is read once, when the task runs, and the same value feeds
                // both the config request and the uid check. Both therefore see the same answer
                // even if the stored flag changes in between.
                boolean zsConfigRequestFirst = CleanConfig.isAppFirstRun();
                // The uid is read before any request is sent. Whether a uid check gets scheduled
                // therefore depends on the uid as it stood before this round of requests, not on
                // anything the responses might set.
                String uid = DeviceInfo.getWlbUid();
                // Only the order in which the two requests are issued is fixed here. Their
                // callbacks share no field in this class, so neither response waits on or reads
                // the other.
                loadZsConfig(zsConfigRequestFirst);
                loadSoftAds();
                // TextUtils.isEmpty is true for both null and "", so a missing uid and an empty
                // one both schedule the check. The check receives the same first-run value that
                // was sent with the config request.
                if (TextUtils.isEmpty(uid)) {
                    AppLogHelper.scheduleUidCheck(zsConfigRequestFirst);
                }
            });
            // Set after the handoff, so the first call returns at once while the requests are
            // still pending.
            firstRun = false;
        } else {
            // Later calls re-read the first-run flag on every call instead of reusing the value
            // captured at first launch. They never schedule a uid check, even if the uid is still
            // empty.
            loadZsConfig(CleanConfig.isAppFirstRun());
            loadSoftAds();
        }
    }

    /**
     * Re-issues only the switch-table request, with the caller's own new-user flag instead of
     * CleanConfig.isAppFirstRun. It leaves firstRun and the soft-ad cache untouched and runs on
     * the caller's thread.
     */
    public static void refreshZsConfig(boolean isNewUser) {
        loadZsConfig(isNewUser);
    }

    /**
     * The request parameter is a running count of successful responses kept in CleanConfig. For
     * example, a stored count of 3 is sent as "3"; a successful response then raises it to 4, so
     * the next call sends "4".
     */
    private static void loadSoftAds() {
        // String.valueOf turns the stored count into the text form the API method takes.
        ApiProvider.getTempApi().getSoftAdList(String.valueOf(CleanConfig.getAdRecommendRequestTime()))
                   .enqueue(new CallbackAdapter<Response<SoftAdEntity>>() {
                                @Override
                                public void onResponse(Call<Response<SoftAdEntity>> call, Response<SoftAdEntity> response) {
                                    // A response that arrives but is not a success changes
                                    // nothing: the stored JSON and the count both stay as they
                                    // were. This differs from onFailure below, which clears both
                                    // caches.
                                    if (HttpResponseUtil.isResponseSuccess(response)) {
                                        SoftAdEntity softAdEntity = response.getData();

                                        // Null data is treated as "no ads to recommend": both
                                        // cached lists are emptied, but the count still goes up
                                        // further down.
                                        if (softAdEntity != null) {
                                            // Either list may be absent on its own.
                                            // Gson.toJson(null) produces the text "null", not an
                                            // empty string, so a missing list is stored as "null"
                                            // while the else branch stores "".
                                            ListAppEntity nativeListAppEntity = softAdEntity.getSelfRenderWmAd();
                                            ListAppEntity listAppEntity = softAdEntity.getWmAd();
                                            Gson gson = new Gson();
                                            //自渲染广告数据
                                            CleanConfig.setNativeAdRecommendAppInfo(gson.toJson(nativeListAppEntity));
                                            // The regular list is written after the self-rendered
                                            // one. Both come from the same SoftAdEntity, so after
                                            // this block the two caches always describe a single
                                            // response.
                                            CleanConfig.setAdRecommendAppInfo(gson.toJson(listAppEntity));
                                        } else {
                                            //清除本地推广软件信息
                                            CleanConfig.setNativeAdRecommendAppInfo("");
                                            CleanConfig.setAdRecommendAppInfo("");
                                        }
                                        // The count goes up on every successful response,
                                        // including one with null data. It does not go up on
                                        // failure or on a non-success response, so the server sees
                                        // the same number again after those.
                                        CleanConfig.incrementAdRecommendRequestTime();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Response<SoftAdEntity>> call, Throwable t) {
                                    // The adapter's default failure handling runs first. Then both
                                    // caches are emptied, so a network error throws away
                                    // recommendations stored by an earlier successful response.
                                    super.onFailure(call, t);
                                    CleanConfig.setNativeAdRecommendAppInfo("");
                                    CleanConfig.setAdRecommendAppInfo("");
                                }
                            }
                   );
    }

    /**
     * The boolean is sent as 1 for a new user and 0 otherwise. There is no onFailure override, so
     * transport failures get only CallbackAdapter's default handling and leave every stored value
     * as it was.
     */
    private static void loadZsConfig(boolean isNewUser) {
        ApiProvider.getTempApi().getZsConfigInfo(isNewUser ? 1 : 0).enqueue(new CallbackAdapter<Response<ZsConfigNewEntity>>() {
            @Override
            public void onResponse(Call<Response<ZsConfigNewEntity>> call, Response<ZsConfigNewEntity> response) {
                // A non-success response writes nothing, so every switch, path and tab keeps the
                // value from the last good response.
                if (HttpResponseUtil.isResponseSuccess(response)) {
                    ZsConfigNewEntity zsConfigEntity = response.getData();
                    if (zsConfigEntity != null) {
                        SwitchNewEntity switchList = zsConfigEntity.getSwitchList();
                        // A null switch list skips every switch write below, but scan paths, share
                        // config and bottom tabs are still saved after this block.
                        if (switchList != null) {
                            //开屏广告配置
                            CleanConfig.setIntPref("key_switch_splash_ad", switchList.switchOpenScreenAd);
                            CleanConfig.setIntPref("key_switch_splash_ad_times", switchList.timesOpenScreenAd);
                            // Interval-day values go through a different setter from the switch
                            // and count values, so moving a value between the two changes how it
                            // is stored.
                            CleanConfig.setNonNegativeIntPref("key_splash_ad_interval_day", switchList.intervalOpenScreenAd);
                            // app_wait_time
                            CleanConfig.setSdkScreenWaitTime(switchList.minWaitingLockScreen);
                            CleanConfig.setSdkScreenIntervalTime(switchList.minWaitingAdLockScreen);
                            CleanConfig.setSdkHotWaitTime(switchList.minWaitingHotStartUp);
                            CleanConfig.setSdkHotIntervalTime(switchList.minWaitingAdHotStartUp);
                            CleanConfig.setCloudSwitchDoubleOpenScreen(switchList.doubleOpenScreenSwitch);
                            CleanConfig.setCloudSwitchExternalOpenScreenAd(switchList.switchExternalOpenScreenAd);
                            CleanConfig.setCloudTimesExternalOpenScreenAd(switchList.timesExternalOpenScreenAd);
                            // Field names and key names do not line up here: the interaction-ad
                            // fields drive the clean-tab float ad keys. This line is the only
                            // place in the file that connects them.
                            CleanConfig.setIntPref("key_switch_clean_tab_float_ad", switchList.switchInteractionAd);
                            CleanConfig.setNonNegativeIntPref("key_clean_tab_float_ad_interval_day", switchList.intervalInteractionAd);
                            // Home-page header ad switch and display count; unlike most slots, no
                            // interval is stored for it.
                            CleanConfig.setIntPref("key_switch_clean_main_top_ad", switchList.homepageSwitchHeadAd);
                            CleanConfig.setIntPref("key_switch_clean_main_top_ad_times", switchList.homepageHeadAdTimes);
                            // local_clean
                            CleanConfig.setIntPref("key_switch_auto_clean_ad", switchList.switchAutoCleanAd);
                            CleanConfig.setIntPref("key_switch_auto_clean_ad_times", switchList.timesAutoCleanAd);
                            //自动清理
                            CleanConfig.setCloudAutoCleanGap(switchList.autoCleanGap);
                            CleanConfig.setCloudAutoCleanDefaultLocalOpen(switchList.autoCleanWithAggregation);
                            CleanConfig.setAutoCleanDialogIntervalDay(switchList.autoCleanNewOpenDays);
                            // AutoCleanBannerSettings is a nested class of AutoCleanHelper, which is how
                            // Java sees a Kotlin companion object.
                            AutoCleanBannerSettings.setBannerSwitch(switchList.switchAutoCleanBanner);
                            AutoCleanBannerSettings.setDisplayTimesLimit(switchList.autoCleanBannerShowTimes);
                            AutoCleanBannerSettings.setIntervalDay(switchList.autoCleanBannerInterDays);
                            //商业 banner
                            BusinessBannerHelper.setSwitch(switchList.switchBusinessBanner);
                            BusinessBannerHelper.setShowTimes(switchList.businessBannerShowTimes);
                            BusinessBannerHelper.setShowInterval(switchList.businessBannerShowInterval);
                            BusinessBannerHelper.setInterDays(switchList.businessBannerInterDays);
                            //newsflow native ad
                            CleanConfig.setIntPref("key_switch_clean_news_native_ad", switchList.switchSelfRenderWmAd);
                            CleanConfig.setNonNegativeIntPref("key_clean_news_native_ad_interval_day", switchList.intervalSelfRenderWmAd);
                            // ne_ad_config
                            CleanConfig.setIntPref("key_switch_clean_ne_ad", switchList.switchWmAd);
                            CleanConfig.setNonNegativeIntPref("key_clean_ne_interval_day", switchList.intervalWmAd);
                            CleanConfig.setIntPref("key_switch_phone_space_ne_ad", switchList.switchWmAdPhoneSpace);
                            CleanConfig.setNonNegativeIntPref("key_phone_space_ne_interval_day", switchList.intervalWmAdPhoneSpace);
                            // This soft-ad phone-space switch is stored under the app popup window
                            // key and has no interval of its own.
                            CleanConfig.setIntPref("key_switch_app_popup_window", switchList.switchSoftWmAdPhoneSpace);
                            //newsflow view ad_config 深度清理
                            CleanConfig.setIntPref("key_switch_more_one_news_native_ad", switchList.switchSelfRenderWmAdMore1);
                            CleanConfig.setNonNegativeIntPref("key_deep_more_one_native_ad_interval_day", switchList.intervalSelfRenderWmAdMore1);

                            CleanConfig.setIntPref("key_switch_more_two_news_native_ad", switchList.switchSelfRenderWmAdMore2);
                            CleanConfig.setNonNegativeIntPref("key_deep_more_two_native_ad_interval_day", switchList.intervalSelfRenderWmAdMore2);
                            //more video_reward_ad_unitid
                            CleanConfig.setIntPref("key_switch_more_tab_reward_ad", switchList.switchExcitationVideoAd);
                            CleanConfig.setDeepLinkPref("key_more_tab_reward_ad_deep_link", switchList.deepLinkExcitationVideoAd);
                            CleanConfig.setNonNegativeIntPref("key_more_tab_reward_ad_interval_day", switchList.intervalExcitationVideoAd);
                            CleanConfig.setMoreRdExcitationIcon(switchList.iconExcitationVideoAd);
                            CleanConfig.setMoreRdExcitationText(switchList.textExcitationVideoAd);
                            //screen_ad_config other清理
                            CleanConfig.setIntPref("key_switch_other_clean_over_screen_ad_screen", switchList.switchInsertScreenAdCleanOther);
                            CleanConfig.setIntPref("key_other_clean_over_screen_ad_times", switchList.timesInsertScreenAdCleanOther);
                            CleanConfig.setDeepLinkPref("key_other_clean_over_screen_ad_deep_link", switchList.deepLinkInsertScreenAdCleanOther);
                            CleanConfig.setNonNegativeIntPref("key_other_clean_over_screen_ad_interval_day", switchList.intervalInsertScreenAdCleanOther);
                            // clean over
                            CleanConfig.setIntPref("key_switch_clean_over_screen_ad_screen", switchList.switchInsertScreenAdClean);
                            CleanConfig.setIntPref("key_switch_clean_over_screen_ad_times", switchList.timesInsertScreenAdClean);
                            CleanConfig.setDeepLinkPref("key_clean_over_screen_ad_deep_link", switchList.deepLinkInsertScreenAdClean);
                            CleanConfig.setNonNegativeIntPref("key_clean_over_screen_ad_interval_day", switchList.intervalInsertScreenAdClean);
                            //普通清理screen ad
                            CleanConfig.setIntPref("key_switch_clean_screen_ad_screen", switchList.switchInsertScreenAd);
                            CleanConfig.setIntPref("key_switch_clean_screen_ad_times", switchList.timesInsertScreenAd);
                            CleanConfig.setDeepLinkPref("key_clean_screen_ad_deep_link", switchList.deepLinkInsertScreenAd);
                            CleanConfig.setNonNegativeIntPref("key_clean_screen_ad_interval_day", switchList.intervalInsertScreenAd);

                            CleanConfig.setIntPref("key_switch_other_clean_screen_ad_screen", switchList.switchInsertScreenAdOther);
                            CleanConfig.setIntPref("key_switch_other_clean_screen_ad_times", switchList.timesInsertScreenAdOther);
                            CleanConfig.setDeepLinkPref("key_other_clean_screen_ad_deep_link", switchList.deepLinkInsertScreenAdOther);
                            CleanConfig.setNonNegativeIntPref("key_other_clean_screen_ad_interval_day", switchList.intervalInsertScreenAdOther);
                            //newsflow view ad_config
                            CleanConfig.setIntPref("key_switch_clean_over_news_native_ad", switchList.switchSelfRenderWmClean);
                            CleanConfig.setNonNegativeIntPref("key_clean_over_news_native_ad_interval_day", switchList.intervalSelfRenderWmClean);
                            CleanConfig.setIntPref("key_switch_other_clean_over_news_native_ad", switchList.switchSelfRenderWmCleanOther);
                            CleanConfig.setNonNegativeIntPref("key_other_clean_over_news_native_ad_interval_day", switchList.intervalSelfRenderWmCleanOther);

                            // Scan-finish native slot with its own switch and interval.
                            CleanConfig.setIntPref("key_switch_scan_finish_news_native_ad", switchList.switchSelfRenderWmScanFinish);
                            CleanConfig.setNonNegativeIntPref("key_scan_finish_news_native_ad_interval_day", switchList.intervalSelfRenderWmScanFinish);

                            // Fed from the same two fields as the other-clean-over native keys
                            // above, so the deep-clean and other-clean-over slots always get
                            // identical values from a response.
                            CleanConfig.setIntPref("key_switch_deep_clean_news_native_ad", switchList.switchSelfRenderWmCleanOther);
                            CleanConfig.setNonNegativeIntPref("key_deep_clean_news_native_ad_interval_day", switchList.intervalSelfRenderWmCleanOther);

                            //return ne_ad_config
                            CleanConfig.setIntPref("key_switch_clean_over_ne_ad", switchList.switchWmAdClean);
                            CleanConfig.setNonNegativeIntPref("key_clean_over_ne_interval_day", switchList.intervalWmAdClean);
                            CleanConfig.setIntPref("key_switch_other_clean_over_ne_ad", switchList.switchWmAdCleanOther);
                            CleanConfig.setNonNegativeIntPref("key_other_clean_over_ne_interval_day", switchList.intervalWmAdCleanOther);

                            // Also reads the WmAdCleanOther fields, so the deep-clean-over slot
                            // always mirrors the other-clean-over slot written two lines above.
                            CleanConfig.setIntPref("key_switch_deep_clean_over_ne_ad", switchList.switchWmAdCleanOther);
                            CleanConfig.setNonNegativeIntPref("key_deep_clean_over_ne_interval_day", switchList.intervalWmAdCleanOther);
                            // reward clean card_config
                            CleanConfig.setIntPref("key_switch_clean_over_reward_ad", switchList.switchExcitationVideoAdClean);
                            CleanConfig.setIntPref("key_switch_clean_over_reward_ad_times", switchList.timesExcitationVideoAdClean);
                            CleanConfig.setDeepLinkPref("key_clean_over_reward_ad_deep_link", switchList.deepLinkExcitationVideoAdClean);
                            CleanConfig.setNonNegativeIntPref("key_clean_over_reward_ad_interval_day", switchList.intervalExcitationVideoAdClean);

                            CleanConfig.setIntPref("key_switch_other_clean_over_reward_ad", switchList.switchExcitationVideoAdCleanOther);
                            CleanConfig.setIntPref("key_switch_other_clean_over_reward_ad_times", switchList.timesExcitationVideoAdCleanOther);
                            CleanConfig.setDeepLinkPref("key_other_clean_over_reward_ad_deep_link", switchList.deepLinkExcitationVideoAdCleanOther);
                            CleanConfig.setNonNegativeIntPref("key_other_clean_over_reward_ad_interval_day", switchList.intervalExcitationVideoAdCleanOther);
                            //video_ad_config
                            CleanConfig.setIntPref("sp_key_switch_clean_over_full_screen_video_ad", switchList.switchFullVideoAdClean);
                            CleanConfig.setIntPref("sp_key_switch_clean_over_full_screen_video_ad_times", switchList.timesFullVideoAdClean);
                            CleanConfig.setDeepLinkPref("sp_key_clean_over_full_screen_video_ad_deep_link", switchList.deepLinkFullVideoAdClean);
                            CleanConfig.setNonNegativeIntPref("sp_key_clean_over_full_screen_video_ad_interval_day", switchList.intervalFullVideoAdClean);

                            // The other-clean full-screen video slot repeats the four-value
                            // pattern with the Other fields.
                            CleanConfig.setIntPref("sp_key_switch_other_clean_over_full_screen_video_ad", switchList.switchFullVideoAdCleanOther);
                            CleanConfig.setIntPref("sp_key_switch_other_clean_over_full_screen_video_ad_times", switchList.timesFullVideoAdCleanOther);
                            CleanConfig.setDeepLinkPref("sp_key_other_clean_over_full_screen_video_ad_deep_link", switchList.deepLinkFullVideoAdCleanOther);
                            CleanConfig.setNonNegativeIntPref("sp_key_other_clean_over_full_screen_video_ad_interval_day", switchList.intervalFullVideoAdCleanOther);
                            //全屏广告
                            CleanConfig.setIntPref("sp_key_switch_clean_full_screen_ad_screen", switchList.switchFullScreenAd);
                            CleanConfig.setIntPref("sp_key_switch_clean_full_screen_ad_times", switchList.timesFullScreenAd);
                            CleanConfig.setDeepLinkPref("sp_key_clean_full_screen_ad_deep_link", switchList.deepLinkFullScreenAd);
                            CleanConfig.setNonNegativeIntPref("sp_key_clean_full_screen_ad_interval_day", switchList.intervalFullScreenAd);

                            CleanConfig.setIntPref("sp_key_switch_other_clean_full_screen_ad_screen", switchList.switchFullScreenAdOther);
                            CleanConfig.setIntPref("sp_key_switch_other_clean_full_screen_ad_times", switchList.timesFullScreenAdOther);
                            CleanConfig.setDeepLinkPref("sp_key_other_clean_full_screen_ad_deep_link", switchList.deepLinkFullScreenAdOther);
                            CleanConfig.setNonNegativeIntPref("sp_key_other_clean_full_screen_ad_interval_day", switchList.intervalFullScreenAdOther);
                            //首页插屏广告
                            CleanConfig.setIntPref("key_switch_home_screen_ad_screen", switchList.switchHomePageScreenAd);
                            CleanConfig.setIntPref("key_switch_home_screen_ad_times", switchList.timesHomePageScreenAd);
                            CleanConfig.setNonNegativeIntPref("key_home_screen_ad_interval_day", switchList.intervalHomePageScreenAd);
                            //首页停留广告
                            CleanConfig.setIntPref("key_home_pause_screen_ad_switch", switchList.homepageSwitchStayAd);
                            HomePauseScreenAd.setPauseTime(switchList.homePageStayAdSeconds);
                            CleanConfig.setIntPref("key_home_pause_screen_ad_times_limit", switchList.homepageStayAdTimes);
                            CleanConfig.setNonNegativeIntPref("key_home_pause_screen_ad_interval_day", switchList.homepageStayAdActiveDay);
                            CleanConfig.setDeepLinkPref("key_home_pause_screen_ad_deep_link", switchList.homepageStayAdDeeplinkUrl);
                            //vip 激励
                            CleanConfig.setDeepLinkPref("key_vip_recharge_reward_ad_deep_link", switchList.deepLinkVipRechargeVideoAd);
                            CleanConfig.setSwitchVipRechargeAd(switchList.switchVipRechargeAd);
                            //首页停留清理弹窗秒数
                            CleanConfig.setDurationHomeStayFunction(switchList.homePageStayCleanPopSeconds);
                            //首页停留清理弹窗开关
                            CleanConfig.setCloudSwitchHomeStayFunction(switchList.homePageSwitchStayCleanPop);
                            //通知栏展示间隔
                            CleanConfig.setCleanNotifyShowGap(switchList.cleanNotifyShowGap);
                            //通知栏完成后间隔
                            CleanConfig.setCleanNotifyFinishGap(switchList.cleanNotifyFinishGap);
                            //通知栏展示的最小清理大小
                            CleanConfig.setCleanNotifyMinSize(switchList.cleanNotifyMinSize);
                            //自动扫描间隔小时
                            CleanConfig.setCleanInBgIntervalHours(switchList.hoursAutoScan);
                            //充电保护云控开关与间隔时间
                            CleanConfig.setChargingProtectionCloudSwitch(switchList.switchChargingOp == 1);
                            // Charging-protection interval and its regular ad switch are stored as
                            // raw values.
                            CleanConfig.setChargingProtectionIntervalDay(switchList.activeDaysChargingOp);
                            CleanConfig.setIntPref("key_switch_charging_protection_ne_ad", switchList.switchWmAdChargingOp);
                            //充电保护插页广告
                            CleanConfig.setIntPref("switch_ad_float_charging_protection", switchList.switchChargingOpInteractionAd);
                            //充电保护全屏广告
                            CleanConfig.setIntPref("sp_key_switch_charging_protection_full_screen_ad_screen", switchList.switchFullScreenAdChargingOp);
                            CleanConfig.setIntPref("sp_key_switch_charging_protection_full_screen_ad_times", switchList.timesFullScreenAdChargingOp);
                            CleanConfig.setDeepLinkPref("sp_key_charging_protection_full_screen_ad_deep_link", switchList.deepLinkFullScreenAdChargingOp);
                            CleanConfig.setNonNegativeIntPref("sp_key_charging_protection_full_screen_ad_interval_day", switchList.intervalFullScreenAdChargingOp);
                            //通知栏清理推荐
                            CleanConfig.setNotificationCleanRecommendSwitch(switchList.switchNotificationCleanRecommend);
                            //自动清理推荐
                            CleanConfig.setAutoCleanRecommendSwitch(switchList.switchAutoCleanRecommend);
                            //卸载弹窗
                            CleanConfig.setIntPref("sp_uninstall_switch_wm_ad_pop_switch", switchList.uninstallSwitchWmAdPop);
                            CleanConfig.setClearUninstallShowWindowCloudSwitch(switchList.uninstallSwitchCleanPop == 1);
                            //微信清理提示大小阈值
                            CleanConfig.setCleanWechatTipSize(switchList.cleanWechatTipSize);
                            //安装包清理提示大小阈值
                            CleanConfig.setCleanApkTipSize(switchList.cleanApkTipSize);
                            //退出挽留大小阈值
                            CleanConfig.setQuitAppDetainSize(switchList.quitAppDetainSize);
                            //清理结果挽留大小阈值
                            CleanConfig.setCleanResultDetainSize(switchList.cleanResultDetainSize);
                            //进程保活开关
                            CleanConfig.setDaemonRemoteSwitch(switchList.processAlive);
                            //定时推送通知的时间列表
                            CleanConfig.setNotificationTime(switchList.notificationTime);
                            //定时推送的间隔时间
                            CleanConfig.setNotificationInterval(switchList.notificationInterval);
                            //条件推送通知场景设置
                            CleanConfig.setNotificationCleanBackOp(switchList.notificationCleanBackOP);
                            // The clean-back and clean-notification condition settings are stored
                            // through separate setters.
                            CleanConfig.setNotificationCleanNotificationOp(switchList.notificationCleanNotificationOP);
                            //首页挽留弹窗开关
                            DetainUtils.setHomeDetainSwitch(switchList.homepageSwitchFuncPopUp);
                            //首页挽留广告弹窗开关
                            DetainUtils.setNeAdSwitch(switchList.homepageSwitchAdPopUp);
                            //首页挽留弹窗次数
                            DetainUtils.setTimesLimit(switchList.retainDialogShowLimit);
                            //应用清单开关
                            CleanConfig.setListAppLockCloudEnable(switchList.enableAppList);
                            //伪装锁全屏广告
                            CleanConfig.setIntPref("key_switch_camouflage_lock_full_screen_ad", switchList.switchAppDisguiseAd);
                            CleanConfig.setDeepLinkPref("key_deeplink_camouflage_lock_full_screen_ad", switchList.deepLinkAppDisguiseAd);
                            //清理内存间隔时间
                            CleanRamPrefs.setCleanRamIntervalMinutes(switchList.intervalCleanRam);
                            //APM 开关
                            CleanConfig.setTyApmSwitch(switchList.switchApm);
                            //Br APM 开关
                            CleanConfig.setBrApmSwitch(switchList.switchBrApm);
                            //清理已安装的安装包开关
                            CleanConfig.setCloudInstalledApkCleanSwitch(switchList.chargingOPSwitchCleanInstallApk);
                            //wifi检测弹窗开关
                            CleanConfig.setWifiScanCloudSwitch(switchList.chargingOPSwitchWifiCheckPop);
                            //分享开关
                            ShareActHelper.setShareActSwitch(switchList.shareApp);
                            //扫描核心线程池数量
                            CleanConfig.setScanCoreThreadSize(switchList.scanCoreThreadPoolSize);
                            //开屏广告超时时间
                            CleanConfig.setTimeoutOpenScreenAdTime(switchList.timeoutOpenScreenAd);
                            //自动清理引导卡片显示开关
                            CleanConfig.setCloudSwitchAutoCleanGuideShow(switchList.switchAutoCleanGuide);
                            //首页清理推荐间隔
                            CleanConfig.setCloudIntervalHomeTopRecommend(switchList.homeTopRecommendInterval);
                            // Home-top recommendation switch and interval are stored alongside the
                            // deep-clean recommendation interval.
                            CleanConfig.setCloudSwitchHomeTopRecommend(switchList.homeTopRecommendSwitch);
                            CleanConfig.setCloudIntervalDeepCleanRecommend(switchList.deepCleanTopRecommendInterval);
                            //清理完成页热门应用推荐开关
                            HotAppConfig.setCleanOverHotAppsSwitch(switchList.switchFinishShowHotApps);
                            //首页热门应用推荐开关
                            HotAppConfig.setHomePageHotAppsSwitch(switchList.switchHomePageHotApps);
                            //清理完成页的应用推荐数量
                            HotAppConfig.setCleanOverAppNum(switchList.finishShowAppNum);
                            //激活后多少天可以展示清理完成页应用推荐
                            HotAppConfig.setCleanOverHotAppIntervalDay(switchList.switchFinishShowHotAppsDelayDays);
                            //激活后多少天可以展示首页应用推荐
                            HotAppConfig.setHomePageHotAppIntervalDay(switchList.switchHomePageHotAppsDelayDays);
                            //是否可以申请手机权限
                            CleanConfig.setCanRequestPhonePermission(switchList.requestIMEIPermission == 1);
                            //图片恢复目录
                            CleanConfig.setDelAlbumPath(switchList.pictureRecoveryDir);
                            //天气常驻开关
                            CleanConfig.setCloudSwitchWeatherResidentNotify(switchList.switchWeatherNotice);
                            //通知开关
                            CleanConfig.setCloudSwitchWeatherPushNotify(switchList.switchNotification);
                            //本地天气通知开关
                            CleanConfig.setCloudSwitchWeatherNotification(switchList.switchWeatherNoticeLocal);
                            //天气云控次数
                            CleanConfig.setCloudLimitTimesWeatherNotification(switchList.weatherNoticeTimes);
                            //天气云控间隔天数
                            CleanConfig.setCloudIntervalDayWeatherNotification(switchList.weatherNoticeInterval);
                            //天气详情页插屏广告开关
                            CleanConfig.setIntPref("key_switch_weather_detail_screen_ad_screen", switchList.switchDetailInsertScreenAd);
                            CleanConfig.setIntPref("key_weather_detail_screen_ad_times", switchList.timesDetailInsertScreenAd);
                            CleanConfig.setNonNegativeIntPref("key_weather_detail_screen_ad_interval_day", switchList.intervalDetailInsertScreenAd);
                            //天气通知广告
                            CleanConfig.setIntPref("key_switch_weather_notification_screen_ad_screen", switchList.switchWeatherNoticeAd);
                            CleanConfig.setIntPref("key_weather_notification_screen_ad_times", switchList.weatherNoticeAdTimes);
                            CleanConfig.setNonNegativeIntPref("key_weather_notification_screen_ad_interval_day", switchList.weatherNoticeAdInterval);
                            CleanConfig.setIntPref("key_switch_weather_notification_ne_ad_screen", switchList.switchWeatherNoticeAd);
                            CleanConfig.setIntPref("key_weather_notification_ne_ad_times", switchList.weatherNoticeAdTimes);
                            CleanConfig.setNonNegativeIntPref("key_weather_notification_ne_ad_interval_day", switchList.weatherNoticeAdInterval);
                            //必备软件弹窗
                            CleanConfig.setMustAppDialogShowSwitch(switchList.switchEssentialSoft);//是否开启弹窗
                            CleanConfig.setMustAppDialogDayShowTimeLimit(switchList.timesEssentialSoft);//展示次数
                            CleanConfig.setMustAppDialogIntervalDay(switchList.intervalEssentialSoft);//间隔
                            CleanConfig.setMustAppDialogShowLimitType(switchList.showConditionEssentialSoft);//展示条件
                            CleanConfig.setMustAppDialogShowLimitWifiType(switchList.showNetEssentialSoft);//网络条件
                            CleanConfig.setMustAppDialogShowTimeGap(switchList.essentialSoftShowInterval);//展示时间间隔
                            //图片检测相关
                            CleanConfig.setCloudSwitchExternalPicScan(switchList.switchPictureClean);//开关
                            CleanConfig.setIntPref("key_switch_external_pic_scan_ad", switchList.switchWmAdPictureClean);//广告
                            //锁屏新闻开关
                            CleanConfig.setCloudSwitchLockScreenNewsAd(switchList.switchLockScreenNews);
                            //信息流新用户开启天数
                            CleanConfig.setMobLockScreenIntervalDay(switchList.informationFlowNewOpenDays);
                            //微信清理常驻广告开关
                            CleanConfig.setSwitchShowAdInResidentWx(switchList.wxCleanInteractionAdSwitch);
                            //常驻通知广告 deeplink
                            CleanConfig.setResidentAdDeeplink(switchList.noticeInteractionAdDeepLink);
                            //桌面工具开关
                            CleanConfig.setCloudSwitchDesktopWidget(switchList.switchDesktopTool);
                            //桌面工具广告开关
                            CleanConfig.setIntPref("key_switch_ad_ne_desktop_boost", switchList.switchDesktopToolWmAd);
                            //清理完成展示新闻
                            CleanConfig.setSwitchCleanOverFShowNews(switchList.switchFinishShowNews);
                            //聚合广告开关
                            CleanConfig.setSwitchChargeProtectionShowAppList(switchList.switchAggregationAd);
                            //我的下载入口
                            CleanConfig.setSwitchShowDownloadEntrance(switchList.switchDownloadEntrance);
                            //推送开关
                            CleanConfig.setCloudSwitchUmengPushAd(switchList.switchUmengPushSdk);
                            // The push schedule goes to PushAdAlarm, separately from the push
                            // switch written on the line above.
                            PushAdAlarm.saveSchedule(switchList.umengPushSchedule);
                            // The store-for-app field drives the uninstall-enable switch.
                            CleanConfig.setCloudSwitchEnableUninstall(switchList.storeSwitchForApp);
                            // 壁纸
                            CleanConfig.setSwitchShowWallpaper(switchList.wallPapper);
                            CleanConfig.setWallpaperIntervalDays(switchList.wallPapperTime);

                            //abtest 开启状态
                            AppLogHelper.setAbEnable(switchList.dyAbEnable);

                            // JobScheduler 开关
                            CleanConfig.setActivateSwitch("ActivateJobScheduler", switchList.switchAliveJobScheduler);
                            // WorkManager 开关
                            CleanConfig.setActivateSwitch("ActivateWorkManager", switchList.switchAliveWorkManager);
                            // AlarmManager 开关
                            CleanConfig.setActivateSwitch("ActivateAlarmManager", switchList.switchAliveAlarmManager);
                            // AccountSync 开关
                            CleanConfig.setActivateSwitch("ActivateAccountSync", switchList.switchAliveAccountSync);
                            // 个推开关
                            CleanConfig.setActivateSwitch("ActivateGetuiPush", switchList.switchAliveGetuiPush);
                            // 前台服務 开关
                            CleanConfig.setActivateSwitch("ActivateNotification", switchList.switchAliveNotification);
                            // 系统广播 开关
                            CleanConfig.setActivateSwitch("ActivateSystemReceivers", switchList.switchAliveSystemReceivers);
                            // 极光推送 开关
                            CleanConfig.setActivateSwitch("ActivateJiGuangPush", switchList.switchAliveJpushPush);

                            //开关：测速详情页是否使用新版
                            CleanConfig.setSwitchShowNewDeepOptPage(switchList.switchSpeedDetailActUseNew);
                            // 开关：是否开启字体字号选择
                            CleanConfig.setSwitchSizeChoose(switchList.switchTypefaceSize);
                            // 开关：是否开启功能挽留
                            CleanConfig.setSwitchFunctionDetain(switchList.switchFunctionDetain);
                            //测速文件开关
                            CleanConfig.setSpeedCheckFile(switchList.speedCheckFile);
                        }
                        // Runs whether or not the switch list was present. When the root path
                        // object is null, the previously saved scan paths are kept.
                        if (zsConfigEntity.getCleanRootPath() != null) {
                            //清理文件路径
                            ImageFileUtils.saveWxPicScanPath(zsConfigEntity.getCleanRootPath().wxPicturePaths);
                            ImageFileUtils.saveScreenshotScanPath(zsConfigEntity.getCleanRootPath().screenShotsPicturesPaths);
                        }
                        // The share config is passed along even when it is null; what happens then
                        // is up to ShareActHelper.
                        ShareActHelper.saveShareConfig(zsConfigEntity.getShareConfig());
                        //底部tab多配置
                        BottomTabManager.getInstance().saveTabs(zsConfigEntity.getBottomTabConfig());
                    }
                }
            }
        });
    }
}
