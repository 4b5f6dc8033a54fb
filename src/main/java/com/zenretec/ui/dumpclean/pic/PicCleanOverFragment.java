/*
 * Shows the picture-clean completion screen. When the fragment is ready, it first places a
 * PicCleanOverFragment2, built with size 0, into the ll_content container, then plays the Lottie
 * end animation. An update listener on that animation waits until 60% progress, moves the content
 * below the screen, and starts a sequence that fades the Lottie view out and then slides the
 * content in. Every callback checks isAdded and the nullable view fields, and onDestroy cancels
 * the animation and removes its listeners so no callback touches the views afterwards.
 */
package com.zenretec.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.library.util.ScreenUtils;

/**
 * 图片专清完成界面。
 */
public class PicCleanOverFragment extends BaseFragment {

    /**
     * Tag under which the result fragment is stored in the child fragment manager, so
     * addResultFragment can find and replace an earlier copy.
     */
    private static final String TAG = "PicCleanOverFragment";
    /**
     * Set once the 0.6 threshold is crossed. The update listener fires on every frame, so without
     * this flag the disappear sequence would restart on each later frame.
     */
    private boolean animationEnded;
    private LottieAnimationView lottieView;
    private FrameLayout contentLayout;

    public PicCleanOverFragment() {
    }

    public static PicCleanOverFragment newInstance() {
        return new PicCleanOverFragment();
    }

    private void playEndAnimation() {
        // Without a Lottie view there is nothing to wait for, so the content is shown at once.
        if (lottieView == null) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (!isAdded() || contentLayout == null) {
                    return;
                }
                if (!animationEnded && animation.getAnimatedFraction() >= 0.6F) {
                    animationEnded = true;
                    // Translating by the full screen height puts the content just below the
                    // visible area, which is the start point for the slide-in animator.
                    int height = ScreenUtils.getScreenHeight(getActivity());
                    contentLayout.setTranslationY(height);
                    try {
                        startDisappearAnimation();
                    } catch (Exception e) {
                        // If building or starting the animators throws, the translation is undone
                        // so the content is not left off screen.
                        contentLayout.setTranslationY(0);
                    }
                }
            }
        });
        lottieView.playAnimation();
    }

    private void startDisappearAnimation() {
        if (lottieView == null) {
            return;
        }
        if (contentLayout == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();


        // Despite its name, this animator changes alpha, fading the Lottie view to fully
        // transparent.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(lottieView, "alpha", 0F);
        Animator animator = AnimatorInflater.loadAnimator(ActivityTracker.getContext(), R.animator.from_buttom_to_top);

        //动画时间
        translationAnim.setDuration(400);
        animator.setDuration(400);
        animator.setTarget(contentLayout);

        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator callbacks can arrive after the fragment is detached, so views are
                // touched only while it is still added.
                if (!isAdded() || contentLayout == null) {
                    return;
                }
                contentLayout.setVisibility(View.VISIBLE);
                AdCloser.getInstance().close("picClean");

            }
        });

        // The slide-in animator on contentLayout starts only after the 400 ms fade ends, so the
        // whole sequence lasts about 800 ms.
        animatorSet.play(animator).after(translationAnim);
        animatorSet.start();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_clean_finish_anim, container, false);
    }

    @Override
    public void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
        View view = getView();
        if (view == null) {
            return;
        }
        contentLayout = view.findViewById(R.id.ll_content);
        lottieView = view.findViewById(R.id.lottie_end_view);
        // The result fragment is added before the animation starts, so its content is already in
        // ll_content when the slide-in begins.
        addResultFragment();
        playEndAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and stripping the listeners stops the update and end callbacks from running
        // against a destroyed fragment.
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.removeAllAnimatorListeners();
            lottieView.removeAllUpdateListeners();
        }
    }

    /**
     * 替换内容区域中的结果 Fragment。
     */
    private void addResultFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removing any earlier result fragment in the same transaction keeps a single copy when
        // this runs again. commitAllowingStateLoss lets the commit go through even after state has
        // been saved, at the cost of the change possibly not being restored.
        Fragment f = fm.findFragmentByTag(TAG);
        if (f != null) {
            ft.remove(f);
        }
        ft.add(R.id.ll_content, PicCleanOverFragment2.createWithSize(0L), TAG).commitAllowingStateLoss();
    }
}
