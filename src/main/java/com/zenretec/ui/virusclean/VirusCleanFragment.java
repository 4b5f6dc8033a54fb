/*
 * Plays the scan phase of the virus-clean page and tells the host when it is done. onCreateView
 * binds the views and starts the scan Lottie. The Lottie's start handler takes its duration and
 * runs a 0–100% counter together with a sweep through the apps in AppDataCenter's updated-app map.
 * When the scan Lottie's value reaches 0.937, the description block slides out; when that ends,
 * the host gets onDisplayCleanResult and, 50 ms later on the main thread, onCleanOver.
 * setupEndAnimation drives a second ending that plays the end Lottie and a popping security label.
 * Listeners return early once the fragment is detached.
 */
package com.zenretec.ui.virusclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p> Description: 病毒查杀动画阶段
 */
public class VirusCleanFragment extends BaseFragment {
    private TextView progressText;
    private TextView scanAppText;
    private TextView securityText;
    private LottieAnimationView endView;
    private LottieAnimationView scanView;
    private View llDescLayout;
    /**
     * Lets the update listener start the slide-out only once per play of the scan Lottie. It is
     * cleared again whenever that animation starts.
     */
    private boolean isSlideOutStarted;
    /**
     * Once-only guard for the result callback during the end Lottie; it is reset when the end
     * Lottie starts.
     */
    private boolean resultShown;
    /**
     * Fallback used until the scan Lottie's start handler replaces it with the real duration. The
     * progress set runs 200 ms shorter than this value.
     */
    private long scanDuration = 3300;
    private AnimatorSet progressSet;
    private AnimatorSet slideOutSet;
    private AnimatorSet securityTextSet;
    private VirusCleanStateCallback stateCallback;

    public static VirusCleanFragment newInstance() {
        return new VirusCleanFragment();
    }


    private void bindViews(View view) {
        progressText = view.findViewById(R.id.tv_progress);
        scanAppText = view.findViewById(R.id.tv_scan_app);
        securityText = view.findViewById(R.id.tv_security);
        endView = view.findViewById(R.id.lottie_end_view);
        llDescLayout = view.findViewById(R.id.ll_desc_layout);
        scanView = view.findViewById(R.id.lottie_scan_view);
    }

    private void setupScanAnimation() {
        if (scanView == null) {
            return;
        }
        // Stops any running playback before the listeners are attached and playback restarts
        // below.
        scanView.cancelAnimation();

        scanView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                // Fires near the end of the scan so the 199 ms slide-out overlaps the scan's final
                // frames; the flag stops later updates from starting it again.
                if (!isSlideOutStarted && (float) animation.getAnimatedValue() >= 0.937f) {
                    isSlideOutStarted = true;
                    startSlideOut();
                }
            }
        });
        scanView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }

                isSlideOutStarted = false;
                if (scanView != null) {
                    scanView.setVisibility(View.VISIBLE);
                }
                // Reading the duration here ties the progress counter to the actual Lottie length;
                // for example, a 3300 ms scan gives a 3100 ms progress set.
                scanDuration = animation.getDuration();
                startProgressAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                if (scanView != null) {
                    scanView.setVisibility(View.GONE);
                }
            }
        });
        scanView.playAnimation();
    }

    /**
     * <p>
     * Description: 随机动画插值器
     */
    private TimeInterpolator randomInterpolator() {
        TimeInterpolator interpolator;
        // nextInt(4) yields 0 to 3, so each of the four interpolators is equally likely, with 3
        // taking the default branch. A new one is drawn on every progress run.
        int random = new Random().nextInt(4);
        switch (random) {
            case 0:
                interpolator = new AccelerateDecelerateInterpolator();
                break;
            case 1:
                interpolator = new AccelerateInterpolator();
                break;
            case 2:
                interpolator = new DecelerateInterpolator();
                break;
            default:
                interpolator = new LinearInterpolator();
                break;
        }
        return interpolator;
    }

    @SuppressLint("SetTextI18n")
    private void startProgressAnimation() {
        if (progressSet != null) {
            progressSet.cancel();
        }
        progressSet = new AnimatorSet();

        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.addUpdateListener(this::updateProgressText);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
            }
        });

        ConcurrentHashMap<String, InstalledApp> updatedApps = AppDataCenter.getInstance().getUpdatedApps();
        // These checks keep ofObject from getting an empty array. When no updated apps are known,
        // only the percentage counter runs.
        if (!EmptyUtils.isMapEmpty(updatedApps) && !EmptyUtils.isCollectionEmpty(updatedApps.values())) {
            // Apps appear in the map's iteration order, which ConcurrentHashMap does not define,
            // so the sequence of names can differ between runs.
            InstalledApp[] installedApps = updatedApps.values().toArray(new InstalledApp[updatedApps.values().size()]);
            // Because the evaluator returns each segment's end value, the label jumps from app to
            // app. n apps give n-1 equal segments; for example, 5 apps over 3100 ms change name
            // every 775 ms.
            ValueAnimator namesAnimator = ValueAnimator.ofObject(InstalledAppEvaluator.INSTANCE, (Object[]) installedApps);
            namesAnimator.addUpdateListener(this::updateScanAppName);
            progressSet.playTogether(progressAnimator, namesAnimator);
        } else {
            progressSet.playTogether(progressAnimator);
        }

        // An interpolator set on the AnimatorSet is applied to every child, so the counter and the
        // name sweep speed up and slow down together.
        progressSet.setInterpolator(randomInterpolator());
        progressSet.setDuration(scanDuration - 200);
        progressSet.start();
    }

    private void updateProgressText(ValueAnimator animation) {
        if (!isAdded() || animation == null || progressText == null) {
            return;
        }
        // Shows the animated integer with a percent sign, running from "0%" to "100%".
        progressText.setText(animation.getAnimatedValue().toString() + "%");
    }

    private void updateScanAppName(ValueAnimator animation) {
        if (!isAdded() || animation == null || scanAppText == null) {
            return;
        }
        InstalledApp appInfoDo = (InstalledApp) animation.getAnimatedValue();
        // The current app's name is placed into the scaning_content format string.
        scanAppText.setText(getString(R.string.scaning_content, appInfoDo.appName));
    }

    private void startSlideOut() {
        if (slideOutSet != null) {
            slideOutSet.cancel();
        }
        slideOutSet = new AnimatorSet();
        slideOutSet.setDuration(199);

        // Measuring with UNSPECIFIED specs gives the block's natural height even if it has not
        // been laid out yet.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        llDescLayout.measure(w, h);
        int measuredHeight = llDescLayout.getMeasuredHeight();
        // A positive translationY moves the block down by its own height plus 70dp; for example, a
        // block 200 px tall at density 3 moves 200 + 210 = 410 px.
        float slideUpDistance = measuredHeight + ScreenUtils.dp2px(70);
        ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(llDescLayout, "translationY", 0, slideUpDistance);
        slideOutAnimator.setInterpolator(new AccelerateInterpolator());
        slideOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                // The host shows the result first and records completion 50 ms later, so the
                // finish time is stored and the ad closed only after the result fragment has been
                // requested.
                if (stateCallback != null) {
                    stateCallback.onDisplayCleanResult();
                    ThreadUtils.executeOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stateCallback.onCleanOver();
                        }
                    }, 50);
                }
            }
        });
        slideOutSet.playTogether(slideOutAnimator);
        slideOutSet.start();
    }

    private void setupEndAnimation() {
        if (endView == null) {
            return;
        }
        endView.cancelAnimation();
        endView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                // Calls onDisplayCleanResult at 0.7 of the end Lottie, so the result slides in
                // while the Lottie is still playing; onCleanOver follows when it ends.
                if (!resultShown && stateCallback != null && (float) animation.getAnimatedValue() >= 0.7f) {
                    resultShown = true;
                    stateCallback.onDisplayCleanResult();
                }
            }
        });
        endView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                resultShown = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }

                if (stateCallback != null) {
                    stateCallback.onCleanOver();
                }
            }
        });

        endView.setVisibility(View.VISIBLE);
        endView.playAnimation();

        if (securityTextSet != null) {
            securityTextSet.cancel();
        }

        securityTextSet = new AnimatorSet();
        // The security label pops in by scaling from 0 to 1 and fading in over 200 ms.
        ObjectAnimator translateHeadInY = ObjectAnimator.ofFloat(securityText, "scaleX", 0, 1);
        ObjectAnimator translateHeadInX = ObjectAnimator.ofFloat(securityText, "scaleY", 0, 1);
        ObjectAnimator fadeHeadInAnimator = ObjectAnimator.ofFloat(securityText, "alpha", 0, 1);
        translateHeadInY.setDuration(200);
        translateHeadInX.setDuration(200);
        fadeHeadInAnimator.setDuration(200);

        ObjectAnimator translateHeadOutY = ObjectAnimator.ofFloat(securityText, "scaleX", 1, 0);
        ObjectAnimator translateHeadOutX = ObjectAnimator.ofFloat(securityText, "scaleY", 1, 0);
        ObjectAnimator fadeHeadOutAnimator = ObjectAnimator.ofFloat(securityText, "alpha", 1, 0);
        translateHeadOutY.setDuration(300);
        translateHeadOutX.setDuration(300);
        fadeHeadOutAnimator.setDuration(300);
        // With the 1000 ms start delay, the shrink-and-fade-out runs from 1000 to 1300 ms, so the
        // label stays fully shown for about 800 ms in between.
        translateHeadOutY.setStartDelay(1000);
        translateHeadOutX.setStartDelay(1000);
        fadeHeadOutAnimator.setStartDelay(1000);

        securityTextSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded() || animation == null) {
                    return;
                }
                if (securityText != null) {
                    securityText.setVisibility(View.VISIBLE);
                }
            }
        });

        // playTogether starts all six animators at once; only the start delays separate the pop-in
        // from the pop-out.
        securityTextSet.playTogether(fadeHeadInAnimator, translateHeadInY, translateHeadInX,
                fadeHeadOutAnimator, translateHeadOutY, translateHeadOutX);
        securityTextSet.start();
    }

    public void setStateCallback(VirusCleanStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_virus, container, false);
        bindViews(view);
        // The scan starts while the view is being created, so the host needs no separate trigger.
        setupScanAnimation();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling every set and both Lotties keeps pending callbacks from reaching the host
        // after the fragment is gone.
        if (progressSet != null) {
            progressSet.cancel();
        }
        if (slideOutSet != null) {
            slideOutSet.cancel();
        }
        if (securityTextSet != null) {
            securityTextSet.cancel();
        }

        if (endView != null) {
            endView.cancelAnimation();
        }
        if (scanView != null) {
            scanView.cancelAnimation();
        }
    }

    /**
     * The host page implements this: onDisplayCleanResult shows the result screen, and onCleanOver
     * records that the scan finished.
     */
    public interface VirusCleanStateCallback {
        void onDisplayCleanResult();

        void onCleanOver();
    }
}
