/*
 * Maps an ad type string, plus a position for "spaceTab", to an ad strategy. If that strategy is
 * enabled, it loads a native express ad through CloudSdkManager into a FrameLayout. The SDK
 * callbacks hold the container and activity weakly and touch views only while the container exists
 * and the activity is not destroyed. The optional AdVisibilityListener hears onShow, onClick,
 * onClose and onFallback. Fallback is sent at once for a missing container, a destroyed activity,
 * or an unknown or disabled strategy. It is also sent after a close or error while the container
 * is still alive. Show and click events update the daily show count and send statistics.
 */
package com.zenretec.ui.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.app.core.BottomAdConfig;
import com.app.core.WeatherNotificationAdConfig;
import com.app.core.AppPopAdStrategy;
import com.app.core.NativeExpressConfigBuilder;
import com.app.core.AutoCleanDialogAdStrategy;
import com.app.core.BannerAdConfig;
import com.app.core.CleanTabAdStrategy;
import com.app.core.SwitchAdConfig;
import com.app.core.CleanTopAdConfig;
import com.app.core.BannerAdConfig2;
import com.app.core.DeepCleanAdConfig;
import com.app.core.DesktopBoostAdConfig;
import com.app.core.ExternalPicScanAdConfig;
import com.app.core.PopUpAdStrategy;
import com.app.core.AdConfigBase3;
import com.app.core.OtherCleanAdConfig;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.util.ActivityUtils;

import java.lang.ref.WeakReference;

public class NativeAdLoader {

    /**
     * Returns null for an empty type and for any type not listed. loadNativeExpress treats null as
     * a fallback.
     */
    private static AdConfigBase3 createAdStrategy(String type, String position) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        AdConfigBase3 adStrategy = null;
        // Several types share one config class. For example, "clean" and "deepclean" both get
        // SwitchAdConfig, while "speedUp" gets DeepCleanAdConfig.
        switch (type) {
            case "clean":// 系统垃圾清理
            case "deepclean"://垃圾深度清理
                adStrategy = new SwitchAdConfig();
                break;
            case "picClean"://系统-照片垃圾清理
            case "wifi"://wifi扫描
            case "slowOptimize"://响应速度优化
            case "virus"://病毒查杀
            case "privacyTraces"://隐私痕迹
            case "notificationClean"://通知栏清理
            case "coolClean"://手机降温
            case "videoClean"://系统-视频垃圾清理
            case "netAcceleration"://网络加速
            case "leakageRisk"://漏洞查杀
            case "powerClean"://电量优化
            case "patchClean"://系统修复
            case "appClean"://应用管理
                adStrategy = new OtherCleanAdConfig();
                break;
            case "speedUp"://手机加速
                adStrategy = new DeepCleanAdConfig();
                break;
            case "similar"://外部图片扫描(相似图片)
                adStrategy = new ExternalPicScanAdConfig();
                break;
            case "cleanTabTop"://系统垃圾清理tab顶部
                adStrategy = new CleanTopAdConfig();
                break;
            case "autoCleanDialog"://自动清理弹窗
                adStrategy = new AutoCleanDialogAdStrategy();
                break;
            case "desktop"://桌面加速
                adStrategy = new DesktopBoostAdConfig();
                break;
            case "uninstall"://卸载占位广告
                adStrategy = new BannerAdConfig2();
                break;
            case "cleanTab"://清理结果页入口
                adStrategy = new CleanTabAdStrategy();
                break;
            case "pop-up":
                adStrategy = new PopUpAdStrategy();
                break;
            case "weatherPush":// 天气通知栏推送
                adStrategy = new WeatherNotificationAdConfig();
                break;
            case "charging":// 充电广告
                adStrategy = new BannerAdConfig();
                break;
            case "spaceTab":
                // The only case that uses position. "appPop" gives AppPopAdStrategy, and any other
                // value, including the empty one from loadNativeExpressDefault, gives
                // BottomAdConfig.
                if ("appPop".equals(position)) {
                    adStrategy = new AppPopAdStrategy();
                } else {
                    adStrategy = new BottomAdConfig();
                }
                break;
            default:
                break;
        }

        if (adStrategy != null) {
            // The caller's type string goes into the strategy, so its click and show events carry
            // that type.
            adStrategy.setType2(type);
        }
        return adStrategy;
    }

    public static void loadNativeExpressDefault(final FrameLayout nativeExpressAdContainer,
                                                Activity activity,
                                                String type,
                                                final AdVisibilityListener adVisibleListener) {
        // Passes an empty position, which matters only for "spaceTab".
        loadNativeExpress(nativeExpressAdContainer, activity, type, "", adVisibleListener);
    }

    /**
     * @param nativeExpressAdContainer 容器
     * @param activity                 Activity
     * @param type                     广告类型
     * @param position                 广告位
     * @param adVisibleListener        监听回调
     */
    public static void loadNativeExpress(final FrameLayout nativeExpressAdContainer,
                                         Activity activity,
                                         String type,
                                         String position,
                                         final AdVisibilityListener adVisibleListener) {
        // Ends with onFallback before any SDK call when there is no container or the activity is
        // gone.
        if (nativeExpressAdContainer == null || ActivityUtils.isActivityDestroyed(activity)) {
            if (adVisibleListener != null) {
                adVisibleListener.onFallback();
            }
            return;
        }
        final AdConfigBase3 strategy = createAdStrategy(type, position);
        if (strategy == null || !strategy.isAdEnabled()) {
            if (adVisibleListener != null) {
                adVisibleListener.onFallback();
            }
            return;
        }
        // Weak references keep a pending SDK callback from holding the container or activity
        // alive. Every callback checks them before touching views.
        final WeakReference<FrameLayout> containerRef = new WeakReference<>(nativeExpressAdContainer);
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        CloudSdkManager.loadNativeExpress(activity, new NativeExpressConfigBuilder.Builder()
                        .adId(strategy.getAdId())
                        .setShowLogo(true) //设置是否显示logo
                        .titleColor("#1a1a1a")// 标题字体颜色 #1a1a1a
                        .titleSize(15)// 标题字体大小 dp
                        .paddingTop(0)// 广告距离顶部的内边距
                        .descSize(13)// 描述字体大小 dp
                        .descColor("#999999")// 描述字体颜色 #999999
                        .buttonSize(13)// 按钮字体大小 dp
                        .buttonColor("#999999")// 按钮字体颜色 #999999
                        .showAdLabel(true)// 广告标签"广告"是否显示
                        .build(), new NativeExpressListener() {
                    @Override
                    public void onLoaded(View view) {
                        FrameLayout container = containerRef.get();
                        if (container != null && !ActivityUtils.isActivityDestroyed(activityRef.get())) {
                            // Replaces any earlier children, so a reused container holds only the
                            // newest ad. Visibility is not changed here; onShow handles it.
                            container.removeAllViews();
                            container.addView(view);// 添加视图到container中
                        }
                    }

                    @Override
                    public void onShow() {
                        if (strategy != null) {
                            // The daily count advances on every show, even when the container is
                            // already gone.
                            strategy.updateScreenShowTimes();
                        }
                        FrameLayout container = containerRef.get();
                        if (container != null && !ActivityUtils.isActivityDestroyed(activityRef.get())) {
                            // With a listener, the loader neither makes the container visible nor
                            // reports the show. The listener's onShow must do both.
                            if (adVisibleListener != null) {
                                adVisibleListener.onShow(container, strategy);
                            } else {
                                // 表示显示广告位
                                container.setVisibility(View.VISIBLE);
                                if (strategy != null) {
                                    reportShowEvent(strategy.getShowEvent());
                                }
                            }
                        }
                    }

                    @Override
                    public void onClick(boolean isDownload) {
                        // Clicks reach the listener and are reported whether or not the container
                        // still exists.
                        if (adVisibleListener != null) {
                            adVisibleListener.onClick(isDownload);
                        }
                        if (strategy != null) {
                            reportClickEvent(strategy.getClickEvent());
                        }//点击上报
                    }

                    @Override
                    public void onClose() {
                        FrameLayout container = containerRef.get();
                        // If the container was collected or the activity destroyed, nothing
                        // happens, not even listener calls.
                        if (container != null && !ActivityUtils.isActivityDestroyed(activityRef.get())) {
                            container.setVisibility(View.GONE);
                            if (adVisibleListener != null) {
                                adVisibleListener.onClose();
                                // Closing is also treated as a fallback, after onClose.
                                adVisibleListener.onFallback();
                            }
                        }
                    }

                    @Override
                    public void onError(CloudError error) {
                        //广告错误
                        FrameLayout container = containerRef.get();
                        // An error that arrives after the container or activity is gone sends no
                        // fallback.
                        if (container != null && !ActivityUtils.isActivityDestroyed(activityRef.get())) {
                            container.setVisibility(View.GONE);
                            if (adVisibleListener != null) {
                                adVisibleListener.onFallback();
                            }
                        }
                    }
                });
    }

    /**
     * This is the only public report helper. A listener's onShow can use it to send
     * strategy.getShowEvent(), since the loader skips that report when a listener is set.
     */
    public static void reportShowEvent(StatisticEvent event) {
        StatisticSpec.sendNewEvent(event);
    }

    private static void reportClickEvent(StatisticEvent event) {
        StatisticSpec.sendNewEvent(event);
    }

    /**
     * onShow and onFallback are required. Click and close hooks are optional no-ops.
     */
    public abstract static class AdVisibilityListener {
        /**
         * Receives the container in whatever visibility it already had, along with the strategy
         * that produced the ad.
         */
        public abstract void onShow(FrameLayout adContainer, AdvertisementBase strategy);

        public void onClose() {
        }

        public void onClick(boolean isDownload) {
        }

        public abstract void onFallback();

    }
}
