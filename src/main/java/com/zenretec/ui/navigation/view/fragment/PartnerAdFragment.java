/*
 * Base class for splash ad pages. It inflates the ad container and one of two skip views, reads
 * the display duration from preferences, starts an overtime timer and then calls the subclass
 * loadAd. There are two ways out: closePage asks the hosting NavigationListener to close the page,
 * and closeAd launches the clean flow and posts a PartnerInfo event. The shared isClosed flag
 * makes only the first of these act. The overtime timer calls closeAd unless stopOvertimeTimer
 * runs first, which happens on a show, a countdown start, a close or a destroy.
 */
package com.zenretec.ui.navigation.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.app.core.PartnerInfo;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.ui.dumpclean.CleanLauncher;
import com.zenretec.ui.navigation.NavigationListener;
import com.zenretec.ui.navigation.view.widget.CountDownView;
import com.zenretec.ui.navigation.view.widget.CountView;
import com.zenretec.ui.navigation.view.widget.OnCountTimeChangeListener;
import com.zenretec.util.PreferenceUtils;
import com.zenretec.util.CleanConfig;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 开屏广告页面基类
 */
public abstract class PartnerAdFragment extends BaseFragment {
    /**
     * Compared with CleanConfig.getSkipButtonStyle(); any value other than SKIP_STYLE_RIGHT_BOTTOM
     * selects the default button.
     */
    public static final int SKIP_STYLE_DEFAULT = 0;
    public static final int SKIP_STYLE_RIGHT_BOTTOM = 1;
    /**
     * Set only when the attaching activity implements NavigationListener; when it is null,
     * closePage does nothing.
     */
    private NavigationListener navigationListener;
    public FrameLayout splashContainer;
    public CountView countView;
    /**
     * Countdown length in milliseconds, taken from preferences or defaulting to 5,000, and
     * replaced by setDisplayDuration on the first ad tick.
     */
    private long displayDuration;
    private Timer overtimeTimer;
    /**
     * Cached splash timeout from CleanConfig; a non-positive value is re-read, then replaced by
     * 3,000.
     */
    private long cachedDisplayTime;
    /**
     * True after a resume until the next pause; onPageResumed closes the page when it is already
     * true.
     */
    private boolean wasResumed = false;
    protected boolean isCountdownOver = false;
    /**
     * Written on the main thread and read on the Timer thread, hence atomic. It is never set back
     * to true here, so once the timer is stopped, the overtime close stays off for this instance.
     */
    private AtomicBoolean isActive = new AtomicBoolean(true);
    /**
     * Shared by closePage and closeAd, so whichever runs first is the only one that acts.
     */
    private boolean isClosed = false;
    private long startTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        View rootView = inflater.inflate(R.layout.fragment_splash_ad_sdk, container, false);
        splashContainer = (FrameLayout) rootView.findViewById(R.id.splash_container);
        int countViewMode = CleanConfig.getSkipButtonStyle();
        if (countViewMode == SKIP_STYLE_RIGHT_BOTTOM) {
            countView = (CountView)  rootView.findViewById(R.id.btn_skip_right_bottom);
        } else {
            // The default button is a CountDownView, which is assigned to the CountView field.
            countView = (CountDownView)  rootView.findViewById(R.id.btn_skip);
        }
        countView.show();
        // The button stays hidden until a countdown actually starts.
        countView.setCanDisplay(false);
        countView.setCountDownFinishListener(new OnCountTimeChangeListener() {
            @Override
            public void onCountTimeChange(int second) {
                updateCountTime(second);
            }

            @Override
            public void countDownFinished() {
            }
        });
        countView.addOnBtnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reportSkip();
                        closePage();
                    }
                });
        // The order matters: the duration is loaded before the countdown can use it, and the timer
        // starts before loadAd, so a load that never calls back still ends at the timeout.
        setRetainInstance(true);
        loadDisplayDuration();
        scheduleOvertimeTimer();
        loadAd();
        return rootView;
    }

    protected abstract void loadAd();

    private void loadDisplayDuration() {
        int from = 0;
        Bundle bundle = getArguments();
        if(bundle != null) {
            from = bundle.getInt("navigation_key", 0);
        }
        // Example: navigation_key 0 reads key_display from "sp_ad"; any other value reads
        // key_display_other.
        displayDuration = PreferenceUtils.getLongInPrefs(
            "sp_ad",
            from == 0 ? "key_display"
                : "key_display_other", 0);
        if (displayDuration <= 0) {
            displayDuration = 5000;
        }
    }

    private void scheduleOvertimeTimer() {
        if (overtimeTimer != null) {
            overtimeTimer.cancel();
        }
        overtimeTimer = new Timer();
        // The delay is the splash duration plus 300 ms, for example 3,300 ms with the default
        // 3,000.
        overtimeTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The flag is checked both on the Timer thread and after posting to the
                        // main thread, because stopOvertimeTimer may run between the two.
                        if (!isActive.get()) {
                            return;
                        }
                        ThreadUtils.executeOnMain(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isActive.get()) {
                                            return;
                                        }
                                        isCountdownOver = true;
                                        closeAd();
                                        StatisticSpec.sendNewEvent("show",
                                            "startPage", "startPage", "overtime");
                                    }
                                }
                        );
                    }
                },
                getSplashDuration() + 300);
    }

    protected abstract void reportSkip();

    private void startCountDownView() {
        if (isAdded()) {
            countView.setCanDisplay(true);
            countView.startCountDown(displayDuration);
        }
    }

    private void cancelCountView() {
        if (isAdded()) {
            countView.cancel();
        }
    }

    protected void stopOvertimeTimer() {
        if (overtimeTimer != null) {
            // The flag is cleared before cancelling, so a task that is already running or already
            // posted to the main thread backs out.
            isActive.set(false);
            overtimeTimer.cancel();
            overtimeTimer.purge();
            overtimeTimer = null;
        }
    }

    protected long computeRemainingTime(long gdtTime) {
        // Example: displayDuration 5,000 and an SDK time of 4,000 give 4,000; the countdown never
        // runs longer than the configured duration.
        return Math.min(displayDuration, gdtTime);
    }

    protected int getSplashDuration() {
        if (cachedDisplayTime <= 0) {
            cachedDisplayTime = CleanConfig.getSplashTimeout();
        }

        int duration = (int) cachedDisplayTime;
        int defaultTimeout = 3000;
        // A missing or non-positive timeout falls back to 3,000 ms and caches that value.
        if (duration <= 0) {
            duration = defaultTimeout;
            cachedDisplayTime = defaultTimeout;
        }
        return duration;
    }

    protected void onAdTimeout() {
        onPageResumed();
    }

    protected void updateCountTime(int second) {
        if (isAdded() && countView != null) {
            countView.notifyCountTimeChange(second);
        }
    }

    protected void setDisplayDuration(long duration) {
        displayDuration = duration;
    }

    protected void onPageResumed() {
        // 未经 onPause 连续第二次触发时关闭页面
        if (wasResumed) {
            // Two resumes without a pause in between mean the user came back to this page, so it
            // is closed.
            closePage();
        }
        wasResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the flag, so the next resume is treated as a first one.
        wasResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResumed();
    }

    @Override
    public void onDestroy() {
        // Prevents the timer from calling closeAd on a destroyed fragment.
        stopOvertimeTimer();
        super.onDestroy();
    }

    protected void closePage() {
        stopOvertimeTimer();
        cancelCountView();
        NavigationListener tmp = navigationListener;
        // Only the first close notifies the listener and records the show time; later calls only
        // stop the timers.
        if (tmp != null && !isClosed) {
            isClosed = true;
            tmp.onPageCloseRequest();
            long showTime = System.currentTimeMillis() - startTime;
            InitStatistics.getInstance().setAdShow(showTime);
        }
    }

    protected void restartCountDown() {
        // Once the ad countdown runs, the overtime fallback is no longer needed.
        stopOvertimeTimer();
        startCountDownView();
    }

    // 广告不可用、出错或超时时，结束开屏并进入后续页面
    protected void closeAd() {
        // isAdded protects getActivity, and isClosed makes this a no-op after closePage or an
        // earlier closeAd.
        if (isAdded() && !isClosed) {
            isClosed = true;
            CleanLauncher.startClean(getActivity());
            // Posts a PartnerInfo event carrying an empty string for EventBus subscribers.
            EventBus.getDefault().post(new PartnerInfo(""));
            stopOvertimeTimer();
            cancelCountView();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationListener) {
            navigationListener = (NavigationListener) activity;
        }
    }
}
