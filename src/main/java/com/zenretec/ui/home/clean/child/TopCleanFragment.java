/*
 * Drives the top card of the clean tab. While a scan runs it shows a rotating icon and a spread
 * view. When the scan ends it shows either a junk-found state with a pulsing button or a no-junk
 * state with a scan-again button. A CleanManager created in onCreate calls back into the
 * MainCleanView methods startAnim, updateData, stopAnim and refreshListView. The clean button's
 * integer tag records which state is showing, so onClick can route to a cleaning screen or a
 * rescan, both behind a storage permission request. An activity-scoped CleanEvent LiveData is
 * observed to recolour the button and written to announce no junk, while the static
 * CleanFragment.deepCleanMode flag switches texts, targets, scan task types and statistic
 * positions.
 */
package com.zenretec.ui.home.clean.child;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.core.ScanTaskManager;
import com.galdetix.epermission.callback.PermissionCallback;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.main.MainCleanView;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.CleanLauncher;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.clean.DispatchCleanView;
import com.zenretec.ui.home.clean.GridFunAdapter;
import com.zenretec.ui.home.clean.CleanManager;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.home.clean.viewmodel.CleanEvent;
import com.zenretec.ui.widget.CleanSpreadView;
import com.zenretec.util.ActivityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopCleanFragment extends BaseFragment implements MainCleanView, Observer<CleanEvent>, View.OnClickListener{
    // States stored as the clean button's tag
    private static final int STATE_CLEAN = 1;
    private static final int STATE_SCANNING = 2;
    private static final int STATE_RESCAN = 3;
    private CapsuleButton cleanButton;
    private ScaleAnimation buttonScaleAnimation;
    private RelativeLayout sizeLayout;
    private TextView sizeText;
    private TextView unitText;
    /**
     * Created in onCreate with this fragment as its view, then paused, resumed and stopped from
     * the matching lifecycle callbacks.
     */
    private CleanManager cleanManager;
    /**
     * Kept after observeEvents fetches it so onDestroy can remove this observer again.
     */
    private MutableLiveData<CleanEvent> eventLiveData;
    /**
     * Read from the activity's dispatch LiveData in onCreateView and cleared in onDestroyView;
     * every use checks it for null.
     */
    private DispatchCleanView dispatchCleanView;
    private CleanSpreadView spreadView;
    private ImageView scanIcon;
    private LottieAnimationView scanFinishLottie;
    private TextView tipText;

    /**
     * Raised after SilverActivity is started with the start-clean extra; nothing in this class
     * reads or resets it.
     */
    public static boolean startCleanPending = false;


    /**
     * Looks up every view this fragment drives; onCreateView runs it before any state method can
     * touch these fields.
     */
    private void initViews(View inflate) {
        this.spreadView = (CleanSpreadView) inflate.findViewById(R.id.spread_view);
        this.cleanButton = (CapsuleButton) inflate.findViewById(R.id.tv_clean_btn);
        this.scanIcon = (ImageView) inflate.findViewById(R.id.iv_scan);
        this.sizeLayout = (RelativeLayout) inflate.findViewById(R.id.rl_size_and_unit);
        this.sizeText = (TextView) inflate.findViewById(R.id.tv_size);
        this.unitText = (TextView) inflate.findViewById(R.id.tv_unit);
        this.scanFinishLottie = (LottieAnimationView) inflate.findViewById(R.id.lottie_scan_finish);
        this.tipText = (TextView) inflate.findViewById(R.id.tv_tip);
    }

    /**
     * Posts a CleanEvent built with 1 to the activity's event stream for its observers; setValue
     * needs the main thread, which the view-posted delay in showNoJunkView provides.
     */
    private void notifyNoJunk() {
        MutableLiveData<CleanEvent> eventLivaData;
        // This runs only while attached and while isActivityUnusable() returns false, the same gate
        // onChanged uses; otherwise the no-junk event is dropped.
        if (!isAdded() || isActivityUnusable() || (eventLivaData = CleanFragmentViewModel.getEventLiveDataFor(getActivity())) == null) {
            return;
        }
        eventLivaData.setValue(new CleanEvent(1));
    }

    /**
     * Opens SilverActivity with a from extra of 4 and logs a click at position cleanBall;
     * showJunkFoundView wires it only outside deep-clean mode.
     */
    private void onTipClick(View view){
        Intent intent = new Intent(getActivity(), SilverActivity.class);
        intent.putExtra("from", 4);
        startActivity(intent);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("cleanTab").setPageName("main").setPosition("cleanBall").build());
    }

    /**
     * Registers this fragment as the button's click listener and builds the pulse once;
     * showJunkFoundView starts it, and startAnim and showNoJunkView cancel it.
     */
    private void initCleanButton() {
        this.cleanButton.setOnClickListener(this);
        // A RELATIVE_TO_SELF pivot at 0.5 scales about the button's own centre. With reverse
        // mode, one grow-and-shrink pulse to 110% takes 2 × 333 = 666 ms and repeats forever.
        this.buttonScaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.buttonScaleAnimation.setDuration(333);
        this.buttonScaleAnimation.setRepeatCount(Animation.INFINITE);
        this.buttonScaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    public static TopCleanFragment newInstance() {
        return new TopCleanFragment();
    }

    /**
     * Routes a click by the button's tag. Tag 1 (junk found) requests storage permission, then
     * opens a cleaning screen. Tag 3 (no junk or no permission) requests permission, then rescans.
     * Any other tag, including 2 while scanning, does nothing and sends no statistic. Example: tag
     * 3 outside deep-clean mode logs position reclean at once, before the user answers the prompt.
     */
    private void handleCleanButtonClick(int buttonTag) {
        String position = "";
        if (buttonTag == 1) {
            PermissionManager.requestStoragePermissions(getActivity(), new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    // In deep-clean mode the deep clean screen opens instead, and
                    // startCleanPending is left untouched.
                    if (CleanFragment.deepCleanMode) {
                        TopCleanFragment.this.startActivity(new Intent(TopCleanFragment.this.getActivity(), DeepCleanActivity.class));
                        return;
                    }
                    // SilverActivity gets the start-clean flag and from=4; startCleanPending is
                    // raised only after the launch call.
                    Intent intent = new Intent(TopCleanFragment.this.getActivity(), SilverActivity.class);
                    intent.putExtra("key_show_start_clean", true);
                    intent.putExtra("from", 4);
                    TopCleanFragment.this.startActivity(intent);
                    TopCleanFragment.startCleanPending = true;
                }
            });
            // The position is chosen right after the request is issued, so the click is logged
            // whether or not permission is later granted.
            if (CleanFragment.deepCleanMode) {
                position = "deepcleantop";
            } else {
                position = "cleanButton";
            }
        } else if (buttonTag != 3) {
            position = "";
        } else {
            PermissionManager.requestStoragePermissions(getActivity(), new PermissionCallback() {
                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {
                    // clearResult runs before startScan so the new scan starts from an empty
                    // result; with a null manager the grant does nothing.
                    if (TopCleanFragment.this.cleanManager != null) {
                        TopCleanFragment.this.cleanManager.clearResult();
                        TopCleanFragment.this.cleanManager.startScan();
                    }
                }
            });
            if (CleanFragment.deepCleanMode) {
                position = "deepcleantop";
            } else {
                position = "reclean";
            }
        }
        if (!TextUtils.isEmpty(position)) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("cleanTab").setPageName("main").setPosition(position).build());
        }
    }

    /**
     * Shows the finished state with nothing to clean. It hides the spread view and tip, loops the
     * finish Lottie, turns the button into scan-again with tag 3 and stops its pulse. Two seconds
     * later notifyNoJunk announces the result.
     */
    private void showNoJunkView() {
        if (this.sizeLayout != null && this.tipText != null && this.cleanButton != null && this.spreadView != null) {
            this.spreadView.setVisibility(View.GONE);
            this.sizeLayout.setVisibility(View.VISIBLE);
            this.tipText.setVisibility(View.GONE);
            this.scanFinishLottie.setVisibility(View.VISIBLE);
            // Checking isAnimating keeps a repeated refresh from restarting the Lottie from its
            // first frame.
            if (!this.scanFinishLottie.isAnimating()) {
                this.scanFinishLottie.playAnimation();
                this.scanFinishLottie.setRepeatCount(Integer.MAX_VALUE);
            }
            this.cleanButton.setTag(3);
            this.cleanButton.setText(getString(R.string.scan_again));
            // Clearing the listener stops the hidden tip from still opening SilverActivity as
            // showJunkFoundView set it up.
            this.tipText.setOnClickListener(null);
            // The pulse is detached so a later showJunkFoundView sees no animation and starts it
            // again.
            if (this.cleanButton.getAnimation() != null) {
                if (!(this.buttonScaleAnimation == null)) {
                    this.buttonScaleAnimation.cancel();
                }
                this.cleanButton.setAnimation(null);
            }
            this.tipText.postDelayed(() -> {
                notifyNoJunk();
            }, 2000);
        }
    }

    /**
     * Switches to the scanning look: the icon and spread view appear, the finish Lottie is stopped
     * and hidden, the tip text is replaced and the icon starts rotating.
     */
    private void showScanningView() {
        this.scanIcon.setVisibility(View.VISIBLE);
        this.spreadView.setVisibility(View.VISIBLE);
        this.scanFinishLottie.cancelAnimation();
        this.scanFinishLottie.setVisibility(View.GONE);
        this.tipText.setText("扫描中...");
        // The null-animation check keeps repeated startAnim calls from stacking rotations;
        // stopScanIconAnim detaches the rotation so the next scan can start a new one.
        if (this.scanIcon != null && this.scanIcon.getAnimation() == null) {
            // One full turn about the icon's centre takes 2000 ms at constant speed, repeating
            // forever after a 10 ms offset; fillAfter keeps the final transform once the animation
            // ends.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
            this.scanIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * Observes with the activity as lifecycle owner, so delivery stops when the activity is
     * destroyed; onDestroy also removes the observer because the fragment can be destroyed first.
     * Nothing is observed when the LiveData is null or the activity is already destroyed.
     */
    private void observeEvents() {
        FragmentActivity activity = getActivity();
        this.eventLiveData = CleanFragmentViewModel.getEventLiveDataFor(activity);
        if (this.eventLiveData != null && !ActivityUtils.isFragmentActivityDestroyed(activity)) {
            this.eventLiveData.observe(activity, this);
        }
    }

    /**
     * Cancels and detaches the icon's rotation and hides the spread view; the icon itself stays
     * visible until refreshListView hides it.
     */
    private void stopScanIconAnim() {
        if (this.scanIcon != null) {
            Animation animation = this.scanIcon.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            this.scanIcon.setAnimation(null);
        }
        if (this.spreadView != null) {
            this.spreadView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCleanMode() {
        // Read from the static flag at call time, so a mode switch shows up on the next call.
        return CleanFragment.deepCleanMode ? 6 : 4;
    }




    @Override
    public void onChanged(@Nullable final CleanEvent cleanEntity) {
        if (isAdded() && !isActivityUnusable()) {
            if (cleanEntity != null && this.cleanButton != null) {
                try {
                    if (cleanEntity.mType == 2) {
                        switch (((Integer) cleanEntity.mData).intValue()) {
                            case 2:
                                this.cleanButton.setBackgroundResource(R.drawable.home_buttonbg_orange);
                                return;
                            case 3:
                                this.cleanButton.setBackgroundResource(R.drawable.home_buttonbg_red);
                                return;
                            default:
                                this.cleanButton.setBackgroundResource(R.drawable.home_buttonbg_blue);
                                return;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Shows the finished state with junk, like showNoJunkView but keeping the tip visible. The
     * button gets tag 1 with clean or deep clean text and starts pulsing. The tip opens
     * SilverActivity only outside deep-clean mode, where its listener is otherwise cleared.
     */
    public void showJunkFoundView() {
        if (this.sizeLayout != null && this.tipText != null && this.cleanButton != null && this.spreadView != null) {
            this.spreadView.setVisibility(View.GONE);
            this.sizeLayout.setVisibility(View.VISIBLE);
            this.tipText.setVisibility(View.VISIBLE);
            this.tipText.setText(getString(CleanFragment.deepCleanMode ? R.string.deep_clean_top_recommend_desc : R.string.goto_clean_detail));
            this.scanFinishLottie.setVisibility(View.VISIBLE);
            if (!this.scanFinishLottie.isAnimating()) {
                this.scanFinishLottie.playAnimation();
                this.scanFinishLottie.setRepeatCount(Integer.MAX_VALUE);
            }
            this.tipText.setOnClickListener(CleanFragment.deepCleanMode ? null : (View.OnClickListener) view -> onTipClick(view));
            this.cleanButton.setTag(1);
            this.cleanButton.setText(getString(CleanFragment.deepCleanMode ? R.string.deep_clean : R.string.clean));
            // Starting only when nothing is attached keeps each refresh from restarting the pulse
            // mid-cycle.
            if (this.cleanButton.getAnimation() == null) {
                this.cleanButton.startAnimation(this.buttonScaleAnimation);
            }
        }
    }

    /**
     * Handles only the clean button, and only when its tag is an Integer. Tags are set by
     * startAnim, the two finished views and onResume, so a tag never set is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.tv_clean_btn) {
            Object tag = view.getTag();
            if (!(tag instanceof Integer)) {
                return;
            }
            handleCleanButtonClick(((Integer) tag).intValue());
        }
    }

    /**
     * Observes the event LiveData, builds the CleanManager with this fragment as its view and
     * resets it, then registers with EventBus. The isRegistered check avoids the exception
     * EventBus throws on a second registration. A show event is logged only in deep-clean mode.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        observeEvents();
        this.cleanManager = new CleanManager(this);
        this.cleanManager.resetClean();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (CleanFragment.deepCleanMode) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("cleanTab").setPageName("main").setPosition("deepcleantop").build());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_clean_top_clean_recommend, viewGroup, false);

        initViews(inflate);
        initCleanButton();
        // The dispatch view is read once as a snapshot rather than observed, so a value set later
        // is only picked up when the view is recreated.
        LiveData<?> dispatchLiveData = CleanFragmentViewModel.getDispatchLiveDataFor(getActivity());
        if (dispatchLiveData != null) {
            this.dispatchCleanView = (DispatchCleanView) dispatchLiveData.getValue();
        }
        return inflate;
    }

    /**
     * Undoes what onCreate set up: it stops the manager, cancels the Lottie, detaches from the
     * event LiveData and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cleanManager != null) {
            this.cleanManager.stopClean();
        }
        if (this.scanFinishLottie != null) {
            this.scanFinishLottie.cancelAnimation();
        }
        if (this.eventLiveData != null) {
            this.eventLiveData.removeObserver(this);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dropping the reference lets callbacks arriving after the view is gone skip it through their
     * null checks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.dispatchCleanView = null;
    }

    /**
     * Delivered on the main thread. An item named deepclean turns deep-clean mode off for every
     * reader of the static flag; other names leave it alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem selectableItem) {
        if (selectableItem == null) {
            return;
        }
        if ("deepclean".equals(selectableItem.name)) {
            CleanFragment.deepCleanMode = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.cleanManager != null) {
            this.cleanManager.pauseClean();
        }
    }

    /**
     * Without storage permission the button becomes clean-now with tag 3, so a click takes the
     * rescan branch and asks for permission first. With permission, the current mode's scan task
     * starts only while it is still in its initial state, so coming back does not restart a
     * running or finished scan. The manager is resumed in every case.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!PermissionManager.hasStoragePermissions(getActivity())) {
            if (this.cleanButton != null) {
                this.cleanButton.setText(getString(R.string.clean_now));
                this.cleanButton.setTag(3);
            }
        } else if (CleanFragment.deepCleanMode) {
            if (ScanTaskManager.isInInitStatus(ScanTaskManager.TYPE_TASK_DEEP_CLEAN)) {
                ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
            }
        } else if (ScanTaskManager.isInInitStatus(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND)) {
            CleanLauncher.runCleanNow();
        }
        if (this.cleanManager != null) {
            this.cleanManager.resumeClean();
        }
    }

    /**
     * Acts only once the current mode's scan task reports finished. It passes the scanned total to
     * the dispatch view, hides the icon and restores full button opacity. A total of 0 then
     * selects the no-junk view, and anything else the junk-found view. scanEnd is stamped before
     * reportScan so the report sees the end time.
     */
    @Override
    public void refreshListView() {
        if (!isAdded()) {
            return;
        }
        if ((CleanFragment.deepCleanMode && ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_DEEP_CLEAN)) || (!CleanFragment.deepCleanMode && ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND))) {
            long scannedSize = this.cleanManager.getScannedSize();
            // A zero total sets all four GridFunAdapter flags to true before the views change.
            if (scannedSize == 0) {
                GridFunAdapter.typeThreeShown = true;
                GridFunAdapter.virusShown = true;
                GridFunAdapter.deepCleanShown = true;
                GridFunAdapter.wechatShown = true;
            }
            if (this.dispatchCleanView != null) {
                this.dispatchCleanView.showScanStopView(scannedSize);
            }
            this.scanIcon.setVisibility(View.GONE);
            this.cleanButton.setAlpha(1.0f);
            if (scannedSize == 0) {
                this.showNoJunkView();
            } else {
                this.showJunkFoundView();
            }
            InitStatistics.getInstance().scanEnd = System.currentTimeMillis();
            InitStatistics.getInstance().reportScan();
            if (!(this.dispatchCleanView == null)) {
                this.dispatchCleanView.onScanEnd();
            }
        }
    }

    /**
     * Enters the scanning state. The button gets tag 2, which handleCleanButtonClick ignores, and
     * loses its pulse. Alpha 0.6 dims it until refreshListView restores 1.0.
     */
    @Override
    public void startAnim() {
        if (!isAdded()) {
            return;
        }
        if (!(this.dispatchCleanView == null)) {
            this.dispatchCleanView.startScanAnim();
        }
        this.showScanningView();
        if (this.cleanButton != null) {
            this.cleanButton.setText(getString(R.string.scaning));
            this.cleanButton.setTag(2);
            if (this.cleanButton.getAnimation() != null) {
                this.buttonScaleAnimation.cancel();
                this.cleanButton.setAnimation(null);
            }
            this.cleanButton.setAlpha(0.6f);
        }
    }

    /**
     * Stops only the animations; refreshListView chooses which finished view to show.
     */
    @Override
    public void stopAnim() {
        if (!isAdded()) {
            return;
        }
        if (!(this.dispatchCleanView == null)) {
            this.dispatchCleanView.stopScanAnim();
        }
        this.stopScanIconAnim();
    }

    /**
     * Forwards the running size to the dispatch view and shows FileSizeUtil's split of it, with
     * element 0 as the number and element 1 as the unit.
     */
    @Override
    public void updateData(long size) {
        if (!isAdded()) {
            return;
        }
        if (!(this.dispatchCleanView == null)) {
            this.dispatchCleanView.refreshScanSize(size);
        }
        if (!(this.sizeText == null || this.unitText == null)) {
            String[] splitSizeParts = FileSizeUtil.splitSizeParts(size);
            this.sizeText.setText(splitSizeParts[0]);
            this.unitText.setText(splitSizeParts[1]);
        }
    }
}
