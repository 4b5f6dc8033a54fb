/*
 * Runs the Wi-Fi safety scan screen. It plays a scanning Lottie animation while
 * WifiSafeScanPresenter runs its checks and passes each WifiDetect result to updateView, which
 * hands it to the list adapter. When the presenter calls scanComplete or scanError, the scan
 * animation shrinks away and a WifiScanOverFragment carrying the last result is added into the
 * ll_scan_over container, which then slides into place while the scan layout is hidden. The detect
 * field is the shared state: updateView sets it, scanError normalises or creates it, and
 * showScanOverFragment hands it to the result page. onDestroy cancels the Lottie and AnimatorSet
 * animations and clears animations on laid-out list rows.
 */
package com.zenretec.ui.wifi.safe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.widget.TitleBar;
import com.zenretec.util.CleanConfig;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.dumpclean.main.StorageUtils;

public class WifiScanFragment extends BaseFragment implements WifiScanView {

    private LottieAnimationView scanAnimView;
    private LottieAnimationView endAnimView;
    private TextView securityText;
    private RecyclerView wifiList;
    private WifiAdapter adapter;
    private WifiSafeScanPresenter presenter;
    private TitleBar titleBar;

    private RelativeLayout wifiScanLayout;
    private RelativeLayout scanResultLayout;

    private View rootView;
    /**
     * Latest result from the presenter; it stays null until the first updateView and is what the
     * result page is built from.
     */
    private WifiDetect detect = null;

    private RelativeLayout scanLayout;
    private LinearLayout scanOverLayout;

    /**
     * Set once any check reports state 3; nothing in this class sets it back to false.
     */
    private boolean hasWarning = false;

    /**
     * Lets showScanOverFragment find a result fragment added earlier and remove it, so repeated
     * calls leave a single result page in the container.
     */
    private static final String OVER_FRAGMENT_TAG = "wifi_scan_over_fragment";

    /**
     * Both sets are kept in fields so that starting a new run can cancel the previous one and
     * onDestroy can stop them.
     */
    private AnimatorSet scanAnimatorSet;
    private AnimatorSet resultAnimatorSet;


    /**
     * Requires rootView to be inflated already; onCreateView calls this before initPresenter, so
     * the adapter exists before the presenter can deliver results.
     */
    private void initViews() {
        if (rootView == null) {
            return;
        }
        titleBar = rootView.findViewById(R.id.titlebar);
        scanAnimView = rootView.findViewById(R.id.lottie_anim_view);
        wifiScanLayout = rootView.findViewById(R.id.rl_wifi_scan);
        scanResultLayout = rootView.findViewById(R.id.rl_scan_result);
        securityText = rootView.findViewById(R.id.tv_security);
        wifiList = rootView.findViewById(R.id.wifi_scan_list);
        endAnimView = rootView.findViewById(R.id.lottie_end_view);
        scanLayout = rootView.findViewById(R.id.rl_scan_layout);
        scanOverLayout = rootView.findViewById(R.id.ll_scan_over);

        wifiList.setLayoutManager(new LinearLayoutManager(ActivityTracker.getContext()));
        adapter = new WifiAdapter(ActivityTracker.getContext());
        wifiList.setAdapter(adapter);

        // Starting state: the scan area is shown, and the result container stays hidden until its
        // slide-in animation starts.
        scanLayout.setVisibility(View.VISIBLE);
        scanOverLayout.setVisibility(View.GONE);

        playScanAnimation();
    }

    /**
     * The presenter calls back into this fragment through updateView, scanComplete and scanError
     * once startFakeDetect has begun the checks.
     */
    private void initPresenter() {
        presenter = new WifiSafeScanPresenter(this);
        presenter.setScanView(this);
        presenter.startFakeDetect();
    }

    /**
     * Shrinks and fades the scan animation from full size to nothing in 199 ms, and opens the
     * result page when that finishes; an earlier set is cancelled first so two completions do not
     * run overlapping shrinks.
     */
    private void hideScanAnimation() {
        if (scanAnimatorSet != null) {
            scanAnimatorSet.cancel();
        }

        scanAnimatorSet = new AnimatorSet();
        scanAnimatorSet.setDuration(199);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(scanAnimView, "scaleX", 1, 0);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(scanAnimView, "scaleY", 1, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(scanAnimView, "alpha", 1, 0);

        scanAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment can be removed during the 199 ms shrink; getChildFragmentManager
                // throws on a fragment that is no longer attached, so the result page is skipped
                // then.
                if (!isAdded() || animation == null) {
                    return;
                }
                showScanOverFragment();
            }
        });
        scanAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        scanAnimatorSet.start();
    }

    public static WifiScanFragment newInstance(){
        WifiScanFragment fragment = new WifiScanFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Closes the "wifi" ad, swaps in a fresh result fragment built from the current detect, and
     * slides its container up into view.
     */
    private void showScanOverFragment(){

        AdCloser.getInstance().close("wifi");

        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment scanOverFragment = childFragmentManager.findFragmentByTag(OVER_FRAGMENT_TAG);
        FragmentTransaction transaction = childFragmentManager
                .beginTransaction();
        // Removing the old fragment in the same transaction as the add means the container never
        // holds two result pages, even for a moment.
        if (scanOverFragment != null) {
            transaction.remove(scanOverFragment);
        }
        // commitAllowingStateLoss is used because this can run from an animation callback after
        // the activity has saved its state, where a plain commit throws IllegalStateException.
        transaction
                .add(R.id.ll_scan_over, WifiScanOverFragment.newInstance(detect),
                        OVER_FRAGMENT_TAG).commitAllowingStateLoss();

        // The container starts offset downward by the status bar height and moves to 0 over 600
        // ms; with a 72 px status bar it starts 72 px lower.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scanOverLayout, "translationY", StorageUtils.getStatusBarHeight(getActivity()), 0);
        objectAnimator.setDuration(600);

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The container becomes visible only as the slide starts, and the scan layout is
                // hidden only when the slide ends, so the screen is never blank in between.
                if (isAdded() && scanOverLayout != null) {
                    scanOverLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (scanLayout != null) {
                    scanLayout.setVisibility(View.GONE);
                }
            }
        });

        // If starting the animator throws, the container is placed straight at its final position
        // instead.
        try {
            objectAnimator.start();
        } catch (Throwable e) {
            scanOverLayout.setTranslationY(0);
        }

    }

    /**
     * Shows the scanning area, hides the result area, and restarts the scan Lottie animation from
     * a cancelled state.
     */
    private void playScanAnimation() {
        final LottieAnimationView view = scanAnimView;
        if (view == null) {
            return;
        }
        if (wifiScanLayout != null) {
            wifiScanLayout.setVisibility(View.VISIBLE);
        }
        if (scanResultLayout != null) {
            scanResultLayout.setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
        view.cancelAnimation();
        view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (isActivityUnusable() || !isDetached()) {

                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isActivityUnusable() || !isDetached()) {

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        view.playAnimation();
    }

    private void showScanResult() {
        if (endAnimView == null) {
            return;
        }
        if (wifiScanLayout != null) {
            wifiScanLayout.setVisibility(View.GONE);
        }
        if (scanResultLayout != null) {
            scanResultLayout.setVisibility(View.VISIBLE);
        }
        endAnimView.setVisibility(View.VISIBLE);
        endAnimView.cancelAnimation();

        endAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (isActivityUnusable() || !isDetached()) {

                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isActivityUnusable() || isDetached()) {
                    return;
                }

                showScanOverFragment();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        endAnimView.playAnimation();

        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }

        resultAnimatorSet = new AnimatorSet();

        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(securityText, "scaleX", 0, 1);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(securityText, "scaleY", 0, 1);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(securityText, "alpha", 0, 1);

        scaleXIn.setDuration(200);
        scaleYIn.setDuration(200);
        alphaIn.setDuration(200);

        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(securityText, "scaleX", 1, 0);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(securityText, "scaleY", 1, 0);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(securityText, "alpha", 1, 0);

        scaleXOut.setDuration(300);
        scaleYOut.setDuration(300);
        alphaOut.setDuration(300);

        scaleXOut.setStartDelay(1000);
        scaleYOut.setStartDelay(1000);
        alphaOut.setStartDelay(1000);

        resultAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }

                if (securityText != null) {
                    securityText.setVisibility(View.VISIBLE);
                }
            }
        });

        resultAnimatorSet.playTogether(alphaIn, scaleXIn, scaleYIn, alphaOut, scaleXOut, scaleYOut);
        resultAnimatorSet.start();

    }

    /**
     * rootView is inflated only once and reused if the view is created again, but initViews and
     * initPresenter run on every call, so each call starts a new presenter scan.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wifi_scan, container, false);
        }
        initViews();
        initPresenter();
        return rootView;
    }

    /**
     * Stops every animation this fragment may have started so none keeps running on the destroyed
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanAnimView != null) {
            scanAnimView.cancelAnimation();
        }
        if (endAnimView != null) {
            endAnimView.cancelAnimation();
        }
        if (scanAnimatorSet != null) {
            scanAnimatorSet.cancel();
        }
        if (resultAnimatorSet != null) {
            resultAnimatorSet.cancel();
        }
        if (wifiList != null) {
            RecyclerView.ViewHolder holder = null;
            // Walks adapter positions 0 through ITEM_TITLES.length minus one;
            // findViewHolderForAdapterPosition gives null for rows not currently laid out, and the
            // instanceof test skips those.
            final int len = WifiAdapter.ITEM_TITLES.length;
            for (int i = 0; i < len; i++) {
                holder = wifiList.findViewHolderForAdapterPosition(i);
                if (holder instanceof WifiAdapter.WifiItemViewHolder) {
                    ((WifiAdapter.WifiItemViewHolder) holder).itemView.clearAnimation();
                }
            }
        }
    }

    /**
     * The last-scan time is stored as soon as the shrink animation starts, not after the result
     * page appears.
     */
    @Override
    public void scanComplete() {
        hideScanAnimation();
        CleanConfig.setWifiScanLastTime(System.currentTimeMillis());
    }

    @Override
    public void scanError() {
        // Checks that have not finished (state 0 or 1) are reported as not done (state 0), so a
        // failed scan is not shown as safe.
        if (detect != null) {
            if (detect.detectFake == 1 || detect.detectFake == 0) {
                detect.detectFake = 0;
            }
            if (detect.detectFishing == 1 || detect.detectFishing == 0) {
                detect.detectFishing = 0;
            }
            if (detect.detectDNS == 1 || detect.detectDNS == 0) {
                detect.detectDNS = 0;
            }
            if (detect.detectSecurity == 1 || detect.detectSecurity == 0) {
                detect.detectSecurity = 0;
            }
            if (detect.detectARP == 1 || detect.detectARP == 0) {
                detect.detectARP = 0;
            }
            if (detect.detectSSL == 1 || detect.detectSSL == 0) {
                detect.detectSSL = 0;
            }
        } else {
            // No result ever arrived, so every check is recorded as state 0.
            detect = new WifiDetect(0, 0, 0, 0, 0, 0);
        }

        // An error then follows the same path as a successful scan, and the result page shows the
        // normalised states.
        scanComplete();
    }

    /**
     * Stores the result for the result page and refreshes the list; it may be called many times
     * during one scan.
     */
    @Override
    public void updateView(WifiDetect detect) {
        this.detect = detect;
        if (adapter != null) {
            adapter.setWifiDetect(detect);
        }

        // A single check at state 3 switches the page to its warning colours; no branch restores
        // the normal colours if a later update has no state 3.
        if (detect != null && (detect.detectFake == 3 || detect.detectFishing == 3
                || detect.detectDNS == 3 || detect.detectSecurity == 3
                || detect.detectARP == 3 || detect.detectSSL == 3)) {

            hasWarning = true;
            if (wifiScanLayout != null) {
                wifiScanLayout.setBackgroundResource(R.drawable.bg_wifi_scan_warning);
            }

            if (titleBar != null) {
                titleBar.setBackgroundColor(Color.parseColor("#ff3d58"));
            }

            // The status bar colour is changed only when the host activity is a WifiScanActivity.
            if (getActivity() != null && getActivity() instanceof WifiScanActivity) {
                ((WifiScanActivity) getActivity()).setStatusBarColor(Color.parseColor("#ff3d58"));
            }
        }
    }
}
