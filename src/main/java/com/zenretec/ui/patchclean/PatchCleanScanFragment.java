/*
 * Shows patch scan results as an expandable list under a header that displays the found size, a
 * colour that changes with that size and, once scanning stops, a native ad. onCreate creates a
 * PatchCleanTask with this fragment as its view, starts its query and timer, and copies its first
 * result into cleanGroups. onResume and onPause resume and pause that query, and onDestroy
 * releases it. The task reports back through the PatchCleanView methods. Each of these does
 * nothing once the fragment is detached, forwards the call to the host activity when that activity
 * implements PatchCleanView, and then updates this fragment's own views.
 */
package com.zenretec.ui.patchclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalbevan.protocol.core.ICloudNative;
import com.app.core.PatchGroup;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.deepclean.OnSelectStatusListener;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.ExpandableAdapterWrapper;
import com.zenretec.ui.dumpclean.widget.SGTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PatchCleanScanFragment extends BaseCleanFragment implements PatchCleanView {
    /**
     * ScanHandler acts only on this what value, answering it by calling
     * statusListener.onStatusChange.
     */
    public static final int MSG_SCAN_DONE = 0x0101;
    private FloatingGroupExpandableListView listView;
    private PatchCleanTask presenter;
    private PatchCleanAdapter adapter;
    private PatchCleanView viewListener;
    /**
     * A list owned by this fragment that is given to the adapter; refreshListView refills this
     * same object rather than replacing it.
     */
    private List<PatchGroup> cleanGroups;
    private View headView;
    private OnSelectStatusListener statusListener;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    private SGTextView sizeText;
    private SGTextView unitText;

    private NewsNativeAdView adView;
    private TextView proposalText;

    /**
     * Runs at most once per view: after the first successful lookup adView is non-null and the
     * whole body is skipped. If the header or the ad view is missing, nothing is loaded.
     */
    private void loadAd() {
        if (adView == null) {
            if (headView == null) {
                return;
            }
            adView = headView.findViewById(R.id.nac_news_ad);
            if (adView == null) {
                return;
            }
            adView.setAdStateListener(new NewsNativeAdView.AdStateListener() {

                @Override
                public void onClick() {
                    StatisticSpec.sendEvent("clean_business_nativead_click");
                }

                @Override
                public void onExposure(ICloudNative nativeAd) {
                    if (nativeAd == null) {
                        return;
                    }
                    if (isAdded()) {
                        if (adView != null) {
                            adView.bindAd(nativeAd, true);
                            StatisticSpec.sendEvent("clean_business_nativead_show");
                        }
                    }
                }
            });
            adView.setVisibility(View.VISIBLE);
            adView.applyIconStyle();
            adView.loadAd(getActivity(), 6, "cleaning");
        }
    }

    private void notifyStatusChange() {
        if (statusListener != null) {
            statusListener.onStatusChange();
        }
    }

    /**
     * Moves the header colour forward only, as startedTransition records the last transition
     * started. Sizes up to 30 MiB (31457280 bytes) start blue-to-green once. Sizes up to 300 MiB
     * start green-to-orange unless that or a later transition has already begun. Larger sizes
     * start orange-to-red. For example, a first update of 50 MiB skips blue-to-green and goes
     * straight to green-to-orange, and a later drop back to 10 MiB changes nothing.
     */
    private void setHeadBackground(View headView, long aimSize) {
        if (headView == null) {
            return;
        }

        if (aimSize <= 30 * 1024 * 1024) {
            if (startedTransition == null) {
                startedTransition = blueToGreenGradient;
                // mutate() keeps this header's drawable state from being shared with other users
                // of the same drawable.
                headView.setBackground(startedTransition.mutate());
                blueToGreenGradient.startTransition(1000);
            }
        } else if (aimSize <= 300 * 1024 * 1024) {
            if (startedTransition == null || startedTransition == blueToGreenGradient) {
                startedTransition = greenToOrangeGradient;
                headView.setBackground(startedTransition.mutate());
                greenToOrangeGradient.startTransition(1000);
            }
        } else {
            if (startedTransition == null || startedTransition == greenToOrangeGradient || startedTransition == blueToGreenGradient) {
                startedTransition = orangeToRedGradient;
                headView.setBackground(startedTransition.mutate());
                orangeToRedGradient.startTransition(1000);
            }
        }
    }

    private void initHeadViews(View rootView) {
        if (rootView == null) {
            return;
        }
        TextView scanProgressText = (TextView) rootView.findViewById(R.id.tv_scan_progress);
        proposalText = (TextView) rootView.findViewById(R.id.tv_proposal_clean);
        sizeText = (SGTextView) rootView.findViewById(R.id.tv_size);
        unitText = (SGTextView) rootView.findViewById(R.id.tv_unit);
        scanProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The progress label is set once here to its end text rather than being updated during the
        // scan.
        scanProgressText.setText(getString(R.string.patch_scan_progress_end));
    }

    public static PatchCleanScanFragment newInstance() {
        return new PatchCleanScanFragment();
    }

    /**
     * Scales the number block to half size over 800 ms on both axes together, and hides the
     * proposal text only after the scaling finishes.
     */
    private void startNumberAnimation() {
        RelativeLayout contentView = (RelativeLayout) headView.findViewById(R.id.ll_number);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(contentView, "scaleX", 1, 0.5f).setDuration(800);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(contentView, "scaleY", 1, 0.5f).setDuration(800);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.play(animatorX).with(animatorY);
        scaleSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalText != null) {
                    proposalText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleSet.start();
    }

    @Override
    public void expandGroup() {
        if (!isAdded()) {
            return;
        }
        if (adapter != null && listView != null) {
            listView.expandGroup(0);
        }
    }

    /**
     * Each listener is kept only if the host activity implements that interface; otherwise the
     * field stays null and the related forwarding is skipped.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSelectStatusListener) {
            statusListener = (OnSelectStatusListener) activity;
        }

        if (activity instanceof PatchCleanView) {
            viewListener = (PatchCleanView) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PatchCleanTask(this);
        presenter.initQuery();
        presenter.startTimer();
        // The first result is read right after the query starts, so cleanGroups may begin empty
        // and be filled later by refreshListView.
        List<PatchGroup> patchGroups = presenter.createResult().getGroups();

        cleanGroups = new ArrayList<>();
        cleanGroups.addAll(patchGroups);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_patch_clean_scan, container, false);
        listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.elv_scan_result);
        // The header is inflated against listView so that its layout params suit a list header,
        // but it is not attached here; addHeaderView attaches it.
        headView = inflater.inflate(R.layout.layout_patch_expandlistview_head_with_ad, listView, false);
        initHeadViews(headView);

        listView.addHeaderView(headView);

        adapter = new PatchCleanAdapter(getActivity(), cleanGroups, new ScanHandler(this));
        ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(adapter);
        listView.setAdapter(wrapper);
        if (cleanGroups != null && cleanGroups.size() > 0) {
            // Every group starts expanded; any failure while expanding is ignored so the view is
            // still returned.
            try {
                for (int i = 0; i < cleanGroups.size(); i++) {
                    listView.expandGroup(i);
                }
            } catch (Throwable t) {
            }

        }
        // Returning true consumes the click, so only this handler toggles the group.
        groupClickListener = (parent, v, groupPosition, id) -> {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // The two-argument expandGroup with false expands without the default
                    // animation.
                    parent.expandGroup(groupPosition, false);
                } else {
                    parent.expandGroup(groupPosition);
                }
            }
            return true;
        };
        listView.setOnGroupClickListener(groupClickListener);


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // statusListener is cleared so that a late MSG_SCAN_DONE finds null and does nothing.
        statusListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pauseQuery();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resumeQuery();
        }
    }

    @Override
    public void refreshListView() {
        if (!isAdded()) {
            return;
        }
        if (viewListener != null) {
            viewListener.refreshListView();
        }
        // Reads the task's current groups and refills cleanGroups in place, then notifies the
        // adapter so the list is redrawn.
        if (adapter != null) {
            List<PatchGroup> patchGroups = presenter.createResult().getGroups();
            cleanGroups.clear();
            cleanGroups.addAll(patchGroups);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startAnim() {
        if (!isAdded()) {
            return;
        }
        if (viewListener != null) {
            viewListener.startAnim();
        }
    }

    @Override
    public void stopAnim() {
        if (!isAdded()) {
            return;
        }
        if (viewListener != null) {
            viewListener.stopAnim();
        }
        // Runs only while the header exists and ActivityTracker has a context. It shrinks the
        // numbers, collapses the number frame and then loads the ad.
        if(headView != null && ActivityTracker.getContext() != null){
            startNumberAnimation();
            FrameLayout frameLayout = headView.findViewById(R.id.fl_num_layout);
            // The frame is measured first so that getMeasuredHeight returns its natural height
            // even before layout has run.
            StorageUtils.measureView(frameLayout);
            int measuredHeight = frameLayout.getMeasuredHeight();
            // Animates the frame to 60% of its measured height; for example, 200 px becomes 120
            // px, since the product is truncated to an int.
            PropertyAnimationUtils.animateHeight(frameLayout, measuredHeight, (int)(measuredHeight* 0.6));
            loadAd();
        }
    }

    @Override
    public void updateData(long aimSize) {
        if (!isAdded()) {
            return;
        }
        if (viewListener != null) {
            viewListener.updateData(aimSize);
        }
        // The raw byte count is shown as plain digits, for example 52428800, with no conversion to
        // another unit.
        sizeText.setText(aimSize + "");
        setHeadBackground(headView, aimSize);
    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep the fragment reachable;
     * once it is collected, the message is dropped.
     */
    private static class ScanHandler extends Handler {
        WeakReference<PatchCleanScanFragment> fragmentRef;

        public ScanHandler(PatchCleanScanFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SCAN_DONE:
                    PatchCleanScanFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.notifyStatusChange();
                    }
                    break;
            }
        }
    }
}
