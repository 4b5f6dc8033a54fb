package com.zenretec.ui.weather;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.efs.sdk.launch.LaunchManager;
import com.app.core.InterstitialAdManager;
import com.app.core.WeatherHolder;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.base.activity.BackgroundActivity;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.widget.MySlidingPaneLayout;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppUtils;
import com.zenretec.util.BackgroundLauncher;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.OverlayWindowManager;
import com.zenretec.util.notificationmanage.NotificationHandleService;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class WeatherPushNoticeActivity extends BackgroundActivity {

    private ImageView weatherIcon;
    private TextView titleView;
    private TextView subTitleView;
    private TextView descView;
    private ViewGroup contentLayout;
    private ObjectAnimator slideAnimator;
    private boolean pushShown;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private static final String showTimesKey = "KEY_SWITCH_WEATHER_PUSH_NOTICE_SHOW_TIMES";

    private DelayedFinishHandler handler;

    private static class DelayedFinishHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public DelayedFinishHandler(Activity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }

            Activity activity = activityRef.get();
            if (activity != null && msg.what == 101) {
                activity.finish();
            }
        }
    }


    public static boolean isMutexAvailable() {

        //顶层不是天气详情
        if (ActivityUtils.getTopActivity() instanceof WeatherDetailActivity) {
            return false;
        }
        //竖屏
        if (ScreenUtils.isLandscape(ActivityTracker.getContext())) {
            return false;
        }
        //处于前台
        if (AppUtils.isAppForeground()) {
            return false;
        }
        //推送开关关闭
        if (!CleanConfig.isCloudSwitchWeatherNotification()) {
            return false;
        }
        //超出指定弹出限制
        if (isShowLimitReached()) {
            return false;
        }

        //安装天数大于指定天数
        return CleanConfig.getFirstLaunchWhenLaunchDays() > CleanConfig.getCloudIntervalDayWeatherNotification();
    }

    @Override
    protected void initView() {
        pushShown = true;
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("weather").setPageName("notification").build());

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        handler = new DelayedFinishHandler(this);

        findViews();
        bindWeatherInfo();
        initSlidingPane();
        registerLayoutListener();
        recordShowTimes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        setupStatusBar();
        super.onCreate(savedInstanceState);
        // 设置点击外部可以关闭
        this.setFinishOnTouchOutside(true);
    }

    @SuppressLint("SetTextI18n")
    private void bindWeatherInfo() {
        WeatherHolder weatherHolder = WeatherHelper.getCachedWeather();
        if (weatherHolder == null || weatherHolder.getWeatherData() == null) {
            //兼容处理
            finish();
            return;
        }
        WeatherHolder.WeatherData weatherData = weatherHolder.getWeatherData();

        GlideImageLoader.loadUrlWithPlaceholder(this
                , weatherIcon
                , weatherData.getWeatherIcon()
                , R.drawable.ic_weather,
                false);

        if (titleView != null) {
            String locationName = WeatherHelper.getLocationName();
            titleView.setText(locationName + " " + weatherData.getTemperature() + "°");
        }
        if (descView != null) {
            descView.setText(weatherData.getTemperatureMin() + "~" + weatherData.getTemperatureMax() + "° " + weatherData.getWeather());
        }

        if (subTitleView != null) {
            subTitleView.setText(weatherData.getAirQuality() + " " + weatherData.getAirQualityDesc());
            subTitleView.setBackgroundResource(WeatherHelper.getAirQualityIcon(weatherData.getAirQuality()));
            subTitleView.setTextColor(WeatherHelper.getAirQualityColor(weatherData.getAirQuality()));

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather_push_notice;
    }

    private void initSlidingPane() {
        MySlidingPaneLayout slidePaneLayout = new MySlidingPaneLayout(this);
        try {
            Field field = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            field.setAccessible(true);
            field.set(slidePaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidePaneLayout.setPanelSlideListener(new SlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                WeatherPushNoticeActivity.this.finish();
            }
        });

        slidePaneLayout.setSliderFadeColor(ContextCompat.getColor(this, R.color.transparent_100));

        // 将内容添加进去
        View leftView = new View(this);
        leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        slidePaneLayout.addView(leftView, 0);

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        decorChild
                .setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        decorView.removeView(decorChild);
        decorView.addView(slidePaneLayout);

        slidePaneLayout.addView(decorChild, 1);

    }

    private void registerLayoutListener() {
        if (contentLayout == null) {
            return;
        }
        ViewTreeObserver viewTreeObserver = contentLayout.getViewTreeObserver();
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            return;
        }
        layoutListener = () -> startSlideInAnimation();

        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

    }

    private void findViews() {
        weatherIcon = (ImageView) findView(R.id.img_weather_icon);
        titleView = (TextView) findView(R.id.tv_weather_title);
        subTitleView = (TextView) findView(R.id.tv_weather_subTitle);
        descView = (TextView) findView(R.id.tv_weather_desc);

        contentLayout = (ViewGroup) findViewAndClick(R.id.rl_weather_content, v -> onContentClicked(v));
    }

    /**
     * 处理内容区点击事件
     */
    private void onContentClicked(View v) {
        Intent notifyBarIntent = new Intent(this, NotificationHandleService.class);
        notifyBarIntent.setAction("action.2345.weather.notice.push");
        ServiceStarter.startService(this, notifyBarIntent);
    }


    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pushShown) {
            if (EmptyUtils.isCollectionEmpty(ActivityTracker.getInstance().getActivities())) {
                InterstitialAdManager.show("weatherPush", "");
            } else {
                startActivity(new Intent(this, WeatherExternalNEAdActivity.class));
            }

        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (contentLayout != null && layoutListener != null) {
            ViewTreeObserver viewTreeObserver = contentLayout.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            }
        }

        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    private static boolean isShowLimitReached() {
        boolean reached = false;

        try {
            String timeCounter = CleanConfig.getPairValue(showTimesKey);
            if (!TextUtils.isEmpty(timeCounter)) {
                String[] split = timeCounter.split(",");
                if (split != null && split.length == 2) {
                    long time = Long.parseLong(split[0]);
                    boolean isToday = DateUtils2.isToday(time);
                    if (isToday) {
                        int showTimes = Integer.parseInt(split[1]);
                        int limitTimes = CleanConfig.getCloudLimitTimesWeatherNotification();
                        if (limitTimes == 0 || showTimes >= limitTimes) {
                            reached = true;
                        }
                    } else {
                        if (CleanConfig.getCloudLimitTimesWeatherNotification() == 0) {
                            reached = true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

        return reached;
    }

    private static void recordShowTimes() {
        try {
            String timeCounter = CleanConfig.getPairValue(showTimesKey);
            if (!TextUtils.isEmpty(timeCounter)) {
                String[] split = timeCounter.split(",");
                if (split != null && split.length == 2) {
                    long time = Long.parseLong(split[0]);
                    boolean isToday = DateUtils2.isToday(time);
                    if (isToday) {
                        int showTimes = Integer.parseInt(split[1]);
                        CleanConfig.setStringPref(showTimesKey, time + "," + (showTimes + 1));
                        return;
                    }
                }
            }
        } catch (Throwable e) {
        }

        //保存一个今日的第一次
        long curTime = System.currentTimeMillis();
        CleanConfig.setStringPref(showTimesKey, curTime + "," + 1);
    }

    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarUtils2.addStatusBarView(this, ContextCompat.getColor(this, R.color.transparent));
        }

        StatusBarUtils2.setStatusBarColorCompat(this);
    }

    private void startSlideInAnimation() {
        int height = contentLayout.getHeight();
        if (height <= 0 || slideAnimator != null) {
            return;
        }

        slideAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", -height, 0);

        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.start();

        handler.sendEmptyMessageDelayed(101, 4000);
    }

    public static void launch(Context context) {
        if (context == null) {
            return;
        }

        if (!isMutexAvailable()) {
            return;
        }

        Intent intent = new Intent(context, WeatherPushNoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        OverlayWindowManager.getInstance().show(context, intent);
        BackgroundLauncher.startActivity(context, intent);
        BackgroundLauncher.launchActivityByShell(context, WeatherPushNoticeActivity.class);
    }


}
