/*
 * Shows the result screen after a junk scan: a list of junk groups, all expanded, under a header
 * with the total size, a deep-clean entry and a native ad. The host activity must implement
 * OnScanFinishFragmentInteractionListener, and setJunkGroups and setDataSize must be called before
 * onCreateView. onCreateView builds the list and header, picks the header colors from the size and
 * starts the ad load. onResume then runs a one-time shrink of the size block 100 ms later.
 * ScanHandler, which is also handed to the list adapter, runs startAnim or the host callback only
 * while the fragment is added and visible, and retries otherwise.
 */
package com.zenretec.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import androidx.core.content.ContextCompat;

import com.zalbevan.protocol.core.ICloudNative;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.mode.JunkGroup;
import com.app.core.AppLog;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanExpandableListViewAdapter;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.widget.ExpandableAdapterWrapper;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.util.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 扫描完成fragment
 */
public class ScanFinishFragment extends BaseFragment {

    /**
     * Message codes read by ScanHandler: this one runs startAnim, and MSG_CALLBACK calls the host
     * listener's callback.
     */
    public static final int MSG_START_ANIM = 0x11;
    public static final int MSG_CALLBACK = 0x101;
    /**
     * The host activity, cast in onAttach and cleared in onDetach. updateHeaderStyle calls it
     * during onCreateView, so it must be set by then.
     */
    private OnScanFinishFragmentInteractionListener listener;
    private FloatingGroupExpandableListView listView;
    private NewsNativeAdView adView;
    private DeepCleanExpandableListViewAdapter adapter;
    /**
     * Set through setJunkGroups before the view is created. When it is null or empty, onCreateView
     * attaches neither the header nor an adapter to the list.
     */
    private List<JunkGroup> junkGroups;
    /**
     * Total junk size in bytes. It is compared with the byte thresholds in updateHeaderStyle and
     * split into a number and a unit for the header.
     */
    private long dataSize;
    private View headView;
    private RelativeLayout deepCleanEntrance;
    private TextView proposalView;
    /**
     * Set on each onCreateView and cleared by the first onResume after it, so the header animation
     * runs once per created view.
     */
    boolean needAnim;
    private String TAG = "ScanFinishFragment";
    /**
     * This limits ScanHandler's retries while the fragment is not shown. It starts again from 0
     * once a message is handled.
     */
    private int retryCount = 0;

    // 滚动监听
    FloatingGroupExpandableListView.OnScrollFloatingGroupListener scrollListener = new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {

        @Override
        public void onScrollFloatingGroupListener(View floatingView, int y) {

            if (floatingView == null)
                return;

            //透明度
            int alpha = (int) (255 - (float) -y / floatingView.getHeight() * 255);
            // Alpha falls linearly as the pinned group header scrolls up. With a view 100 px high,
            // y = -50 gives 255 - 127.5, cast to 127, and y = -100 gives 0. Every channel gets the
            // same value, so at y = 0 the background is painted opaque white and, as alpha drops,
            // the drawable's own color shows through.
            int color = Color.argb(alpha, alpha, alpha, alpha);
            // mutate gives this view its own drawable state, so the color filter does not spread
            // to other views that share the same background resource.
            floatingView.findViewById(R.id.rl_group).getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    };

    /**
     * The startAnim Runnable posted in onResume also goes through this handler. A posted Runnable
     * is run directly and never reaches handleMessage, so the visibility check and the retries do
     * not apply to it.
     */
    Handler handler = new ScanHandler(this);

    private static class ScanHandler extends Handler {

        /**
         * Held weakly so that queued or delayed messages do not keep a finished fragment in
         * memory. Once the fragment is collected, messages are ignored.
         */
        WeakReference<ScanFinishFragment> fragmentRef;

        public ScanHandler(ScanFinishFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            ScanFinishFragment fragment = fragmentRef.get();
            if (fragment != null) {
                super.handleMessage(msg);
                // While the fragment is not shown, the message is re-sent every 100 ms, up to
                // 10 times until one is handled. A copy of the original message is re-sent. After
                // the limit, messages are dropped.
                if (!fragment.isAdded() || fragment.isHidden() || !fragment.isVisible() || fragment.getActivity() == null) {
                    if (fragment.retryCount < 10) {
                        fragment.retryCount++;
                        // The message is copied because the Looper recycles the original after
                        // handleMessage returns.
                        super.sendMessageDelayed(Message.obtain(msg), 100);
                    }
                    return;
                } else {
                    fragment.retryCount = 0;
                    switch (msg.what) {
                        case MSG_START_ANIM:
                            fragment.startAnim();
                            break;
                        case MSG_CALLBACK:
                            if (fragment.listener != null) {
                                fragment.listener.callback();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
    @SuppressLint("NewApi")
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                // Above SDK level 14 the two-argument overload expands the group without
                // animation. Older levels use the plain call.
                if (Build.VERSION.SDK_INT > 14)
                    parent.expandGroup(groupPosition, false);
                else
                    parent.expandGroup(groupPosition);
            }
            // Returning true consumes the click, so the list does not toggle the group a second
            // time on its own.
            return true;
        }
    };

    /**
     * Fills the header with the end-of-scan text, the size number and unit, the deep-clean entry
     * and the background. It then logs a show event for the deep-clean guide and starts the ad
     * load last; the ad load reads headView, not head.
     */
    private void setupHeadView(View head) {

        if (head == null)
            return;

        TextView textView = (TextView) head.findViewById(R.id.tv_scan_progress);
        proposalView = (TextView) head.findViewById(R.id.tv_proposal_clean);
        TextView sizeTxt = (TextView) head.findViewById(R.id.tv_size);
        TextView unitTxt = (TextView) head.findViewById(R.id.tv_unit);
        deepCleanEntrance = (RelativeLayout) head.findViewById(R.id.ll_deep_clean_entrance);
        deepCleanEntrance.setVisibility(View.VISIBLE);
        deepCleanEntrance.setOnClickListener(this::onDeepCleanClick);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(getString(R.string.scan_progress_end));

        String[] texts = FileSizeUtil.splitSizeParts(dataSize);
        // splitSizeParts is expected to return the number and the unit. For any other result the
        // two text views keep their inflated text.
        if (texts != null && texts.length == 2) {
            sizeTxt.setText(texts[0]);
            unitTxt.setText(texts[1]);
        }
        updateHeaderStyle(head, dataSize);

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("clean")
                .setPageName("cleandetail")
                .setPosition("deepcleanguide")
                .build());

        loadAd();
    }

    /**
     * Finds the ad view in the header and loads nothing if the header or the ad view is missing.
     * The view is made visible before the load, but the ad is bound only on exposure.
     */
    private void loadAd() {
        if (headView == null)
            return;

        adView = (NewsNativeAdView) headView.findViewById(R.id.nac_news_ad);

        if (adView == null)
            return;

        adView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onExposure(ICloudNative entity) {
                // The callback can arrive after the fragment has been removed, so binding is
                // skipped once the fragment is no longer added.
                if (entity == null || !isAdded() || adView == null) {
                    return;
                }
                adView.bindAd(entity, true);
                StatisticSpec.sendEvent("clean_business_nativead_show");
            }

            @Override
            public void onClick() {
                StatisticSpec.sendEvent("clean_business_nativead_click");
            }

        });
        adView.setVisibility(View.VISIBLE);
        adView.applyIconStyle();
        adView.loadAd(getActivity(), 6, "cleaning");
    }

    /**
     * 根据垃圾大小调整背景颜色
     */
    private void updateHeaderStyle(View root, long size) {

        if (root == null)
            return;

        int statusColor, bgColor, bgId;

        // Byte thresholds: up to 31457280 (30 x 1024 x 1024) uses the green colors, up to
        // 314572800 uses orange, and anything above that uses red. A 100 MB result, 104857600
        // bytes, falls in the orange branch.
        if (size <= 31457280L/*30M*/) {
            statusColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.clean_bg_green);
            bgColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.clean_bg_green_end);
            bgId = R.drawable.scan_gradient_blue;
        } else if (size <= 314572800L/*300M*/) {
            statusColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.clean_bg_orange);
            bgColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.clean_bg_orange_end);
            bgId = R.drawable.scan_gradient_orange;
        } else {
            statusColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.clean_bg_red);
            bgColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.clean_bg_red_end);
            bgId = R.drawable.scan_gradient_red;
        }

        // Only the status color reaches the host. The header itself gets the gradient drawable.
        listener.updateTitleColor(statusColor);
        root.setBackgroundResource(bgId);
    }

    /**
     * Does nothing once the host activity is destroyed. The deep-clean task starts before
     * DeepCleanActivity opens, and the host activity is finished afterward, so going back from
     * deep clean does not return to this screen.
     */
    private void onDeepCleanClick(View v) {
        Activity activity = getActivity();
        if (ActivityUtils.isActivityDestroyed(activity))
            return;

        ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
        startActivity(new Intent(activity, DeepCleanActivity.class));
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("clean")
                .setPageName("cleandetail")
                .setPosition("deepcleanguide")
                .build());
        activity.finish();
    }

    /**
     * Shrinks the size block to half its size on both axes together over 800 ms. The proposal text
     * appears only when the animation ends, not when it is cancelled.
     */
    private void playNumberAnimation() {

        RelativeLayout number = (RelativeLayout) headView.findViewById(R.id.ll_number);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(number, "scaleX", 1.0f, 0.5F).setDuration(800);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(number, "scaleY", 1.0f, 0.5F).setDuration(800);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (proposalView != null)
                    proposalView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * No data is passed here; the setters below must be called before the view is created. Their
     * values live only in fields, not in the arguments bundle.
     */
    public static ScanFinishFragment newInstance() {
        return new ScanFinishFragment();
    }

    public ScanFinishFragment() {
        // Required empty public constructor
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setJunkGroups(List<JunkGroup> data) {
        this.junkGroups = data;
    }


    /**
     * Casts the host to the listener interface. A host that does not implement it fails with a
     * ClassCastException at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnScanFinishFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.infoTag(TAG, "onCreateView");
        needAnim = true;
        getResources();
        View root = inflater.inflate(R.layout.fragment_scan_finish, container, false);

        headView = inflater.inflate(R.layout.layout_expandlistview_head_with_ad, listView, false);

        listView = (FloatingGroupExpandableListView) root.findViewById(R.id.elv_scan_result);

        if (junkGroups != null && junkGroups.size() > 0) {

            // The header is added before setAdapter, which older list views require. With no
            // groups the header is never attached, although setupHeadView still fills it.
            listView.addHeaderView(headView);
            // The adapter receives the handler, so it can send MSG_START_ANIM or MSG_CALLBACK
            // through ScanHandler.
            adapter = new DeepCleanExpandableListViewAdapter(getActivity(), junkGroups, handler);
            ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(adapter);
            listView.setAdapter(wrapper);
            listView.setOnGroupClickListener(groupClickListener);

            int count = junkGroups.size();
            // 展开所有group
            for (int position = 0; position < count; position++) {
                // Every group is expanded up front, so the screen opens with all junk items
                // visible.
                listView.expandGroup(position);
            }
        }

        setupHeadView(headView);
        listView.setOnScrollFloatingGroupListener(scrollListener);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.infoTag(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting, so later resumes, such as returning from another
        // screen, do not replay the animation.
        if (needAnim) {
            needAnim = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                }
            }, 100);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAnim() {
        // Without a header or a tracked context there is nothing to measure or animate.
        if (headView != null && ActivityTracker.getContext() != null) {

            playNumberAnimation();
            FrameLayout numLayout = (FrameLayout) headView.findViewById(R.id.fl_num_layout);
            StorageUtils.measureView(numLayout);
            int headHeight = numLayout.getMeasuredHeight();
            // Animates from the natural height down to 60 %. For example, a 200 px block ends at
            // 120 px.
            PropertyAnimationUtils.animateHeight(numLayout, headHeight, (int) (headHeight * 0.6D));
        }
    }

    /**
     * Callbacks the host activity must provide. updateTitleColor receives the status color chosen
     * from the junk size, and callback is invoked when ScanHandler handles MSG_CALLBACK.
     */
    public interface OnScanFinishFragmentInteractionListener {

        void updateTitleColor(int color);

        void callback();

    }
}
