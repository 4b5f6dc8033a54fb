/*
 * Runs the network speed test screen: it shows latency, download and upload readouts and a speed
 * dashboard, then plays an optimisation step and shows a result fragment. NetworkSpeedPresenter
 * does the measuring and calls back through the SpeedView methods here, while the fragment
 * forwards button taps and animation events to it. One action button switches between cancel,
 * accelerate and restart, and its tag and click handler change together. The test starts from a
 * delayed post in initViews, so it runs after onCreateView has finished and the presenter exists.
 */
package com.zenretec.ui.networkspeed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.SpeedOptItem;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.networkspeed.speed.adapter.SpeedOptAdapter;
import com.zenretec.ui.widget.NetSpeedDashboard;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.ActivityUtils;

public class NetworkSpeedFragment extends BaseFragment implements SpeedView {

    /**
     * Fragment-manager tag for the result fragment, used to find and replace an earlier result
     * instead of stacking a second one.
     */
    private static final String TAG_CLEAN_OVER_FRAGMENT = "net_work_speed_fragment";
    /**
     * Action button states; updateActionButton stores the value in the button's tag, and any value
     * not listed falls back to the cancel look.
     */
    private static final int BUTTON_ACCELERATE = 1;
    private static final int BUTTON_CANCEL = 2;
    private static final int BUTTON_RESTART = 3;
    private View rootView;
    private NetworkSpeedPresenter presenter;
    private TitleBar titleBar;
    private LoadingAnimImageView downSpeedProgress;
    private LoadingAnimImageView delayProgress;
    private TextView delayText;
    private LoadingAnimImageView upSpeedProgress;
    private TextView downSpeedText;
    private TextView upSpeedText;
    private NetSpeedDashboard dashboard;
    private TextView actionButton;
    private View speedScanLayout;
    private View scanOverLayout;
    private View speedTestLayout;
    private View speedLayout;
    private RecyclerView optList;
    private SpeedOptAdapter optAdapter;
    /**
     * Slide animation for the test panel; kept as a field so a repeat start or onDestroyView can
     * cancel the one already running.
     */
    private ValueAnimator cleanAnimator;

    public static NetworkSpeedFragment newInstance() {
        NetworkSpeedFragment fragment = new NetworkSpeedFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Binds every view from rootView and resets the readouts. Nothing happens before the layout is
     * inflated. The test is posted 300 ms later rather than started here, because onCreateView
     * builds the presenter only after this method returns.
     */
    private void initViews() {
        if (rootView == null) {
            return;
        }
        titleBar = rootView.findViewById(R.id.title_bar_layout);
        delayProgress = rootView.findViewById(R.id.progress_net_delay);
        downSpeedProgress = rootView.findViewById(R.id.progress_net_speed_down);
        upSpeedProgress = rootView.findViewById(R.id.progress_net_speed_up);

        delayText = rootView.findViewById(R.id.tv_net_delay);
        downSpeedText = rootView.findViewById(R.id.tv_speed_down);
        upSpeedText = rootView.findViewById(R.id.tv_speed_up);

        dashboard = rootView.findViewById(R.id.net_speed_dashboard);
        actionButton = rootView.findViewById(R.id.tv_btn);
        speedScanLayout = rootView.findViewById(R.id.ll_speed_scan);
        scanOverLayout = rootView.findViewById(R.id.ll_scan_over);
        speedTestLayout = rootView.findViewById(R.id.fl_speed_test);
        speedLayout = rootView.findViewById(R.id.ll_speed);

        optList = rootView.findViewById(R.id.speed_opt_list);
        optList.setLayoutManager(new LinearLayoutManager(ActivityTracker.getContext()));
        optAdapter = new SpeedOptAdapter(ActivityTracker.getContext());
        optList.setAdapter(optAdapter);

        resetSpeedViews();
        // Any view's handler would do for the delay; while the presenter is still null when this
        // runs, startSpeedTest does nothing.
        delayProgress.postDelayed(() -> startSpeedTest(), 300);
    }

    /**
     * Null guard: the presenter may not exist yet, or this may run after a view rebuild.
     */
    private void startSpeedTest() {
        if (presenter != null) {
            presenter.startTests();
        }
    }

    private void onAccelerateClick(View view) {
        // 一键加速
        if (presenter != null) {
            presenter.playCleanAnim();
        }
    }

    private void onRestartClick(View view) {
        // 重新开始
        if (presenter != null) {
            presenter.restart();
        }
    }

    private void onCancelClick(View view) {
        // 取消
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Moves the test panel up by setting its top margin from the animated value, converted from dp
     * to pixels. Over a run from 85 to 0 the margin shrinks to zero. The cast requires the panel's
     * parent to be a LinearLayout.
     */
    private void onCleanAnimUpdate(ValueAnimator animation) {
        if (animation != null) {
            int value = (int) animation.getAnimatedValue();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) speedTestLayout.getLayoutParams();
            if (params != null) {
                params.topMargin = ScreenUtils.dp2px(value);
                speedTestLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Restyles the single action button for a state and rebinds its click handler. Cancel uses the
     * hollow white background with white text, while accelerate and restart use the solid
     * background with a blue text colour.
     */
    private void updateActionButton(int type) {
        actionButton.setTag(type);
        switch (type) {
            case BUTTON_CANCEL: {
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white_hollow);
                actionButton.setTextColor(Color.WHITE);
                actionButton.setText("取消本次操作");
                actionButton.setOnClickListener(this::onCancelClick);
                break;
            }
            case BUTTON_ACCELERATE: {
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white);
                actionButton.setTextColor(Color.parseColor("#0c99fe"));
                actionButton.setText("一键加速");
                actionButton.setOnClickListener(this::onAccelerateClick);
                // This "click" event is sent whenever the button is switched into the accelerate
                // state, at the point it is shown, not when it is tapped.
                StatisticEvent statisticEvent = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("netAccelerationDeatil")
                        .setType("netAcceleration")
                        .setPosition("quickClean")
                        .build();
                StatisticSpec.sendNewEvent(statisticEvent);
                break;
            }
            case BUTTON_RESTART: {
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white);
                actionButton.setTextColor(Color.parseColor("#0c99fe"));
                actionButton.setText("重新开始");
                actionButton.setOnClickListener(this::onRestartClick);
                break;
            }
            default: {
                actionButton.setBackgroundResource(R.drawable.bg_rect_all_20_white_hollow);
                actionButton.setTextColor(Color.WHITE);
                actionButton.setText("取消本次操作");
                actionButton.setOnClickListener(this::onCancelClick);
                break;
            }
        }
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onCreateContent(inflater, rootView, savedInstanceState);
    }

    /**
     * Shows the result screen. It closes the ad for this feature, recolours the title bar and
     * status bar, and adds a fresh result fragment into the scan-over container. It then slides
     * that container up from the navigation-bar height to its resting place and hides the scan
     * layout when the slide ends.
     */
    private void showCleanOver() {
        AdCloser.getInstance().close("netAcceleration");
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_CLEAN_OVER_FRAGMENT);
        FragmentTransaction transaction = fm.beginTransaction();
        // Removing the old result in the same transaction as the add keeps one result fragment
        // under this tag.
        if (fragment != null) {
            transaction.remove(fragment);
        }
        if (titleBar != null) {
            titleBar.setBackgroundColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.head_blue_gradual_start));
        }
        if (getActivity() instanceof NetworkSpeedActivity) {
            ((NetworkSpeedActivity) getActivity()).applyStatusBarColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.head_blue_gradual_start));
        }
        // commitAllowingStateLoss lets the commit go through even after the host has saved its
        // state, at the cost of the change not being restored. The measured download speed comes
        // from the presenter's field.
        transaction.add(R.id.ll_scan_over, NetSpeedCleanOverFragment.newInstance(presenter.downSpeed, 0L), TAG_CLEAN_OVER_FRAGMENT).commitAllowingStateLoss();


        ObjectAnimator animator = ObjectAnimator.ofFloat(scanOverLayout, "translationY", ScreenUtils.getNavigationBarHeight(getActivity()), 0);
        animator.setDuration(600);
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                // The listener may fire after the fragment is detached; touching its views then is
                // skipped.
                if (!isAdded()) {
                    return;
                }
                if (scanOverLayout != null) {
                    scanOverLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {

                if (speedScanLayout != null) {
                    speedScanLayout.setVisibility(View.GONE);
                }
            }
        });
        // If starting the animator fails, the panel is snapped to its final position instead. Its
        // visibility is not changed in that path.
        try {
            animator.start();
        } catch (Throwable t) {
            scanOverLayout.setTranslationY(0);
        }
    }

    /**
     * Puts the screen back to its idle state. Every progress spinner is hidden, and the latency,
     * download and upload readouts each show "--". The dashboard rereads the current network type
     * and drops to 0, and the button offers cancel again.
     */
    public void resetSpeedViews() {
        updateActionButton(BUTTON_CANCEL);
        delayProgress.setVisibility(View.GONE);
        delayText.setVisibility(View.VISIBLE);
        delayText.setText("--");

        downSpeedProgress.setVisibility(View.GONE);
        downSpeedText.setVisibility(View.VISIBLE);
        downSpeedText.setText("--");

        upSpeedProgress.setVisibility(View.GONE);
        upSpeedText.setVisibility(View.VISIBLE);
        upSpeedText.setText("--");

        dashboard.setNetworkType(NetworkUtils2.getNetworkType());
        dashboard.updateSpeed(0);
    }

    /**
     * Each callback from the presenter first checks whether the host activity is gone, because
     * results may arrive after the screen has closed.
     */
    @Override
    public void networkDelayStart() {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        delayProgress.setVisibility(View.VISIBLE);
        delayText.setVisibility(View.GONE);
        delayProgress.startAnim();
    }

    @Override
    public void networkDownSpeedStart() {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        downSpeedProgress.setVisibility(View.VISIBLE);
        downSpeedText.setVisibility(View.GONE);
        downSpeedProgress.startAnim();
        // Only download start switches the dashboard to reading mode; upload keeps whatever mode
        // is already set.
        dashboard.setMode(NetSpeedDashboard.MODE_READING);
    }

    @Override
    public void networkUpSpeedStart() {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        upSpeedProgress.setVisibility(View.VISIBLE);
        upSpeedText.setVisibility(View.GONE);
        upSpeedProgress.startAnim();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_network_speed, container, false);
        }
        initViews();
        presenter = new NetworkSpeedPresenter(this);


        StatisticEvent statisticEvent = new StatisticEvent.Builder()
                .setActionId("show")
                .setType("netAcceleration")
                .setPageName("netAccelerationDeatil")
                .build();
        StatisticSpec.sendNewEvent(statisticEvent);

        return rootView;
    }

    /**
     * Stops the work that would otherwise keep calling back into views that are gone: the
     * presenter, the slide animator and the dashboard's own animations. The null checks cover a
     * view that was never built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
            cleanAnimator = null;
        }
        if (dashboard != null) {
            dashboard.stopAnimations();
        }
    }

    @Override
    public void optCompleted() {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        showCleanOver();
    }

    /**
     * Starts the accelerate sequence by sliding the test panel's top margin from 85 dp to 0 over
     * 200 ms. Any earlier run is cancelled first, so two animators never fight over the same
     * margin.
     */
    @Override
    public void showCleanAnim() {
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
        }
        cleanAnimator = ValueAnimator.ofInt(85, 0);
        cleanAnimator.addUpdateListener(this::onCleanAnimUpdate);
        cleanAnimator.setDuration(200);
        cleanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (dashboard != null) {
                    dashboard.setMode(NetSpeedDashboard.MODE_SCAN);
                }
                if (speedLayout != null && actionButton != null && optList != null) {
                    speedLayout.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    optList.setVisibility(View.VISIBLE);
                }

                if (presenter != null) {
                    presenter.startOptStep0();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cleanAnimator.start();
    }

    /**
     * Latency is shown as the integer followed by the millisecond unit from resources, with no
     * space between them, for example 42 plus the unit.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void showNetworkDelay(int delay) {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        delayProgress.setVisibility(View.GONE);
        delayText.setVisibility(View.VISIBLE);
        delayProgress.stopAnim();
        delayText.setText(delay + ActivityTracker.getContext().getString(R.string.time_unit_ms));
    }

    /**
     * Live progress only moves the dashboard; the text readout changes once the completed callback
     * arrives.
     */
    @Override
    public void showNetworkDownSpeed(long downSpeed) {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        dashboard.updateSpeed(downSpeed);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showNetworkDownSpeedCompleted(long downSpeed) {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        downSpeedProgress.setVisibility(View.GONE);
        downSpeedText.setVisibility(View.VISIBLE);
        downSpeedProgress.stopAnim();
        String[] speedParts = dashboard.formatSpeed(downSpeed);
        downSpeedText.setText(speedParts[0] + speedParts[1]);
        dashboard.updateSpeed(downSpeed);
        if (presenter != null) {
            presenter.startFinishUpSpeedTest();
        }
    }

    @Override
    public void showNetworkUpSpeed(long upSpeed) {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        dashboard.updateSpeed(upSpeed);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showNetworkUpSpeedCompleted(long upSpeed) {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        upSpeedProgress.setVisibility(View.GONE);
        upSpeedText.setVisibility(View.VISIBLE);
        upSpeedProgress.stopAnim();

        String[] speedParts = dashboard.formatSpeed(upSpeed);
        upSpeedText.setText(speedParts[0] + speedParts[1]);

        updateActionButton(BUTTON_ACCELERATE);

        StatisticEvent statisticEvent = new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("netAccelerationDeatil")
                .setType("netAcceleration")
                .setPosition("quickClean")
                .build();
        StatisticSpec.sendNewEvent(statisticEvent);
    }

    /**
     * A restart only resets the views; the presenter is expected to start the measuring again.
     */
    @Override
    public void showReStart() {
        resetSpeedViews();
    }

    /**
     * Stops only the readouts whose spinner is still visible, showing their text again. That text
     * still holds "--" or an earlier value, since nothing is written to it here. The button then
     * offers restart. This method has no destroyed-activity check, only null checks on the
     * spinners.
     */
    @Override
    public void stopSpeedTest() {
        if (delayProgress != null) {
            if (delayProgress.getVisibility() == View.VISIBLE) {
                delayText.setVisibility(View.VISIBLE);
                delayProgress.stopAnim();
                delayProgress.setVisibility(View.GONE);
            }
        }

        if (downSpeedProgress != null) {
            if (downSpeedProgress.getVisibility() == View.VISIBLE) {
                downSpeedText.setVisibility(View.VISIBLE);
                downSpeedProgress.stopAnim();
                downSpeedProgress.setVisibility(View.GONE);
            }
        }
        if (upSpeedProgress != null) {
            if (upSpeedProgress.getVisibility() == View.VISIBLE) {
                upSpeedText.setVisibility(View.VISIBLE);
                upSpeedProgress.stopAnim();
                upSpeedProgress.setVisibility(View.GONE);
            }
        }
        updateActionButton(BUTTON_RESTART);
    }

    @Override
    public void updateOptView(SpeedOptItem speedOptItem) {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity())) {
            return;
        }
        if (optAdapter != null) {
            optAdapter.setSpeedOptItem(speedOptItem);
        }
    }
}
