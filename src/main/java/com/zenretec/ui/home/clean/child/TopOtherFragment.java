/*
 * Recommends one maintenance action on a home-screen card (speed-up, deep clean, virus scan, CPU
 * cooling or power saving), chosen by how long ago each was last finished, and opens the matching
 * screen when its button is tapped. pickTopTab returns the first due key from TAB_KEYS.
 * refreshTabUi, run from onResume, stores that key in currentTab and fills the icon, button text,
 * status line and number/unit pair. As a MainCleanView driven by a CleanManager, the fragment
 * reacts to startAnim, stopAnim and updateData only while the deep-clean tab is current. A
 * CleanEvent observer recolours the button, and visibility changes start or stop the spread view,
 * button pulse and icon rotation.
 */
package com.zenretec.ui.home.clean.child;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.main.MainCleanView;
import com.zenretec.ui.dumpclean.EntryJumper;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.clean.CleanManager;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.home.clean.viewmodel.CleanEvent;
import com.zenretec.ui.home.speed.SpeedupManager;
import com.zenretec.ui.widget.SpreadView;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

public class TopOtherFragment extends BaseFragment implements View.OnClickListener, Observer<CleanEvent>, MainCleanView {

    private static final String TAB_BOOST = "topboost";
    private static final String TAB_DEEP_CLEAN = "deepclean";
    private static final String TAB_VIRUS = "topvirus";
    private static final String TAB_CPU = "topCPU";
    private static final String TAB_POWER = "toppower";
    /**
     * Order in which pickTopTab tests the tabs: the first one whose interval has elapsed wins, so
     * a due boost hides a due deep clean, and so on down the array.
     */
    private static final String[] TAB_KEYS = {
            TAB_BOOST, TAB_DEEP_CLEAN, TAB_VIRUS, TAB_CPU, TAB_POWER
    };
    private ImageView scanIcon;
    private CapsuleButton cleanButton;
    private SpreadView spreadView;
    private SGTextView sizeText, unitText;
    private TextView statusText;
    private View sizeUnitLayout;
    private LottieAnimationView doneAnimation;
    /**
     * Button pulse settings built once in onCreate and reused each time the fragment becomes
     * visible to the user.
     */
    private CapsuleButton.AnimHelper.AnimConfig animConfig;
    /**
     * Kept so onDestroy can remove this observer, because it is registered against the activity's
     * lifecycle, not the fragment's.
     */
    private MutableLiveData<CleanEvent> eventLiveData;
    /**
     * Null until refreshTabUi first finds a due tab; while empty, openTabAction and the show event
     * in lazyLoad do nothing.
     */
    private String currentTab;
    /**
     * Set by startAnim and cleared by stopAnim; updateScanAnimation reads it only when the
     * deep-clean tab is current.
     */
    private boolean animating;
    /**
     * Created in onCreate with this fragment as its view; refreshTabUi uses it to start a
     * deep-clean scan when that task is still in its init status.
     */
    private CleanManager topCleanHelper;

    /**
     * 是否有推荐tab项
     */
    public static boolean hasRecommend() {
        // Both the cloud switch and at least one due tab are required; an empty key from
        // pickTopTab means nothing is due.
        return CleanConfig.isCloudSwitchHomeTopRecommend() && !TextUtils.isEmpty(pickTopTab());
    }

    /**
     * Deep clean is measured against its own cloud interval, while the other four share the
     * home-top interval. Math.abs counts a finish time in the future by its distance too. Example:
     * with a 3,600,000 ms interval, now at 10,000,000 and speed-up finished at 9,000,000, the gap
     * of 1,000,000 is too small, so boost is skipped and deep clean is tested next. An empty
     * string is returned when no tab is due.
     */
    private static String pickTopTab() {
        long recommendInterval = CleanConfig.getCloudIntervalHomeTopRecommendMillis();
        long now = System.currentTimeMillis();
        for (String key : TAB_KEYS) {
            if (TAB_DEEP_CLEAN.equals(key)) {
                if (Math.abs(now - CleanConfig.getDeepCleanFinishTime())
                        >= CleanConfig.getCloudIntervalDeepCleanRecommendMillis()) {
                    return key;
                }
            } else if (TAB_CPU.equals(key)) {
                if (Math.abs(now - CleanConfig.getCleanCpuFinishTime()) >= recommendInterval) {
                    return key;
                }
            } else if (TAB_POWER.equals(key)) {
                if (Math.abs(now - CleanConfig.getCleanPowerFinishTime()) >= recommendInterval) {
                    return key;
                }
            } else if (TAB_BOOST.equals(key)) {
                if (Math.abs(now - CleanConfig.getSpeedUpFinishTime()) >= recommendInterval) {
                    return key;
                }
            } else if (TAB_VIRUS.equals(key)) {
                if (Math.abs(now - CleanConfig.getVirusKillFinishTime()) >= recommendInterval) {
                    return key;
                }
            }
        }
        return "";
    }

    /**
     * Runs from onCreateView, so the view fields stay null until then, which is why later methods
     * check them. It also routes taps on tv_clean_btn to onClick.
     */
    private void bindViews(View v) {
        cleanButton = (CapsuleButton) v.findViewById(R.id.tv_clean_btn);
        cleanButton.setOnClickListener(this);

        spreadView = (SpreadView) v.findViewById(R.id.spread_view);
        scanIcon = (ImageView) v.findViewById(R.id.iv_scan);
        sizeText = (SGTextView) v.findViewById(R.id.tv_size);
        unitText = (SGTextView) v.findViewById(R.id.tv_unit);
        statusText = (TextView) v.findViewById(R.id.tv_scan_status);
        doneAnimation = (LottieAnimationView) v.findViewById(R.id.lottie_no_garbage);
        sizeUnitLayout = v.findViewById(R.id.rl_size_and_unit);
    }

    /**
     * Deep clean starts DeepCleanActivity directly; the other tabs go through EntryJumper with
     * fixed integer codes, and CPU uses jumpWithType with an extra argument. After the jump, a
     * click event is sent with the tab key as its position.
     */
    private void openTabAction() {
        if (TextUtils.isEmpty(currentTab)) {
            return;
        }
        switch (currentTab) {
            case TAB_BOOST: {
                EntryJumper.getInstance().jump(getActivity(), 16);
                break;
            }
            case TAB_DEEP_CLEAN: {
                startActivity(new Intent(getActivity(), DeepCleanActivity.class));
                break;
            }
            case TAB_POWER: {
                EntryJumper.getInstance().jump(getActivity(), 8);
                break;
            }
            case TAB_VIRUS: {
                EntryJumper.getInstance().jump(getActivity(), 10);
                break;
            }
            case TAB_CPU: {
                EntryJumper.getInstance().jumpWithType(getActivity(), 7, 3);
                break;
            }
            default: {
                EntryJumper.getInstance().jump(getActivity(), 16);
                break;
            }
        }
        // 事件
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder().setActionId("click")
                        .setType("cleanTab")
                        .setPageName("main")
                        .setPosition(currentTab)
                        .build());
    }

    public static TopOtherFragment newInstance() {
        return new TopOtherFragment();
    }

    /**
     * Boost always rotates the icon; deep clean rotates only while a scan is running. The rotation
     * is a full turn about the icon's centre every 1500 ms, repeating without end after a 10 ms
     * offset.
     */
    private void updateScanAnimation() {
        boolean shouldAnim = TAB_BOOST.equals(currentTab)
                || (TAB_DEEP_CLEAN.equals(currentTab) && animating);
        if (shouldAnim) {
            // Starting only when no animation is attached keeps repeated resume or visibility
            // calls from restarting the spin from 0 degrees. It also requires the fragment to be
            // visible to the user.
            if (scanIcon != null && scanIcon.getAnimation() == null && getUserVisibleHint()) {
                RotateAnimation rotate = new RotateAnimation(
                        0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f
                );
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setDuration(1500);
                rotate.setRepeatCount(RotateAnimation.INFINITE);
                rotate.setFillAfter(true);
                rotate.setStartOffset(10);
                scanIcon.startAnimation(rotate);
            }
        } else {
            if (scanIcon != null && scanIcon.getAnimation() != null) {
                scanIcon.clearAnimation();
            }
        }
    }

    /**
     * Uses the activity as lifecycle owner, so the observer outlives the fragment's views;
     * onChanged therefore checks isAdded and cleanButton itself. Nothing is registered when the
     * LiveData is null or the activity is already destroyed.
     */
    private void observeEvents() {
        FragmentActivity activity = getActivity();
        eventLiveData = CleanFragmentViewModel.getEventLiveDataFor(activity);
        if (eventLiveData != null && !ActivityUtils.isFragmentActivityDestroyed(activity)) {
            eventLiveData.observe(activity, this);
        }
    }

    /**
     * When no tab is due, the previous display stays as it is. When the same tab is due again,
     * only CPU and boost are redrawn, since temperature and score change between visits; the other
     * tabs keep their state, such as the deep-clean finished animation. A newly chosen tab sends a
     * show event only while the user can see the card.
     */
    private void refreshTabUi() {
        String newTab = pickTopTab();
        if (TextUtils.isEmpty(newTab)) {
            return;
        }
        if (TextUtils.equals(currentTab, newTab)) {
            if (!TextUtils.equals(newTab, TAB_CPU) && !TextUtils.equals(newTab, TAB_BOOST)) {
                return;
            }
        } else {
            if (getUserVisibleHint()) {
                // 事件
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder().setActionId("show")
                                .setType("cleanTab")
                                .setPageName("main")
                                .setPosition(newTab)
                                .build());
            }
        }
        if (doneAnimation != null) {
            doneAnimation.setVisibility(View.GONE);
        }
        if (sizeUnitLayout != null) {
            sizeUnitLayout.setVisibility(View.VISIBLE);
        }
        // Every tab pads its icon by 10 dp except deep clean, which sets zero padding.
        int iconPadding = ScreenUtils.dp2px(10.0f);
        currentTab = newTab;
        switch (currentTab) {
            case TAB_BOOST: {
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_accelerate);
                scanIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                cleanButton.setText(getString(R.string.goto_speedup));
                int memScore = SpeedupManager.getInstance().getScore();
                // A score of 100 or more leaves the status line empty; for example a score of 85
                // shows "85" with the need-optimize text.
                statusText.setText(memScore >= 100 ? "" : getString(R.string.need_optimize));
                sizeText.setText(String.valueOf(memScore));
                unitText.setText("分");
                break;
            }
            case TAB_CPU: {
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_cooling);
                scanIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                cleanButton.setText(getString(R.string.goto_cpu_clean));
                float cpuTmp = com.zenretec.ui.cpucool.CpuCoolManager.getInstance().getTemperature();
                // The temperature is read twice: the status line gets one decimal, so 41.26
                // becomes "41.3 ", while the large number is rounded, so it shows 41.
                statusText.setText(getString(R.string.cpu_cool_tip_3, String.format("%.1f ", cpuTmp)));
                int cpuTmpEgg = Math.round(com.zenretec.ui.cpucool.CpuCoolManager.getInstance().getTemperature());
                sizeText.setText(String.valueOf(cpuTmpEgg));
                unitText.setText("℃");
                break;
            }
            case TAB_POWER: {
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_powersaving);
                scanIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                cleanButton.setText(getString(R.string.resident_notification_super_power));
                statusText.setText(getString(R.string.power_saving_tip_3));
                // The fallback word stays unless AppDataCenter is ready and reports a non-zero
                // count of updated apps, which then replaces it.
                String powerSizeStr = "多";
                if (AppDataCenter.getInstance().isReady()) {
                    int powerSize = AppDataCenter.getInstance().getUpdatedApps().size();
                    if (powerSize != 0) {
                        powerSizeStr = String.valueOf(powerSize);
                    }
                }
                sizeText.setText(powerSizeStr);
                unitText.setText("款");
                break;
            }
            case TAB_VIRUS: {
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_virus);
                scanIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                cleanButton.setText(getString(R.string.virus_clean));
                statusText.setText(getString(R.string.no_virus_scanning_was_performed));
                long recentScanTime = CleanConfig.getVirusKillFinishTime();
                // Shows 1 when no finish time greater than zero is recorded; otherwise the elapsed
                // milliseconds since the last scan are turned into days by DateUtils2.toDaysCeil.
                long days = 1;
                if (recentScanTime > 0) {
                    days = DateUtils2.toDaysCeil(Math.abs(System.currentTimeMillis() - recentScanTime));
                }
                sizeText.setText(String.valueOf(days));
                unitText.setText("天");
                break;
            }
            case TAB_DEEP_CLEAN: {
                IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
                // Shows the cached deep-clean size as a number and a unit only when a scan result
                // exists.
                if (scanResult != null) {
                    String[] sizeParts = FileSizeUtil.splitSizeParts(scanResult.getSize());
                    sizeText.setText(sizeParts[0]);
                    unitText.setText(sizeParts[1]);
                }
                scanIcon.setImageResource(R.drawable.home_scanning_circleline_deepclean);
                scanIcon.setPadding(0, 0, 0, 0);
                cleanButton.setText(getString(R.string.deep_clean));
                statusText.setText(getString(R.string.deep_clean_top_recommend_desc));
                // If the deep-clean task has not run yet, it starts the scan through CleanManager
                // and hides the status line; stopAnim makes that line visible again.
                if (ScanTaskManager.isInInitStatus(ScanTaskManager.TYPE_TASK_DEEP_CLEAN) && topCleanHelper != null) {
                    topCleanHelper.startClean();
                    topCleanHelper.refreshCleanData();
                    statusText.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Sends a show event for the current tab and, for deep clean, pushes any cached scan size
     * through updateData so the number matches the last result.
     */
    @Override
    protected void lazyLoad(LayoutInflater inflater, View root, Bundle savedInstanceState, boolean firstLoad) {
        super.lazyLoad(inflater, root, savedInstanceState, firstLoad);
        if (!TextUtils.isEmpty(currentTab)) {
            // 事件
            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder().setActionId("show")
                            .setType("cleanTab")
                            .setPageName("main")
                            .setPosition(currentTab)
                            .build());
        }
        if (TAB_DEEP_CLEAN.equals(currentTab)) {
            IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
            if (scanResult != null) {
                updateData(scanResult.getSize());
            }
        }
    }

    @Override
    public void onChanged(@Nullable CleanEvent event) {
        // Events can arrive while the fragment is detached, or before bindViews has run, since the
        // observer is tied to the activity; both cases are ignored.
        if (!isAdded() || isActivityUnusable()) {
            return;
        }
        if (event == null || cleanButton == null) return;
        try {
            // Only type-2 events are handled, and their payload must be an Integer: 2 gives an
            // orange button, 3 red, and any other value blue. A null or non-Integer payload throws
            // on the cast or unboxing, and the catch swallows it, leaving the background
            // unchanged.
            if (event.mType == 2) {
                int type = (Integer) event.mData;
                switch (type) {
                    case 2:
                        cleanButton.setBackgroundResource(R.drawable.home_buttonbg_orange);
                        break;
                    case 3:
                        cleanButton.setBackgroundResource(R.drawable.home_buttonbg_red);
                        break;
                    default:
                        cleanButton.setBackgroundResource(R.drawable.home_buttonbg_blue);
                        break;
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_clean_btn) {
            openTabAction();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same scale sequence, 1.0 to 1.1 and back to 1.0, is passed for both axes, with a 600
        // ms duration.
        float[] scales = new float[]{1.0f, 1.1f, 1.0f};
        animConfig = new CapsuleButton.AnimHelper.AnimConfig(600L, -1, scales, scales);
        observeEvents();
        topCleanHelper = new CleanManager(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clean_top_other_recommend, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        // Needed because observeEvents registered with the activity as owner, so the observation
        // would otherwise outlive this fragment.
        super.onDestroy();
        if (eventLiveData != null) {
            eventLiveData.removeObserver(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (spreadView != null) {
            spreadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the rotation while paused; onResume restarts it through updateScanAnimation.
        if (scanIcon != null && scanIcon.getAnimation() != null) {
            scanIcon.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab is refreshed first so that updateScanAnimation sees the new currentTab.
        refreshTabUi();
        updateScanAnimation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // It may be called before onCreateView, hence the null checks. Becoming visible starts the
        // rotation, shows the spread view and starts the button pulse unless it is already
        // running. Becoming hidden reverses all three.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateScanAnimation();
            if (spreadView != null && spreadView.getVisibility() != View.VISIBLE) {
                spreadView.setVisibility(View.VISIBLE);
            }
            if (cleanButton != null && !cleanButton.getAnimHelper().isRunning()) {
                cleanButton.getAnimHelper().start(animConfig);
            }
        } else {
            if (spreadView != null && spreadView.getVisibility() != View.GONE) {
                spreadView.setVisibility(View.GONE);
            }
            if (cleanButton != null) {
                cleanButton.getAnimHelper().stop();
            }
            if (scanIcon != null && scanIcon.getAnimation() != null) {
                scanIcon.clearAnimation();
            }
        }
    }

    @Override
    public void startAnim() {
        // Scan callbacks from CleanManager are ignored unless the deep-clean tab is showing.
        if (!TAB_DEEP_CLEAN.equals(currentTab)) {
            return;
        }
        animating = true;
        updateScanAnimation();
    }

    @Override
    public void stopAnim() {
        if (!TAB_DEEP_CLEAN.equals(currentTab)) {
            return;
        }
        animating = false;
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
        }
        if (scanIcon != null && scanIcon.getAnimation() != null) {
            scanIcon.clearAnimation();
        }
        IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
        if (scanResult != null && scanResult.getSize() <= 0) {
            if (doneAnimation != null) {
                doneAnimation.setVisibility(View.VISIBLE);
                doneAnimation.playAnimation();
                if (sizeUnitLayout != null && statusText != null) {
                    sizeUnitLayout.setVisibility(View.INVISIBLE);
                    statusText.setText(getString(R.string.pic_clean_over));
                }
            }
        }
    }

    @Override
    public void updateData(long totalSize) {
        if (!TAB_DEEP_CLEAN.equals(currentTab)) {
            return;
        }
        if (sizeText != null && unitText != null) {
            String[] sizeParts = FileSizeUtil.splitSizeParts(totalSize);
            sizeText.setText(sizeParts[0]);
            unitText.setText(sizeParts[1]);
        }
    }

    @Override
    public void refreshListView() {
    }

    @Override
    public int getCleanMode() {
        return 6;
    }
}
