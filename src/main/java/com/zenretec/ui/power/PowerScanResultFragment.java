/*
 * Shows the apps returned by the data center as a list whose header holds a remaining-count, GPS
 * and Bluetooth rows and a native ad, then plays a stepwise cleaning animation when the clean
 * button is pressed. Each step goes through PowerScanResultHandler: a MSG_CLEAN_NEXT message calls
 * playCleanStep, which slides the first app row out, and when that animation ends cleanNextItem
 * drops the app from apps, re-renders and posts the next message. After five animated rows, or
 * when no rows remain, the list slides away and a PowerSaveOverFragment slides up from the bottom
 * of the screen. On resume the GPS and Bluetooth rows are refreshed, and a statistic is sent if
 * the user turned one off in settings.
 */
package com.zenretec.ui.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalbevan.protocol.core.ICloudNative;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.animation.AnimationCallbackListener;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.library.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PowerScanResultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag under which the result fragment is added to the child fragment manager, so an earlier
     * instance can be found and removed.
     */
    private static final String listFragmentTag = "ApkCleanInfoStreamListFragment";

    /**
     * Delay before the first clean step after the button press, and between retries while the
     * fragment is detached or hidden.
     */
    private static final long MESSAGE_DELAY = 200L;
    private static final int MSG_CLEAN_NEXT = 17;

    private OnFragmentInteractionListener listener;
    private TextView titleText;
    private CapsuleButton powerSavingButton;//一键清理按钮
    private RecyclerViewPlus recyclerView;
    private View headerView;
    private SGTextView sizeText;
    private ViewGroup gpsLayout;
    private ViewGroup bluetoothLayout;
    private ViewGroup bottomLayout;
    private View bottomContainer;
    private View divider;

    private InstalledAppAdapter adapter;

    private LinearLayout infoStreamContainer;//信息流加载容器

    /**
     * Created in onCreate, which runs before onCreateView, so it exists by the time any click can
     * post to it.
     */
    private PowerScanResultHandler handler;
    /**
     * Screen height in pixels, set in startCleanOverAnim. It is used both to push the list
     * off-screen and as the start offset of the result container's slide.
     */
    private int slideOffset;
    /**
     * Working copy of the apps that cleanNextItem and resetAndRender shrink in place. The adapter
     * is handed this same list on each render.
     */
    private List<InstalledApp> apps;
    private NewsNativeAdView adView;
    /**
     * Set when the user opens GPS settings from the header; read and cleared by reportPowerRequest
     * on the next resume.
     */
    private boolean gpsRequested;
    /**
     * Same role as gpsRequested, for the Bluetooth settings button.
     */
    private boolean bluetoothRequested;
    /**
     * Guards the clean button so a second tap does not start a second chain of clean messages.
     */
    private boolean cleaningStarted;

    private void loadAdView() {
        // Returns early once an ad view is bound, so repeated calls neither reattach the listener
        // nor load again.
        if (adView != null) {
            return;
        }

        // Needs the header, which initViews inflates before calling this.
        if (headerView == null) {
            return;
        }

        adView = headerView.findViewById(R.id.nac_news_ad);
        if (adView == null) {
            return;
        }

        adView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onClick() {
                StatisticSpec.sendEvent("clean_business_nativead_click");
            }

            @Override
            public void onExposure(ICloudNative entity) {
                // Exposure may arrive after the host activity or this fragment is gone, and
                // binding is skipped in those cases.
                if (entity == null
                    || ActivityUtils.isFragmentActivityDestroyed(getActivity())
                    || adView == null
                    || !isAdded()) {
                    return;
                }

                adView.bindAd(entity, true);
                StatisticSpec.sendEvent("clean_business_nativead_show");
            }
        });
        adView.setVisibility(View.VISIBLE);
        adView.applyIconStyle();
        adView.loadAd(getActivity(), 6, "cleaning");
    }

    /**
     * Reached from playCleanStep after five rows were animated one by one: all remaining items are
     * dropped in one go instead of one per step. Example: with 12 apps, five rows slide out one at
     * a time and the other seven vanish here together.
     */
    private void resetAndRender() {
        Animation pushOut = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.push_left_out);
        recyclerView.startAnimation(pushOut);
        // Clearing first makes the header count show 0 before the list is slid away.
        apps.clear();
        setCountText(apps.size());
        renderNewData(apps);
        startCleanOverAnim();
    }

    private void cleanNextItem() {
        // A queued message can still fire after the fragment is detached, and this ends the chain
        // then.
        if (!isAdded()) {
            return;
        }
        // Reached when the last animated row ended. No further step is posted and the finish
        // animation starts.
        if (apps.isEmpty()) {
            startCleanOverAnim();
        } else {
            // Removes the head of the list, which is the row playCleanStep just animated.
            InstalledApp app = apps.get(0);
            apps.remove(app);
            setCountText(apps.size());
            renderNewData(apps);
            // Posts the next MSG_CLEAN_NEXT without delay, so steps follow each other as fast as
            // the row animations finish.
            startNextCleanAnim();
        }
    }

    private void initViews(@NonNull View view, LayoutInflater inflater) {
        if (view == null || inflater == null) {
            return;
        }

        powerSavingButton = view.findViewById(R.id.btn_power_saving);
        recyclerView = view.findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Inflated against recyclerView without attaching it, so it takes that parent's layout
        // params. The adapter later returns it as its header item.
        headerView = inflater.inflate(R.layout.layout_power_scann_head, recyclerView, false);
        sizeText = headerView.findViewById(R.id.tv_size);
        bottomContainer = view.findViewById(R.id.bottom_container);
        divider = view.findViewById(R.id.view_divider);
        infoStreamContainer = (LinearLayout) view.findViewById(R.id.ll_infostream);
        headerView.findViewById(R.id.btn_disable_gps).setOnClickListener(this);
        headerView.findViewById(R.id.btn_disable_bluetooth).setOnClickListener(this);
        gpsLayout = headerView.findViewById(R.id.rl_gps_layout);
        bluetoothLayout = headerView.findViewById(R.id.rl_bluetooth_layout);
        bottomLayout = headerView.findViewById(R.id.ll_bottom_container);
        powerSavingButton.setOnClickListener(this);
        // Started here and stopped in onDestroy.
        powerSavingButton.getAnimHelper().start();
        loadAdView();
    }

    private void loadInstalledApps() {
        // A fresh list, so removing items while cleaning leaves the data center's map untouched.
        apps = new ArrayList<>();
        apps.addAll(AppDataCenter.getInstance().getUpdatedApps().values());
        showRecommendList(apps);
    }

    public static PowerScanResultFragment newInstance() {
        return new PowerScanResultFragment();
    }

    private void updateSettingsVisibility() {
        // Counts the rows hidden because their feature is already off.
        int closed = 0;
        if (gpsLayout != null) {
            if (GpsHelper.isGpsEnabled()) {
                gpsLayout.setVisibility(View.VISIBLE);
            } else {
                gpsLayout.setVisibility(View.GONE);
                closed++;
            }
        }

        if (bluetoothLayout != null) {
            if (BluetoothHelper.isBluetoothEnabled()) {
                bluetoothLayout.setVisibility(View.VISIBLE);
            } else {
                bluetoothLayout.setVisibility(View.GONE);
                closed++;
            }
        }

        // The bottom block is hidden only when GPS and Bluetooth are both off. If either layout is
        // missing, the count cannot reach 2 and the block stays visible.
        if (bottomLayout != null && closed == 2) {
            bottomLayout.setVisibility(View.GONE);
        } else if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void reportPowerRequest() {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("request")
                .setType("powerClean")
                .setPageName("powerDetail");

        // If both were requested and both are now off, the Bluetooth position overwrites GPS, so
        // only one event is sent.
        String position = null;
        if (gpsRequested && !GpsHelper.isGpsEnabled()) {
            position = "gps";
        }
        // Flags are cleared on every resume whether or not an event is sent, so a later resume
        // does not report the same request again.
        gpsRequested = false;

        if (bluetoothRequested && !BluetoothHelper.isBluetoothEnabled()) {
            position = "bluetooth";
        }
        bluetoothRequested = false;

        // Nothing is sent when the user came back with the feature still on.
        if (!TextUtils.isEmpty(position)) {
            StatisticEvent event = builder.setPosition(position)
                    .build();
            StatisticSpec.sendNewEvent(event);
        }
    }

    /**
     * Counts row animations that have started. playCleanStep stops animating single rows once it
     * reaches 5.
     */
    private int cleanAnimCount = 0;

    /**
     * 播放清理动画步骤
     */
    private void playCleanStep() {
        // Guards against a step running after the fragment is detached.
        if (!super.isAdded()) {
            return;
        }
        // 获取第一个Item
        View first = recyclerView.getChildAt(1);
        // getChildAt(1) skips the header at child 0 and gives the first visible app row. The click
        // handler scrolls to position 0 first.
        Animation out = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.leftward_fade_out);
        out.setAnimationListener(new AnimationCallbackListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Counted on start, so the sixth step sees 5 and switches to resetAndRender.
                cleanAnimCount++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of each row animation drives the next step, so the chain moves at the
                // pace of the animation.
                cleanNextItem();
            }
        });
        if (first == null) {// 数据已全部清空
            startCleanOverAnim();
        } else if (cleanAnimCount == 5) {
            resetAndRender();
        } else {
            first.startAnimation(out);
        }
    }

    /**
     * 启动清理动画
     */
    private void startCleanOverAnim() {
        // The header and bottom controls are hidden so only the sliding result area remains.
        bottomContainer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        this.slideOffset = ScreenUtils.getScreenHeight(super.getActivity());
        recyclerView.setTranslationY(slideOffset);//往下滑动一个屏幕高度
        startListAnim();
    }

    private void startListAnim() {
        AdCloser.getInstance().close("powerClean");
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing any earlier result fragment under the same tag keeps only one in the container
        // if this runs again.
        Fragment mListFragment = fragmentManager.findFragmentByTag(listFragmentTag);
        if (mListFragment != null) {
            transaction.remove(mListFragment);
        }
        CleanConfig.recordCleanPowerFinishTime();

        // The result fragment goes into ll_infostream, the container animated next. The 600 passed
        // in is the same value used for the slide duration below.
        transaction.add(R.id.ll_infostream, PowerSaveOverFragment.newInstance(600L), listFragmentTag).commitAllowingStateLoss();
        // Slides the container from one screen height below its place up to its laid-out position
        // in 600 ms.
        ObjectAnimator scrollAnim = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", slideOffset, 0);
        scrollAnim.setDuration(600);
        scrollAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                // Made visible as the slide begins.
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                // After the slide, the container is given params that fill its parent below
                // ll_title.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.ll_title);
                infoStreamContainer.setLayoutParams(params);
            }
        });
        try {
            scrollAnim.start();
        } catch (Exception e) {
            infoStreamContainer.setTranslationY(0);
        }
    }

    /**
     * 设置剩余数量
     */
    public void setCountText(int count) {
        // Appending an empty string passes text rather than an int to setText.
        sizeText.setText(count + "");
    }

    /**
     * 展示推荐应用
     */
    public void showRecommendList(@NonNull List<InstalledApp> apps) {
        setCountText(apps.size());
        // A new adapter is created on every call, with headerView as its header item so it scrolls
        // with the rows.
        adapter = new InstalledAppAdapter(super.getActivity());
        adapter.addHeaderItem(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterItem() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });
        adapter.setApps(apps);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_disable_gps:
                // Set before leaving for settings so that onResume can tell the return came from
                // this request.
                gpsRequested = true;
                GpsHelper.openLocationSettings();
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("powerClean")
                        .setPageName("powerDetail")
                        .setPosition("gps")
                        .build();
                StatisticSpec.sendNewEvent(event);
                break;
            case R.id.btn_disable_bluetooth:
                BluetoothHelper.openBluetoothSettings();
                bluetoothRequested = true;
                StatisticEvent bluetoothEvent = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("powerClean")
                        .setPageName("powerDetail")
                        .setPosition("bluetooth")
                        .build();
                StatisticSpec.sendNewEvent(bluetoothEvent);
                break;
            case R.id.btn_power_saving: //再次一键清理
                // Ignores repeat taps. The flag is never reset, so cleaning runs once per fragment
                // instance.
                if (cleaningStarted) {
                    break;
                }
                cleaningStarted = true;
                // Scrolling to the top places the first app row right after the header, where
                // playCleanStep looks for it.
                recyclerView.scrollToPosition(0);
                // Starts the chain after MESSAGE_DELAY (200 ms); cleanNextItem posts each later
                // step.
                handler.sendEmptyMessageDelayed(MSG_CLEAN_NEXT, MESSAGE_DELAY);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new PowerScanResultHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_saving, container, false);
        initViews(view, inflater);
        // Loads the list after the views exist, because showRecommendList uses sizeText,
        // headerView and recyclerView.
        loadInstalledApps();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending clean steps so none runs on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        if (powerSavingButton != null) {
            powerSavingButton.getAnimHelper().stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the return from GPS or Bluetooth settings, so the rows
        // and the report reflect the new state.
        updateSettingsVisibility();
        reportPowerRequest();
    }

    public void renderNewData(@NonNull List<InstalledApp> apps) {
        adapter.setApps(apps);
    }

    public void startNextCleanAnim() {
        handler.sendEmptyMessage(MSG_CLEAN_NEXT);
    }

    private static class PowerScanResultHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed fragment alive. A cleared
         * reference ends the chain.
         */
        WeakReference<PowerScanResultFragment> fragmentRef;

        private PowerScanResultHandler(PowerScanResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PowerScanResultFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            super.handleMessage(msg);
            // While the fragment is detached or hidden, the step is postponed by MESSAGE_DELAY and
            // retried rather than dropped. Because this check comes before the what test, any
            // message arriving then is re-posted as MSG_CLEAN_NEXT.
            if (!fragment.isAdded() || fragment.isHidden()) {
                super.sendEmptyMessageDelayed(MSG_CLEAN_NEXT, MESSAGE_DELAY);
                return;
            }

            if (msg.what == MSG_CLEAN_NEXT) {
                fragment.playCleanStep();
            }
        }
    }
}
