/*
 * Runs the animated cooling sequence and then shows the result panel. When CpuCoolManager reports
 * cooling as due and a positive temperature is stored, startCoolingFlow builds two animator sets,
 * starts a 2-second scan spin and rolls the shown temperature down. Each stage's end listener
 * starts the next one: the scan spin, then a spin-and-fade of the cooling layout, then a scale-up
 * of the done layout, then showCoolOverFragment with animation. Otherwise the layout is hidden and
 * the result panel appears at once. Every callback checks isAdded, so a detached fragment stops
 * the chain.
 */
package com.zenretec.ui.cpucool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.widget.DescendView;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.ui.widget.SpreadView;
import com.zenretec.util.CleanConfig;
import com.zenretec.library.util.ScreenUtils;

public class CpuCoolFragment extends BaseFragment {
    public static final String CUT_DOWN_TEMP_KEY = "key_cut_down_temp";
    private static final String COOL_OVER_TAG = "cool_over_fragment";
    private ImageView scanIcon;
    private RelativeLayout rootCoolLayout;
    RelativeLayout coolingLayout;
    RelativeLayout coolOverLayout;
    private DescendView descendView;
    private TextView tipText;
    private SpreadView spreadView;
    private LinearLayout coolOverContainer;
    private NumberRollTextView tempText;

    private AnimatorSet coolingAnimator;
    private AnimatorSet coolOverAnimator;

    /**
     * Cut-down amount from the arguments. Zero means "generate one", and startCoolingFlow resets
     * it to zero after reading, so it is used only once.
     */
    private float cutDownTemp = 0;

    Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View cpuCoolView = inflater.inflate(R.layout.fragment_cpu_cool, container, false);
        bindViews(cpuCoolView);
        loadCutDownTemp();
        // Views must be bound and the argument loaded before the flow starts, since the flow reads
        // both.
        startCoolingFlow();
        return cpuCoolView;
    }

    private void loadCutDownTemp() {
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            cutDownTemp = bundle.getFloat(CUT_DOWN_TEMP_KEY, 0);
        }
    }

    /**
     * Only builds the two later stages and stores them in fields; nothing starts here.
     * startScanAnimation's end listener starts coolingAnimator, so this must run first.
     */
    private void playCoolingAnimation(final float cutDownTemp) {
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(scanIcon, "rotation", 0F, 360f);
        rotateAnimator.setDuration(200);
        rotateAnimator.setRepeatCount(0);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(coolingLayout, "alpha", 1.0F,0.0F);
        alphaAnimator.setDuration(400);

        coolingAnimator = new AnimatorSet();
        coolingAnimator.playTogether(rotateAnimator, alphaAnimator);
        // AnimatorSet.setDuration applies to every child, so both the spin and the fade run 200 ms
        // despite the 400 set above.
        coolingAnimator.setDuration(200);
        coolingAnimator.setStartDelay(0);
        coolingAnimator.addListener(new Animator.AnimatorListener(){

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               // coolOverAnimator is assigned later in this method, before any animation can end,
               // so it is set by the time this runs.
               if(isAdded() && coolOverAnimator != null) {
                   coolOverAnimator.start();
                   descendView.setVisibility(View.GONE);
                   tipText.setText(R.string.cool_clean_over);
               }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }});

        // Grows the done layout from nothing to full size about its pivot.
        ObjectAnimator xtailAnimator = ObjectAnimator.ofFloat(coolOverLayout, "scaleX", 0F, 1.0F);
        ObjectAnimator ytailAnimator = ObjectAnimator.ofFloat(coolOverLayout, "scaleY", 0F, 1.0F);

        coolOverAnimator = new AnimatorSet();
        coolOverAnimator.playTogether(xtailAnimator, ytailAnimator);
        coolOverAnimator.setDuration(200);
        coolOverAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The parameter is captured here, so the result panel gets the same cut-down value
                // the temperature roll used.
                showCoolOverFragment(true, cutDownTemp);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {

            }

        });
    }

    private void bindViews(View view) {
        if(view == null){
            return;
        }
        rootCoolLayout =(RelativeLayout) view.findViewById(R.id.rl_cool_layout);
        scanIcon = (ImageView) view.findViewById(R.id.iv_scan);
        tempText = (NumberRollTextView)view.findViewById(R.id.tv_cpu_temp);
        coolingLayout = (RelativeLayout) view.findViewById(R.id.rl_cooling);
        coolOverLayout = (RelativeLayout) view.findViewById(R.id.rl_cool_over);
        descendView = (DescendView)view.findViewById(R.id.descendview);
        spreadView = (SpreadView)view.findViewById(R.id.spread_view);
        coolOverContainer = (LinearLayout) view.findViewById(R.id.ll_cool_over);
        tipText = (TextView)view.findViewById(R.id.tv_cool_tip);
    }

    private void startCoolingFlow() {
        float curTemp = CpuCoolManager.getInstance().getTemperature();
        // The local copy keeps the value for this run while the field is cleared.
        float cutDownTemp = this.cutDownTemp;
        if(this.cutDownTemp == 0F) {
            // Random value in [1, 3) degrees, e.g. 1 + 0.47 = 1.47.
            cutDownTemp = CpuCoolManager.getInstance().generateTemperature();
        }
        this.cutDownTemp = 0;
        // A due interval and a stored temperature above zero are both needed; a zero temperature
        // (never set) goes straight to the result.
        if(CpuCoolManager.getInstance().isCoolDue() && curTemp > 0)
        {
            tempText.setText("" + CpuCoolManager.getInstance().getTemperature());
            rootCoolLayout.setVisibility(View.VISIBLE);
            playCoolingAnimation(cutDownTemp);
            startScanAnimation();
            // Roll the shown temperature down by the cut-down amount
            tempText.rollNumber(CpuCoolManager.getInstance().getTemperature(), CpuCoolManager.getInstance().getTemperature() - cutDownTemp, 2000, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Frames may arrive after the fragment is detached.
                    if(!isAdded()) return;
                    if(animation != null && tempText != null)
                    {
                        try {
                            double temp = Double.parseDouble(animation.getAnimatedValue().toString());
                            // Rounds to one decimal, e.g. 43.2567 shows "43.3".
                            tempText.setText(String.format("%.1f", temp));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
            tipText.setText(R.string.cool_cleaning);
        }
        else
        {
            rootCoolLayout.setVisibility(View.GONE);
            // No animation here: the result panel is added and shown immediately.
            showCoolOverFragment(false, cutDownTemp);
        }
    }

    public static CpuCoolFragment newInstance(float cutDownTemp) {
        CpuCoolFragment cpuCoolFragment = new CpuCoolFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments so the value survives fragment recreation; loadCutDownTemp reads
        // it back.
        bundle.putFloat(CUT_DOWN_TEMP_KEY, cutDownTemp);
        cpuCoolFragment.setArguments(bundle);
        return cpuCoolFragment;
    }

    private void startScanAnimation()
    {
        // Skips starting when the icon already has a view animation attached, so repeated calls do
        // not restart the spin.
        if(scanIcon != null && scanIcon.getAnimation() == null)
        {
            // Three full turns about the icon's centre, speeding up, over 2 seconds; fillAfter
            // keeps the final angle.
            RotateAnimation rotation = new RotateAnimation(0, 1080.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setInterpolator(new AccelerateInterpolator());
            rotation.setDuration(2000);
            rotation.setRepeatCount(0);
            rotation.setFillAfter(true);
            rotation.setStartOffset(0);
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(isAdded() && coolingAnimator != null) {
                        // Starting the next stage here chains the scan into the spin-and-fade; the
                        // spread view is hidden at the same moment.
                        coolingAnimator.start();
                        spreadView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            scanIcon.startAnimation(rotation);
        }
    }

    /**
     * Adds a new CpuCoolOverFragment under a fixed tag in the child manager, removing any earlier
     * one so only one exists, and records the finish time. With withAnim, the "coolClean" ad is
     * closed and the container slides up over 600 ms, from one screen height below to its place;
     * this matches the in-animation length passed to the new fragment. Without it, the container
     * just becomes visible.
     */
    public void showCoolOverFragment(boolean withAnim, float cutDownTemp) {
        // Guards against calls after detach or before the views are bound.
        if(isAdded() && coolOverContainer != null) {
            if(withAnim) {
                AdCloser.getInstance().close("coolClean");
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(COOL_OVER_TAG);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }

            CleanConfig.recordCleanCpuFinishTime();
            // commitAllowingStateLoss lets this run from animation callbacks even after the state
            // has been saved.
            fragmentTransaction.add(R.id.ll_cool_over, CpuCoolOverFragment.newInstance(cutDownTemp,  600), COOL_OVER_TAG).commitAllowingStateLoss();

            if (!withAnim) {
                coolOverContainer.setVisibility(View.VISIBLE);
                return;
            }

            ObjectAnimator xyAnimator = ObjectAnimator.ofFloat(coolOverContainer, "translationY",
                    new float[]{ScreenUtils.getScreenHeight(getActivity()), 0});
            xyAnimator.setDuration(600);

            xyAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    if(isAdded() && coolOverContainer != null) {
                        // Visibility is turned on only when the slide starts, so the container is
                        // not seen before it moves off-screen.
                        coolOverContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            try {
                xyAnimator.start();
            } catch (Throwable e) {
                // If starting the animation throws, the container is put at its final position
                // instead.
                coolOverContainer.setTranslationY(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // descendView follows the fragment lifecycle through destroy, pause and resume below; the
        // null check covers a view that was never bound.
        if(descendView != null){
            descendView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(descendView != null){
            descendView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(descendView != null){
            descendView.resume();
        }
    }
}
