/*
 * Concrete splash page that asks the cloud SDK for a splash ad, placing it in the container and
 * skip view that PartnerAdFragment sets up, and sends request, show, click and skip statistics.
 * The nested listener holds the fragment weakly and drives it. onShow cancels the base overtime
 * timer and counts the impression; the first onTick sets the countdown length and starts it;
 * onClose and onError end the page. The adClicked and adFinished flags coordinate SDK callbacks
 * with resumes, so the page is not closed while the user is on the ad's landing page, yet closes
 * when they return after the ad has ended.
 */
package com.zenretec.ui.navigation.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.app.core.AppLog;
import com.app.core.SplashAdConfig;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.ui.dumpclean.CleanLauncher;
import com.zenretec.ui.mustapp.MustAppDialogManager;
import com.zenretec.ui.navigation.NavigationDialogPolicy;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.navigation.view.widget.CountView;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.lang.ref.WeakReference;

/**
 * SDK 开屏广告
 */
public class MobileAdFragment extends PartnerAdFragment {

    // 是否点击了开屏广告
    private boolean adClicked = false;
    // 开屏广告是否已结束
    private boolean adFinished = false;

    /**
     * The arguments are read later: navigation_key by the base loadDisplayDuration (0 selects
     * key_display, any other value key_display_other), and external_scenes_key by loadAd.
     */
    public static MobileAdFragment newInstance(int resource, boolean fromExternalScenes) {
        MobileAdFragment fragment = new MobileAdFragment();
        Bundle args = new Bundle();
        try {
            args.putInt("navigation_key", resource);
            args.putBoolean("external_scenes_key", fromExternalScenes);
        } catch (Throwable e) {
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadAd() {
        Bundle bundle = getArguments();
        boolean fromExternalScenes = false;
        if (bundle != null) {
            bundle.getInt("navigation_key", 0);
            // A missing bundle leaves fromExternalScenes false, so no external-scene statistics
            // are sent.
            fromExternalScenes = bundle.getBoolean("external_scenes_key", false);
        }

        // A null countView fails instanceof, so nothing is requested; the overtime timer started
        // before loadAd then ends the page through closeAd.
        if (!(countView instanceof View)) {
            return;
        }

        SplashAdConfig splash = new SplashAdConfig();
        // 广告是否禁用逻辑
        if (!splash.isAdEnabled()) {
            closeAd();
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Returning here also leaves the overtime timer to end the page; its closeAd checks
            // isAdded before acting.
            return;
        }

        // 广告宽度
        int width = ScreenUtils.getScreenDimension(activity, "width");
        // 广告高度，减去底部 110dp
        int height = ScreenUtils.getScreenDimension(activity, "height") - ScreenUtils.dp2px(110f);

        // The maximum show time is getSplashDuration(), the same base value that times the
        // overtime fallback, which fires 300 ms later.
        CloudSdkManager.loadSplash(
                new SplashRequestParam.Builder()  // 开屏广告请求参数
                        .setActivity(getActivity())// 上下文
                        .setContainer(splashContainer) // 广告容器
                        .setSkipView((View) countView) // 跳过按钮的view
                        .setMaxShowTime(getSplashDuration()) // 广告能显示的最大停留时长
                        .setSize(width, height) // 设置广告的宽高大小，px为单位
                        .setSplashOption(CleanConfig.getSplashAdOption())
                        .build(),
                new MobileAdSplashListener(this, splash, fromExternalScenes)  // 广告监听事件回调
        );
        // 标记开屏广告已展示
        MustAppDialogManager.getInstance().setSplashAdShow(true);

        // 统计开屏广告请求次数
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder().setActionId("request")
                        .setType("startPage")
                        .setPageName("startPage")
                        .setPosition("startPageAD")
                        .build());
    }

    /**
     * Called both by the base skip button and by the listener's onClose when enough display time
     * was left.
     */
    @Override
    protected void reportSkip() {
        //统计手动点击跳过广告量
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("skip")
                .setType("startPage")
                .setPageName("startPage")
                .setPosition("startPageAD")
                .setAdSource("business")
                .build());
    }

    /**
     * While the user is away on a clicked ad, this skips onPageResumed, so the page is not closed
     * behind them.
     */
    @Override
    protected void onAdTimeout() {
        // 未点击广告时才处理
        if (!adClicked) {
            onPageResumed();
        }
    }

    /**
     * super.onResume runs onPageResumed first, which closes the page on a second resume without a
     * pause in between.
     */
    @Override
    public void onResume() {
        super.onResume();
        adClicked = false;
        // 广告已结束时直接关闭页面
        if (adFinished) {
            // An ad that closed or failed while the user was away is finished here, once they
            // return.
            closePage();
        }
    }

    /**
     * The fragment is held weakly so that the SDK keeping this listener does not keep the fragment
     * alive; every callback stops when the reference is gone.
     */
    public static class MobileAdSplashListener implements SplashLoadExpandListener {
        private WeakReference<MobileAdFragment> fragmentRef;
        // 还剩多少时间
        private long remainingTime = 0;
        // 哪个时刻的剩余时间
        private long lastTickTime = 0;
        // 加载开始时间
        private long loadStartTime = 0;
        // 是否支持自定义跳过按钮
        private boolean customSkipEnabled = true;

        /**
         * Used only to count successful shows.
         */
        private SplashAdConfig splashAd;

        private boolean fromExternalScenes;

        /**
         * With a null fragment, fragmentRef stays null and every callback returns early.
         */
        public MobileAdSplashListener(MobileAdFragment fragment, SplashAdConfig splash, boolean fromExternalScenes) {
            if (fragment != null) {
                fragmentRef = new WeakReference<MobileAdFragment>(fragment);
            }
            loadStartTime = System.currentTimeMillis();
            splashAd = splash;
            this.fromExternalScenes = fromExternalScenes;
        }

        @Override
        public void onLoad(ISplash iSplash) {
            //Do nothing.
        }

        @Override
        public void onClose() {
            WeakReference<MobileAdFragment> fragmentRef = this.fragmentRef;
            if (fragmentRef == null) {
                return;
            }

            MobileAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            //关闭
            fragment.adFinished = true;
            //未点击或已回到导航页时处理
            if (!fragment.adClicked || ActivityUtils.getTopActivity() instanceof NavigationActivity) {
                // When the page is in front, this closes it, because a resume has already
                // happened. When the user clicked away, it runs only if NavigationActivity is back
                // on top; otherwise onResume closes the page later through adFinished.
                fragment.onPageResumed();
            }
            //统计点击跳过量
            if (!fragment.adClicked) {
                // 统计手动点击跳过广告量
                long passedDuration = remainingTime - (System.currentTimeMillis() - lastTickTime);
                if (passedDuration > 200) {
                    fragment.reportSkip();
                }
            }
        }

        @Override
        public void onClick() {
            WeakReference<MobileAdFragment> fragmentRef = this.fragmentRef;
            if (fragmentRef != null && fragmentRef.get() != null) {
                // The click flag keeps onClose and onAdTimeout from closing the page while the
                // landing page is open.
                fragmentRef.get().adClicked = true;
            }
            // External-scene loads send an extra "toapp" click event in addition to the regular
            // click event below.
            if (fromExternalScenes) {
                // 外拉点击统计
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder().setActionId("click")
                                .setType("toapp")
                                .setPageName("startPage")
                                .setPosition("startPageAD")
                                .setAdSource("business")
                                .build());
            }
            // 统计开屏广告点击次数
            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder().setActionId("click")
                            .setType("startPage")
                            .setPageName("startPage")
                            .setPosition("startPageAD")
                            .setAdSource("business")
                            .build());
        }

        @Override
        public void onShow() {
            WeakReference<MobileAdFragment> fragmentRef = this.fragmentRef;
            if (fragmentRef == null) {
                return;
            }
            MobileAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // This also sets the base isActive flag to false, so the overtime closeAd cannot fire
            // after a successful show.
            fragment.stopOvertimeTimer();
            fragment.adFinished = false;
            //瞬间初始化时长统计
            long adInit = System.currentTimeMillis() - this.loadStartTime;
            InitStatistics.getInstance().setAdInit(adInit);
            // Clearing the tick state makes the next onTick compute a fresh remaining time and
            // restart the countdown.
            remainingTime = 0;
            lastTickTime = 0;
            // 广告显示成功才增加广告显示次数
            if (null != splashAd) {
                // Counted only here, so failed or empty loads do not raise the show count.
                splashAd.updateScreenShowTimes();
            }
            // 外拉展示统计
            if (fromExternalScenes) {
                // The external-scene show counter is updated only for shows from external scenes.
                NavigationDialogPolicy.ShowCounter.recordShow();
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder().setActionId("show")
                                .setType("toapp")
                                .setPageName("startPage")
                                .setPosition("startPageAD")
                                .setAdSource("business")
                                .build());
            }
            // 统计开屏广告显示次数
            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder().setActionId("show")
                            .setType("startPage")
                            .setPageName("startPage")
                            .setPosition("startPageAD")
                            .setAdSource("business")
                            .build());
        }

        @Override
        public void onTick(long millisUntilFinished) {
            WeakReference<MobileAdFragment> fragmentRef = this.fragmentRef;
            if (fragmentRef == null) {
                return;
            }
            MobileAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // When the SDK turns the custom skip button off, no countdown is started from the
            // tick.
            if (refreshSkipButton()) {
                return;
            }
            // Only the first tick after a show acts. Example: displayDuration 5,000 and
            // millisUntilFinished 4,000 give 4,000 ms as both the countdown length and the basis
            // for the skip test.
            if (lastTickTime == 0) {
                remainingTime = fragment.computeRemainingTime(millisUntilFinished);
                fragment.setDisplayDuration(remainingTime);
                lastTickTime = System.currentTimeMillis();
                // restartCountDown also stops the overtime timer, then starts the skip view
                // countdown using the new display duration.
                fragment.restartCountDown();
            }

        }

        @Override
        public void onCustomSkipButton(boolean show) {
            // Applied immediately and remembered, so later ticks also respect the SDK's choice.
            customSkipEnabled = show;
            refreshSkipButton();
        }

        @Override
        public void onError(CloudError cloudError) {
            WeakReference<MobileAdFragment> fragmentRef = this.fragmentRef;
            if (fragmentRef != null) {
                MobileAdFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // closeAd launches the clean flow; adFinished then makes a later onResume
                    // close the page.
                    fragment.closeAd();
                    fragment.adFinished = true;
                }
            }
        }

        @Override
        public void onDoubleSplash(boolean success) {
        }

        /**
         * Shows the skip view, or hides it and cancels its countdown, depending on the SDK
         * setting; returns true when the custom skip button is disabled.
         */
        private boolean refreshSkipButton() {
            WeakReference<MobileAdFragment> fragmentRef = this.fragmentRef;
            if (fragmentRef != null) {
                MobileAdFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    CountView skipView = fragment.countView;
                    if (skipView != null) {
                        if (customSkipEnabled) {
                            skipView.show();
                        } else {
                            skipView.hide();
                            fragment.countView.cancel();
                        }
                    }
                }
            }
            return !customSkipEnabled;
        }

        @Override
        public void onPresent() {
            AppLog.info("onPresent");
            WeakReference<MobileAdFragment> fragmentRef = this.fragmentRef;
            if (fragmentRef == null) {
                return;
            }
            MobileAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Starts the clean flow once the ad is presented; this fragment shows no later close
            // of the page tied to this call.
            CleanLauncher.startClean(fragment.getActivity());
            // 重置点击标识
            fragment.adClicked = false;
        }
    }
}
