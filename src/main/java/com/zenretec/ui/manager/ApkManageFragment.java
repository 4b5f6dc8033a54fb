/*
 * Drives a screen that scans for APK files, lists them in an expandable grouped list and lets the
 * user clean the checked ones. An ApkPresenter created in onCreate does the work and reports back
 * through the IApkView methods such as refreshHeader, refreshView, refreshBottom, renderNewData
 * and notifyScanOver. Check and delete actions from the list go back to the presenter through
 * ListActionCallback. The total size picks a colour tier for the header. The bottom button's
 * String tag switches from stop-scanning to clean once the scan ends, and AppDataCenter install
 * and removal updates reach the presenter between onCreate and onDestroy.
 */
package com.zenretec.ui.manager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalbevan.protocol.core.ICloudNative;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.ExpandableAdapterWrapper;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.manager.presenter.ApkPresenter;
import com.zenretec.ui.manager.presenter.IApkPresenter;
import com.zenretec.ui.manager.view.IApkView;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;

import java.util.List;

public class ApkManageFragment extends BaseCleanFragment implements View.OnClickListener, IApkView, CleanObserver, ApkListViewAdapter.ListActionCallback {

    /**
     * These tags on stopCleanButton decide what a click does: onCreateView sets the stop-scanning
     * tag, notifyScanOver replaces it with the clean tag, and onClick compares them with equals.
     */
    private static final String TAG_STOP_SCANNING = "stop_scanning";
    private static final String TAG_CLEAN = "clean";
    /**
     * Created in onCreate, so onCreateView and every view callback rely on onCreate having run
     * first.
     */
    private IApkPresenter presenter;
    /**
     * Inflated in onCreateView and added to the list as its header; it holds the size texts, the
     * number block that shrinks after the scan, and the ad view.
     */
    private View headView;
    /**
     * Set in onAttach and cleared in onDetach, so each use checks it for null.
     */
    private OnCleanCallback callback;

    private ApkListViewAdapter adapter;
    private FloatingGroupExpandableListView listView;

    /**
     * Loops during the scan, is hidden in notifyScanOver, and is made taller by the status bar
     * height in initTitleBar.
     */
    private View aniView;
    private View titleLayout;
    /**
     * Found only on KitKat and later, so it stays null below that and the colour code skips it.
     */
    private View maskView;
    private SGTextView sizeText;
    private SGTextView unitText;
    private TextView scanProgressText;
    private TextView proposalCleanText;

    private CapsuleButton stopCleanButton;
    /**
     * Checked byte total, written by refreshBottom and refreshView; notifyScanOver builds the
     * clean label from it, and onClick ignores a clean tap while it is zero.
     */
    private long checkedBytes;

    /**
     * Null until initAd runs at the end of a scan that found bytes to clean.
     */
    private NewsNativeAdView adView;

    /**
     * Loads the native ad at most once per fragment: it returns while the header or ad view is
     * missing, and once adView is set later calls do nothing.
     */
    private void initAd() {
        if (adView == null) {
            if (headView == null) return;
            adView = headView.findViewById(R.id.nac_news_ad);
            if (adView == null) return;
            adView.setAdStateListener(new NewsNativeAdView.AdStateListener() {

                @Override
                public void onExposure(ICloudNative cloudNative) {
                    if (cloudNative == null) {
                        return;
                    }
                    // The ad may arrive after the user has left, so it is bound and counted only
                    // while the activity is valid, the fragment is attached and the view exists.
                    if (!ActivityUtils.isActivityInvalid(getActivity()) && adView != null && isAdded()) {
                        adView.bindAd(cloudNative, true);
                        StatisticSpec.sendEvent("clean_business_nativead_show");
                    }
                }

                @Override
                public void onClick() {
                    StatisticSpec.sendEvent("clean_business_nativead_click");
                }
            });
            // The view is shown and styled before loading; the ad itself is bound later, in
            // onExposure.
            adView.setVisibility(View.VISIBLE);
            adView.applyIconStyle();
            adView.loadAd(getActivity(), 6, "cleaning");
        }
    }

    /**
     * Caches the header texts that refreshHeader, refreshPathView and notifyScanOver write to;
     * those methods assume this ran in onCreateView.
     */
    private void bindHeadView(View headView) {
        if (headView == null) {
            return;
        }
        sizeText = headView.findViewById(R.id.tv_size);
        unitText = headView.findViewById(R.id.tv_unit);
        proposalCleanText = headView.findViewById(R.id.tv_proposal_clean);
        scanProgressText = headView.findViewById(R.id.tv_scan_progress);
    }

    /**
     * Tiers: up to 30 MiB (31,457,280 bytes), up to 300 MiB, then above. startedTransition records
     * the last tier applied, and each branch fires only when moving to a higher tier. So colours
     * only advance: 20 MiB then 400 MiB runs two transitions, but 400 MiB then 20 MiB keeps the
     * red tier.
     */
    @SuppressLint("NewApi")
    private void updateHeaderBackground(long size) {
        if (size <= 30 * 1024 * 1024L) {
            if (startedTransition == null) {
                startedTransition = blueToGreen;
                // Each tier swaps in three transition drawables, for header, title bar and
                // status-bar mask, and starts them all for 1000 ms so they fade together; the mask
                // is skipped when it was never found.
                headView.setBackground(blueToGreenGradient);
                titleLayout.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenSecond);
                }
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenSecond.startTransition(1000);
            }
        } else if (size <= 300 * 1024 * 1024L) {
            if (startedTransition == null || startedTransition == blueToGreen) {
                startedTransition = greenToOrange;
                headView.setBackground(greenToOrangeGradient);
                titleLayout.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeSecond);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeSecond.startTransition(1000);
            }
        } else {
            if (startedTransition == null || startedTransition == greenToOrange || startedTransition == blueToGreen) {
                startedTransition = orangeToRed;
                headView.setBackground(orangeToRedGradient);
                titleLayout.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
            }
        }
    }


    public static ApkManageFragment newInstance() {
        return new ApkManageFragment();
    }

    /**
     * Hides the right container, sets the title, and sends taps on the back button and the title
     * to onClick. On KitKat and later the status-bar mask gets the status bar's height and the
     * animation view grows by that amount, so 200 px plus a 24 px bar becomes 224 px.
     */
    private void initTitleBar(View view) {
        if (view == null) {
            return;
        }
        titleLayout = view.findViewById(R.id.ll_title);
        View rightContainer = view.findViewById(R.id.right_container);
        rightContainer.setVisibility(View.GONE);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(R.string.apk_manager);
        View backButton = view.findViewById(R.id.ib_top_back);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        aniView = view.findViewById(R.id.ani_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            maskView = view.findViewById(R.id.mask_view);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
            lp.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(lp);
            ViewGroup.LayoutParams layoutParams = aniView.getLayoutParams();
            layoutParams.height = layoutParams.height + statusBarHeight;
            aniView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shrinks the number block to half size on both axes over 800 ms, both played together, and
     * when it ends shows the proposal text that notifyScanOver hid.
     */
    private void startNumberAnimation() {
        RelativeLayout relativeLayout = headView.findViewById(R.id.ll_number);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(relativeLayout, "scaleX", 1, 0.5f).setDuration(800);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(relativeLayout, "scaleY", 1, 0.5f).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (headView != null && headView.findViewById(R.id.tv_proposal_clean) != null) {
                    headView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Sets the final, non-animated colours after a scan, using the same thresholds as
     * updateHeaderBackground. A 50 MiB result (52,428,800 bytes, above 31,457,280 and at most
     * 314,572,800) gets the orange mask, orange title bar and orange header gradient. Does nothing
     * if the presenter or any of the three views is missing.
     */
    private void updateBackgroundColors(long size) {
        if (presenter == null || headView == null || maskView == null || titleLayout == null) {
            return;
        }
        int maskColor;
        int headColor;
        if (size <= 30 * 1024 * 1024L) {
            maskColor = R.color.clean_bg_green;
            headColor = R.drawable.scan_gradient_blue;
        } else if (size <= 300 * 1024 * 1024L) {
            maskColor = R.color.clean_bg_orange;
            headColor = R.drawable.scan_gradient_orange;
        } else {
            maskColor = R.color.clean_bg_red;
            headColor = R.drawable.scan_gradient_red;
        }
        maskView.setBackgroundResource(maskColor);
        titleLayout.setBackgroundResource(maskColor);
        headView.setBackgroundResource(headColor);
    }

    /**
     * Starts the scale animation and at the same time animates the number frame's height to 60% of
     * its measured height, truncated to int: 250 px becomes 150 and 201 px becomes 120. The
     * listener, which may be null, goes only to the height animation. Skipped when there is no
     * header or no tracked context.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateNumberLayout(Animator.AnimatorListener animationListener) {
        if (headView == null) return;
        if (ActivityTracker.getContext() == null) return;

        startNumberAnimation();

        FrameLayout frameLayout = headView.findViewById(R.id.fl_num_layout);
        StorageUtils.measureView(frameLayout);
        int fromHeight = frameLayout.getMeasuredHeight();
        int toHeight = (int) (fromHeight * 0.6);
        PropertyAnimationUtils.animateHeightWithListener(frameLayout, fromHeight, toHeight, animationListener);
    }


    /**
     * Hands control to the host's onCleanInteraction. Reached from a clean tap with bytes checked
     * and from a scan that found nothing; skipped once onDetach has cleared the callback.
     */
    @Override
    public void notifyCleanOver() {
        if (callback != null) {
            callback.onCleanInteraction();
        }
    }

    /**
     * Moves the screen from scanning to result. It stops the scan animation, shows the result
     * tips, turns the button into the solid clean-all button tagged for cleaning, and removes the
     * touch blocker so the list can scroll. With zero total bytes, the shrink animation ends by
     * calling notifyCleanOver. Otherwise the block shrinks with no listener and the ad loads.
     */
    @Override
    public void notifyScanOver(long cleanTotalBytes) {
        // getString and the views need an attached fragment, and the scan can finish after detach,
        // so it returns early.
        if (!super.isAdded()) return;
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        proposalCleanText.setVisibility(View.INVISIBLE);
        scanProgressText.setGravity(Gravity.CENTER);
        scanProgressText.setText(super.getString(R.string.scan_result_tips));
        stopCleanButton.setStyle(CapsuleButton.STYLE_SOLID);
        // The label uses checkedBytes, the checked total; cleanTotalBytes only picks the colour
        // tier and the branch below.
        String cleanAllText = super.getString(R.string.clean_all_apk_files, FileSizeUtil.formatSize(checkedBytes));
        stopCleanButton.setText(cleanAllText);
        stopCleanButton.setTag(TAG_CLEAN);
        stopCleanButton.getAnimHelper().startAnimation();
        adapter.refresh();
        listView.setOnTouchListener(null);
        updateBackgroundColors(cleanTotalBytes);

        if (cleanTotalBytes == 0) {
            animateNumberLayout(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The animation can outlive the fragment, so the host is told only while it is
                    // still attached.
                    if (isAdded()) {
                        notifyCleanOver();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            animateNumberLayout(null);
            initAd();
        }

    }

    /**
     * Requires the host to implement OnCleanCallback and throws a RuntimeException otherwise; the
     * Activity overload at the end does the same check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCleanCallback) {
            callback = (OnCleanCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The back button and the title both act as back. For the bottom button the tag decides. In
     * clean mode, a tap with nothing checked does nothing, not even the event; otherwise it
     * notifies the host and then logs. In scanning mode it calls presenter.onStop and logs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_top_back:
            case R.id.tv_title:
                if (callback != null) {
                    callback.onBackButtonPressed();
                }
                break;
            case R.id.btn_stop_clean:
                Object tag = v.getTag();

                if (tag instanceof String) {
                    if (TAG_CLEAN.equals((String) tag)) {
                        if (checkedBytes != 0) {
                            notifyCleanOver();
                        } else {
                            break;
                        }
                        presenter.sendEvent("cleanapp_cleanall");
                    } else if (TAG_STOP_SCANNING.equals((String) tag)) {
                        presenter.onStop();
                        presenter.sendEvent("cleanapp_scan_stop");
                    }
                }
                break;
        }
    }

    /**
     * Creates the presenter before onCreateView needs it and registers for app install and removal
     * updates, which onDestroy undoes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ApkPresenter(this);
        presenter.onCreate();
        AppDataCenter.getInstance(ActivityTracker.getContext()).registerObserver(this);
        CleanConfig.recordPackageCleanPageEnter();
    }

    /**
     * Wires the button, list, header and adapter before presenter.onCreateView, so callbacks it
     * triggers find them ready. The header is inflated with the list as parent for its layout
     * params but not attached, and is added as a header before the adapter is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk_manage, container, false);
        initTitleBar(view);
        stopCleanButton = view.findViewById(R.id.btn_stop_clean);
        stopCleanButton.setTag(TAG_STOP_SCANNING);
        stopCleanButton.setOnClickListener(this);

        listView = view.findViewById(R.id.apk_list);
        headView = inflater.inflate(R.layout.layout_expandlistview_head_with_ad, listView, false);
        bindHeadView(headView);
        listView.addHeaderView(headView);
        adapter = new ApkListViewAdapter(this);
        ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(adapter);
        listView.setAdapter(wrapper);
        // 禁止手滑
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        presenter.onCreateView();
        CleanConfig.recordAllCleanUsedDay();

        return view;
    }

    /**
     * Unregisters from AppDataCenter, ends the presenter and releases the button's animation
     * helper, which notifyScanOver started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppDataCenter.getInstance(ActivityTracker.getContext()).unregisterObserver(this);
        presenter.onDestroy();
        if (stopCleanButton != null) {
            stopCleanButton.getAnimHelper().release();
        }
    }

    @Override
    public void onDetach() {
        // Drops the host, so later calls such as a delayed animation end find null and skip it.
        super.onDetach();
        callback = null;
    }

    /**
     * Check and delete actions from the list adapter go straight to the presenter, which answers
     * through the refresh methods.
     */
    @Override
    public void onGroupChecked(int groupType) {
        presenter.onGroupChecked(groupType);
    }

    @Override
    public void onItemChecked(@NonNull ApkSubItem item) {
        presenter.onItemChecked(item);
    }

    @Override
    public void onItemDeleted(@NonNull ApkSubItem item) {
        presenter.onItemDeleted(item);
    }

    /**
     * Starts the looping scan animation only when both the activity and the view exist, then shows
     * the initial groups.
     */
    @Override
    public void onScanStart(List<ApkGroupItem> appGroupItems) {
        Activity activity = super.getActivity();
        if (activity != null && aniView != null) {
            com.zenretec.ui.dumpclean.animation.ViewAnimationUtils.startLoopAnimation(activity, aniView);
        }
        adapter.setGroups(appGroupItems);
    }

    /**
     * Stopping the fragment also calls presenter.onStop, the same call the stop-scanning button
     * makes.
     */
    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    /**
     * Stores the checked total and shows it formatted in the button label, which notifyScanOver
     * also builds from this field.
     */
    @Override
    public void refreshBottom(long checkedBytes) {
        this.checkedBytes = checkedBytes;
        String format = super.getString(R.string.clean_all_apk_files, FileSizeUtil.formatSize(checkedBytes));
        stopCleanButton.setText(format);
    }

    /**
     * Expands every group that is still collapsed and leaves open ones alone.
     */
    @Override
    public void refreshGroup() {
        if (!super.isAdded()) return;
        for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
            if (listView.isGroupExpanded(i)) continue;
            listView.expandGroup(i);
        }
    }

    @Override
    public void refreshHeader(long totalSize) {
        // Index 0 holds the number text and index 1 the unit text; the colour tier then moves
        // forward through updateHeaderBackground.
        String[] strArr = FileSizeUtil.splitSizeParts(totalSize);
        sizeText.setText(strArr[0]);
        unitText.setText(strArr[1]);
        updateHeaderBackground(totalSize);
    }

    @Override
    public void refreshListView() {
        if (!super.isAdded()) return;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshPathView(@NonNull String path) {
        if (!super.isAdded()) return;
        // The current path is appended directly to the scanning prefix text.
        String tips = super.getString(R.string.scanning) + path;
        scanProgressText.setText(tips);
    }

    /**
     * Updates the header but only stores the checked bytes; the button label shows them on the
     * next refreshBottom or in notifyScanOver.
     */
    @Override
    public void refreshView(long totalSize, long checkedBytes) {
        if (!super.isAdded()) return;
        // 刷新头
        refreshHeader(totalSize);
        // 刷新一些数据
        this.checkedBytes = checkedBytes;
    }

    /**
     * Replaces the groups and expands all of them, so new data always appears opened.
     */
    @Override
    public void renderNewData(@NonNull List<ApkGroupItem> groupItems) {
        if (!super.isAdded()) return;
        adapter.setGroups(groupItems);
        refreshGroup();
    }

    /**
     * Only Pair payloads are handled: the removal key calls onAppUninstall and the install key
     * calls onAppInstall, with the second value passed on, and other keys and payloads are
     * ignored. The casts need both values of the Pair to be Strings.
     */
    @Override
    public void update(CleanObservable observable, Object data) {
        if (!super.isAdded()) return;
        if (data instanceof Pair) {
            Pair pair = (Pair) data;
            if (((String) pair.first).equals("pref.app.remove")) {
                presenter.onAppUninstall((String) pair.second);
            } else if (((String) pair.first).equals("pref.app.install")) {
                presenter.onAppInstall((String) pair.second);
            }
        }
    }

    /**
     * Adds onCleanInteraction, called from notifyCleanOver, to the base listener, whose
     * onBackButtonPressed handles the back and title taps.
     */
    public interface OnCleanCallback extends OnFragmentInteractionListener {

        void onCleanInteraction();
    }

    /**
     * Activity-based attach with the same OnCleanCallback check as the Context overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnCleanCallback) {
            callback = (OnCleanCallback) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
}
