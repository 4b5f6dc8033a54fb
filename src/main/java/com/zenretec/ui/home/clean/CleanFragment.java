/*
 * Runs the home clean tab. It inflates a sticky scroll layout and binds a top pager, a
 * three-column function grid, a pinned summary bar and several grouped list sections, sending show
 * and click statistics for each. Scan progress comes in through the DispatchCleanView callbacks,
 * which update the junk size text, recolor the top area by junk level and fade the summary bar by
 * scroll position. The fragment publishes itself through a per-activity LiveData in onCreate and
 * clears it in onDestroy. Events on a second LiveData reveal the recommended top page and top ad,
 * while EventBus events refresh weather, widget rows, grid flags and cached picture-junk results.
 */
package com.zenretec.ui.home.clean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrevik.data.model.App;
import com.melrevik.data.model.ListAppEntity;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.galdetix.epermission.callback.PermissionCallback;
import com.app.core.VipViewHelper;
import com.app.core.WeatherHolder;
import com.app.core.ThreadUtils;
import com.app.core.PicCleanManager;
import com.app.core.ScanResultEvent;
import com.app.core.InterstitialAdManager;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.ads.AdvertisementBase;
import com.zenretec.ui.ads.NativeAdLoader;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.CommonToolsHelper;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.filebrowser.MyViewPager;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.ScrollTabHolder;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.home.adrecommend.CleanAdRecommendAdapter;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.child.TopOtherFragment;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.home.clean.viewmodel.CleanEvent;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.home.view.SlidingIndicator;
import com.zenretec.ui.home.view.ViewPagerScroller;
import com.zenretec.ui.market.base.AppEntityMapper;
import com.zenretec.ui.market.base.StatisticEventHolder;
import com.zenretec.ui.shortcut.icon.ShortcutActionEvent;
import com.zenretec.ui.shortcut.icon.BoostShortcutManager;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.supportold.SupportOldPlaceholder;
import com.zenretec.ui.supportold.TextSizeChooseActivity;
import com.zenretec.ui.update.event.UpdateCheckCompletedEvent;
import com.zenretec.ui.update.event.UpdateDialogEvent;
import com.zenretec.ui.vip.VipFunctionHelper;
import com.zenretec.ui.vip.VipPayActivity;
import com.zenretec.ui.vip.VipRechargeDialog;
import com.zenretec.ui.vip.view.VipView;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.weather.WeatherHelper;
import com.zenretec.ui.weather.WeatherUpdateEvent;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DispatchCleanView for scan callbacks and VipView for the recharge dialog. Most view
 * fields are assigned once in initContentViews, and later callbacks such as refreshScanSize use
 * some of them without null checks, so onCreateView must have completed before scan results
 * arrive.
 */
public class CleanFragment extends HomeBaseFragment implements DispatchCleanView, VipView {

    /**
     * 是否需要启动相似图片扫描
     */
    public static boolean junkPicScanPending = true;
    /**
     * Static flags that onEnduranceClick sets to false after opening the cooling or power entry.
     * Because they are static, every instance shares them and the value survives recreation of
     * this fragment.
     */
    public static boolean coolCleanShown = true;
    public static boolean powerCleanShown = true;
    /**
     * 是否是第一次显示
     */
    private boolean firstResume = true;
    /**
     * Lets the topClean "show" statistic fire at most once per instance. It fires the first time
     * the summary bar gets a non-zero alpha, whether that comes from onContentScrolled or from
     * showScanStopView.
     */
    private boolean topCleanEventPending = true;

    /**
     * Stays null if no activity was attached when the views were built, so every use below checks
     * for null first.
     */
    private GridFunAdapter gridFunAdapter;
    /**
     * Distance in px over which the top area fades in. onCreate sets it to 252dp minus the status
     * bar height, and it is passed to scrollTabHolder with the level color. Example: at density 3,
     * 756px minus a 72px status bar gives 684.
     */
    private int scrollThreshold = 0;
    /**
     * 已统计的item曝光
     */
    private final List<String> shownStatPositions = new ArrayList<>();
    // 是否需要展示深度清理引导
    public static boolean deepCleanMode;
    /**
     * 底部广告是否已请求
     */
    private boolean bottomAdRequested = false;
    /**
     * 推荐应用的外层布局
     */
    private FrameLayout adRecommendContainer;
    /**
     * 广告容器
     */
    private FrameLayout adContainer;
    /**
     * Ad delivered by the native ad view's exposure callback, kept here so onResume can resume it
     * and onDestroy can destroy it.
     */
    private ICloudNative cloudNativeAd;
    private CleanFragmentPagerAdapter pagerAdapter;
    private MyViewPager viewPagerTop;
    private NestedScrollView scrollView;
    /**
     * The pinned summary bar and its three texts. The bar's background alpha starts at 0, and
     * applyTopAlpha then drives the alpha of the bar and all three texts together.
     */
    private RelativeLayout suspendLayout;
    private TextView suspendSizeText;
    private TextView suspendUnitText;
    private TextView suspendCleanText;
    private SlidingIndicator slidingIndicator;
    /**
     * Junk-level state, created in onCreate before any view exists. lazyLoad reads it without a
     * null check, so it must be set before the fragment becomes visible.
     */
    private CleanLevel cleanStateManager;
    /**
     * Its visibility serves as the "top ad is showing" signal: showCleanTabTopAd skips new
     * requests while it is visible, and showScanStopView keeps the summary bar hidden while it is
     * visible.
     */
    private FrameLayout topAdLayout;
    /**
     * 登录后待打开VIP支付页
     */
    private boolean pendingVipPay;
    /**
     * Top scan background and its bottom image, both swapped by updateTopBgByType according to the
     * level type.
     */
    private ViewGroup scanContainer;
    private ImageView scanBottomBg;
    /**
     * Two row groups for auto clean, desktop widget and notification clean: one group offers to
     * enable each feature, the other shows it as enabled. refreshAutoDesktopItems decides which
     * rows and groups are visible.
     */
    private View cleanCloseLayout;
    private View cleanOpenLayout;
    private View weatherLayout;
    /**
     * Kept so onDestroy can remove the observers. They are registered with the activity as
     * lifecycle owner, so LiveData would keep delivering to this fragment until the activity
     * itself is destroyed.
     */
    private MutableLiveData<CleanEvent> actionEventLiveData;

    /**
     * Returns an app to promote in place of an ad, or null. Each guard in turn returns null:
     * switch off, empty info, first-launch day count below minDay, member account, app data not
     * ready, unparsable JSON, minSDK above the device level, or the package already installed.
     * info must be non-null because isEmpty is called on it directly.
     */
    private App pickRecommendApp(String info, boolean switchOn, int minDay) {
        if (!switchOn) return null;
        if (info.isEmpty()) return null;
        if (CleanConfig.getFirstLaunchDays() < minDay) return null;
        Account account = Account.getExistedInstance();
        if (account.isMemberUser(ActivityTracker.getContext())) return null;

        if (!AppDataCenter.getInstance().isReady()) return null;

        ListAppEntity entity = null;
        try {
            Gson gson = new Gson();
            entity = gson.fromJson(info, ListAppEntity.class);
        } catch (JsonSyntaxException e) {
            // A JsonSyntaxException is only logged; entity stays null and the next check returns
            // null.
            e.printStackTrace();
        }
        if (entity == null) return null;
        App app = new AppEntityMapper().convertListEntity(entity);
        // Example: an app with minSDK 30 on an API 29 device is rejected here and nothing is
        // promoted.
        if (app.minSDK > Build.VERSION.SDK_INT) return null;
        if (AppDataCenter.getInstance().isInstalled(app.packageName)) return null;
        return app;
    }

    /**
     * 将十六进制字符串补全为 8 位
     *
     * @param colorStr 原始十六进制颜色字符串
     */
    private String padHexTo8(String colorStr) {
        // Left-pads a hex string with '0' until it has 8 characters, so that substring(2) in
        // applyTopAlpha always removes exactly the alpha pair. Example: a fully transparent red
        // 0x00FF0000 gives "ff0000" from toHexString and becomes "00ff0000". Strings of 8
        // characters come back unchanged, and Integer.toHexString never returns more than 8.
        int offset = colorStr.length();
        StringBuilder builder = new StringBuilder();
        if (offset < 8) {
            while (offset < 8) {
                // The builder is cleared on each pass, so each iteration adds exactly one leading
                // zero to the current string.
                builder.setLength(0);
                builder.append("0");
                builder.append(colorStr);
                colorStr = builder.toString();
                offset = colorStr.length();
            }
        }
        return colorStr;
    }

    /**
     * Counterpart of showTopPager: when TopOtherFragment no longer has a recommendation, marks the
     * extra top page as not shown and hides the indicator. onResume calls it on every resume
     * except the first.
     */
    private void resetTopPagerState() {
        if (!TopOtherFragment.hasRecommend()) {
            if (pagerAdapter != null && pagerAdapter.isTopPageShown()) {
                pagerAdapter.setTopPageShown(false);
            }
            if (slidingIndicator != null && slidingIndicator.getVisibility() != View.GONE) {
                slidingIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces parent's children with a one-item recommendation list and hides siblingLayout, the
     * ad view the recommendation stands in for. It returns without change if the fragment is
     * detached or any argument or the context is null. The position tag ("listAd1" or "listAd2")
     * goes into the statistics builder that the adapter receives.
     */
    private void showRecommendApp(ViewGroup parent, ViewGroup siblingLayout, App app, String position) {
        if (!isAdded() || parent == null || siblingLayout == null) return;
        if (getContext() == null) return;
        if (app == null) return;

        // Clearing first means a repeated call replaces the earlier list instead of stacking a
        // second one.
        parent.removeAllViews();
        siblingLayout.setVisibility(View.GONE);

        View recyclerLayoutView = LayoutInflater.from(getContext())
                .inflate(R.layout.clean_ad_recommend_container, parent, false);
        recyclerLayoutView.setBackgroundResource(R.drawable.home_contentbg);
        RecyclerViewPlus recyclerView = recyclerLayoutView.findViewById(R.id.rv_list);
        CleanAdRecommendAdapter adapter = new CleanAdRecommendAdapter(getActivity());
        StatisticEventHolder holder = new StatisticEventHolder();
        holder.builder = new StatisticEvent.Builder().setType("cleanTab")
                .setPosition(position).setAdSource("cpd")
                .setPageName("main");
        adapter.setDownloadSource(3);
        adapter.setStatisticsProperty(holder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.updateApps(Collections.singletonList(app));

        parent.addView(recyclerLayoutView);
        parent.setVisibility(View.VISIBLE);
        // The show event is sent as soon as the list is attached, using the same builder that was
        // handed to the adapter.
        StatisticSpec.sendNewEvent(holder.builder.setActionId("show").build());
    }

    /**
     * Fills the upper native slot, preferring a recommended app when pickRecommendApp allows one.
     * The day interval defaults to 0, which removes the launch-day gate. Only the recommendation
     * path returns early; otherwise a native ad is requested.
     */
    private void loadNativeAd(FrameLayout appAdContainer, NewsNativeAdView nativeAdView) {
        String recommendInfo = CleanConfig.getNativeAdRecommendAppInfo();
        int minInstallDay = CleanConfig.getIntOrDefault("key_clean_news_native_ad_interval_day", 0);
        boolean switchOn = CleanConfig.isSwitchCleanNewsNativeAd();
        App app = pickRecommendApp(recommendInfo, switchOn, minInstallDay);
        if (app != null) {
            showRecommendApp(appAdContainer, nativeAdView, app, "listAd1");
            return;
        }
        // The exposure callback binds the ad only while the fragment is still added, and stores it
        // in cloudNativeAd for later resume and destroy. The click callback does nothing.
        nativeAdView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onExposure(ICloudNative ad) {
                if (ad == null) return;
                if (!isAdded() || nativeAdView == null) return;

                cloudNativeAd = ad;
                nativeAdView.bindAd(ad, true);
            }

            @Override
            public void onClick() {

            }
        });
        nativeAdView.loadAd(getActivity(), 1, "cleanTab");
    }

    /**
     * 初始化应用管理相关 UI 点击事件
     *
     * @param footer 根布局
     */
    private void initAppManagerItems(View footer) {
        // Both app-manager tiles share one listener that dispatches by view id in
        // onAppManagerClick. Their show statistics are sent when the views are built, not when the
        // tiles scroll into view.
        if (footer == null) return;
        View appMgrLayout = footer.findViewById(R.id.layout_app_manager);
        View.OnClickListener onClickListener = v -> onAppManagerClick(v);
        appMgrLayout.findViewById(R.id.fl_app_clean).setOnClickListener(onClickListener);
        appMgrLayout.findViewById(R.id.fl_app_pretend).setOnClickListener(onClickListener);

        sendShowStatOnce("unused");
        sendShowStatOnce("applock2");
    }

    /**
     * 初始化清理相关 UI 点击事件
     *
     * @param footer 根布局
     */
    private void initCleanUpItems(View footer) {
        // Binds four clean-up rows that share one listener. The patch, APK and network rows report
        // their show statistic unconditionally. The QQ row reports it only when QQ is installed,
        // and is hidden otherwise.
        if (footer == null) return;
        View cleanLayout = footer.findViewById(R.id.ll_clean_up);
        if (cleanLayout == null) return;
        View item1 = cleanLayout.findViewById(R.id.item_patch);
        View item2 = cleanLayout.findViewById(R.id.item_qq_clean);
        View item3 = cleanLayout.findViewById(R.id.item_apk_clean);
        View item4 = cleanLayout.findViewById(R.id.item_speed_net);

        View.OnClickListener onClickListener = v -> onCleanUpClick(v);
        item1.setOnClickListener(onClickListener);
        item2.setOnClickListener(onClickListener);
        item3.setOnClickListener(onClickListener);
        item4.setOnClickListener(onClickListener);

        bindCleanItem(item1, R.drawable.home_ic_spql, getString(R.string.home_patch_clean),
                getString(R.string.home_patch_clean_des), "去清理", true);
        sendShowStatOnce("patchClean");
        bindCleanItem(item2, R.drawable.home_ic_qqzq3, "QQ专清", "大量QQ垃圾文件占用空间", "去清理", true);
        bindCleanItem(item3, R.drawable.home_ic_azb, "安装包清理", "建议清理", "去清理", false);
        sendShowStatOnce("apkClean");
        bindCleanItem(item4, R.drawable.home_ic_wljs, "网络加速", "网速可提高10%", "去加速", true);
        sendShowStatOnce("netAcceleration");

        // Visibility is decided after binding, so a hidden QQ row still holds its text. Only the
        // visible case counts as an exposure.
        if (CommonToolsHelper.isQqInstalled()) {
            item2.setVisibility(View.VISIBLE);
            sendShowStatOnce("qqClean");
        } else {
            item2.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the bottom list slot. onContentScrolled calls it once, when the scroll first reaches
     * the end. It follows the same pattern as loadNativeAd with its own config keys and
     * containers, but both paths also scroll to the bottom so the newly added content comes into
     * view.
     */
    private void loadListAd() {
        String recommendInfo = CleanConfig.getAdRecommendAppInfo();
        int minInstallDay = CleanConfig.getIntOrDefault("key_clean_ne_interval_day", 0);
        boolean switchOn = CleanConfig.isSwitchCleanNeAd();
        App app = pickRecommendApp(recommendInfo, switchOn, minInstallDay);
        if (app != null) {
            showRecommendApp(adRecommendContainer, adContainer, app, "listAd2");
            // The scroll runs after a 100 ms delay rather than at once. This gives the new content
            // time to be laid out, so fullScroll sees the larger scroll range.
            scheduleScrollToBottom();
            return;
        }
        NativeAdLoader.AdVisibilityListener listener = new NativeAdLoader.AdVisibilityListener() {
            @Override
            public void onShow(FrameLayout viewContain, AdvertisementBase ad) {
                viewContain.setVisibility(View.VISIBLE);
                if (ad != null) NativeAdLoader.reportShowEvent(ad.getShowEvent());
                scheduleScrollToBottom();
            }

            @Override
            public void onFallback() {

            }
        };
        NativeAdLoader.loadNativeExpressDefault(adContainer, getActivity(), "cleanTab", listener);
    }

    /**
     * 初始化分组列表 UI 事件
     *
     * @param container card view container
     */
    private void initRootViews(View container) {
        // Binds the sections in order and only then captures the two bottom ad containers.
        // loadListAd depends on those fields, and it cannot run earlier because setListeners is
        // called after this in initContentViews.
        initNativeAd(container);
        initVipTools(container);
        initCleanUpItems(container);
        initEnduranceItems(container);
        initAutoDesktopItems(container);
        initPrivacyItems(container);
        initAppManagerItems(container);
        initWeatherItem(container);

        adContainer = container.findViewById(R.id.adContainer);
        adRecommendContainer = container.findViewById(R.id.ad_recommend_container);
    }

    private void initFunctionGrid(View containView) {
        // Without an activity the grid is skipped entirely and gridFunAdapter stays null.
        if (containView != null && getActivity() != null) {
            RecyclerView gridView = containView.findViewById(R.id.gri_function_container);
            // With three columns, the six entries below fill two rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridView.setLayoutManager(gridLayoutManager);
            gridFunAdapter = new GridFunAdapter(getActivity());
            RecyclerView.ItemAnimator itemAnimator = gridView.getItemAnimator();
            // Disables the default cross-fade for in-place item changes, so state refreshes redraw
            // without flicker.
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            gridView.setAdapter(gridFunAdapter);

            ArrayList<GridFunAdapter.FuncItem> funcItems = new ArrayList<>();
            Context appContext = ActivityTracker.getContext();
            // All six entries share one icon resource. They differ in label, target activity, the
            // string or null that follows it, the tag, and the value passed to withType. The virus
            // entry has null for both strings.
            funcItems.add(new GridFunAdapter.FuncItem(R.drawable.ic_sjjs, appContext.getString(R.string.phone_speed_on)
                    , SpeedupActivity.class, null, "speedUp").withType(3));
            funcItems.add(new GridFunAdapter.FuncItem(R.drawable.ic_sjjs, appContext.getString(R.string.deep_clean),
                    DeepCleanActivity.class, "action_start_deep_clean_scan", "deepclean")
                    .withType(5));
            funcItems.add(new GridFunAdapter.FuncItem(R.drawable.ic_sjjs, appContext.getString(R.string.wechat_clean),
                    TencentCleanActivity.class, "clean_wechat", "wechatClean")
                    .withType(1));
            funcItems.add(new GridFunAdapter.FuncItem(R.drawable.ic_sjjs, appContext.getString(R.string.video_clean),
                    ClassifyActivity.class, "show_video_clean", "videoClean")
                    .withType(7));
            funcItems.add(new GridFunAdapter.FuncItem(R.drawable.ic_sjjs, appContext.getString(R.string.virus_clean),
                    VirusCleanActivity.class, null, null)
                    .withType(4));
            funcItems.add(new GridFunAdapter.FuncItem(R.drawable.ic_sjjs, appContext.getString(R.string.pic_clean),
                    PicCleanActivity.class, null, "picClean")
                    .withType(6));
            if (gridFunAdapter != null) {
                gridFunAdapter.setItems(funcItems);
                // Item states are refreshed here and again on every resume while the fragment is
                // visible.
                gridFunAdapter.refreshItemStates();
            }
        }
    }

    /**
     * 初始化常驻小布局，固定顶部
     *
     * @param container 容器根布局
     */
    private void initSuspendLayout(View container) {
        // The bar's background starts fully transparent. mutate() keeps this alpha change from
        // affecting other views that share the same drawable state.
        suspendLayout = container.findViewById(R.id.rl_suspend_layout);
        suspendLayout.getBackground().mutate().setAlpha(0);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) suspendLayout.getLayoutParams();
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // Places the bar below a 48dp strip plus the status bar. Example: at density 3 with a 72px
        // status bar, the top margin is 144 + 72 = 216px.
        layoutParams.setMargins(0, ScreenUtils.dp2px(48.0F) + statusBarHeight, 0, 0);
        suspendLayout.setLayoutParams(layoutParams);
        suspendSizeText = container.findViewById(R.id.tv_suspend_size);
        suspendUnitText = container.findViewById(R.id.tv_suspend_unit);
        suspendCleanText = container.findViewById(R.id.tv_suspend_clean);
        suspendCleanText.setOnClickListener(v -> onTopCleanClick(v));
    }

    /**
     * 初始化自动清理、桌面组件列表
     *
     * @param footer 根布局
     */
    private void initAutoDesktopItems(View footer) {
        // Binds each feature twice: the "disabled" row gets a blue action button, and the
        // "enabled" row gets a grey "已开启" button. Visibility is left to refreshAutoDesktopItems on
        // each resume. All three disabled rows get the listener, but of the enabled rows only the
        // notification one does.
        if (footer == null) return;
        cleanCloseLayout = footer.findViewById(R.id.layout_clean_close);
        cleanOpenLayout = footer.findViewById(R.id.layout_clean_open);

        if (cleanCloseLayout == null || cleanOpenLayout == null) return;

        // clean close item
        View item1 = cleanCloseLayout.findViewById(R.id.item_auto);
        View item2 = cleanCloseLayout.findViewById(R.id.item_desktop);
        View item3 = cleanCloseLayout.findViewById(R.id.item_notify);

        // clean open item
        View itemOpen1 = cleanOpenLayout.findViewById(R.id.item_auto);
        View itemOpen2 = cleanOpenLayout.findViewById(R.id.item_desktop);
        View itemOpen3 = cleanOpenLayout.findViewById(R.id.item_notify);

        bindCleanItem(item1, R.drawable.home_ic_zdql, "自动清理", "每日解锁后自动清理垃圾", "立即开启", true);
        bindSwitchItem(itemOpen1, R.drawable.home_ic_zdql, "自动清理", "每日解锁后自动清理垃圾", "已开启", true, true);

        bindCleanItem(item2, R.drawable.home_ic_zmgj, getString(R.string.desktop_widget),
                getString(R.string.desktop_widget_desc), "立即开启", true);
        bindSwitchItem(itemOpen2, R.drawable.home_ic_zmgj, getString(R.string.desktop_widget),
                getString(R.string.desktop_widget_desc), "已开启", true, true);

        bindCleanItem(item3, R.drawable.home_ic_tzlql2, "通知栏清理", "远离通知打扰", "立即开启", false);
        bindSwitchItem(itemOpen3, R.drawable.home_ic_tzlql2, "通知栏清理", "远离通知打扰", "已开启", false, true);

        View.OnClickListener onClickListener = v -> onAutoDesktopClick(v);
        item1.setOnClickListener(onClickListener);
        item2.setOnClickListener(onClickListener);
        item3.setOnClickListener(onClickListener);
        // Both groups reuse the same ids, so the enabled notification row reaches the same
        // item_notify case, and the same jump, as its disabled twin.
        itemOpen3.setOnClickListener(onClickListener);
    }

    /**
     * 初始化隐私保护列表
     *
     * @param footer 根布局
     */
    private void initPrivacyItems(View footer) {
        // Three privacy rows share onPrivacyClick. The layout lookups of the rows are not
        // null-checked, so the container must hold all three ids.
        if (footer == null) return;
        View privacyLayout = footer.findViewById(R.id.ll_privacy);

        if (privacyLayout == null) return;

        // Privacy Layout
        View item1 = privacyLayout.findViewById(R.id.item_privacy_clean);
        View item2 = privacyLayout.findViewById(R.id.item_privacy_check);
        View item3 = privacyLayout.findViewById(R.id.item_wifi_check);

        View.OnClickListener onClickListener = v -> onPrivacyClick(v);
        item1.setOnClickListener(onClickListener);
        item2.setOnClickListener(onClickListener);
        item3.setOnClickListener(onClickListener);

        bindCleanItem(item1, R.drawable.home_ic_yshj, getString(R.string.home_privacy_traces_clean),
                getString(R.string.home_privacy_traces_clean_des), "立即清理", true);
        bindCleanItem(item2, R.drawable.home_ic_ysxf, getString(R.string.home_leakage_risk_scan),
                getString(R.string.home_leakage_risk_scan_des), "立即检测", false);
        bindCleanItem(item3, R.drawable.home_ic_wifi, getString(R.string.wifi_scan),
                getString(R.string.wifi_scan_desc_home), "立即扫描", false);

        sendShowStatOnce("privacyTraces");
        sendShowStatOnce("leakageRisk");
        sendShowStatOnce("wifi");
    }

    /**
     * 初始化耐久保护列表
     *
     * @param footer 根布局
     */
    private void initEnduranceItems(View footer) {
        // Unlike the other sections, these rows get only click listeners and show statistics;
        // their text and icons come from the layout itself.
        if (footer == null) return;
        View enduranceProtectionLayout = footer.findViewById(R.id.layout_endurance_protection);
        if (enduranceProtectionLayout == null) return;

        View item1 = enduranceProtectionLayout.findViewById(R.id.tv_endurance_protection_cpu);
        View item2 = enduranceProtectionLayout.findViewById(R.id.tv_endurance_protection_power);
        View item3 = enduranceProtectionLayout.findViewById(R.id.tv_endurance_protection_lag);

        View.OnClickListener onClickListener = v -> onEnduranceClick(v);
        item1.setOnClickListener(onClickListener);
        item2.setOnClickListener(onClickListener);
        item3.setOnClickListener(onClickListener);

        // 发送统计
        sendShowStatOnce("coolClean");
        sendShowStatOnce("powerClean");
        sendShowStatOnce("slowOptimize");
    }

    /**
     * Runs on every view creation, so a recreated view requests a fresh ad or recommendation.
     */
    private void initNativeAd(View footer) {
        if (footer == null) return;
        NewsNativeAdView nativeAdView = footer.findViewById(R.id.native_ad_view);
        FrameLayout appAdContainer = footer.findViewById(R.id.native_recommend_container);
        loadNativeAd(appAdContainer, nativeAdView);
    }

    /**
     * The pager uses the child fragment manager, so its pages belong to this fragment rather than
     * to the activity.
     */
    private void initTopPager(View container) {
        if (container == null) return;

        scanContainer = container.findViewById(R.id.rl_scan_container);
        scanBottomBg = (ImageView) container.findViewById(R.id.iv_scan_bottom_bg);
        topAdLayout = container.findViewById(R.id.topAdLayout);
        viewPagerTop = container.findViewById(R.id.view_pager_top);
        slidingIndicator = container.findViewById(R.id.view_pager_indicator);

        pagerAdapter = new CleanFragmentPagerAdapter(getChildFragmentManager());
        viewPagerTop.setAdapter(pagerAdapter);

        ViewPagerScroller.installScroller(getContext(), viewPagerTop, 500);
    }

    /**
     * 初始化会员的隐藏功能 UI 点击事件
     *
     * @param container card view container
     */
    private void initVipTools(View container) {
        // Two parallel tool layouts, of which only one is shown. The choice is made once per view
        // creation from local account existence plus membership, so a status change shows only
        // after the view is rebuilt. Each vip/non-vip id pair maps to the same case in
        // onVipToolClick.
        if (container == null) return;
        View vipLayout = container.findViewById(R.id.layout_vip);
        View noVipLayout = container.findViewById(R.id.layout_no_vip);
        View.OnClickListener onClickListener = v -> onVipToolClick(v);

        vipLayout.findViewById(R.id.fl_recommend_tools_pic).setOnClickListener(onClickListener);
        vipLayout.findViewById(R.id.fl_recommend_tools_pic_find).setOnClickListener(onClickListener);
        vipLayout.findViewById(R.id.fl_recommend_tools_game_up).setOnClickListener(onClickListener);

        noVipLayout.findViewById(R.id.fl_recommend_tools_pic_no_vip).setOnClickListener(onClickListener);
        noVipLayout.findViewById(R.id.fl_recommend_tools_pic_find_no_vip).setOnClickListener(onClickListener);
        noVipLayout.findViewById(R.id.fl_recommend_tools_game_up_no_vip).setOnClickListener(onClickListener);

        if (Account.getExistedInstance().isLocalExisted()
                && Account.getExistedInstance().isMemberUser(ActivityTracker.getContext())) {// vip
            vipLayout.setVisibility(View.VISIBLE);
            noVipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.GONE);
            noVipLayout.setVisibility(View.VISIBLE);
        }

        sendShowStatOnce("compress");
        sendShowStatOnce("picback");

        // The game-boost tile is forced visible and clickable in both layouts regardless of
        // membership. VIP gating happens at click time in checkVipFunction.
        vipLayout.findViewById(R.id.fl_recommend_tools_game_up).setVisibility(View.VISIBLE);
        noVipLayout.findViewById(R.id.fl_recommend_tools_game_up_no_vip).setVisibility(View.VISIBLE);
        vipLayout.findViewById(R.id.fl_recommend_tools_game_up).setClickable(true);
        noVipLayout.findViewById(R.id.fl_recommend_tools_game_up_no_vip).setClickable(true);
        sendShowStatOnce("gameboost");
    }

    /**
     * The order matters: scrollView and the pager must be assigned before setListeners attaches
     * listeners to them. With no activity, nothing is set up and all view fields stay null.
     */
    private void initContentViews(View container) {
        if (getActivity() == null) return;
        scrollView = container.findViewById(R.id.scrollview);
        initTopPager(container);
        initFunctionGrid(container);
        initSuspendLayout(container);
        initRootViews(container);
        setListeners();
    }

    /**
     * 初始化天气列表
     *
     * @param footer 根布局
     */
    private void initWeatherItem(View footer) {
        // Shows a placeholder "unknown weather" subtitle until a WeatherUpdateEvent triggers
        // refreshWeather.
        if (footer == null) return;
        weatherLayout = footer.findViewById(R.id.layout_weather);
        if (weatherLayout == null) return;

        weatherLayout.setOnClickListener(v -> onWeatherClick(v));
        bindWeatherItem(weatherLayout, R.drawable.home_ic_weather, getString(R.string.accurate_weather),
                getString(R.string.unknown_weather), false);
        sendShowStatOnce("weather");
    }

    /**
     * Every on*Click handler follows this pattern: jump through EntryJumper with an entry number,
     * remember a statistics position, and send a click event only if a case matched. An unmatched
     * id sends nothing.
     */
    private void onAppManagerClick(@Nullable View v) {
        if (v == null) return;
        String statPosition = null;
        switch (v.getId()) {
            case R.id.fl_app_clean:
                EntryJumper.getInstance().jump(getActivity(), 24);
                statPosition = "unused";
                break;
            case R.id.fl_app_pretend:
                EntryJumper.getInstance().jump(getActivity(), 25);
                statPosition = "applock2";
                break;
        }
        if (!TextUtils.isEmpty(statPosition)) {
            sendClickStat(statPosition);
        }
    }

    /**
     * Only the network row goes through jumpWithCheck, passing false; the other rows use plain
     * jump.
     */
    private void onCleanUpClick(@Nullable View v) {
        if (v == null) return;
        String statPosition = null;

        switch (v.getId()) {
            case R.id.item_patch:
                //去清理
                EntryJumper.getInstance().jump(getActivity(), 12);
                statPosition = "patchClean";
                break;
            case R.id.item_qq_clean:
                //去清理
                EntryJumper.getInstance().jump(getActivity(), 9);
                statPosition = "qqClean";
                break;
            case R.id.item_apk_clean:
                //去清理
                EntryJumper.getInstance().jump(getActivity(), 3);
                statPosition = "apkClean";
                break;
            case R.id.item_speed_net:
                //去加速
                EntryJumper.getInstance().jumpWithCheck(getActivity(), 28, false);
                statPosition = "netAcceleration";
                break;
        }
        if (!TextUtils.isEmpty(statPosition)) {
            sendClickStat(statPosition);
        }
    }

    /**
     * The ids are shared by both groups, so a click on either the disabled or the enabled row of a
     * feature lands in the same case.
     */
    private void onAutoDesktopClick(@Nullable View v) {
        if (v == null) return;
        String statPosition = null;
        switch (v.getId()) {
            case R.id.item_auto:
                EntryJumper.getInstance().jump(getActivity(), 21);
                statPosition = "autoClean";
                break;
            case R.id.item_desktop:
                EntryJumper.getInstance().jump(getActivity(), 22);
                statPosition = "desktop";
                break;
            case R.id.item_notify:
                EntryJumper.getInstance().jump(getActivity(), 23);
                statPosition = "notificationClean";
                break;
        }
        if (!TextUtils.isEmpty(statPosition)) {
            sendClickStat(statPosition);
        }
    }


    private void onPrivacyClick(@Nullable View v) {
        if (v == null) return;
        String statPosition = null;
        switch (v.getId()) {
            case R.id.item_privacy_clean:
                EntryJumper.getInstance().jump(getActivity(), 13);
                statPosition = "privacyTraces";
                break;
            case R.id.item_privacy_check:
                EntryJumper.getInstance().jump(getActivity(), 14);
                statPosition = "leakageRisk";
                break;
            case R.id.item_wifi_check:
                EntryJumper.getInstance().jump(getActivity(), 11);
                statPosition = "wifi";
                break;
        }
        if (!TextUtils.isEmpty(statPosition)) {
            sendClickStat(statPosition);
        }
    }

    /**
     * Cooling and power clicks also clear their static shown flags after the jump; the
     * slow-optimize click leaves no flag behind.
     */
    private void onEnduranceClick(@Nullable View v) {
        if (v == null) return;
        String statPosition = null;

        switch (v.getId()) {
            //手机降温
            case R.id.tv_endurance_protection_cpu:
                EntryJumper.getInstance().jump(getActivity(), 7);
                coolCleanShown = false;
                statPosition = "coolClean";
                break;
            //手机降耗
            case R.id.tv_endurance_protection_power:
                EntryJumper.getInstance().jump(getActivity(), 8);
                powerCleanShown = false;
                statPosition = "powerClean";
                break;
            //手机慢优化
            case R.id.tv_endurance_protection_lag:
                EntryJumper.getInstance().jump(getActivity(), 18);
                statPosition = "slowOptimize";
                break;
        }
        if (!TextUtils.isEmpty(statPosition)) {
            sendClickStat(statPosition);
        }
    }

    /**
     * 顶部悬浮布局中点击清理的回调。
     * 未展示深度清理引导时先申请存储权限。
     *
     * @param v view holder
     */
    private void onTopCleanClick(@Nullable View v) {
        // deepCleanMode is decided once in onCreate. Otherwise storage permission is requested: on
        // grant the silver clean page opens and TopCleanFragment.startCleanPending is set, and on
        // denial a toast explains why. The click statistic below is sent right away in every case,
        // before any permission result.
        if (deepCleanMode) {// 跳转到深度清理
            startActivity(new Intent(getActivity(), DeepCleanActivity.class));
        } else {// 申请存储权限
            PermissionManager.requestStoragePermissions(getActivity(), new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                    ToastUtil.showToast(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    openSilverCleanPage();
                    TopCleanFragment.startCleanPending = true;
                }
            });
        }
        // 埋点
        if (!TextUtils.isEmpty("topClean")) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                    .setType("cleanTab")
                    .setPageName("main").setPosition("topClean").build());
        }
    }

    /**
     * Only game boost is gated by checkVipFunction; the two picture tools jump straight away. The
     * click statistic is sent even when the recharge dialog appears instead of the jump.
     */
    private void onVipToolClick(@Nullable View v) {
        if (v == null) return;
        String statPosition = null;
        switch (v.getId()) {
            case R.id.fl_recommend_tools_game_up:
            case R.id.fl_recommend_tools_game_up_no_vip:
                if (checkVipFunction(1)) {
                    EntryJumper.getInstance().jump(getActivity(), 20);
                }
                statPosition = "gameboost";
                break;
            case R.id.fl_recommend_tools_pic:
            case R.id.fl_recommend_tools_pic_no_vip:
                EntryJumper.getInstance().jump(getActivity(), 6);
                statPosition = "compress";
                break;
            case R.id.fl_recommend_tools_pic_find:
            case R.id.fl_recommend_tools_pic_find_no_vip:
                EntryJumper.getInstance().jump(getActivity(), 19);
                statPosition = "picback";
                break;
        }
        if (!TextUtils.isEmpty(statPosition)) {
            sendClickStat(statPosition);
        }
    }

    private void onWeatherClick(@Nullable View v) {
        if (v == null) return;
        String statPosition = null;
        switch (v.getId()) {
            case R.id.layout_weather:
                EntryJumper.getInstance().jump(getActivity(), 27);
                statPosition = "weather";
                break;
        }
        if (!TextUtils.isEmpty(statPosition)) {
            sendClickStat(statPosition);
        }
    }

    /**
     * Scrolls the content to its last child; it does nothing if the views were never built.
     */
    private void scrollToBottom() {
        if (scrollView != null) {
            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
        }
    }

    /**
     * 响应滚动事件
     *
     * @param v          View
     * @param scrollX    int
     * @param scrollY    int
     * @param oldScrollX int
     * @param oldScrollY int
     */
    private void onContentScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                   int oldScrollY) {
        // Forwards every scroll to the tab holder, then, while no foreground main scan runs and
        // the bar is visible, derives the bar's alpha from scrollY clamped to the threshold.
        // Example with threshold 684: scrollY 342 gives 342 × 255 / 684 = 127 after integer
        // division, and scrollY 1000 clamps to 684, giving 255.
        if (scrollTabHolder != null) {
            scrollTabHolder.onScrollViewScroll(v, true);
        }
        // 设置 top 浮动按钮透明度
        boolean scanning = ScanTaskManager.isScanning(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
        if (!scanning && suspendLayout != null && suspendLayout.getVisibility() == View.VISIBLE) {
            // 按滚动距离计算悬浮布局的不透明度
            int threshold = ScreenUtils.dp2px(252.0F) - StatusBarUtils2.getStatusBarHeight();
            int topAlpha = (Math.abs(Math.max(-scrollY, -threshold)) * 255) / threshold;
            applyTopAlpha(topAlpha);

            if (topCleanEventPending && topAlpha > 0) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                        .setType("cleanTab")
                        .setPageName("main").setPosition("topClean").build());
                topCleanEventPending = false;
            }
        }
        // Reaching the bottom means scrollY plus the viewport height meets the full scroll range.
        // The flag is set before loading, so the bottom list ad is requested at most once per
        // instance.
        if (!bottomAdRequested && scrollView.getScrollY() + scrollView.getHeight() >= scrollView.computeVerticalScrollRange()) {
            bottomAdRequested = true;
            loadListAd();
        }
    }

    /**
     * 响应事件
     *
     * @param actionEvent CleanEvent
     */
    private void onActionEvent(CleanEvent actionEvent) {
        // Only type 1 is handled: it shows the recommended top page and the top ad.
        // updateTopBgByType posts type 2 events through getEventLiveDataFor with the same
        // activity, and this handler ignores them.
        if (!isAdded()) return;
        if (isActivityUnusable()) return;
        if (actionEvent == null) return; // 空指针
        if (actionEvent.mType == 1) {
            showTopPager();
            showCleanTabTopAd();
        }
    }

    private void scheduleScrollToBottom() {

        ThreadUtils.executeOnMainDelayed(() -> scrollToBottom(), 100L);
    }

    private void sendClickStat(String position) {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                .setType("cleanTab").setPageName("main")
                .setPosition(position).build());
    }

    /**
     * 发送列表项曝光统计
     *
     * @param position pos
     */
    private void sendShowStatOnce(String position) {
        // The list removes duplicate exposures within one instance. A recreated fragment starts
        // with an empty list and reports every exposure again.
        if (!shownStatPositions.contains(position)) {
            shownStatPositions.add(position);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                    .setType("cleanTab")
                    .setPageName("main").setPosition(position).build());
        }
    }

    /**
     * 绑定 table 项数据， 将最右侧的文字按钮显示为 按钮， 而不是文字类型
     *
     * @param itemView         item view
     * @param icon             icon image res
     * @param text             title text
     * @param subText          sub title text
     * @param btnText          right button text
     * @param divideVisibility line item visibility
     */
    private void bindCleanItem(View itemView, int icon, String text, String subText, String btnText,
                               boolean divideVisibility) {
        // Same binding as bindSwitchItem with the blue, non-grey button style.
        bindSwitchItem(itemView, icon, text, subText, btnText, divideVisibility, false);
    }

    /**
     * Records a "send" event for the screen-ad slot and then asks InterstitialAdManager to show
     * the cleanTab interstitial. It runs on UpdateCheckCompletedEvent.
     */
    private void sendScreenAdsStat() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("send")
                .setType("cleanTab").setPageName("main")
                .setPosition("ScreenAds").build());
        InterstitialAdManager.show("cleanTab", "");
    }

    private void setListeners() {
        // The cast selects NestedScrollView's own scroll-change listener over View's, which would
        // otherwise make the lambda ambiguous.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX,
                                                                                        oldScrollY) -> onContentScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));

        // Pager scroll progress drives the indicator. onDestroyView removes this listener with
        // clearOnPageChangeListeners.
        viewPagerTop.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (slidingIndicator != null) {
                    slidingIndicator.onPageScrolled(position, positionOffset);
                }
            }
        });
    }

    private void bindSwitchItem(View itemView, int icon, String text, String subText, String btnText,
                                boolean divideVisibility, boolean btnGrey) {
        // Every row passed here must contain all six ids, because the lookups below are not
        // null-checked. The VIP badge is always hidden, and btnGrey chooses the grey "enabled"
        // style or the blue action style.
        if (itemView == null) return;

        ImageView imgIcon = itemView.findViewById(R.id.listFuncIcon);
        imgIcon.setImageResource(icon);

        TextView txtTitle = itemView.findViewById(R.id.listFuncText);
        txtTitle.setText(text);

        TextView txtSubTitle = itemView.findViewById(R.id.listFuncSubText);
        txtSubTitle.setText(subText);

        TextView txtSwitch = itemView.findViewById(R.id.tv_switch);
        txtSwitch.setText(btnText);

        View divide = itemView.findViewById(R.id.divider);
        divide.setVisibility(divideVisibility ? View.VISIBLE : View.INVISIBLE);

        ImageView imgVipFlag = itemView.findViewById(R.id.img_vip_flag);
        imgVipFlag.setVisibility(View.GONE);

        if (btnGrey) {
            txtSwitch.setBackgroundResource(R.drawable.bg_rect_gray);
            txtSwitch.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_666666));
        } else {
            txtSwitch.setBackgroundResource(R.drawable.bg_clean_list_item_switch_btn);
            txtSwitch.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_function_btn_blue));
        }
    }

    /**
     * 检测vip 功能
     *
     * @param type type of vip function
     * @return 是否检测通过
     */
    private boolean checkVipFunction(int type) {
        // Returns true when the function type is already available. Otherwise it opens the
        // recharge dialog, passing this fragment as the VipView, records a VIP click, and returns
        // false so the caller skips the jump.
        if (VipFunctionHelper.isFunctionAvailable(type)) {
            return true;
        }
        VipRechargeDialog.showDialog(getActivity(), type, new VipViewHelper(this));
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                .setType("cleanTab")
                .setPageName("main").setPosition("VIP").build());
        return false;
    }

    /**
     * 应用 top 区域的颜色透明度
     *
     * @param color 颜色值
     */
    private void applyTopBgColor(int color) {
        // setBackgroundColor would reset the background to full opacity, so the current alpha is
        // read first and reapplied afterwards. applyTopAlpha then re-tints the texts with that
        // same alpha, keeping them in step with the scroll-driven fade.
        int alpha = suspendLayout.getBackground().getAlpha();
        suspendLayout.setBackgroundColor(color);
        suspendLayout.getBackground().mutate().setAlpha(alpha);
        suspendLayout.postInvalidate();
        applyTopAlpha(alpha);
    }

    /**
     * Returns early when the level is unchanged, i.e. when updateLevel(size) reports false. The
     * level is recorded before the attachment check, so a detached fragment still tracks it. Type
     * 3 selects red drawables, type 2 yellow, and any other value blue. The new level color then
     * goes to the tab holder, the clean text and the bar background, and a type 2 CleanEvent
     * carries the type to the activity.
     */
    private void updateTopBgByType(long size) {
        if (cleanStateManager == null || !cleanStateManager.updateLevel(size)) return;
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) {// Fragment has detached from activity
            return;
        }

        // update top area background style
        switch (cleanStateManager.getType()) {
            case 3:
                scanContainer.setBackgroundResource(R.drawable.bg_clean_home_red);
                scanBottomBg.setBackgroundResource(R.drawable.bg_home_clean_bottom_red);
                break;
            case 2:
                scanContainer.setBackgroundResource(R.drawable.bg_clean_home_yellow);
                scanBottomBg.setBackgroundResource(R.drawable.bg_home_clean_bottom_yellow);
                break;
            default:
                scanContainer.setBackgroundResource(R.drawable.bg_clean_home_blue);
                scanBottomBg.setBackgroundResource(R.drawable.bg_home_clean_bottom_blue);
                break;
        }

        // update top text color
        int clrStartAt = cleanStateManager.getLevelColor();
        scrollTabHolder.onTopBgUpdate(clrStartAt, scrollThreshold);
        suspendCleanText.setTextColor(clrStartAt);
        applyTopBgColor(clrStartAt);

        MutableLiveData<CleanEvent> eventData = CleanFragmentViewModel.getEventLiveDataFor(activity);
        if (eventData != null) {
            eventData.setValue(new CleanEvent(2, Integer.valueOf(cleanStateManager.getType())));
        }
    }

    /**
     * Rebuilds each text color as "#AARRGGBB" from the given alpha and the current RGB. Example:
     * alpha 127 gives "7f", and a size color of 0xFF333333 becomes "ff333333", then "333333", then
     * "#7f333333". Alpha 5 becomes "05". Values outside 0..255 yield a string Color.parseColor
     * rejects; the IllegalArgumentException is caught and logged, leaving colors unchanged.
     */
    private void applyTopAlpha(int alpha) {
        if (suspendLayout == null | suspendCleanText == null | suspendUnitText == null) return;
        if (suspendSizeText == null) return;
        try {
            String alphaStr = Integer.toHexString(alpha);
            // get default text color
            int cleanTextColor = suspendCleanText.getCurrentTextColor();
            // The size text uses the default color of its ColorStateList, while the clean text
            // uses its current state color.
            int sizeTextColor = suspendSizeText.getTextColors().getDefaultColor();
            // Gets the color value to hex
            if (alphaStr.length() == 1) {
                alphaStr = "0" + alphaStr;
            }
            String sizeHexColor = padHexTo8(Integer.toHexString(sizeTextColor));
            String cleanHexColor = padHexTo8(Integer.toHexString(cleanTextColor));
            // Gets the new color value
            int sizeColor = Color.parseColor("#" + alphaStr + sizeHexColor.substring(2));
            int cleanColor = Color.parseColor("#" + alphaStr + cleanHexColor.substring(2));
            suspendSizeText.setTextColor(sizeColor);
            suspendUnitText.setTextColor(sizeColor);
            suspendCleanText.setTextColor(cleanColor);
            // Both background drawables are mutated before the alpha change, so drawables sharing
            // that state elsewhere keep their own alpha.
            suspendCleanText.getBackground().mutate().setAlpha(alpha);
            suspendLayout.getBackground().mutate().setAlpha(alpha);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each of the three features, shows either its disabled row or its enabled row and counts
     * the disabled ones. That count then chooses the groups: 0 shows only the enabled group, 3
     * only the disabled group, and 1 or 2 both. Example: auto clean off, widget created,
     * notifications not yet enabled gives 2, so both groups show.
     */
    private void refreshAutoDesktopItems() {
        if (cleanCloseLayout == null || cleanOpenLayout == null) return;

        View item1_1 = cleanCloseLayout.findViewById(R.id.item_auto);
        View item1_2 = cleanCloseLayout.findViewById(R.id.item_desktop);
        View item1_3 = cleanCloseLayout.findViewById(R.id.item_notify);

        View item2_1 = cleanOpenLayout.findViewById(R.id.item_auto);
        View item2_2 = cleanOpenLayout.findViewById(R.id.item_desktop);
        View item2_3 = cleanOpenLayout.findViewById(R.id.item_notify);

        boolean uninstallPendOpen = CleanConfig.isLocalUninstallCleanSwitch();

        int closeNum = 0;

        // Auto clean counts as disabled only when both the uninstall-clean and installed-APK-clean
        // local switches are off; either one on moves it to the enabled group.
        if (!uninstallPendOpen && !CleanConfig.isLocalInstalledApkCleanSwitch()) {
            item1_1.setVisibility(View.VISIBLE);
            item2_1.setVisibility(View.GONE);
            closeNum++;
        } else {
            item1_1.setVisibility(View.GONE);
            item2_1.setVisibility(View.VISIBLE);
        }

        // The widget row counts as disabled only when the cloud switch allows it and widget type 1
        // has not been created. With the switch off, it appears in the enabled group.
        if (CleanConfig.isCloudSwitchDesktopWidget() && !BoostShortcutManager.getInstance().isWidgetCreated(1)) {
            item1_2.setVisibility(View.VISIBLE);
            item2_2.setVisibility(View.GONE);
            closeNum++;
        } else {
            item1_2.setVisibility(View.GONE);
            item2_2.setVisibility(View.VISIBLE);
        }

        boolean isNLSServiceAvailable = CommonUtils.isNotificationListenerAvailable();
        boolean notifyCleanOpen = CommonUtils.isNotificationListenerEnabled() && CleanConfig.isNotificationCleanHasOpened();
        // The notification row goes to the enabled group when the listener service is unavailable,
        // when it is both enabled and marked as opened, or when isNoNotifyPermissionPopUp is true;
        // otherwise it counts as disabled.
        if (!isNLSServiceAvailable || notifyCleanOpen || CleanConfig.isNoNotifyPermissionPopUp()) {
            item1_3.setVisibility(View.GONE);
            item2_3.setVisibility(View.VISIBLE);
        } else {
            item1_3.setVisibility(View.VISIBLE);
            item2_3.setVisibility(View.GONE);
            closeNum++;
        }

        if (closeNum == 0) {// 已全部开启
            cleanCloseLayout.setVisibility(View.GONE);
            cleanOpenLayout.setVisibility(View.VISIBLE);
        } else if (closeNum == 3) {// 已全部关闭
            cleanCloseLayout.setVisibility(View.VISIBLE);
            cleanOpenLayout.setVisibility(View.GONE);
        } else {
            cleanCloseLayout.setVisibility(View.VISIBLE);
            cleanOpenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the top ad only while its layout is not visible, so repeated type 1 events do not
     * start new requests once an ad is shown. On show, the layout scales from 0.7 to 1 and fades
     * in over 170 ms with fillAfter. On fallback, a 70 ms shrink-and-fade is started, then the
     * layout is set GONE and its animation cleared.
     */
    private void showCleanTabTopAd() {
        if (topAdLayout != null && topAdLayout.getVisibility() != View.VISIBLE) {
            NativeAdLoader.loadNativeExpressDefault(topAdLayout, getActivity(), "cleanTabTop",
                    new NativeAdLoader.AdVisibilityListener() {

                        @Override
                        public void onClick(boolean ifDownload) {
                            super.onClick(ifDownload);
                            StatisticSpec.sendNewEvent("click", "cleanTab",
                                    "main", "cleanGuideAD");
                        }

                        @Override
                        public void onShow(FrameLayout viewContain, AdvertisementBase ad) {
                            // Both callbacks recheck attachment, because the ad can arrive after
                            // the fragment has left its activity.
                            if (!isAdded() || isActivityUnusable()) return;

                            topAdLayout.setVisibility(View.VISIBLE);
                            AnimationSet animationSet = new AnimationSet(true);
                            // Pivots at 0.5 relative to itself, so the ad grows from its center.
                            ScaleAnimation showAnim = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF
                                    , 0.5f, Animation.RELATIVE_TO_SELF
                                    , 0.5f);
                            showAnim.setDuration(170);
                            animationSet.addAnimation(showAnim);
                            AlphaAnimation alpAnim = new AlphaAnimation(0.0f, 1.0f);
                            alpAnim.setDuration(170);
                            animationSet.addAnimation(alpAnim);
                            animationSet.setFillAfter(true);
                            topAdLayout.startAnimation(animationSet);
                            ad.updateScreenShowTimes();
                            StatisticSpec.sendNewEvent("show", "cleanTab",
                                    "main", "cleanGuideAD");
                        }

                        @Override
                        public void onFallback() {
                            if (!isAdded() || isActivityUnusable()) return;
                            AnimationSet animationSet = new AnimationSet(true);
                            ScaleAnimation hideAnim = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF
                                    , 0.5f, Animation.RELATIVE_TO_SELF
                                    , 0.5f);
                            hideAnim.setDuration(70);
                            animationSet.addAnimation(hideAnim);
                            AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnim.setDuration(70);
                            animationSet.addAnimation(alphaAnim);
                            animationSet.setFillAfter(true);
                            topAdLayout.startAnimation(animationSet);
                            topAdLayout.setVisibility(View.GONE);
                            topAdLayout.clearAnimation();
                        }
                    });
        }
    }

    /**
     * Needs TopOtherFragment to have a recommendation. The first time, it marks the top page as
     * shown and smoothly moves to page index 1; on later calls it only makes the indicator visible
     * again.
     */
    private void showTopPager() {

        if (!TopOtherFragment.hasRecommend()) return;

        if (pagerAdapter != null && !pagerAdapter.isTopPageShown()) {
            pagerAdapter.setTopPageShown(true);
            if (viewPagerTop != null) {
                viewPagerTop.setCurrentItem(1, true);
            }
        }
        if (slidingIndicator != null) {
            slidingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate. The activity is the lifecycle owner, so the observer outlives this
     * fragment's own lifecycle and onDestroy removes it by hand. Nothing is observed if no
     * LiveData exists or the activity is already destroyed.
     */
    private void observeViewModel() {
        final FragmentActivity activity = getActivity();
        actionEventLiveData = CleanFragmentViewModel.getEventLiveDataFor(activity);
        if (actionEventLiveData == null) return;
        if (ActivityUtils.isFragmentActivityDestroyed(activity)) return;

        actionEventLiveData.observe(activity, actionEvent -> onActionEvent(actionEvent));
    }

    /**
     * Binds the weather row like bindSwitchItem but without a button. The divider visibility and
     * hidden VIP badge follow the same rules.
     */
    private void bindWeatherItem(View itemView, int icon, String text, String subText, boolean divideVisibility) {
        if (itemView == null) return;

        ImageView imgIcon = itemView.findViewById(R.id.listFuncIcon);
        imgIcon.setImageResource(icon);

        TextView txtTitle = itemView.findViewById(R.id.listFuncText);
        txtTitle.setText(text);

        TextView txtSubTitle = itemView.findViewById(R.id.listFuncSubText);
        txtSubTitle.setText(subText);

        View divide = itemView.findViewById(R.id.divider);
        divide.setVisibility(divideVisibility ? View.VISIBLE : View.INVISIBLE);

        ImageView imgVipFlag = itemView.findViewById(R.id.img_vip_flag);
        imgVipFlag.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void refreshWeather() {
        // Needs both a cached weather holder with data and a bound weather row; otherwise the
        // placeholder stays. Each child view is found by id and type-checked, so missing views are
        // skipped rather than failing.
        WeatherHolder weatherHolder = WeatherHelper.getCachedWeather();
        if (weatherHolder == null || weatherLayout == null) return;

        WeatherHolder.WeatherData weatherData = weatherHolder.getWeatherData();
        if (weatherData == null) return;

        String city = WeatherHelper.getLocationName();

        View imgView = weatherLayout.findViewById(R.id.listFuncIcon);
        // The remote icon loads only when a URL is present, with the local weather icon as
        // placeholder.
        if (imgView instanceof ImageView && !TextUtils.isEmpty(weatherData.getWeatherIcon())) {
            GlideImageLoader.loadUrlWithPlaceholder(getContext(), (ImageView) imgView,
                    weatherData.getWeatherIcon(),
                    R.drawable.home_ic_weather,
                    false);
        }

        View cityTempView = weatherLayout.findViewById(R.id.listFuncText);
        if (cityTempView instanceof TextView) {
            // Example: temperature 25 gives the city name followed by " 25°". The summary below,
            // for min 18 and max 27, starts "18~27° " and ends with the weather text.
            String temp = city + " " + weatherData.getTemperature() + "°";
            ((TextView) cityTempView).setText(temp);
        }

        View summaryView = weatherLayout.findViewById(R.id.listFuncSubText);
        if (summaryView instanceof TextView) {
            String summary = weatherData.getTemperatureMin() + "~" + weatherData.getTemperatureMax() + "° "
                    + weatherData.getWeather();
            ((TextView) summaryView).setText(summary);
        }

        View airQualityView = weatherLayout.findViewById(R.id.listExtendText);
        if (airQualityView instanceof TextView) {
            // The air-quality badge gets its background and text color from WeatherHelper for the
            // quality value. The padding is set last because setting a background resource can
            // replace the view's padding with the drawable's own.
            airQualityView.setVisibility(View.VISIBLE);
            TextView txtAirQaulity = (TextView) airQualityView;
            txtAirQaulity.setText(weatherData.getAirQualityDesc());
            txtAirQaulity.setBackgroundResource(WeatherHelper.getAirQualityIcon(weatherData.getAirQuality()));
            txtAirQaulity.setTextColor(WeatherHelper.getAirQualityColor(weatherData.getAirQuality()));
            int verticalPadding = ScreenUtils.dp2px(1.0F);
            int horizontalPadding = ScreenUtils.dp2px(12.0F);
            txtAirQaulity.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
    }

    /**
     * The public static flag is cleared before the scan starts, so later scan ends do not start it
     * again unless something resets the flag.
     */
    private void startSimilarPicScan() {
        if (junkPicScanPending) {
            junkPicScanPending = false;
            JunkSimilarPicManage.getInstance().startScan();
        }
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstVisit) {
        // Only runs once views exist, detected through scrollView. It reapplies the top
        // visibility, level color, scroll state, title and icon to the shared tab holder, then
        // repaints the bar with the current level color. cleanStateManager must already exist,
        // which onCreate ensures.
        super.lazyLoad(inflater, rootView, savedInstanceState, firstVisit);
        if (scrollView != null) {
            if (scrollTabHolder != null) {
                scrollTabHolder.onTopVisibility(true);
                scrollTabHolder.onTopBgUpdate(cleanStateManager.getLevelColor(), scrollThreshold);
                // Refresh scrollY, make sure still show top status properly.
                scrollTabHolder.onScrollViewScroll(scrollView, true);
                scrollTabHolder.onTopTitleUpdate(false, true);
                scrollTabHolder.onTopIconUpdate(R.drawable.nav_ic_applock, true);
            }
            applyTopBgColor(cleanStateManager.getLevelColor());
        }
    }

    /**
     * Opens the silver clean page with extras key_show_start_clean = true and from = 4, skipping
     * the start when the fragment is detached or its activity destroyed.
     */
    public void openSilverCleanPage() {
        if (isAdded() && !ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            Intent intent = new Intent(getActivity(), SilverActivity.class);
            intent.putExtra("key_show_start_clean", true);
            intent.putExtra("from", 4);
            startActivity(intent);
        }
    }

    @Override
    public void adVipRechargeFail(String msg) {
        // An empty failure message shows no toast.
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity()) || !isAdded()) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void adVipRechargeSuccess() {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity()) || !isAdded()) {
            return;
        }
        ToastUtil.showToast("已成功解锁游戏加速功能");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers for EventBus events, which onDestroy undoes. It also observes activity events,
        // computes scrollThreshold with the same formula the scroll handler uses, and publishes
        // this fragment as the DispatchCleanView, which onDestroy clears.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // observe clean events dispatched through the activity.
        observeViewModel();
        scrollThreshold = ScreenUtils.dp2px(252.0F) - StatusBarUtils2.getStatusBarHeight();
        // send self instance
        MutableLiveData<DispatchCleanView> dispatchViewData = CleanFragmentViewModel.getDispatchLiveDataFor(getActivity());
        if (dispatchViewData != null) {
            dispatchViewData.setValue(this);
        }
        // check if deep clean guide is need to display or not
        deepCleanMode = CleanConfig.isHomeNeedDisplayDeepClean();
        // The deep-clean guide flag is consumed once: it is cleared in config right away, so the
        // next creation reads false, while the static field keeps the value for this run.
        if (deepCleanMode) {
            CleanConfig.setHomeNeedDisplayDeepClean(false);
        }
        // create default clean manager
        cleanStateManager = CleanLevel.createDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view already has all sections bound and listeners attached by
        // initContentViews.
        View view = inflater.inflate(R.layout.sticky_layout_clean_new, container, false);
        initContentViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: unregister from EventBus, destroy any bound native ad, remove
        // the activity-owned observers, and publish null so nothing dispatches into this fragment
        // afterwards.
        EventBus.getDefault().unregister(this);
        if (cloudNativeAd != null) {
            cloudNativeAd.destroy();
        }
        if (actionEventLiveData != null && getActivity() != null) {
            actionEventLiveData.removeObservers(getActivity());
        }
        MutableLiveData<DispatchCleanView> dispatchViewData = CleanFragmentViewModel.getDispatchLiveDataFor(getActivity());
        if (dispatchViewData != null) {
            dispatchViewData.setValue(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the page-change listener that setListeners added to this view's pager.
        if (viewPagerTop != null) {
            viewPagerTop.clearOnPageChangeListeners();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WeatherUpdateEvent event) {
        if (isAdded()) {
            refreshWeather();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gridFunAdapter != null) {
            gridFunAdapter.cancelAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pendingVipPay is set by startVipPayActivity when login was needed. If the user is still
        // a non-member on the next resume, the pay page opens and the rest of onResume is skipped.
        // If the user became a member, the flag is simply cleared.
        if (pendingVipPay) {
            pendingVipPay = false;
            if (VipFunctionHelper.isLocalNonMember()) {
                VipPayActivity.start(getContext());
                return;
            }
        }

        // Stamps the current time on every resume that is not taken over by the VIP pay page.
        InitStatistics.getInstance().dialogShowTime = System.currentTimeMillis();
        refreshAutoDesktopItems();
        // 重置TAB
        if (!firstResume) {
            // Skipped on the first resume, because the pager was just created in its default
            // state.
            resetTopPagerState();
        }
        // 恢复广告
        if (cloudNativeAd != null) {
            cloudNativeAd.resume();
        }
        firstResume = false;
        // Grid states refresh only when the fragment is both added and visible.
        if (isAdded() && isVisible()) {
            if (gridFunAdapter != null) {
                gridFunAdapter.refreshItemStates();
            }
        }
    }

    @Override
    public void onScanEnd() {
        // Each scan end tries to start the similar-picture scan, but startSimilarPicScan's flag
        // limits it to one start.
        if (isAdded()) {
            startSimilarPicScan();
        }
    }

    @Override
    public void refreshScanSize(long junkSize) {
        if (isAdded()) {
            // Writes the two parts from FileSizeUtil into the size and unit texts. Any other
            // result leaves the texts as they were, but the background still updates for the new
            // size.
            String[] sizeStrings = FileSizeUtil.splitSizeParts(junkSize);

            if (sizeStrings != null && sizeStrings.length == 2) {
                suspendSizeText.setText(sizeStrings[0]);
                suspendUnitText.setText(sizeStrings[1]);
            }
            // 更新顶部背景颜色
            updateTopBgByType(junkSize);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // CloudSdkManager is told about visibility changes, keyed by the canonical class name,
        // before the base class handles the hint.
        if (isVisibleToUser) {
            CloudSdkManager.onFragmentResume(ActivityTracker.getContext(), getClass().getCanonicalName());
        } else {
            CloudSdkManager.onFragmentPause(ActivityTracker.getContext(), getClass().getCanonicalName());
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showScanStopView(long junkSize) {
        // With no junk (size 0 or negative), the grid is set to animate, the level is reset with
        // size 0, and the bar is made transparent and hidden. Otherwise the size is shown and the
        // bar revealed, unless the top ad is visible. Its alpha comes straight from the current
        // scroll position, so a page that is already scrolled shows the bar without waiting for
        // the next scroll event.
        if (!isAdded()) {
            return;
        }
        if (junkSize <= 0) {
            if (gridFunAdapter != null) {
                gridFunAdapter.setAnimating(true);
            }
            updateTopBgByType(0);
            applyTopAlpha(0);
            suspendLayout.setVisibility(View.GONE);
            return;
        }
        //显示悬浮小布局传入垃圾扫描后的大小
        refreshScanSize(junkSize);
        boolean hideSuspendTop = topAdLayout != null && topAdLayout.getVisibility() == View.VISIBLE;
        if (suspendLayout != null && !hideSuspendTop) {
            suspendLayout.setVisibility(View.VISIBLE);
            // 初次滚动后马上展示垃圾信息的情况
            int threshold = ScreenUtils.dp2px(252.0F) - StatusBarUtils2.getStatusBarHeight();
            if (scrollView != null) {
                int scrollPos = scrollView.getScrollY();
                // Same clamp as onContentScrolled. Example with threshold 684: a page already
                // scrolled 200px gives 200 × 255 / 684 = 74.
                int topAlpha = (Math.abs(Math.max(-scrollPos, -threshold)) * 255) / threshold;
                applyTopAlpha(topAlpha);
                if (topCleanEventPending && topAlpha > 0) {
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                            .setType("cleanTab")
                            .setPageName("main").setPosition("topClean").build());
                    topCleanEventPending = false;
                }
            }
        }
        if (gridFunAdapter != null) {
            gridFunAdapter.setAnimating(false);
        }
    }

    @Override
    public void startScanAnim() {
        // A new scan sets the grid's animating state to false; stopScanAnim does nothing.
        if (isAdded()) {
            if (gridFunAdapter != null) {
                gridFunAdapter.setAnimating(false);
            }
        }
    }

    @Override
    public void stopScanAnim() {

    }

    @Override
    public void startVipPayActivity() {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity()) || !isAdded()) {
            return;
        }
        // Without a local account, the pay request is remembered and login starts; onResume opens
        // the pay page afterwards if the user is still a non-member.
        if (!Account.getExistedInstance().isLocalExisted()) {
            pendingVipPay = true;
            UserCenterManager.getInstance().login();
        } else {
            VipPayActivity.start(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(ShortcutActionEvent event) {
        if (!isAdded()) {
            return;
        }
        // Reacts only to creation of widget type 1, and only while this fragment's activity is the
        // resumed one. In other cases the next onResume refreshes the rows anyway.
        if (TextUtils.equals(event.action, "action_created") && event.getWidgetType() == 1) {
            if (ActivityTracker.getInstance().getResumedActivity() == getActivity()) {
                refreshAutoDesktopItems();
            }
        }
    }

    /**
     * 重置功能网格各项的展示标记
     *
     * @param event CleanStub
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanStub event) {
        // reset all shown type
        GridFunAdapter.typeThreeShown = true;
        GridFunAdapter.virusShown = true;
        GridFunAdapter.deepCleanShown = true;
        GridFunAdapter.wechatShown = true;
    }

    /**
     * 订阅更新弹窗事件
     *
     * @param event UpdateDialogEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateDialogEvent event) {
        // 触发设置字号界面
        if (isAdded() && TextSizeChooseActivity.shouldShowChooser()) {
            // Posts SupportOldPlaceholder only while the fragment is added and
            // TextSizeChooseActivity says the chooser should appear.
            EventBus.getDefault().post(new SupportOldPlaceholder());
        }
    }

    /**
     * 监听升级检查完成事件
     *
     * @param event UpdateCheckCompletedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCheckCompletedEvent event) {
        // Each completed update check while the fragment is added sends the screen-ad event and
        // asks for the interstitial.
        if (isAdded()) {
            // create the statistic
            sendScreenAdsStat();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(ScanResultEvent event) {
        // For type 3 events, brings the cached picture-junk item (type 4) in line with files that
        // are gone. This only happens once that item's scan has finished. event.size is subtracted
        // before the list checks, so the total drops even when no list data exists: 50 MB minus 5
        // MB leaves 45 MB.
        if (!isAdded()) {
            return;
        }
        if (event.type == 3) {
            List<String> paths = event.paths;
            if (EmptyUtils.isCollectionEmpty(paths)) {
                return;
            }
            ScanItem scanItem = PicCleanManager.getInstance().findItemByType(4);
            if (!(scanItem instanceof PicJunkFileType)) {
                return;
            }
            PicJunkFileType junkPicFileType = (PicJunkFileType) scanItem;
            if (!junkPicFileType.isScanFinished()) {
                return;
            }
            List<ListDataMode> modes = junkPicFileType.getModes();

            junkPicFileType.setCurrentSize(junkPicFileType.getCurrentSize() - event.size);

            if (EmptyUtils.isCollectionEmpty(modes)) {
                return;
            }
            // Only the first ListDataMode is pruned, and its entries are matched by exact path
            // string through List.contains.
            ListDataMode listDataMode = modes.get(0);
            if (listDataMode == null || EmptyUtils.isCollectionEmpty(listDataMode.getInfos())) {
                return;
            }

            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing from the list during a for-each would raise. Null entries are skipped.
            for (Iterator<FileInfo> iterator = listDataMode.getInfos().iterator(); iterator.hasNext(); ) {
                FileInfo fileInfo = iterator.next();
                if (fileInfo == null) continue;
                if (paths.contains(fileInfo.path)) {
                    iterator.remove();
                }
            }
        }
    }
}
