/*
 * Shows the result screen after a clean and plays its entrance animation. onCreate reads the
 * cleaned size from the arguments. Once the view is ready, onFragmentReady binds the views, writes
 * the size and history texts, and places a GCCleanOverFragment child into the content area. The
 * animation then runs in two chained stages: the sun images fade in and the texts follow. When
 * that ends, the transition stage fades out the animation panel, slides the content up, and
 * finally asks the host activity to update its title through UpdateTitleCallback.
 */
package com.zenretec.ui.dumpclean;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.util.AppUtil;
import com.zenretec.library.util.ScreenUtils;

public class CleanOverFragment2 extends BaseFragment {


    public static final String ARG_SIZE = "param1";
    /**
     * Size value meaning no junk was found; it is checked before the zero case in updateSizeText.
     */
    public static final int NO_DATA = -1;
    /**
     * Tag used to find and replace the GCCleanOverFragment child, so repeated calls leave only one
     * instance.
     */
    private static final String GC_INFO_TAG = "GCInfoStreamFragment";
    /**
     * Boxed value that is unboxed for each comparison with NO_DATA and zero.
     */
    private Long size;
    private ImageView sunView;
    private ImageView sunCenterView;
    private ImageView highLightView;
    private TextView successText;
    private TextView historyText;
    private View contentView;
    private View showView;


    /**
     * Chooses the headline by size: -1 gives the no-junk text at 22sp, 0 gives the other fixed
     * text at 22sp, and any other value, say 1024, is formatted through CleanPreferences and
     * wrapped in a size span at the layout's own text size.
     */
    private void updateSizeText() {

        if (size == NO_DATA) {
            successText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successText.setText(getString(R.string.no_found_junk));
        } else if (size == 0) {
            String sizeString = getString(R.string.so_beautiful);
            successText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            successText.setText(sizeString);
        } else {
            String sizeString = getString(R.string.clean_success_size, FileSizeUtil.formatSize(
                    CleanPreferences.getCleanSizeLastTime((getActivity()), size)));
            successText.setText(StorageUtils.buildSizeSpan(sizeString));
        }

        // The today and total figures are read from CleanPreferences with the current size passed
        // in, and both are formatted into one history line.
        String todaySize = FileSizeUtil.formatSize(CleanPreferences.getTodaySize(getActivity(), size));
        String totalSize = FileSizeUtil.formatSize(CleanPreferences.getCleanSizeTotal
                (getActivity(), size));

        String historyString = getString(R.string.today_clean_total_clean, todaySize,
                totalSize);
        historyText.setText(historyString);


        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Removing any existing child and adding the new one happen in a single transaction.
        // commitAllowingStateLoss lets the commit go through even after the host's state has been
        // saved.
        Fragment fragment = fragmentManager.findFragmentByTag(GC_INFO_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.add(R.id.ll_content, GCCleanOverFragment.newInstance(size), GC_INFO_TAG)
                .commitAllowingStateLoss();
    }


    /**
     * 开启入场特效：
     *
     * <br>1. 需要api11以上才有；
     *
     * <br>2. 如果api less than 11，则直接展示内容；
     *
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startEntranceAnimation() {

        // Every animated view starts invisible, and the content starts pushed down one full screen
        // height so it can slide up later.
        if (AppUtil.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            int screenHeight = ScreenUtils.getScreenHeight(getActivity());

            sunView.setAlpha(0f);
            sunCenterView.setAlpha(0f);
            successText.setAlpha(0f);
            historyText.setAlpha(0f);
            contentView.setTranslationY(screenHeight);
            try {
                playCleanAnimation();
            } catch (Exception e) {
                sunView.setAlpha(1f);
                sunCenterView.setAlpha(1f);
                successText.setAlpha(1f);
                historyText.setAlpha(1f);
                contentView.setTranslationY(0f);
            }
        } else {
            // Without animation support, the panel is swapped for the content directly and the
            // title is updated at once.
            showView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            if (getActivity() instanceof UpdateTitleCallback) {
                ((UpdateTitleCallback) getActivity()).updateTitle();
            }
        }
    }

    /**
     * The size is stored under ARG_SIZE and read back in onCreate, so it survives the fragment
     * being recreated.
     */
    public static CleanOverFragment2 newInstance(Long size) {
        CleanOverFragment2 fragment = new CleanOverFragment2();
        Bundle args = new Bundle();
        args.putLong(ARG_SIZE, size);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Both sun images share one animator resource. The center image and the two texts get 500ms
     * durations, while the outer sun keeps the duration from its resource.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void playCleanAnimation() {

        AnimatorSet set = new AnimatorSet();

        Animator sunAnimator = AnimatorInflater.loadAnimator(ActivityTracker.getContext(),
                R.animator.anim_clean_complete);
        Animator sunCenterAnimator = AnimatorInflater.loadAnimator(ActivityTracker.getContext(),
                R.animator.anim_clean_complete);

        Animator successTextAnimator = AnimatorInflater.loadAnimator(ActivityTracker.getContext(),
                R.animator.anim_clean_complete_alpha);
        Animator historyTextAnimator = AnimatorInflater.loadAnimator(ActivityTracker.getContext(),
                R.animator.anim_clean_complete_alpha);

        Animator highLightAnimator = AnimatorInflater.loadAnimator(ActivityTracker.getContext(),
                R.animator.high_light_translate);

        sunCenterAnimator.setDuration(500);
        successTextAnimator.setDuration(500);
        historyTextAnimator.setDuration(500);

        sunAnimator.setTarget(sunView);
        sunCenterAnimator.setTarget(sunCenterView);
        successTextAnimator.setTarget(successText);
        historyTextAnimator.setTarget(historyText);
        highLightAnimator.setTarget(highLightView);


        // The sun and its center start together. The success text waits until the outer sun
        // finishes, and the history text and highlight start alongside the success text.
        set.play(sunAnimator).with(sunCenterAnimator);

        set.play(sunAnimator).before(successTextAnimator);

        set.play(successTextAnimator).with(historyTextAnimator);

        set.play(successTextAnimator).with(highLightAnimator);


        // The highlight view is made visible when the set starts. When the whole set ends, the
        // transition stage begins, so the two stages never overlap.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playTransitionAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                highLightView.setVisibility(View.VISIBLE);
            }
        });

        // A 100ms delay before the first stage starts.
        set.setStartDelay(100);
        set.start();
    }

    /**
     * Second stage: after a 50ms delay, the panel fades out over 400ms and the content then slides
     * up over 200ms, so the title update comes roughly 650ms after this stage starts.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void playTransitionAnimation() {

        AnimatorSet set = new AnimatorSet();


        // 上移显示内容
        Animator showViewAlphaAnimator = ObjectAnimator.ofFloat(showView, "alpha", 0f);
        Animator contentAnimator = AnimatorInflater.loadAnimator(ActivityTracker.getContext(),
                R.animator.from_buttom_to_top);

        showViewAlphaAnimator.setDuration(400);
        contentAnimator.setDuration(200);
        contentAnimator.setTarget(contentView);

        // Visibility is swapped only once the fade ends, so the content becomes visible just
        // before its slide-up animation begins.
        showViewAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        });

        set.play(contentAnimator).after(showViewAlphaAnimator);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() instanceof UpdateTitleCallback) {
                    ((UpdateTitleCallback) getActivity()).updateTitle();
                }
            }
        });
        set.setStartDelay(50);

        set.start();
    }

    /**
     * Views are looked up here instead of in onCreateView. A null view means there is nothing to
     * fill, so neither the texts nor the animation are touched.
     */
    @Override
    public void onFragmentReady(Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);

        View view = getView();
        if (view == null) {
            return;
        }

        sunView = view.findViewById(R.id.iv_sun);
        sunCenterView = view.findViewById(R.id.iv_sun_center);
        highLightView = view.findViewById(R.id.iv_high_light);
        successText = view.findViewById(R.id.tv_clean_success_size);
        historyText = view.findViewById(R.id.tv_history_clean_size);
        contentView = view.findViewById(R.id.ll_content);

        showView = view.findViewById(R.id.rl_show);

        // The texts are filled before the entrance animation hides them and fades them back in.
        updateSizeText();
        startEntranceAnimation();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, size stays null.
        if (getArguments() != null) {
            size = getArguments().getLong(ARG_SIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_clean_finish2, container, false);
    }


    /**
     * Implemented by the host activity. It is called once after the transition stage ends, or
     * straight away on the path without animation.
     */
    public interface UpdateTitleCallback {

        /**
         * 更新标题
         */
        void updateTitle();
    }


}
