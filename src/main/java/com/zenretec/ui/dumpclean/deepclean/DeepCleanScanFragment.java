/*
 * Shows the results of a deep junk scan as an expandable list, with a header that holds the
 * scanned size, a colour gradient and, once scanning ends, a native ad. onCreate builds a
 * DeepCleanScanTask and passes this fragment to it as the DeepCleanView. The task then calls back
 * through updateData, startAnim, stopAnim, refreshListView and expandGroup. The first four also
 * forward to the hosting activity when it implements DeepCleanView, then update the fragment's own
 * views. The fragment's lifecycle methods pause, resume and release the task. Selection changes
 * come back from the adapter through ScanHandler and reach the activity's OnSelectStatusListener.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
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
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.dumpclean.widget.ExpandableAdapterWrapper;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.SGTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeepCleanScanFragment extends BaseCleanFragment implements DeepCleanView {

    /**
     * The only message code ScanHandler acts on; messages with any other what value are ignored.
     */
    public static final int MSG_UPDATE_PROGRESS = 0x101;
    /**
     * The same list instance is handed to the adapter in onCreateView, so refreshListView clears
     * and refills it in place instead of replacing it; a new list would not reach the adapter.
     */
    private List<JunkGroup> junkGroups;
    private FloatingGroupExpandableListView listView;
    private SGTextView sizeText;
    private SGTextView unitText;
    private DeepCleanExpandableListViewAdapter adapter;
    private OnSelectStatusListener statusListener;
    private TextView proposalText;
    private View headView;
    private ExpandableListView.OnGroupClickListener groupClickListener;
    private DeepCleanScanTask scanTask;
    private NewsNativeAdView adView;
    private DeepCleanTipView tipView;

    /**
     * The attaching activity, if it implements DeepCleanView; the scan callbacks are forwarded to
     * it before this fragment updates its own header.
     */
    private DeepCleanView hostView;


    /**
     * 广告
     */
    private void loadAd() {
        // 初始化广告
        if (null != adView || null == headView) {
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
                // The exposure callback can arrive after the fragment has been removed, so binding
                // happens only while it is still added.
                if (nativeAd != null && isAdded() && adView != null) {
                    adView.bindAd(nativeAd, true);
                    StatisticSpec.sendEvent("clean_business_nativead_show");
                }
            }
        });
        adView.setVisibility(View.VISIBLE);
        adView.applyIconStyle();
        adView.loadAd(getActivity(), 6, "cleaning");
    }

    private String buildSelectedSizeText() {
        // Before a task exists this reports 0 bytes; the text is the fixed prefix followed by the
        // formatted selected size.
        long selectedSize = scanTask == null ? 0 : scanTask.getSelectedTotalSize();
        return "默认已选清理" + FileSizeUtil.formatSize(selectedSize);
    }

    /**
     * Caches the header's size, unit and proposal views. updateData and the shrink animation use
     * them later, and updateData writes sizeText and unitText without null checks, so this must
     * run before any size update reaches the view.
     */
    private void bindHeadView(View headView) {
        if (headView == null) {
            return;
        }
        TextView progressText = headView.findViewById(R.id.tv_scan_progress);
        proposalText = headView.findViewById(R.id.tv_proposal_clean);
        sizeText = headView.findViewById(R.id.tv_size);
        unitText = headView.findViewById(R.id.tv_unit);

        progressText.setGravity(Gravity.CENTER_HORIZONTAL);
        progressText.setText(getString(R.string.scan_progress_end));
    }

    // 按垃圾大小（30MB / 300MB）切换头部背景渐变
    private void updateHeadBackground(View headView, long dumpSize) {
        if (headView == null) {
            return;
        }
        // The bands are 30 MB = 31,457,280 bytes and 300 MB = 314,572,800 bytes. The checks on
        // startedTransition only let the background move to a warmer band, never back. They also keep
        // a band's transition from restarting on every size update.
        if (dumpSize <= 30 * 1024 * 1024L) {
            if (startedTransition == null) {
                startedTransition = blueToGreenGradient;
                startedTransition.mutate();
                headView.setBackground(startedTransition);
                blueToGreenGradient.startTransition(1000);
            }
        } else if (dumpSize <= 300 * 1024 * 1024L) {
            // For example, a first update of 50 MB (52,428,800 bytes) starts green-to-orange here;
            // a later 20 MB update falls into the first branch but does nothing there, because
            // startedTransition is already set.
            if (startedTransition == null || startedTransition == blueToGreenGradient) {
                startedTransition = greenToOrangeGradient;
                startedTransition.mutate();
                headView.setBackground(startedTransition);
                greenToOrangeGradient.startTransition(1000);
            }
        } else {
            if (startedTransition == null || startedTransition == greenToOrangeGradient || startedTransition == blueToGreenGradient) {
                startedTransition = orangeToRedGradient;
                startedTransition.mutate();
                headView.setBackground(startedTransition);
                orangeToRedGradient.startTransition(1000);
            }
        }
    }

    private void showTip() {
        if (tipView != null) {
            tipView.show();
        }
    }

    public static DeepCleanScanFragment newInstance() {
        return new DeepCleanScanFragment();
    }

    /**
     * 数字区域缩小动画
     */
    private void animateNumberShrink() {

        final RelativeLayout numberLayout = (RelativeLayout) headView.findViewById(R.id.ll_number);

        final ObjectAnimator transToMoveAnim = ObjectAnimator.ofFloat(numberLayout, "scaleX", 1.0f, 0.5f).setDuration(800L);
        final ObjectAnimator transTo0Anim = ObjectAnimator.ofFloat(numberLayout, "scaleY", 1.0f, 0.5f).setDuration(800L);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(transToMoveAnim).with(transTo0Anim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalText != null) {
                    proposalText.setVisibility(View.VISIBLE);
                    proposalText.setText(buildSelectedSizeText());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //执行动画
        animatorSet.start();

    }

    private void notifyStatusChange() {
        if (statusListener != null) {
            statusListener.onStatusChange();
        }
    }

    @Override
    public void expandGroup() {
        // Reopens the groups the adapter remembers as expanded, typically after refreshListView
        // has replaced the data.
        if (!isAdded()) {
            return;
        }
        if (adapter != null && listView != null) {
            adapter.expandRememberedGroups(listView);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // Picks up the activity's optional roles: one receives selection changes, the other
        // receives the forwarded scan callbacks.
        super.onAttach(activity);
        if (activity instanceof OnSelectStatusListener) {
            statusListener = (OnSelectStatusListener) activity;
        }
        if (activity instanceof DeepCleanView) {
            hostView = (DeepCleanView) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task is created before any view exists. initQuery comes before startTimer, and the
        // first result's groups are copied so the adapter built in onCreateView starts with data.
        scanTask = new DeepCleanScanTask(this);
        scanTask.initQuery();
        scanTask.startTimer();
        List<JunkGroup> groups = scanTask.createResult().getGroups();
        junkGroups = new ArrayList<>();
        junkGroups.addAll(groups);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deep_clean_scan, container, false);
        listView = rootView.findViewById(R.id.elv_scan_result);
        tipView = rootView.findViewById(R.id.sensitive_tip_view);
        // The header is inflated with the list as the parent so its layout params resolve, but it
        // is not attached. It is added with addHeaderView before setAdapter, the order that older
        // platform versions require.
        headView = inflater.inflate(R.layout.layout_expandlistview_head_with_ad, listView, false);
        bindHeadView(headView);

        listView.addHeaderView(headView);

        // The adapter receives a handler that holds this fragment only weakly.
        adapter = new DeepCleanExpandableListViewAdapter(getActivity(), junkGroups, new ScanHandler(this));
        ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(adapter);
        // The list gets the wrapper, while the fragment keeps the raw adapter for
        // notifyDataSetChanged and expandRememberedGroups.
        listView.setAdapter(wrapper);
        // Toggles the clicked group itself and returns true, so the list's default expand handling
        // does not run as well. On SDK levels above 14 it expands without animation.
        groupClickListener = (parent, v, groupPosition, id) -> {
            boolean isGroupExpanded = parent.isGroupExpanded(groupPosition);
            if (isGroupExpanded) {
                parent.collapseGroup(groupPosition);
            } else {
                if (Build.VERSION.SDK_INT > 14) {
                    parent.expandGroup(groupPosition, false);
                } else {
                    parent.expandGroup(groupPosition);
                }
            }
            return true;
        };
        // Each sensitive-file notice from the adapter replays the tip view's fade-in and fade-out.
        adapter.setSensitiveFileListener(() -> showTip());
        listView.setOnGroupClickListener(groupClickListener);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanTask != null) {
            // Releasing the task clears its view reference, so no callbacks reach this fragment
            // after destruction.
            scanTask.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a ScanHandler message that arrives after detach does nothing.
        statusListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanTask != null) {
            // The query is paused while the screen is not in the foreground and resumed in
            // onResume.
            scanTask.pauseQuery();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scanTask != null) {
            scanTask.resumeQuery();
        }
    }

    @Override
    public void refreshListView() {
        if (!isAdded()) {
            return;
        }
        if (hostView != null) {
            hostView.refreshListView();
        }
        if (adapter != null) {
            // Re-reads the current result from the task and copies its groups into the shared list
            // before notifying the adapter.
            List<JunkGroup> groups = scanTask.createResult().getGroups();
            junkGroups.clear();
            junkGroups.addAll(groups);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startAnim() {
        if (!isAdded()) {
            return;
        }
        if (hostView != null) {
            hostView.startAnim();
        }
    }

    @Override
    public void stopAnim() {
        // Called when the scan succeeds. It shrinks the number block and collapses the
        // fl_num_layout frame to 60% of its measured height, so 200 px becomes 120 px. Then it
        // loads the ad. The frame is measured first because it may not have been laid out yet.
        if (!isAdded()) {
            return;
        }
        if (hostView != null) {
            hostView.stopAnim();
        }
        if (headView != null && ActivityTracker.getContext() != null) {
            // 大数字缩小动画
            animateNumberShrink();
            //高度动画
            final FrameLayout flTipBg = (FrameLayout) headView.findViewById(R.id.fl_num_layout);
            StorageUtils.measureView(flTipBg);
            int height = flTipBg.getMeasuredHeight();
            PropertyAnimationUtils.animateHeight(flTipBg, height, (int) (height * 0.6));
            //加载原生广告
            loadAd();

        }
    }

    @Override
    public void updateData(long dumpSize) {
        if (!isAdded()) {
            return;
        }
        if (hostView != null) {
            hostView.updateData(dumpSize);
        }
        // Only a two-part split (number, unit) updates the texts; any other result leaves them
        // unchanged, but the background still follows the new size.
        String[] sizeSplit = FileSizeUtil.splitSizeParts(dumpSize);
        if (sizeSplit != null && sizeSplit.length == 2) {
            sizeText.setText(sizeSplit[0]);
            unitText.setText(sizeSplit[1]);
        }
        updateHeadBackground(headView, dumpSize);
    }

    /**
     * Static and holding a weak reference, so queued messages do not keep the fragment alive. Once
     * the fragment is collected, its messages are dropped.
     */
    private static class ScanHandler extends Handler {

        WeakReference<DeepCleanScanFragment> fragmentRef;

        public ScanHandler(DeepCleanScanFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    DeepCleanScanFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.notifyStatusChange();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
