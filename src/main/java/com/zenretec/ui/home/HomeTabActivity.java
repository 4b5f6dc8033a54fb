/*
 * Hosts the home screen: a bottom tab bar drives a fragment pager, and a title bar fades in and
 * recolors as the clean tab scrolls while showing account, download and protection indicators.
 * onCreate fills the tab list first, then builds the views and pager, selects the "clean" tab and
 * queues service start-up. The first window focus posts a delayed-init message. startDelayedInit
 * passes the launch intent's notification code to handleIntentExtras, which opens a feature
 * screen, most of them only after storage permission is granted; later intents reach the same
 * dispatcher through onNewIntent. Shared state is kept in delayed handler messages, one-shot
 * flags, and EventBus subscriptions registered in onCreate and removed in onDestroy.
 */
package com.zenretec.ui.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.efs.sdk.launch.LaunchManager;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.galdetix.epermission.callback.PermissionCallback;
import com.app.core.Counter;
import com.app.core.InteractionAdLoader;
import com.app.core.AbsHomeStayHandler;
import com.app.core.TabItem;
import com.app.core.FragmentItemList;
import com.app.core.MustAppDataEvent;
import com.app.core.FullScreenAdManager;
import com.app.core.AppLog;
import com.app.core.FullScreenAdManager2;
import com.app.core.BottomTab;
import com.app.core.BottomTabManager;
import com.app.core.Keep2;
import com.app.core.EmptyPlaceholderB;
import com.app.core.EmptyPlaceholder;
import com.app.core.AdLauncher;
import com.app.core.InterstitialAdManager;
import com.app.core.EmptyPlaceholderA;
import com.umeng.message.PushAgent;
import com.zenretec.R;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.AntiFraudManager;
import com.zenretec.os.CoreService;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.SdkInitializer;
import com.zenretec.os.daemon.wallpaper.WallpaperHelper;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.targetsdk.FileQueryPermissionDialog;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.event.GetAvartarEvent;
import com.zenretec.ui.account.model.event.MemberInfoUpdateEvent;
import com.zenretec.ui.account.model.event.SignInResultEvent;
import com.zenretec.ui.account.model.event.SignOutResultEvent;
import com.zenretec.ui.ads.RewardVideoManager;
import com.zenretec.ui.base.activity.BackEventListener;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.download.DownloadActivity;
import com.zenretec.ui.download.DownloadCounter;
import com.zenretec.ui.download.widget.DownloadEntranceView;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.home.detaindialog.DetainUtils;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.home.protect.RealtimeProtectPresenter;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.mustapp.MustAppFragment;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.notifyclean.NotifyCleanManager;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.shortcut.icon.BoostShortcutManager;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.supportold.SupportOldPlaceholder;
import com.zenretec.ui.supportold.TextSizeChooseActivity;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.weather.WeatherDetailActivity;
import com.zenretec.ui.widget.HomeBottomView;
import com.zenretec.ui.widget.HomeContentView;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.AppInitializer;
import com.zenretec.util.PreferenceUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ScrollTabHolder so child fragments can drive the title bar, and CleanObserver so
 * AppDataCenter can push download changes to the download entrance.
 */
public class HomeTabActivity extends ImmersiveActivity implements ScrollTabHolder, View.OnClickListener, CleanObserver {
    public static final String TAG = "HomeTabActivity";
    private ImageView topIcon;
    private ViewGroup titleBar;
    private TextView tabTitle;
    private HomeBottomView bottomView;
    private SimpleDraweeView avatarView;
    private View userInfoLayout;
    private TextView noLoginText;
    private TextView userNameText;
    private ImageView warningIcon;
    private DownloadEntranceView downloadEntrance; //下载管理
    private FrameLayout downloadMenuLayout;
    private HomeContentView contentView;
    private ViewGroup actContainer;

    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String EXTRA_TAB_POSITION = "tab_position";
    /**
     * Tab id of the last tab passed to selectTab; it is only written here.
     */
    private String currentTabTag;
    /**
     * Set at the start of onCreate for the launch-duration report and zeroed by onResume once that
     * report is sent.
     */
    private long createTime;
    /**
     * Scroll distance, in pixels, over which the title bar goes from transparent to opaque;
     * onTopBgUpdate can replace it.
     */
    private int gradientHeight;

    /**
     * Notification code of the latest intent, with 0 when the extra is absent; EmptyPlaceholderA
     * sets it to Integer.MAX_VALUE.
     */
    public int notificationType;

    private AbsHomeStayHandler stayHandler;
    private Fragment currentFragment;     //当前选中的child fragment
    /**
     * Every delayed start-up task below is queued as a message on this handler rather than run
     * inline.
     */
    Handler handler = new HomeHandler(this);
    /**
     * Becomes true only at the end of onDestroy.
     */
    boolean destroyed = false;

    //两次连续点击返回键的中断时间间隔，最大 3 秒
    long exitInterval = 3 * 1000;
    //当前操作时间
    long lastBackPressedTime = 0;

    /**
     * Keeps the first-focus work in onWindowFocusChanged to one run per onCreate.
     */
    private boolean focusHandled = false;

    /**
     * Tabs in the order BottomTabManager returns them; findTabItem, the bottom view and the pager
     * adapter all read this one list.
     */
    private FragmentItemList<BottomTab> tabItems = new FragmentItemList<>();

    /**
     * Guards against scheduling MSG_SHOW_MUST_APP_DIALOG twice, whether the trigger is first focus
     * or a member-info event.
     */
    private boolean memberInfoChecked = false; //member info update
    /**
     * Set once MSG_POST_EVENT has been queued for the Android/data access request, so it is
     * scheduled at most once per instance.
     */
    private boolean dataPermissionRequested = false; //获得访问目录权限

    /**
     * Turns on the resident notification setting and asks CoreService to show the resident view,
     * but only when CleanConfig.isNotifySupportNoClear() is true.
     */
    private void startResidentNotification() {
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        ModelFactory2.createSettingsModel().autoOpenResident();
        // Any failure while starting the service is swallowed, so start-up goes on without the
        // resident view.
        try {
            ServiceStarter.startService(this, new Intent(this, CoreService.class)
                    .setAction("resident_view")
                    .putExtra("action_type", 2));
        } catch (Throwable e) {
            //
        }
    }

    /**
     * Only moves the bottom bar highlight by index; the pager page is changed separately by
     * selectTab.
     */
    private void setSelectedTab(int index) {
        if (bottomView != null) {
            bottomView.setSelectedItemView(index);
        }
    }

    /**
     * Returns false without side effects when the pager or the tab is null. Otherwise it records
     * the tab id, jumps the pager to the tab's position without animation and sends the tab's show
     * event. Callers then sync the bottom bar only on a true result.
     */
    private boolean selectTab(BottomTab tabItem) {
        if (contentView == null || tabItem == null) {
            return false;
        } else {
            currentTabTag = tabItem.getTabId();
            contentView.setCurrentItem(tabItem.getPosition(), false);
            StatisticSpec.sendNewEvent(tabItem.buildShowEvent());
        }
        return true;
    }

    /**
     * Maps the EXTRA_NOTIFICATION code to a destination; 0, meaning no extra, and any code not
     * listed fall through and do nothing. An EXTRA_TAB_POSITION extra is applied first, as if the
     * user had clicked that tab. Most branches wrap the launch in a storage permission request and
     * show the same permission toast on denial.
     */
    private void handleIntentExtras(final Intent intent) {
        if (intent == null) {
            return;
        }
        // tab =======================================
        if (intent.hasExtra(EXTRA_TAB_POSITION)) {
            clickTab(intent.getIntExtra(EXTRA_TAB_POSITION, 0));
        }
        // other entry
        int type = intent.getIntExtra(EXTRA_NOTIFICATION, 0);       //int value=0表示Intent中没有extra
        // Code 4 opens TencentCleanActivity with action "clean_wechat" once storage permission is
        // granted.
        if (type == 4) {         //wechat
            PermissionManager.requestStoragePermissions(HomeTabActivity.this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    Intent tencentCleanIntent = new Intent(HomeTabActivity.this, TencentCleanActivity.class);
                    tencentCleanIntent.setAction("clean_wechat");
                    startActivity(tencentCleanIntent);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 15) {
            EntryJumper.getInstance().jumpWithType(this, 5, 4);

        } else if (type == 1) {
            EntryJumper.getInstance().jumpWithType(this, 5, 1);

        } else if (type == 2) {
            Intent notificationIntent = new Intent(this, NotificationSettingsActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(notificationIntent);

        } else if (type == 3) {
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    NotifyCleanManager.startNotifyClean(HomeTabActivity.this, 1, false);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 5) {
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    Intent tencentCleanIntent = new Intent(HomeTabActivity.this, TencentCleanActivity.class);
                    tencentCleanIntent.setAction("clean_qq");
                    startActivity(tencentCleanIntent);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 6) {
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    Intent intentApk = new Intent(HomeTabActivity.this, ClassifyActivity.class);
                    intentApk.setAction("show_apk_files");
                    startActivity(intentApk);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 7) {
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    Intent intentVideo = new Intent(HomeTabActivity.this, ClassifyActivity.class);
                    intentVideo.setAction("show_video_clean");
                    startActivity(intentVideo);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 8) {     //cpu cool
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    Intent newIntent = new Intent(HomeTabActivity.this, CpuCoolActivity.class);
                    startActivity(newIntent);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 10) {     //memory speedup
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    // 进入内存加速页面
                    Intent newIntent = new Intent(HomeTabActivity.this, SpeedupActivity.class);
                    startActivity(newIntent);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 9) {     //power saving
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    Intent newIntent = new Intent(HomeTabActivity.this, PowerSavingActivity.class);
                    startActivity(newIntent);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 11) {     //photo clean
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    Intent picCleanIntent = new Intent(HomeTabActivity.this, PicCleanActivity.class);
                    if (intent.hasExtra("extra_key_redirect")) {
                        picCleanIntent.putExtra("extra_key_redirect",
                                intent.getIntExtra("extra_key_redirect", 0));
                    }
                    startActivity(picCleanIntent);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 12) {      // space tab
            if (selectTab(findTabItem("space"))) {
                TabItem spaceItem = findTabItem("space");
                if (spaceItem == null) {
                    return;
                }
                setSelectedTab(spaceItem.getPosition());
            }
        } else if (type == 13) {     //virus clean
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    startActivity(new Intent(HomeTabActivity.this, VirusCleanActivity.class));
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 14) {
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    NotifyCleanManager.startNotifyClean(HomeTabActivity.this, 1, true);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        } else if (type == 17) {      //recycle bin
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("shortcut")
                    .setPageName("out")
                    .build());
            startActivity(new Intent(this, RecycleBinActivity.class));
        } else if (type == 18) {     //weather
            startActivity(new Intent(this, WeatherDetailActivity.class));
        } else if (type == 19) {
            AdLauncher launcher = new AdLauncher();
            launcher.showAd(this, new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("residentNotification")
                    .setPosition("jd")
                    .setAdSource("business")
                    .build());
        } else if (type == 20) {     //deep clean
            PermissionManager.requestStoragePermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    Intent intentDeepClean = new Intent(HomeTabActivity.this, DeepCleanActivity.class);
                    intentDeepClean.setAction("action_start_deep_clean_scan");
                    startActivity(intentDeepClean);
                }

                @Override
                public void onPermissionsDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }
            });
        }
    }

    /**
     * Dispatches the launch intent, then staggers the background work over several seconds: update
     * check at 300 ms, account callbacks at 1 s, task 23 at 1.2 s, clean DB update and task 15 at
     * 3 s, and foreground-app and notification-clean config loads at 5 s. It also starts the
     * resident notification, album-delete detection, the top-right ad, the weather request and
     * cloud SDK config at once.
     */
    void startDelayedInit() {
        Intent intent = getIntent();
        if (intent != null) {
            handleIntentExtras(intent);
        }
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_CHECK_UPDATE, 300);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_CHECK_CLEAN_DB_UPDATE, 3000);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_TASK_15, 3000);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_REGISTER_ACCOUNT_CALLBACKS, 1000);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_TASK_23, 1200);
        // 驻留通知
        startResidentNotification();
        // 启动探测相册删除
        startDetectAlbumDelete();
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_CHECK_FOREGROUND_APPS, 5000);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_LOAD_NOTIFICATION_CLEAN_CONFIG, 5000);
        // load ad
        InteractionAdLoader.loadInteractionAd(actContainer, "topRightAD");

        //天气
        requestWeatherInfo();

        SdkInitializer.initCloudSdkConfig();
        // The download entrance is refreshed without animation only when the entrance switch is
        // on, which is the same switch that registers the data observer in initViews.
        if (CleanConfig.isSwitchShowDownloadEntrance()) {
            updateDownloadEntrance(false);
        }
    }

    /**
     * Feeds every touch to stayHandler first, ignoring its errors. If the normal dispatch throws,
     * the event is reported as consumed instead of crashing the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (stayHandler != null) {
                stayHandler.onTouchEvent(ev);
            }
        } catch (Throwable e) {
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Schedules the must-app dialog 1.5 s after the first member-info update; later events return
     * early because memberInfoChecked is already set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMemberInfoUpdate(MemberInfoUpdateEvent event) {
        if (memberInfoChecked) {
            return;
        }
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_SHOW_MUST_APP_DIALOG, 1500);
        memberInfoChecked = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerAvartarResult(GetAvartarEvent event) {
        updateAvatar();
    }

    /**
     * Only a successful sign-in refreshes the avatar and name; a failed one leaves the title bar
     * as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSigninResult(SignInResultEvent event) {
        if (event.success) {
            updateUserInfo();
        }
    }

    /**
     * Ignores sign-out results that arrive after the activity is destroyed, and null events,
     * before refreshing the user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSignoutResult(SignOutResultEvent event) {
        if (ActivityUtils.isFragmentActivityDestroyed(HomeTabActivity.this)) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.success) {
            AppLog.debugTag(TAG, "Logged out");
            updateUserInfo();
        }
    }

    /**
     * Request 1002 returns a directory URI from the system picker. Taking a persistable permission
     * with the returned flags keeps access after the app restarts. Results without data are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) return;
        if (requestCode == 1002) {//系统设置请求获取权限后返回
            if (data.getData() != null) {
                StorageAccessUtils.takePersistablePermission(HomeTabActivity.this, data.getData(), data.getFlags());
            }
        }
    }

    /**
     * Back handling runs in priority order: a listener from CleanFragmentViewModel may consume it,
     * then a detain dialog may show, and only then does the double-press check run.
     */
    @Override
    public void onBackPressed() {
        final BackEventListener backEventListener = CleanFragmentViewModel.getBackEventListener(this);
        if (backEventListener != null) {
            if (backEventListener.interceptBackEvent()) {
                return;
            }
        }
        if (shouldShowDetainDialog()) {
            return;
        }
        final long currentTime = System.currentTimeMillis();

        // With exitInterval at 3000 ms, a press at t=10000 after one at t=8000 gives a 2000 ms gap
        // and exits. A press at t=11000 gives exactly 3000 ms, so it only restarts the window and
        // shows the toast again. The first press ever always shows the toast, because
        // lastBackPressedTime starts at 0.
        if (currentTime - lastBackPressedTime >= exitInterval) {
            lastBackPressedTime = currentTime;
            ToastUtil.show(R.string.press_oncemore_exit);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clicks on the user info area start login only when no local account exists; logged-in users
     * get no action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_user_info) {
            if (!Account.getExistedInstance().isLocalExisted()) {
                UserCenterManager.getInstance().login();
            }
        } else if (id == R.id.fl_menu_download) {
            startActivity(new Intent(this, DownloadActivity.class));
            StatisticSpec.sendNewEvent("click", "download", "main", "topRight");
        } else if (id == R.id.img_warning) {
            startActivity(new Intent(this, ProtectionActivity.class));
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("realtimeProtect").setPageName("main").setColumn1("cleanTab").build());
        }
    }

    /**
     * Start-up order matters here. The tab list must be filled before initViews hands it to the
     * bottom view and before initViewPager reads its size, and the pager must exist before
     * selectTab can move it.
     */
    @Override
    @Keep2
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(HomeTabActivity.this, "page_onCreate", true);
        createTime = System.currentTimeMillis();
        // Set before super.onCreate runs, so the base activity starts with immersive mode off.
        immersiveEnabled = false;
        CleanConfig.initFirstLaunchWhenLaunchTime();
        // Passing null means the superclass restores no saved fragment state, which matches the
        // pager adapter's empty restoreState.
        super.onCreate(null);
        super.setContentView(R.layout.activity_home_content);
        InitStatistics.getInstance().adShowTime = System.currentTimeMillis();
        CleanConfig.initFirstLaunchTime();
        CleanConfig.disableFirstRun();
        AppInitializer.init(getApplication());

        // Must stay paired with the unregister in onDestroy, or the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().register(HomeTabActivity.this);
        initStatusBar();

        StatusBarUtils2.setTransparentStatusBar(this, false);
        focusHandled = false;

        initTabItems();
        initViews();
        StatusBarUtils2.applyStatusBarPadding(titleBar);
        initViewPager();

        Intent intent = getIntent();

        // The fade distance is 252 dp minus the status bar height. For example, with 3 px per dp
        // and a 72 px status bar, 756 - 72 = 684 px.
        gradientHeight = ScreenUtils.dp2px(256 - 4) - StatusBarUtils2.getStatusBarHeight();

        // The "clean" tab is the default page; the bottom bar highlight is set only when the pager
        // switch succeeded.
        if (selectTab(findTabItem("clean"))) {
            TabItem cleanTabItem = findTabItem("clean");
            if (cleanTabItem != null) {
                setSelectedTab(cleanTabItem.getPosition());
            }
        }

        // Queues service initialization on the handler instead of running it inside onCreate.
        postDelayedInit();

        if (intent != null) {
            notificationType = intent.getIntExtra(EXTRA_NOTIFICATION, 0);       //int value=0表示Intent中没有extra
        }

        CleanConfig.incrementLaunchTimes();

        // create StayHandler
        stayHandler = AbsHomeStayHandler.create();

        CleanConfig.onHomeCreated();

        // Push start-up is reported only after the policy dialog has been marked as shown.
        if (PreferenceUtil.getBoolean("key_policy_dialog_shown", false)) {
            PushAgent.getInstance(HomeTabActivity.this).onAppStart();
        }

        //设置壁纸
        showWallpaper();
        AntiFraudManager.reportDevice();
    }

    /**
     * Besides unregistering the bus and data observer, this resets static flags on CleanFragment
     * and TopCleanFragment, so a new home instance starts from these values rather than from the
     * last session's. It also releases the ad manager listeners and clears Fresco's memory caches.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (stayHandler != null) {
            stayHandler.release();
        }

        EventBus.getDefault().unregister(this);
        // Unregisters only under the same switch that registered the observer in initViews, so the
        // two stay balanced.
        if (CleanConfig.isSwitchShowDownloadEntrance()) {
            AppDataCenter.getInstance().unregisterObserver(HomeTabActivity.this);
        }
        destroyed = true;
        AppLog.logTag(HomeTabActivity.class.getSimpleName(), "HomeTabActivity onDestroy");

        UpdateUtils.getInstance().resetDialogShown();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
        RecycleBinPresenterFactory.syncInvalidFilesAsync();

        if (PreferenceUtil.getBoolean("hotRedPoint", false)) {
            PreferenceUtil.putBoolean("hotRedPoint", false);
        }

        CleanFragment.junkPicScanPending = true;
        TopCleanFragment.startCleanPending = false;
        CleanFragment.powerCleanShown = true;
        CleanFragment.coolCleanShown = true;

        InterstitialAdManager.unregisterLoadListener();
        RewardVideoManager.getInstance().unregisterLoadListener();
        FullScreenAdManager2.getInstance().release();
        FullScreenAdManager.getInstance().unregisterAdListener();

    }

    /**
     * Setting notificationType to Integer.MAX_VALUE makes it match none of the known notification
     * codes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyPlaceholderA emptyEvent) {
        notificationType = Integer.MAX_VALUE;
    }

    /**
     * Intent handling is posted to the handler so it runs after this callback returns, while
     * notificationType is updated at once from the same intent.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handler.post(() -> handleNewIntent(intent));
        EventBus.getDefault().post(new EmptyPlaceholderB());
        if (intent != null) {
            notificationType = intent.getIntExtra(EXTRA_NOTIFICATION, 0);
        }
    }

    /**
     * The launch-duration event is sent only on the first resume where both createTime and
     * NavigationActivity.launchTimeMillis are nonzero. Both are then zeroed and the init
     * statistics reset, so later resumes do not report again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        long delayTime = System.currentTimeMillis() - createTime;
        InitStatistics.getInstance().setHomeInit(delayTime);
        if (createTime != 0 && NavigationActivity.launchTimeMillis != 0) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("启动时长统计")
                    .setExtend(InitStatistics.getInstance().getInitTimes()).build());

            createTime = 0;
            NavigationActivity.launchTimeMillis = 0;
            InitStatistics.getInstance().resetAll();
        }
        updateUserInfo();
        updateProtectWarning();

        BoostShortcutManager.getInstance().onHomeTabResumed(this);
        LaunchManager.onTracePage(HomeTabActivity.this, "page_onResume", false);
    }

    /**
     * Exceptions from saving state are printed and swallowed so the activity is not torn down
     * while going to the background.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps scroll position to title bar opacity. Only scrolls reported from the clean tab also
     * switch the status bar, title color and logo between light and dark.
     */
    @Override
    public void onScrollViewScroll(NestedScrollView view, boolean fromClean) {
        if (view == null) {
            return;
        }
        if (titleBar == null) {
            return;
        }
        // Alpha is min(scrollY, gradientHeight) * 255 / gradientHeight, which assumes
        // gradientHeight is positive. With gradientHeight 684, scrollY 342 gives 127; scrollY 900
        // is clamped to 684 and gives 255.
        int alpha = Math.abs(Math.max(-view.getScrollY(), -gradientHeight)) * 255 / gradientHeight;
        titleBar.getBackground().mutate().setAlpha(alpha);

        if (fromClean) {
            // Any alpha above 0, which is any scroll, switches to white text and logo; only at the
            // very top does the dark style come back.
            if (alpha > 0) {
                StatusBarUtils2.setTransparentStatusBar(this, true);
                tabTitle.setTextColor(Color.WHITE);
                topIcon.setImageResource(R.drawable.home_logo_white);
            } else {
                StatusBarUtils2.setTransparentStatusBar(this, false);
                tabTitle.setTextColor(Color.BLACK);
                topIcon.setImageResource(R.drawable.home_logo);
            }
        }
    }

    /**
     * setBackgroundColor replaces the drawable, so the old alpha is read first and applied again
     * to keep the current fade. The new gradientY also becomes the divisor in onScrollViewScroll.
     */
    @Override
    public void onTopBgUpdate(@ColorInt int bgColor, int gradientY) {
        if (titleBar == null || tabTitle == null) {
            return;
        }
        int alpha = titleBar.getBackground().getAlpha();
        gradientHeight = gradientY;
        titleBar.setBackgroundColor(bgColor);
        titleBar.getBackground().mutate().setAlpha(alpha);
    }

    /**
     * The download entrance uses its dark title style only when the reported icon is
     * nav_ic_applock.
     */
    @Override
    public void onTopIconUpdate(int icon, boolean showLogo) {
        if (topIcon != null) {
            topIcon.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        }

        if (null != downloadEntrance) {
            downloadEntrance.setDartTitle(icon == R.drawable.nav_ic_applock);
        }
    }

    /**
     * name=true shows the user info area and hides the tab title. Otherwise login=true shows the
     * title and hides the user info. With both false, visibility is left unchanged.
     */
    @Override
    public void onTopTitleUpdate(boolean name, boolean login) {
        if (name) {
            if (null != tabTitle) {
                tabTitle.setVisibility(View.GONE);
            }
            if (null != userInfoLayout) {
                userInfoLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (login) {
            if (null != tabTitle) {
                tabTitle.setVisibility(View.VISIBLE);
            }
            if (null != userInfoLayout) {
                userInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTopVisibility(boolean visible) {
        if (titleBar != null) {
            // INVISIBLE rather than GONE keeps the title bar's space in the layout.
            titleBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Goes through the bottom view's click path, so the item click listener in initViews does the
     * page switch and statistics.
     */
    public void clickTab(int index) {
        if (bottomView != null) {
            bottomView.clickItem(index);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This first-focus block runs once per onCreate. On API 30+ without Android/data access,
        // the access request message wins and the must-app dialog is not scheduled here; a later
        // member-info event can still schedule it.
        if (!focusHandled && hasFocus) {
            AutoCleanHomeGuideDialog.showIfEligible(this); // autoClean guide Dialog
            handler.sendEmptyMessageDelayed(HomeHandler.MSG_START_DELAYED_INIT, 10);

            if (android.os.Build.VERSION.SDK_INT >= 30
                    && !dataPermissionRequested
                    && !StorageAccessUtils.hasAndroidDataPermission()) {
                handler.sendEmptyMessageDelayed(HomeHandler.MSG_POST_EVENT, 1500);
                dataPermissionRequested = true;
            } else if (!Account.getExistedInstance().isLocalExisted()
                    && !memberInfoChecked) {
                handler.sendEmptyMessageDelayed(HomeHandler.MSG_SHOW_MUST_APP_DIALOG, 1500);
                memberInfoChecked = true;
            }
            focusHandled = true;
        }
        // stayHandler sees every focus change, not just the first.
        if (stayHandler != null) {
            stayHandler.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Only events that are Pair tags or plain String tags are handled, and nothing is done after
     * destroy. Only a new download animates the entrance; status changes and load completion
     * redraw it without animation.
     */
    @Override
    public void update(CleanObservable o, Object arg) {
        if (null == arg) return;
        if(ActivityUtils.isFragmentActivityDestroyed(HomeTabActivity.this)){
            return;
        }
        if (arg instanceof Pair) {
            // Unchecked cast: only the first element of the Pair is read, as the tag string.
            String tag = ((Pair<String, Object>) arg).first;
            if (tag.equals("pref.download.status.change")) {
                updateDownloadEntrance(false);
            }
        } else if (arg instanceof String) {
            if (arg.equals("pref.add.new.download")) {
                updateDownloadEntrance(true);
            } else if ("pref.download.load.completed".equals(arg)) {
                updateDownloadEntrance(false);
            }
        }
    }

    /**
     * Returns true only when DetainUtils allows a dialog and showAndExit reports that it handled
     * the back press.
     */
    private boolean shouldShowDetainDialog() {
        if (!DetainUtils.canShow()) {
            return false;
        }
        return DetainUtils.showAndExit(this);
    }

    private void updateDownloadEntrance(boolean animate) {
        DownloadCounter.updateEntrance(downloadEntrance, animate);
    }

    /**
     * Linear search that returns the first tab whose id equals tag, or null for an empty tag or no
     * match.
     */
    public BottomTab findTabItem(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        for (int i = 0; i < tabItems.size(); i++) {
            BottomTab tabItem = tabItems.getItem(i);
            if (tag.equals(tabItem.getTabId())) {
                return tabItem;
            }
        }
        return null;
    }

    /**
     * When the resident notification switch is on, each Counter event re-sends the resident view
     * request to CoreService; start failures are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Counter counter) {
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        if (counter == null) {
            return;
        }
        if (ModelFactory2.createSettingsModel().getSettingsSwitchStatus()) {
            try {
                ServiceStarter.startService(this, new Intent(this, CoreService.class)
                        .setAction("resident_view")
                        .putExtra("action_type", 2));
            } catch (Throwable e) {
                //
            }
        }
    }


    /**
     * MustAppDataEvent, SupportOldPlaceholder and EmptyPlaceholder each act only after the update
     * dialog has been shown and while TextSizeChooseActivity is not showing. This keeps these
     * prompts from appearing on top of those screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MustAppDataEvent event) {
        if(ActivityUtils.isFragmentActivityDestroyed(HomeTabActivity.this)){
            return;
        }
        if (UpdateUtils.getInstance().isUpdateDialogShown() &&
                !TextSizeChooseActivity.isShowing) {
            MustAppFragment.showIfDue(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SupportOldPlaceholder event) {
        if(ActivityUtils.isFragmentActivityDestroyed(HomeTabActivity.this)){
            return;
        }
        if (UpdateUtils.getInstance().isUpdateDialogShown() &&
                !TextSizeChooseActivity.isShowing) {
            TextSizeChooseActivity.launchIfNeeded(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyPlaceholder event) {
        if(ActivityUtils.isFragmentActivityDestroyed(HomeTabActivity.this)){
            return;
        }
        if (UpdateUtils.getInstance().isUpdateDialogShown() &&
                !TextSizeChooseActivity.isShowing) {
            new FileQueryPermissionDialog().show(getSupportFragmentManager(), "filequery");
        }
    }

    private void startDetectAlbumDelete() {
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        Intent intent = new Intent(this, CoreService.class);
        intent.setAction("action_start_detect_album_del");
        ServiceStarter.startService(this, intent);
    }

    /**
     * On API 23+ the status bar is drawn transparent with dark icons. On API 19 to 22 it falls
     * back to the translucent flag, since light status bar icons are not available there.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Keep2
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            StatusBarUtils2.setStatusBarColorCompat(this);
        }
    }

    /**
     * The wallpaper is shown on every device except one brand, which is matched against
     * Build.BRAND ignoring case.
     */
    private void showWallpaper() {
        if (!"xiaomi".equalsIgnoreCase(Build.BRAND)) {
            WallpaperHelper.getInstance().showWallpaper(this);
        }
    }

    private void initTabItems() {
        for (BottomTab tabItem : BottomTabManager.getInstance().getTabs()) {
            tabItems.add(tabItem);
        }
    }

    /**
     * restoreState is a no-op, so after recreation every page is built fresh from tabItems instead
     * of from saved fragment state.
     */
    private void initViewPager() {
        contentView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabItems.getFragment(position);
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                //no operation
            }

            @Override
            public int getCount() {
                return tabItems.size();
            }

            // Tracks the page the pager currently treats as primary and passes it to stayHandler;
            // the null check covers calls made before stayHandler exists.
            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                if (object instanceof Fragment) {
                    currentFragment = (Fragment) object;
                    if (stayHandler != null) {
                        stayHandler.setCurrentFragment(currentFragment);
                    }
                }
                super.setPrimaryItem(container, index, object);
            }
        });
    }

    /**
     * Binds the title bar, bottom bar and pager views and wires their listeners; it must run after
     * initTabItems because the bottom bar receives tabItems here.
     */
    @Keep2
    private void initViews() {
        topIcon = (ImageView) findView(R.id.img_home_top_icon);
        titleBar = findViewById(R.id.rl_title_bar);
        tabTitle = findViewById(R.id.tv_tab_title);
        bottomView = findViewById(R.id.bottom_view);
        userInfoLayout = findView(R.id.ll_user_info);
        avatarView = (SimpleDraweeView) findView(R.id.avatar);
        userNameText = (TextView) findView(R.id.tv_user_name);
        noLoginText = (TextView) findView(R.id.tv_user_no_login);
        bottomView.setItems(tabItems);
        userInfoLayout.setOnClickListener(this);
        contentView = (HomeContentView) findViewById(R.id.content_main);
        // Keeps up to 4 pages on each side of the current one alive instead of destroying them.
        contentView.setOffscreenPageLimit(4);
        warningIcon = (ImageView) findView(R.id.img_warning);
        //下载管理
        downloadEntrance = (DownloadEntranceView) findView(R.id.menu_download);
        downloadMenuLayout = (FrameLayout) findView(R.id.fl_menu_download);

        actContainer = findViewById(R.id.act_container);


        warningIcon.setOnClickListener(this);
        downloadMenuLayout.setOnClickListener(this);
        if (CleanConfig.isSwitchShowDownloadEntrance()) {
            downloadMenuLayout.setVisibility(View.VISIBLE);
            // The observer is registered only when the download entrance is visible; onDestroy
            // checks the same switch before unregistering.
            AppDataCenter.getInstance(getApplicationContext()).registerObserver(this);
        } else {
            downloadMenuLayout.setVisibility(View.GONE);
        }

        // The clicked view's tag must hold its BottomTab. The highlight and click event follow
        // only when selectTab succeeds.
        bottomView.setOnItemClickListener((tag, view, position) -> {
            BottomTab item = (BottomTab) view.getTag();
            if (item != null && selectTab(item)) {
                bottomView.setSelectedItemView(item.getTabId());
                StatisticSpec.sendNewEvent(item.buildClickEvent());
            }
        });

        // mutate gives this view its own drawable state, so setting alpha 0 here and in later
        // scroll updates does not change other views that share the background.
        titleBar.getBackground().mutate().setAlpha(0);
    }

    private void handleNewIntent(final Intent intent) {
        handleIntentExtras(intent);
    }

    /**
     * The show event is sent once each time the warning goes from hidden to visible. The Boolean
     * view tag records that it was sent and is cleared when protection becomes available again.
     */
    private void updateProtectWarning() {
        if (warningIcon != null) {
            boolean available = RealtimeProtectPresenter.isProtectionAvailable();
            warningIcon.setVisibility(available ? View.GONE : View.VISIBLE);
            if (!available) {
                // 防止多次统计
                Object tag = warningIcon.getTag();
                if (!(tag instanceof Boolean) || !(boolean) tag) {
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("show")
                            .setType("realtimeProtect")
                            .setPageName("main")
                            .setColumn1("cleanTab")
                            .build());
                    // 显示后设置已统计过
                    warningIcon.setTag(true);
                }
            } else {
                warningIcon.setTag(false);
            }
        }
    }

    /**
     * Asks CoreService for weather data, marking the request source as 0, and only when the
     * resident notification is supported.
     */
    private void requestWeatherInfo() {
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        Intent intent = new Intent(HomeTabActivity.this, CoreService.class);
        intent.setAction("action_request_weather_info");
        intent.putExtra("key_weather_request_from", 0);
        ServiceStarter.startService(this, intent);
    }


    /**
     * Shows the logged-in label when a local account exists and the buy-VIP prompt otherwise. It
     * reads noLoginText and userNameText without null checks, so initViews must have run first.
     */
    private void updateUserInfo() {
        updateAvatar();
        if (Account.getExistedInstance().isLocalExisted()) {
            noLoginText.setVisibility(View.GONE);
            userNameText.setVisibility(View.VISIBLE);
            userNameText.setText("已登录");
        } else {
            userNameText.setVisibility(View.GONE);
            noLoginText.setVisibility(View.VISIBLE);
            noLoginText.setText("购买VIP");
        }
    }

    /**
     * Queued rather than run inline, so service initialization runs as a separate handler message.
     */
    private void postDelayedInit() {
        handler.sendEmptyMessage(HomeHandler.MSG_INIT_SERVICES);
    }

    /**
     * A logged-in user with a stored image URL gets that image as a circle with a 0.5 dp border. A
     * missing URL, or no account, falls back to the placeholder and a fixed resource URI with
     * rounding removed.
     */
    @SuppressLint("NewApi")
    private void updateAvatar() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (avatarView == null) {
            return;
        }
        if (Account.getExistedInstance().isLocalExisted()) {
            String imgUrl = Account.getExistedInstance().getUserInfo(6, getApplicationContext());
            if (imgUrl != null) {
                RoundingParams roundingParams = RoundingParams.asCircle();
                roundingParams.setBorder(getResources().getColor(R.color.title_bar_avatar_stroke),
                        ScreenUtils.dp2px(ActivityTracker.getContext(), 0.5f));
                avatarView.getHierarchy().setRoundingParams(roundingParams);
                avatarView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(imgUrl));
            } else {
                avatarView.getHierarchy().setPlaceholderImage(R.drawable.details_ic_avatar);
                avatarView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull("res:///2131231037"));
                avatarView.getHierarchy().setRoundingParams(null);
            }
        } else {
            avatarView.getHierarchy().setPlaceholderImage(R.drawable.details_ic_avatar);
            avatarView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull("res:///2131231037"));
            avatarView.getHierarchy().setRoundingParams(null);
        }
    }

}
