/*
 * Builds the "more" tab: a VIP header, rows for settings, update check, about and an optional
 * reward-video entry, a four-column function grid, and two native ad views. initViews wires the
 * views and registers as an UpdateUtils listener. onCreate registers with EventBus, and onDestroy
 * undoes both and destroys any bound ads. onCreateContent loads the ads and refreshes the header,
 * lazyLoad sets up the shared top bar. Account events refresh the VIP header, update-check
 * callbacks toggle the "latest version" tip against the new-version mark, and every show and click
 * sends a StatisticEvent.
 */
package com.zenretec.ui.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.welvalor.sdk.FeedbackManager;
import com.galdetix.epermission.callback.PermissionCallback;
import com.app.core.AdConfigBase;
import com.app.core.ImageLoadHelper;
import com.zenretec.R;
import com.zenretec.data.http.model.ShareModel;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.about.AboutActivity;
import com.zenretec.ui.account.model.event.MemberInfoUpdateEvent;
import com.zenretec.ui.account.model.event.SignInResultEvent;
import com.zenretec.ui.account.model.event.SignOutResultEvent;
import com.zenretec.ui.ads.RewardVideoManager;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.popularization.ShareActHelper;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.share.ShareBoard;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.AppUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多
 */
public class MoreFragment extends HomeBaseFragment implements View.OnClickListener, UpdateUtils.UpdateListener,
        MoreFunListAdapter.OnItemClickListener {
    private RecyclerViewPlus funList;
    private TextView latestTipView;
    private ImageView newMarkView;
    private LinearLayout adCard;
    private NestedScrollView scrollView;
    private NewsNativeAdView adView1;
    private NewsNativeAdView adView3;
    /**
     * Kept only once an ad has been exposed, so onResume and onDestroy can resume or destroy it.
     * They stay null if no ad arrived.
     */
    private ICloudNative adNative1;
    private ICloudNative adNative3;
    private AdConfigBase newsAdConfig;
    private RelativeLayout item4Layout;
    private ImageView iconItem4;
    private TextView titleItem4;
    private ShareBoard shareDialog;

    private VIPGuideHeadView vipGuideHeadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticky_layout_more, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        vipGuideHeadView = root.findViewById(R.id.rl_user_content);
        funList = root.findViewById(R.id.rv_more_fun);
        latestTipView = root.findViewById(R.id.tv_latest_tip);
        newMarkView = root.findViewById(R.id.iv_new_mark);
        adView1 = root.findViewById(R.id.nac_news_ad1);
        adView3 = root.findViewById(R.id.nac_news_ad3);
        adCard = root.findViewById(R.id.ll_ad_card);
        item4Layout = root.findViewById(R.id.rl_item_4);
        //设置
        root.findViewById(R.id.rl_setting).setOnClickListener(this);
        //升级
        root.findViewById(R.id.rl_update).setOnClickListener(this);
        //关于
        root.findViewById(R.id.rl_about).setOnClickListener(this);

        // Sets the version tip right away, then listens so the result of a check can refresh it.
        updateLatestTipPlaceholder();
        UpdateUtils.getInstance().addUpdateListener(this);

        root.findViewById(R.id.rl_item_4).setOnClickListener(this);

        scrollView = root.findViewById(R.id.scrollview);
        // Forwards each scroll to the holder so it can restyle the top bar. The false argument is
        // passed the same way in lazyLoad.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollTabHolder != null) {
                    scrollTabHolder.onScrollViewScroll(nestedScrollView,false);
                }
            }
        });

        // Slot 2 config for the "moreTab" reward-video row. The same object is used later when
        // rl_item_4 is clicked. When it is enabled, the ad card and row are shown. A non-empty
        // remote icon or title replaces the defaults, and the icon falls back to ad_img_spjl while
        // loading.
        newsAdConfig = RewardVideoManager.createAd(2, "moreTab");
        //只有有新闻配置的时候，才显示
        if (newsAdConfig.isAdEnabled()) {
            adCard.setVisibility(View.VISIBLE);
            item4Layout.setVisibility(View.VISIBLE);
            iconItem4 = root.findViewById(R.id.iv_item_4);
            titleItem4 = root.findViewById(R.id.title_item_4);
            String logo = CleanConfig.getMoreRdExcitationIcon();
            String title = CleanConfig.getMoreRdExcitationText();
            if (!TextUtils.isEmpty(logo)) {
                ImageLoadHelper.loadImageWithPlaceholder(getContext(), iconItem4, logo, R.drawable.ad_img_spjl);
            }
            if (!TextUtils.isEmpty(title)) {
                titleItem4.setText(title);
            }

        } else {
            item4Layout.setVisibility(View.GONE);
        }

        // Four columns. Clicks come back through onItemClick with the item type.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        funList.setLayoutManager(layoutManager);
        MoreFunListAdapter adapter = new MoreFunListAdapter();
        adapter.setOnItemClickListener(this);
        funList.setAdapter(adapter);
    }

    private void loadAds() {
        // The ad card becomes visible only once an ad is exposed. The callback is ignored if the
        // fragment is detached or the ad is null, so a late ad never binds to a dead view.
        adView1.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onExposure(ICloudNative adNative) {
                if (adNative == null || !isAdded() || adView1 == null) {
                    return;
                }
                adNative1 = adNative;
                adView1.bindAd(adNative, false);
                adCard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick() {

            }
        });
        adView1.loadAd(getActivity(), 2, "moreTab");

        adView3.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onExposure(ICloudNative adNative) {
                if (adNative == null || !isAdded() || adView3 == null) {
                    return;
                }
                adNative3 = adNative;
                adView3.bindAd(adNative, false);
                adCard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick() {

            }
        });
        // Slot 3 loads the same way as slot 1. The midAD3 show event below is sent as soon as both
        // requests start, whether or not either ad arrives.
        adView3.loadAd(getActivity(), 3, "moreTab");
        //广告需要广告上报
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("moreTab")
                .setPageName("main")
                .setPosition("midAD3")
                .setAdSource("business")
                .build());

    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View root, Bundle savedInstanceState, boolean byLazyLoad) {
        super.lazyLoad(inflater, root, savedInstanceState, byLazyLoad);
        // Top-bar setup needs both the scroll view and the holder. Without them it is skipped, but
        // the show events below are still sent.
        if(scrollView != null && scrollTabHolder != null) {
            scrollTabHolder.onTopVisibility(true);
            scrollTabHolder.onTopBgUpdate(ContextCompat.getColor(ActivityTracker.getContext(), R.color.phone_space_top_color), 200);
            scrollTabHolder.onScrollViewScroll(scrollView,false);
            scrollTabHolder.onTopTitleUpdate(true,false);
            scrollTabHolder.onTopIconUpdate(R.drawable.nav_ic_applock_black,false);
        }

        final FragmentActivity activity = this.getActivity();
        if (null != activity) {
            StatusBarUtils2.setStatusBarLightMode(activity, false);
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("moreTab")
                .setPageName("main")
                .setPosition("VIP")
                .build());
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("realtimeProtect")
                .setPageName("main")
                .setColumn1("myTab")
                .build());
    }




    @Override
    protected void onCreateContent(LayoutInflater inflater, View root, Bundle savedInstanceState) {
        super.onCreateContent(inflater, root, savedInstanceState);
        // Ads are requested here rather than in initViews, so they load only when content is
        // created.
        loadAds();
        if(vipGuideHeadView != null) {
            vipGuideHeadView.refreshState();
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("main")
                .setType("moreTab")
                .setPosition("share")
                .build());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys only ads that were actually exposed. It then removes the update listener and
        // EventBus subscription added in initViews and onCreate, so no callbacks reach a destroyed
        // fragment.
        if (adNative1 != null) {
            adNative1.destroy();
        }
        if (adNative3 != null) {
            adNative3.destroy();
        }

        UpdateUtils.getInstance().removeUpdateListener(this);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the version on every return, since a check may have finished or the stored
        // latest version changed while away.
        updateLatestTipPlaceholder();

        if (adNative1 != null) {
            adNative1.resume();
        }
        if (adNative3 != null) {
            adNative3.resume();
        }
    }

    private void showShareDialog() {
        // The board is built and filled once, then reused. If no share config exists, it keeps
        // whatever content setup() gave it. The isShowing check stops a second tap from showing it
        // twice.
        if (shareDialog == null) {
            shareDialog = new ShareBoard(getActivity());
            shareDialog.setup();

            ShareModel shareModel = ShareActHelper.getMyPageShareConfig();
            if (null != shareModel) {
                shareDialog.setShareContent(shareModel.title, shareModel.content, shareModel.downLink, shareModel.logo);
            }
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * All three account handlers run on the main thread, skip work when the fragment is detached,
     * and only refresh the VIP header. Sign-in and sign-out refresh only when the event reports
     * success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMemberInfoUpdate(MemberInfoUpdateEvent event) {
        if (!isAdded()) {
            return;
        }
        if (event != null) {
            if(vipGuideHeadView != null) {
                vipGuideHeadView.refreshState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSigninResult(SignInResultEvent event) {
        if (!isAdded()) {
            return;
        }
        if(event.success) {
            if(vipGuideHeadView != null) {
                vipGuideHeadView.refreshState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSignoutResult(SignOutResultEvent event) {
        if (!isAdded()) {
            return;
        }
        if (event != null && event.success) {
            if(vipGuideHeadView != null) {
                vipGuideHeadView.refreshState();
            }
        }
    }

    private void updateLatestTipPlaceholder() {
        updateLatestTip();
    }

    @Override
    public void onCheckStart() {
        // While true, tapping the update row starts no new manual check.
        checking = true;
    }

    @Override
    public void onCheckFinish() {
        checking = false;
        updateLatestTip();
    }

    private boolean checking = false;

    private boolean isChecking() {
        return checking;
    }

    //检测更新
    private void updateLatestTip() {
        // Example: current code 120 and stored latest 125 gives 125 <= 120 false, so the tip hides
        // and the new mark shows. A latest of 120 shows the tip instead.
        if (!isAdded()) {
            return;
        }
        int curVersionCode = ActivityStackUtil.getVersionCode(ActivityTracker.getContext());
        int latestVersion = CleanConfig.getLatestVersion(ActivityTracker.getContext(), curVersionCode);
        boolean isLatestVersion = latestVersion <= curVersionCode;
        if (isLatestVersion) {
            latestTipView.setVisibility(View.VISIBLE);
            newMarkView.setVisibility(View.GONE);
        } else {
            latestTipView.setVisibility(View.GONE);
            newMarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Reports tab visibility to the cloud SDK under this class's canonical name before the
            // base class handles the hint.
            CloudSdkManager.onFragmentResume(ActivityTracker.getContext(), getClass().getCanonicalName());
        } else {
            CloudSdkManager.onFragmentPause(ActivityTracker.getContext(), getClass().getCanonicalName());
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        StatisticEvent.Builder b = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("main")
                .setType("moreTab");
        switch (view.getId()) {
            //设置
            case R.id.rl_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                b.setPosition("set");
                break;
            //升级
            case R.id.rl_update:
                // While a check runs, nothing new starts and no position is set. The click event
                // below is still sent.
                if (!isChecking()) {
                    UpdateUtils.getInstance().checkUpdateManually(true);
                    b.setPosition("checkVersion");
                }
                break;
            //关于
            case R.id.rl_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                b.setPosition("about");
                break;
            case R.id.rl_item_4:
                // Uses the newsAdConfig from initViews. The row is only visible when that config
                // was enabled.
                RewardVideoManager.getInstance().showAd(newsAdConfig);
                b.setPosition("midAD3").setAdSource("business");
                break;
        }
        // Only settings and about set an intent. The update and reward rows act in place.
        if (intent != null) {
            startActivity(intent);
        }
        StatisticSpec.sendNewEvent(b.build());
    }

    @Override
    public void onItemClick(int type) {
        // A click that AppUtil.isFastClick flags is dropped with no event sent. Any type other
        // than 1 to 4 sends the click event without a position.
        if (AppUtil.isFastClick()) {
            return;
        }
        StatisticEvent.Builder b = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("main")
                .setType("moreTab");
        switch (type) {
            case 4:
                FeedbackManager.startFeedback(ActivityTracker.getContext(),"","");
                b.setPosition("messageBoard");
                break;
            case 3:
                showShareDialog();
                b.setPosition("share");
                break;
            case 2:
                // The recycle bin opens only if storage permission is granted. Otherwise a toast
                // explains the need. The click event is sent right away, whatever the user
                // answers.
                PermissionManager.requestStoragePermissions(getActivity(), new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(List<String> grantedPermissions) {
                        Intent intent = new Intent(getContext(), RecycleBinActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                        ToastUtil.show(R.string.regularization_storage_permission_tip);
                    }
                });
                b.setPosition("recyclepic");
                break;
            case 1:
                startActivity(new Intent(getContext(), ProtectionActivity.class));
                // Protection clicks are logged under a different type and column instead of a
                // position, matching the realtimeProtect show event sent in lazyLoad.
                b.setType("realtimeProtect").setPageName("main").setColumn1("myTab");
                break;
        }
        StatisticSpec.sendNewEvent(b.build());
    }
}
