/*
 * Drives the video-cache cleaning screen: it builds a title bar, an expandable list with a
 * scanning header, and a bottom clean button, then hands user actions to a presenter created in
 * onCreate, which reports back through the IVideoCleanView callbacks. During a scan,
 * onTotalSizeChange updates the big number and advances a one-way background colour transition.
 * When the scan ends, the list is filled, groups follow their expanded flag, a fixed colour is
 * applied and the number shrinks. Tapping clean disables the button and asks the presenter to
 * clean; onCleanOver then runs a chain of animations that collapse the header, flip a finish badge
 * and slide in a child result fragment. View fields are set in onCreateView, so the callbacks
 * check isAdded and null views before touching them.
 */
package com.zenretec.ui.videoclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalbevan.protocol.core.ICloudNative;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanFragment;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.dumpclean.widget.ExpandableAdapterWrapper;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.SGTextView;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.slidemenu.OnFragmentInteractionListener;
import com.zenretec.ui.videoclean.presenter.IVideoCleanPresenter;
import com.zenretec.ui.videoclean.presenter.VideoCleanPresenter;
import com.zenretec.util.CleanConfig;

import java.util.List;

public class VideoCleanFragment extends BaseCleanFragment implements View.OnClickListener, IVideoCleanView, VideoCleanAdapter.VideoSelectedCallback {

    /**
     * List header inflated in onCreateView; the finish animation later resizes it and inserts the
     * clean-over result view at its top.
     */
    private View headerView;
    private FloatingGroupExpandableListView listView;
    private VideoCleanAdapter adapter;
    private SGTextView sizeText;
    private SGTextView unitText;
    private View scanningItem;
    private TextView proposalCleanText;
    private View animView;
    private TextView scanProgressText;
    private CapsuleButton cleanButton;
    private TextView titleText;

    /**
     * Created in onCreate before any view exists; onCreateView calls its onCreateView only after
     * every view field is set, so callbacks started from there find the views ready.
     */
    private IVideoCleanPresenter presenter;

    /**
     * Holds the child result fragment; it is shown and slid up from below the screen by
     * showInfoStreamFragment.
     */
    private View infoStreamContainer;


    /**
     * Set once by loadNewsAd; a non-null value stops later calls from loading a second ad.
     */
    private NewsNativeAdView newsAdView;
    private View expandListHead;
    /**
     * Base size of the finish circle; playCleanFinishAnimation uses it as is or at 60 percent.
     */
    private static final int numberCircleSize = ScreenUtils.dp2px(135f);//清理垃圾左边圆形大小
    /**
     * For example, a 1080 px wide screen gives (int)(1080 * 0.344) = 371 px.
     */
    private static final int numberCircleOffset = (int)(DeviceInfo.getScreenWidth()*0.344f);//清理垃圾左边圆形向左移动偏移
    private OnFragmentInteractionListener interactionListener;
    /**
     * Only looked up on API 19 and above, so it stays null on older devices, and each use checks
     * it first.
     */
    private View maskView;
    private View titleBar;
    private View bottomContainer;

    /**
     * Binds the header's number, unit, progress text and scanning-row views; the scan callbacks
     * and animations read these fields later without looking them up again.
     */
    private void initScanningHeader(View headerView) {
        if (headerView == null) return;
        expandListHead = headerView.findViewById(R.id.expandlistview_head);
        sizeText = (SGTextView)headerView.findViewById(R.id.tv_size);
        unitText = (SGTextView)headerView.findViewById(R.id.tv_unit);
        proposalCleanText = (TextView)headerView.findViewById(R.id.tv_proposal_clean);
        scanProgressText = (TextView)headerView.findViewById(R.id.tv_scan_progress);
        scanProgressText.setGravity(Gravity.CENTER);
        scanProgressText.setText(getString(R.string.video_cleaning_tip));
        //扫描项
        scanningItem = headerView.findViewById(R.id.rl_scanning_item);
        ImageView scanningIcon = (ImageView) headerView.findViewById(R.id.iv_scanning_icon);
        scanningIcon.setImageResource(R.drawable.icon_header_video);
        TextView scanningName = (TextView) headerView.findViewById(R.id.tv_scanning_name);
        scanningName.setText(getString(R.string.video_cache));
    }

    /**
     * Loads one native ad into the header slot at the end of onScanOver. It returns early when an
     * ad view is already bound, when the header is missing, or when the layout has no ad slot.
     */
    private void loadNewsAd(){
        if (newsAdView != null || expandListHead == null){
            return;
        }
        newsAdView = (NewsNativeAdView) expandListHead.findViewById(R.id.nac_news_ad);
        if (newsAdView == null){
            return;
        }
        newsAdView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override public void onExposure(ICloudNative iCloudNative) {
                // The exposure callback can arrive after the fragment is detached, so it binds the
                // ad and reports the show event only while still added.
                if (iCloudNative == null || !isAdded()
                    || newsAdView == null){
                    return;
                }
                newsAdView.bindAd(iCloudNative, true);
                StatisticSpec.sendEvent("clean_business_nativead_show");
            }

            @Override public void onClick() {
                StatisticSpec.sendEvent("clean_business_nativead_click");
            }
        });

        newsAdView.setVisibility(View.VISIBLE);
        newsAdView.applyIconStyle();
        newsAdView.loadAd(getActivity(), 6, "cleaning");
    }
    public static VideoCleanFragment newInstance() {
        return new VideoCleanFragment();
    }

    /**
     * Sets up the title bar from the root layout; titleBar, animView and maskView found here are
     * later recoloured by the size callbacks and the finish animation.
     */
    private void initTitleBar(View view) {
        if (view == null) return;
        titleBar = view.findViewById(R.id.ll_title_bar);
        View rightContainer = view.findViewById(R.id.right_container);
        //隐藏右侧区域
        rightContainer.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(R.string.video_clean);
        titleText.setOnClickListener(this);
        view.findViewById(R.id.ib_top_back).setOnClickListener(this);
        animView = view.findViewById(R.id.view_anim);

        //4.4及以上状态栏透明，遮罩高度设为状态栏高度，动画区域相应加高
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            maskView = view.findViewById(R.id.view_mask);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
            params.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
            ViewGroup.LayoutParams animParams = animView.getLayoutParams();
            // Adds to the existing height rather than replacing it: a 200 px band with a 60 px
            // status bar becomes 260 px.
            animParams.height += statusBarHeight;
            animView.setLayoutParams(animParams);
        }
    }

    /**
     * 数字缩小
     */
    private void animateNumberShrink() {
        // Scales the number block to half size over 800 ms. When it ends, the proposal text that
        // onScanOver made invisible is shown again, looked up afresh and skipped if the header is
        // gone.
        final RelativeLayout numberLayout = (RelativeLayout) expandListHead.findViewById(R.id.ll_number);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(numberLayout, "scaleX", 1f, 0.5f).setDuration(800);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(numberLayout, "scaleY", 1f, 0.5f).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (expandListHead != null&& expandListHead.findViewById(R.id.tv_proposal_clean) != null){
                    expandListHead.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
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
     * Runs after the header has collapsed. It inflates the clean-over result and inserts it at
     * index 0 of the header, so it sits above the existing children. It then flips the done icon
     * and fades the result in, and hands off to showInfoStreamFragment when the set ends.
     * headerView is cast to ViewGroup, so the header layout root must be one.
     */
    private void showCleanOverResult(final long videoCacheSize) {
        if (!isAdded() || headerView == null) return;
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        AdCloser.getInstance().close("videoClean");
        titleText.setText(R.string.find_wonderland);
        View forewordView = LayoutInflater.from(activity).inflate(R.layout.common_clean_over_result, (ViewGroup)headerView,false);
        VideoCleanOverFragment.bindDescription(forewordView, videoCacheSize);
        ((ViewGroup)headerView).addView(forewordView, 0);
        final View resultContainer = forewordView.findViewById(R.id.rl_clean_over);
        final ImageView ivDone = (ImageView) forewordView.findViewById(R.id.iv_done);
        // The first flip goes 0 to 1 to 0 on scaleX with the reverse icon, then the second goes 0
        // to 1 with the final icon, so the badge appears to turn over once.
        ObjectAnimator reverseFlip = ObjectAnimator.ofFloat(ivDone, "scaleX", 0f, 1f, 0f);
        reverseFlip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivDone.setImageResource(R.drawable.clean_finish_icon_reverse);
            }
        });
        ObjectAnimator finalFlip = ObjectAnimator.ofFloat(ivDone, "scaleX", 0f, 1f);
        finalFlip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivDone.setImageResource(R.drawable.clean_finish_icon);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(reverseFlip, finalFlip);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(resultContainer, "alpha", 0f, 1f);
        AnimatorSet cleanOverAnimatorSet = new AnimatorSet();
        cleanOverAnimatorSet.playTogether(animatorSet, fadeAnimator);
        // setDuration on the outer set gives each child animation 600 ms. The two flips in
        // sequence therefore take about 1200 ms while the fade takes 600 ms, and the end listener
        // fires after both flips.
        cleanOverAnimatorSet.setDuration(600);
        cleanOverAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment may have been detached during the animation, so the result fragment
                // is only added while it is still attached.
                if (!isAdded()) return;
                showInfoStreamFragment(videoCacheSize);
            }
        });
        cleanOverAnimatorSet.start();
    }


    /**
     * 缩小成圆圈
     */
    private void playCleanFinishAnimation(final long cleanSize) {
        // Starts the finish sequence after either an empty scan or a completed clean. It recolours
        // the top areas blue, stops the button and hides the bottom bar, and fades the number out
        // while the header height animates to the circle size. After that it clears the list and
        // calls showCleanOverResult.
        if(!isAdded() || headerView == null) return;
        if (maskView != null && titleBar != null && expandListHead != null){
            maskView.setBackgroundResource(R.color.main_blue_new1);
            titleBar.setBackgroundResource(R.color.main_blue_new1);
            expandListHead.setBackgroundResource(R.color.main_blue_new1);
        }
        //停止按钮动画
        cleanButton.getAnimHelper().stopAnimation();
        bottomContainer.setVisibility(View.GONE);

       final View numberLayout = headerView.findViewById(R.id.ll_number);
        headerView.setBackgroundResource(R.color.main_blue_new1);
        numberLayout.setVisibility(View.VISIBLE);
        //透明
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(numberLayout, "alpha", 1f, 0f);
        fadeAnimator.setDuration(200);
        //清理后的圆形大小（清理有大小减小到圆形大小，无大小变大到圆形大小）
        int circleSize = cleanSize != 0 ? (int)(numberCircleSize*0.6) : numberCircleSize;
        Animator movingAnimator = PropertyAnimationUtils.createHeightAnimator(headerView, circleSize, numberCircleOffset);
        movingAnimator.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeAnimator, movingAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns if the views were torn down during the animation, because the list and
                // adapter are used below.
                if(!isAdded() || listView == null || adapter == null) return;
                numberLayout.setVisibility(View.GONE);
                scanProgressText.setVisibility(View.GONE);
                showCleanOverResult(cleanSize);
                // Clearing the groups empties the list, so only the header with the result
                // remains.
                adapter.setGroups(null);
            }

        });
        animatorSet.start();
    }

    // 按总大小切换背景渐变：30MB以内、300MB以内、以上
    @SuppressLint("NewApi")
    private void updateBackgroundTransition(long totalSize) {
        // Stages run by total size: up to 31457280 bytes (30 * 1024 * 1024, 30MB), up to 314572800
        // bytes (300MB), then above. startedTransition records the stage already started, so each
        // transition starts at most once and the colour only moves forward: blue-green, then
        // green-orange, then orange-red, never back.
        if (totalSize <= 31457280L) {
            // Called from onTotalSizeChange on every size update, so these guards stop a steady
            // size from restarting the same transition. All drawables of a stage start together
            // with 1000 ms, keeping the header, title bar and mask in step.
            if (startedTransition == null){
                startedTransition = blueToGreen;
                expandListHead.setBackground(blueToGreenGradient);
                titleBar.setBackground(blueToGreen);
                if (maskView != null){
                    maskView.setBackground(blueToGreenEnd);
                }
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenEnd.startTransition(1000);
                blueToGreenSecond.startTransition(1000);
            }
        } else if (totalSize <= 314572800L) {
            // Accepting null as well as blue-green lets a size first reported above 30MB skip
            // straight to this stage.
            if (startedTransition == null || startedTransition == blueToGreen){
                startedTransition = greenToOrange;
                expandListHead.setBackground(greenToOrangeGradient);
                titleBar.setBackground(greenToOrange);
                if (maskView != null){
                    maskView.setBackground(greenToOrangeSecond);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeEnd.startTransition(1000);
                greenToOrangeSecond.startTransition(1000);
            }
        } else {
            // Any earlier stage, or none, leads here; once orange-red has started, no later call
            // changes the background.
            if (startedTransition == null || startedTransition == greenToOrange || startedTransition == blueToGreen){
                startedTransition = orangeToRed;
                expandListHead.setBackground(orangeToRedGradient);
                titleBar.setBackground(orangeToRed);
                if (maskView != null){
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
                orangeToRedEnd.startTransition(1000);
            }
        }
    }

    /**
     * Sets fixed colours from the final scan total, replacing the transition drawables. Example:
     * 104857600 bytes (100MB) is above 31457280 and at most 314572800, so the orange colour and
     * orange gradient are used. Nothing changes unless the presenter and all three views exist.
     */
    private void applyBackgroundColors(long totalSize) {
        if (presenter == null || expandListHead == null || maskView == null || titleBar == null) return;

        final int colorResId;
        final int drawableResId;
        if (totalSize <= 31457280L) {
            colorResId = R.color.clean_bg_green;
            drawableResId = R.drawable.scan_gradient_blue;
        } else if (totalSize <= 314572800L) {
            colorResId = R.color.clean_bg_orange;
            drawableResId = R.drawable.scan_gradient_orange;
        } else {
            colorResId = R.color.clean_bg_red;
            drawableResId = R.drawable.scan_gradient_red;
        }

        maskView.setBackgroundResource(colorResId);
        titleBar.setBackgroundResource(colorResId);
        expandListHead.setBackgroundResource(drawableResId);
    }

    /**
     * Tag used to find and remove an earlier result fragment, so repeated calls leave just one.
     */
    private static final String infoStreamTag = "VideoCleanInfoStreamListFragment";
    /**
     * Last step of the finish chain. It records the finish time and swaps in a new
     * VideoCleanOverFragment under infoStreamTag. It then slides the container from one screen
     * height down to 0 over 600 ms, hiding the child's header while moving and showing it, with
     * the list behind hidden, at the end.
     */
    public void showInfoStreamFragment(long cleanSize) {
        if (!isAdded() || infoStreamContainer == null) return;
        FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment existingInfoStream = fragmentManager.findFragmentByTag(infoStreamTag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (existingInfoStream != null) {
            transaction.remove(existingInfoStream);
        }
        CleanConfig.recordCleanVideoFinishTime();
        final DefaultCleanOverFragment infoStreamFragment = VideoCleanOverFragment.newInstance(cleanSize, 600);
        // commitAllowingStateLoss lets the commit proceed even when this runs from an animation
        // callback after the activity saved its state; the change is then not kept in that saved
        // state.
        transaction.add(R.id.ll_infostream, infoStreamFragment, infoStreamTag).commitAllowingStateLoss();
        ObjectAnimator infoStreamAnimator = ObjectAnimator.ofFloat(infoStreamContainer, "translationY", ScreenUtils.getScreenHeight(getActivity()), 0f);
        infoStreamAnimator.setDuration(600);
        infoStreamAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || infoStreamContainer == null) return;
                infoStreamFragment.hideHeader();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || infoStreamContainer == null) return;
                infoStreamFragment.showHeader();
                listView.setVisibility(View.GONE);
            }
        });
        // If starting the animator throws, the container is put at its final offset directly, so
        // it is not left below the screen.
        try {
            infoStreamAnimator.start();
        } catch (Throwable e) {
            infoStreamContainer.setTranslationY(0);
        }

    }



    /**
     * Shrinks the number area after a scan with results. The text scales to half while the frame
     * height animates to 60 percent of its measured height, for example 300 px to 180 px. The
     * frame is measured first so getMeasuredHeight has a value before layout.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animateNumberLayout(){
        if (expandListHead == null || ActivityTracker.getContext() == null){
            return;
        }
        animateNumberShrink();
        FrameLayout flNumLayout = (FrameLayout) expandListHead.findViewById(R.id.fl_num_layout);
        StorageUtils.measureView(flNumLayout);
        int startHeight = flNumLayout.getMeasuredHeight();
        int toHeight = (int) (startHeight * 0.6);
        PropertyAnimationUtils.animateHeight(flNumLayout, startHeight, toHeight);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnFragmentInteractionListener; any other host fails at
        // attach time with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            interactionListener = (OnFragmentInteractionListener) context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The adapter callbacks here only forward positions to the presenter, and they drop taps that
     * arrive after the fragment is detached.
     */
    @Override
    public void onChildSelectedClick(int groupPosition, int childPosition, int groupSelectedState) {
        if (!isAdded()) {
            return;
        }
        if (presenter != null) {
            presenter.onChildSelectedClick(groupPosition, childPosition, groupSelectedState);
        }
    }

    @Override
    public void onCleanOver(long cleanSize) {
        // The cleanButton check protects playCleanFinishAnimation, which stops the button
        // animation without its own null check.
        if (!isAdded() || cleanButton == null) {
            return;
        }
        playCleanFinishAnimation(cleanSize);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The title text and the back button both leave the screen through the host listener.
            case R.id.tv_title:
            case R.id.ib_top_back:
                if (interactionListener != null){
                    interactionListener.onBackButtonPressed();
                }
                break;
            // The button is disabled and relabelled before the presenter starts, so a second tap
            // cannot start a second clean; without a presenter the tap does nothing.
            case R.id.btn_clean:
                if (presenter != null) {
                    cleanButton.setText(getString(R.string.video_cleaning_btn_text));
                    cleanButton.setEnabled(false);
                    cleanButton.getAnimHelper().stopAnimation();
                    presenter.onCleanStart();
                    StatisticSpec.sendEvent("videoclean_cleanall");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VideoCleanPresenter(this);
        CleanConfig.recordVideoCleanPageEnter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the title bar and header are bound and the adapter and button are set up
        // before the presenter is told the view exists.
        View rootView = inflater.inflate(R.layout.fragment_video_clean, container, false);
        initTitleBar(rootView);

        listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.lv_view_cache);
        // Inflated with the list as parent only for layout params; addHeaderView attaches it, and
        // it is added before setAdapter.
        headerView = inflater.inflate(R.layout.layout_video_clean_header, listView, false);
        initScanningHeader(headerView);
        listView.addHeaderView(headerView);

        adapter = new VideoCleanAdapter(this, getActivity());
        // The list gets the wrapper, while the fragment keeps the inner adapter to set groups and
        // read them back by position.
        ExpandableAdapterWrapper adapterWrapper = new ExpandableAdapterWrapper(adapter);
        listView.setAdapter(adapterWrapper);
        adapter.notifyDataSetChanged();

        bottomContainer = rootView.findViewById(R.id.ll_bottom_container);
        cleanButton = (CapsuleButton) rootView.findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        infoStreamContainer = rootView.findViewById(R.id.ll_infostream);
        presenter.onCreateView();
        CleanConfig.recordVideoCleanUsedDay();
        return rootView;
    }

    @Override
    public void onDataChange(List<VideoCacheGroup> groups) {
        if (!isAdded()) {
            return;
        }

        if (adapter != null) {
            adapter.setGroups(groups);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops the button animation so it does not keep running after the fragment is
        // destroyed.
        presenter.onDestroy();
        if (cleanButton != null) {
            cleanButton.getAnimHelper().stopAnimation();
        }
    }

    @Override
    public void onGroupExpandedChange(int expandedPosition) {
        if (!isAdded()) {
            return;
        }

        if (adapter == null || listView == null) {
            return;
        }

        VideoCacheGroup videoCacheGroup = adapter.getGroup(expandedPosition);
        if (videoCacheGroup == null) {
            return;
        }

        if (!videoCacheGroup.isExpanded || videoCacheGroup.videoCacheChildList == null || videoCacheGroup.videoCacheChildList.size() <= 0) {
            listView.collapseGroup(expandedPosition);
            return;
        }

        listView.expandGroup(expandedPosition);
    }

    @Override
    public void onGroupExpandedClick(int groupPosition) {
        if (!isAdded()) {
            return;
        }

        if (presenter != null) {
            presenter.onGroupExpandedClick(groupPosition);
        }
    }

    @Override
    public void onGroupSelectedClick(int groupPosition) {
        if (!isAdded()) {
            return;
        }

        if (presenter == null) {
            return;
        }

        presenter.onGroupSelectedClick(groupPosition);
    }

    @Override
    public void onScanOver(long totalSize, List<VideoCacheGroup> groups) {
        if (!isAdded()) {
            return;
        }

        if (animView == null) {
            return;
        }
        animView.clearAnimation();
        animView.setVisibility(View.GONE);
        scanProgressText.setText(getString(R.string.video_clean_over_tip));
        // Hidden here and shown again when animateNumberShrink ends.
        proposalCleanText.setVisibility(View.INVISIBLE);

        scanningItem.setVisibility(View.GONE);
        // Example: a totalSize of 0 reaches playCleanFinishAnimation with 0, so the header keeps
        // the full circle size.
        if (totalSize <= 0 || groups == null || groups.size() <= 0) {
            StatisticSpec.sendEvent("videoclean_finish_empty");
            playCleanFinishAnimation(totalSize);
            return;
        }

        cleanButton.setText(getString(R.string.clean_all_apk_files, FileSizeUtil.formatSize(totalSize)));
        bottomContainer.setVisibility(View.VISIBLE);
        cleanButton.getAnimHelper().startAnimation();
        adapter.setGroups(groups);
        //按分组状态展开或收起
        for (int i = 0; i < groups.size(); i++){
            onGroupExpandedChange(i);
        }
        applyBackgroundColors(totalSize);
        animateNumberLayout();
        loadNewsAd();
    }

    @Override
    public void onScanStart() {
        if (!isAdded()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (animView == null) {
            return;
        }
        ViewAnimationUtils.startLoopAnimation(activity, animView);
    }

    @Override
    public void onSelectedSizeChange(long selectedSize) {
        if (!isAdded()) {
            return;
        }

        if (cleanButton == null) {
            return;
        }

        if (selectedSize > 0) {
            cleanButton.setText(getString(R.string.clean_all_apk_files, FileSizeUtil.formatSize(selectedSize)));
            cleanButton.setEnabled(true);
            if (!cleanButton.getAnimHelper().isAnimating()) {
                cleanButton.getAnimHelper().startAnimation();
            }
        } else {
            cleanButton.setText(getString(R.string.video_clean_btn_text));
            cleanButton.setEnabled(false);
            cleanButton.getAnimHelper().stopAnimation();
        }
    }

    @Override
    public void onTotalSizeChange(long totalSize) {
        if (!isAdded() || sizeText == null) {
            return;
        }
        String[] values = FileSizeUtil.splitSizeParts(totalSize);
        sizeText.setText(values[0]);
        unitText.setText(values[1]);
        updateBackgroundTransition(totalSize);
    }


}
