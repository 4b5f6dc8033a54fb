/*
 * Plays a Lottie animation that rolls a speed-up score from the current score toward the potential
 * score and recolors the background by score band. When the animation ends, it opens
 * DeepOptimizeActivity and finishes the host activity. onCreateView binds the views and then
 * starts the animation. startScoreAnimation reads the current score, triggers a scan, reads the
 * potential score, and registers both listeners. scoreFull is captured when the animation starts
 * and read at the end to decide whether AdCloser is called.
 */
package com.zenretec.ui.home.speed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.deepclean.DeepOptimizeActivity;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.util.CleanConfig;

public class SpeedupFragment extends BaseFragment {

    private RelativeLayout rootLayout;
    private LottieAnimationView animationView;
    private NumberRollTextView scoreView;
    private View scoreLayout;
    private TextView tipView;
    /**
     * True when the score at animation start was already 100 or more; openDeepOptimize reads it to
     * skip the AdCloser call.
     */
    private boolean scoreFull;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speedup, container, false);
        // bindViews must run first because startScoreAnimation dereferences animationView.
        bindViews(view);
        startScoreAnimation();
        return view;
    }

    private void setBackgroundByScore(int score) {
        if (rootLayout == null) {
            return;
        }
        // The bands are up to 79 red, 80 to 89 orange, 90 to 99 blue, and 100 or more green, so 85
        // gives orange, 99 gives blue and 100 gives green.
        if (score <= 79) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_speedup_red));
        } else if (score <= 89) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_speedup_orange));
        } else if (score > 99) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_speedup_green));
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_speedup_blue));
        }
    }

    private void startScoreAnimation() {
        // The current score is read before requestScan because requestScan sets lastCheckTime to
        // now, and getScore skips the memory check within 60 seconds of it.
        final int oriScore = SpeedupManager.getInstance().getScore();
        scoreFull = oriScore >= 100;
        SpeedupManager.getInstance().requestScan();
        final int endScore = SpeedupManager.getInstance().getPotentialScore();
        animationView.addAnimatorUpdateListener(animation -> SpeedupFragment.this.updateScoreAnimation(oriScore, endScore, animation));
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The ending time is recorded after the next activity is launched.
                SpeedupFragment.this.openDeepOptimize();
                CleanConfig.setSpeedUpFinishTime(System.currentTimeMillis());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animationView.playAnimation();
    }

    private void updateScoreAnimation(int oriScore, int endScore, ValueAnimator animation) {
        int mScore = oriScore;

        if (isActivityUnusable() || !this.isAdded() || animation == null || animation.getAnimatedValue() == null || scoreView == null || scoreLayout == null || tipView == null) {
            return;
        }
        double x = 0.0;
        try {
            x = Double.parseDouble(animation.getAnimatedValue().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The animated value is treated as a 0 to 1 fraction of a 4000 ms timeline; if parsing
        // fails, x stays 0 and the score layout stays hidden.
        final int msec = (int) (x * 4000.0);
        if (msec < 400) {
            scoreLayout.setVisibility(View.GONE);
        } else if (msec < 600) {
            scoreLayout.setVisibility(View.VISIBLE);
            tipView.setText(getString(R.string.speedup_cleaning));
        } else if (msec < 2000) {
            // From 600 to 2000 ms, x runs from 0.15 to 0.5, so x * 2 runs from 0.3 to 1. For
            // example, with oriScore 80, endScore 100 and x 0.25, the score shown is 80 + 0.5 * 20
            // = 90.
            mScore = (int) (oriScore + (x * 2.0 * (endScore - oriScore)));
        } else if (msec < 4000) {
            mScore = endScore;
            tipView.setText(getString(R.string.speedup_clean_over));
        } else {
            mScore = endScore;
        }
        // Text and background are refreshed on every frame, even while the score layout is hidden.
        scoreView.setText(String.valueOf(mScore));
        setBackgroundByScore(mScore);
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_rootview);
        scoreView = (NumberRollTextView) view.findViewById(R.id.tv_score);
        tipView = (TextView) view.findViewById(R.id.tv_speedup_tip);
        animationView = (LottieAnimationView) view.findViewById(R.id.lottie_anim_view);
        scoreLayout = view.findViewById(R.id.layout_score);
    }


    public static SpeedupFragment newInstance() {
        return new SpeedupFragment();
    }

    public void openDeepOptimize() {
        // The end callback can arrive after the fragment is detached, so nothing runs unless it is
        // still added.
        if (isAdded() && !isActivityUnusable()) {
            if (!scoreFull) {
                AdCloser.getInstance().close("speedUp");
            }
            Intent intent = new Intent(getActivity(), DeepOptimizeActivity.class);
            // The score is read again from the manager at this point; the animated endScore is not
            // passed.
            intent.putExtra("score", SpeedupManager.getInstance().getScore());
            intent.putExtra("key_hide_progress", true);
            startActivity(intent);
            if (getActivity() != null) {
                // Zero transitions on both sides of finish suppress the exit and enter animations.
                getActivity().overridePendingTransition(0, 0);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationView != null) {
            // Cancelling stops further update callbacks from touching views after destroy.
            animationView.cancelAnimation();
        }
    }
}
