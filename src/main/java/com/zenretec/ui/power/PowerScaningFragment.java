/*
 * Runs a power-scan screen. On view creation it binds its views, reads the running-app count,
 * plays a Lottie scan animation and rolls a number from 0 to that count. Near the end of the scan
 * animation it slides the tip layout off screen, then adds a scan-result child fragment into the
 * result container and slides it in. playEndAnimation and showSaveOverFragment swap other content
 * into the same container under the same tag, so each show method first removes whatever child
 * that tag finds. One-shot flags keep progress-based triggers from firing repeatedly, and
 * onDestroy cancels the running animations.
 */
package com.zenretec.ui.power;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.widget.NumberRollTextView;
import com.zenretec.util.CleanConfig;
import com.zenretec.ui.dumpclean.main.StorageUtils;

public class PowerScaningFragment extends BaseFragment {
    /**
     * Both result fragments are added under this one tag, so each show method can find and remove
     * the previous child and the result container keeps a single child.
     */
    private static final String coolOverTag = "cool_over_fragment";
    private RelativeLayout powerScanLayout;
    private NumberRollTextView appCountView;

    private LinearLayout resultLayout;
    private TextView powerTipView;
    private LinearLayout scanTipLayout;
    private TextView securityView;
    private LottieAnimationView endAnimView;
    private LottieAnimationView scanAnimView;
    private AnimatorSet textAnimSet;
    private Handler uiHandler = new Handler();

    /**
     * Count of running apps taken in startScan; it is the target value of the number roll.
     */
    private int appCount;
    /**
     * Becomes true once scan progress reaches 0.937, so slideTipAway runs only once per play;
     * onAnimationStart resets it to false.
     */
    private boolean scanDone;
    /**
     * Becomes true once end-animation progress reaches 0.7 and is reset when that animation
     * starts.
     */
    private boolean animPastThreshold;

    public static PowerScaningFragment newInstance() {
        return new PowerScaningFragment();
    }

    /**
     * Caches the views from the inflated layout; on a null root it returns early and every view
     * field stays null.
     */
    private void bindViews(View rootview) {
        if (rootview == null) {
            return;
        }

        powerScanLayout = (RelativeLayout) rootview.findViewById(R.id.rl_power_scaning_layout);
        appCountView = (NumberRollTextView) rootview.findViewById(R.id.tv_app_count);
        resultLayout = (LinearLayout) rootview.findViewById(R.id.ll_scanning_result);
        powerTipView = (TextView) rootview.findViewById(R.id.tv_power_tip);
        scanTipLayout = (LinearLayout) rootview.findViewById(R.id.ll_scan_tip);
        securityView = (TextView) rootview.findViewById(R.id.tv_security);
        scanAnimView = (LottieAnimationView) rootview.findViewById(R.id.lottie_anim_view);
        endAnimView = (LottieAnimationView) rootview.findViewById(R.id.lottie_end_view);
    }

    /**
     * Plays the end Lottie animation and, at the same time, a short pop-in and pop-out of
     * securityView; 400 ms after the Lottie animation ends, the scan result fragment is shown.
     */
    private void playEndAnimation() {
        if (null == endAnimView) {
            return;
        }

        // Stops any play still in progress before new listeners are attached and the animation
        // restarts.
        endAnimView.cancelAnimation();

        //监听anim更新的事件
        endAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded()) {
                    return;
                }

                if (null == animation) {
                    return;
                }
                if (!animPastThreshold) {
                    // The animated value is the Lottie progress fraction, from 0 to 1.
                    float time = (float) animation.getAnimatedValue();
                    if (time >= 0.7f) {
                        animPastThreshold = true;
                    }
                }
            }
        });

        //添加playAnimation的事件监听
        endAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (null == animation) {
                    return;
                }
                if (null == uiHandler) {
                    return;
                }
                // Waits 400 ms before swapping in the result; isAdded is checked again because the
                // fragment may have been detached during the delay.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        showScanResultFragment();
                    }
                }, 400);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }

                if (null == animation) {
                    return;
                }
                animPastThreshold = false;
            }
        });
        endAnimView.setVisibility(View.VISIBLE);
        endAnimView.playAnimation();

        // Animate the text
        if (null != textAnimSet) {
            textAnimSet.cancel();
        }
        // Timeline for securityView: all six animators start together, so the show runs from 0 to
        // 200 ms, and the hide waits 1000 ms and then runs for 300 ms, ending at 1300 ms.
        textAnimSet = new AnimatorSet();

        int showDuration = 200;
        ObjectAnimator scaleXShow = ObjectAnimator.ofFloat(securityView, "scaleX", new float[]{0.0f, 1.0f});
        ObjectAnimator scaleYShow = ObjectAnimator.ofFloat(securityView, "scaleY", new float[]{0.0f, 1.0f});
        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(securityView, "alpha", new float[]{0.0f, 1.0f});
        scaleXShow.setDuration(showDuration);
        scaleYShow.setDuration(showDuration);
        alphaShow.setDuration(showDuration);

        int hideDuration = 300;
        ObjectAnimator scaleXHide = ObjectAnimator.ofFloat(securityView, "scaleX", new float[]{1.0f, 0.0f});
        ObjectAnimator scaleYHide = ObjectAnimator.ofFloat(securityView, "scaleY", new float[]{1.0f, 0.0f});
        ObjectAnimator alphaHide = ObjectAnimator.ofFloat(securityView, "alpha", new float[]{1.0f, 0.0f});
        scaleXHide.setDuration(hideDuration);
        scaleYHide.setDuration(hideDuration);
        alphaHide.setDuration(hideDuration);
        int hideDelay = 1000;
        scaleXHide.setStartDelay(hideDelay);
        scaleYHide.setStartDelay(hideDelay);
        alphaHide.setStartDelay(hideDelay);

        textAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (null == animation) {
                    return;
                }
                if (null == securityView) {
                    return;
                }
                // The text is made visible only when the set starts, when the show animators begin
                // from scale and alpha 0.
                securityView.setVisibility(View.VISIBLE);
            }
        });
        textAnimSet.playTogether(alphaShow, scaleXShow, scaleYShow, alphaHide, scaleXHide, scaleYHide);
        textAnimSet.start();
    }


    private void startScan() {
        // appCount must be set before startScanAnimation, because rollNumber reads it as its end
        // value.
        appCount = AppDataCenter.getInstance().getRunningAppList().size();
        powerScanLayout.setVisibility(View.VISIBLE);
        startScanAnimation();
    }

    /**
     * 将提示view划走
     */
    private void slideTipAway() {
        // We want to push layout out of the sreen, but might not
        // know it's height. As such, use measure with no specified
        // constraints, this will tell us the layout's measured size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        scanTipLayout.measure(widthSpec, heightSpec);
        // An UNSPECIFIED measure gives the layout's natural height. For example, if dp2px returns
        // 300 and the measured height is 120, the layout moves down 420 px, which is enough to
        // clear it from view.
        float translateAmount = ScreenUtils.dp2px(100.0f) + scanTipLayout.getMeasuredHeight();

        // No duration is set, so the ObjectAnimator default applies; AccelerateInterpolator starts
        // slowly and speeds up as the layout leaves.
        ObjectAnimator translate = ObjectAnimator.ofFloat(scanTipLayout, "translationY", new float[]{0.0f, translateAmount});
        translate.setInterpolator(new AccelerateInterpolator());
        translate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }

                if (null == animation) {
                    return;
                }
                if (null == uiHandler) {
                    return;
                }

                // The result fragment is added 400 ms after the slide finishes; isAdded is checked
                // again because of the delay.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        showScanResultFragment();
                    }
                }, 400);
            }
        });
        translate.start();
    }

    private void startScanAnimation() {
        if (null == scanAnimView) {
            return;
        }
        scanAnimView.cancelAnimation();

        scanAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded()) {
                    return;
                }
                if (null == animation) {
                    return;
                }
                if (!scanDone) {
                    float time = (float) animation.getAnimatedValue();
                    // Triggers the tip slide close to the end of the scan animation, at 93.7%
                    // progress, rather than waiting for it to end.
                    if (time >= 0.937f) {
                        scanDone = true;
                        slideTipAway();
                    }
                }
            }
        });

        scanAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (null == animation) {
                    return;
                }
                // Resetting here lets a new play of the animation trigger the slide again.
                scanDone = false;
                if (null == scanAnimView) {
                    return;
                }
                scanAnimView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (null == animation) {
                    return;
                }

                if (null == scanAnimView) {
                    return;
                }
                // The scan animation view is hidden once it finishes, clearing the area for the
                // result layout.
                scanAnimView.setVisibility(View.GONE);
            }
        });
        scanAnimView.playAnimation();

        //设置动画数字的效果
        appCountView.setText("0");
        // Rolls from 0 to appCount over 3000 ms. The listener truncates the animated value by
        // parsing its string as a double and casting it to int, so "12.7" shows as 12. A parse
        // failure is printed, and the previous text stays.
        appCountView.rollNumber(0.0f, appCount, 3000L, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded()) {
                    return;
                }
                if (null == animation) {
                    return;
                }
                if (null == appCountView) {
                    return;
                }
                try {
                    appCountView.setText(((int) Double.parseDouble(animation.getAnimatedValue().toString())) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 更新提示语
        powerTipView.setText(R.string.power_scaning);
    }

    /**
     * Replaces the tagged child with a PowerSaveOverFragment and records the finish time through
     * CleanConfig. The container is shown at once, with no slide. commitAllowingStateLoss lets the
     * commit go through even after the state has been saved.
     */
    public void showSaveOverFragment() {
        if (!isAdded()) {
            return;
        }
        if (null == resultLayout) {
            return;
        }

        // The remove and the add go into one transaction, so the old and new child never both sit
        // under the tag.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment coolOverFragment = fragmentManager.findFragmentByTag(coolOverTag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (coolOverFragment != null) {
            ft.remove(coolOverFragment);
        }

        CleanConfig.recordCleanPowerFinishTime();

        ft.add(R.id.ll_scanning_result, PowerSaveOverFragment.newInstance(600L), coolOverTag).commitAllowingStateLoss();

        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the tagged child with PowerScanResultFragment and slides the result layout up into
     * place over 600 ms.
     */
    public void showScanResultFragment() {
        if (!isAdded()) {
            return;
        }
        if (null == resultLayout) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment coolOverFragment = fragmentManager.findFragmentByTag(coolOverTag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (coolOverFragment != null) {
            ft.remove(coolOverFragment);
        }

        ft.add(R.id.ll_scanning_result, PowerScanResultFragment.newInstance(), coolOverTag).commitAllowingStateLoss();

        // Starts shifted down by the status-bar height and moves to 0; a height of 72 px means a
        // 72 px upward slide.
        ObjectAnimator animatorShow = ObjectAnimator.ofFloat(resultLayout, "translationY", new float[]{StorageUtils.getStatusBarHeight(getActivity()), 0.0f});
        animatorShow.setDuration(600);

        animatorShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (null == resultLayout) {
                    return;
                }
                // The layout becomes visible only when the slide starts, already at its offset
                // start position.
                resultLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        // If starting the animator throws, the layout is moved straight to its final translation
        // of 0.
        try {
            animatorShow.start();
        } catch (Throwable e) {
            resultLayout.setTranslationY(0.0f);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_scaning, container, false);
        bindViews(view);

        // The scan and its animations start during onCreateView, before the view is returned to
        // the fragment manager.
        startScan();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != textAnimSet) {
            textAnimSet.cancel();
        }

        if (null != endAnimView) {
            endAnimView.cancelAnimation();
        }

        if (null != scanAnimView) {
            scanAnimView.cancelAnimation();
        }
    }
}
