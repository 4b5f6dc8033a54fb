/*
 * Plays a Lottie scanning animation while showing installed-app icons and a running count, with a
 * native ad loaded below. Animation updates drive updateProgress, which maps the animated fraction
 * to an index into installedApps. Animation start reloads the list and the total, and animation
 * end or the cancel button calls notifyDismiss so the host's OnActionListener can react.
 * onFragmentReady uses the views that bindViews sets in onCreateView.
 */
package com.zenretec.ui.power;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.AppLog;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

public class PowerOptFragment extends BaseFragment {

    public static final String TAG = "PowerOptFragment";

    private LottieAnimationView lottieView;
    private TextView currentNumView;
    private TextView totalView;
    private ImageView logoView;
    private FrameLayout adLayout;
    private OnActionListener actionListener;
    /**
     * A snapshot taken at construction; onAnimationStart replaces its contents before progress
     * starts indexing it.
     */
    private List<InstalledApp> installedApps = new ArrayList<>(AppDataCenter.getInstance().getUpdatedApps().values());
    /**
     * Starts at -1 so the first update always draws an icon and a count.
     */
    private int lastIndex = -1;

    private void showScanAd() {
        if (adLayout == null) return;
        NativeAdLoader.loadNativeExpress(adLayout, getActivity(),
                "powerClean", "scanning", null);
    }

    private void bindViews(View view) {
        lottieView = view.findViewById(R.id.lavPowerOpt);
        currentNumView = view.findViewById(R.id.tvCurrNum);
        totalView = view.findViewById(R.id.tvTotal);
        TextView cancelBtn = view.findViewById(R.id.tvCancel);
        logoView = view.findViewById(R.id.ivLogo);
        adLayout = view.findViewById(R.id.flAd);
        cancelBtn.setOnClickListener(v -> onCancelClicked(v));
    }

    public static PowerOptFragment newInstance() {
        return new PowerOptFragment();
    }

    private void onCancelClicked(View view) {
        // Stops the animation, then dismisses and sends a cancel statistic.
        lottieView.cancelAnimation();
        notifyDismiss();

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("cancel")
                .setType("battery")
                .setPageName("battery")
                .build());
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        // The animated value is a fraction from 0 to 1. With 40 apps and a value of 0.5, percent
        // is 50 and num is 20, shown as "21". At 1.0, num 40 is clamped to 39, shown as "40".
        final int percent = (int) (100 * (float) valueAnimator.getAnimatedValue());
        int num = (int) ((installedApps.size() / 100.0f) * percent);
        if (num >= installedApps.size()) {
            num = installedApps.size() - 1;
        }
        // The icon and text are redrawn only when the index changes, not on every animation frame.
        if (num != lastIndex) {
            InstalledApp installApp = installedApps.get(num);
            if (installApp != null && installApp.iconDrawable != null) {
                logoView.setImageDrawable(installApp.iconDrawable.get());
            }
            currentNumView.setText(String.format("%d", num + 1));
        }
        lastIndex = num;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);

        showScanAd();

        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                AppLog.debugTag(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AppLog.debugTag(TAG, "onAnimationEnd");
                notifyDismiss();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                AppLog.debugTag(TAG, "onAnimationStart");

                if (installedApps == null) {
                    installedApps = new ArrayList<>();
                }
                // Re-reading the data center here keeps the displayed total and the list indexed
                // by updateProgress in step.
                installedApps.clear();
                installedApps.addAll(AppDataCenter.getInstance().getUpdatedApps().values());
                totalView.setText(String.format("%d", installedApps.size()));
            }
        });

        lottieView.addAnimatorUpdateListener(animation -> updateProgress(animation));

        lottieView.playAnimation();
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * With no listener set, end and cancel only stop here and nothing is dismissed.
     */
    public void notifyDismiss() {
        if (actionListener != null) {
            actionListener.onDismiss(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_opt, container, false);
        bindViews(view);
        return view;
    }

    public interface OnActionListener {
        void onDismiss(Fragment fragment);
    }
}
