/*
 * Shows a dialog-style page. On create it plays a Lottie animation, loads a native ad into the ad
 * frame and reports a show event. When the animation ends, the dialog view scales in vertically
 * over 300 ms. Back presses are ignored, so the page closes only through its close or clean-again
 * buttons. onDestroy cancels both animations and removes the Lottie listeners so that no callback
 * runs against a destroyed page.
 */
package com.zenretec.ui.shortcut.icon.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.NativeAdLoader;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.home.HomeLaunchHelper;
import com.zenretec.util.ActivityUtils;

/**
 * Description: 桌面清理加速弹窗
 */
public class DesktopBoostActivity extends BaseActivity implements View.OnClickListener {

    /** 从主页启动时的 Action */
    public static final String ACTION_FROM_HOME = "action_from_home";

    private FrameLayout adLayout;

    private View dialogView;
    /**
     * Created only in the Lottie end listener and null until then, which is why onDestroy checks
     * it for null.
     */
    private ObjectAnimator scaleAnimator;
    private LottieAnimationView animView;

    /**
     * The empty override swallows the back key, so the buttons are the only way out.
     */
    @Override
    public void onBackPressed() {
        //no back
    }

    private void initViews() {
        adLayout = (FrameLayout) findView(R.id.fl_ad_layout);
        dialogView = findView(R.id.ll_dialog);
        animView = (LottieAnimationView) findView(R.id.lottie_anim_view);
        findViewAndClick(R.id.tv_close, this);
        findViewAndClick(R.id.tv_clean_again, this);
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Activity 已失效时不再执行动画
                // 并且使动画从 y 轴的 0 至 1 的过程中的以匀加速的方式执行动画
                if (ActivityUtils.isFragmentActivityDestroyed(DesktopBoostActivity.this)) {
                    return;
                }
                // The animation starts from scaleY 0, so the dialog grows in from nothing to full
                // height.
                scaleAnimator = ObjectAnimator.ofFloat(dialogView, "scaleY", 0.0f, 1f);
                scaleAnimator.setDuration(300);
                scaleAnimator.setInterpolator(new AccelerateInterpolator());
                scaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (dialogView != null) {
                            // Visibility is set when the scale begins, so the view becomes visible
                            // only as its height starts rising from 0.
                            dialogView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                scaleAnimator.start();
            }
        });

        animView.playAnimation();
    }

    private void loadAd() {
        NativeAdLoader.loadNativeExpressDefault(adLayout, this, "desktop", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_clean_again:
                final Intent intent = getIntent();
                // With ACTION_FROM_HOME nothing is launched and the page just closes. Any other
                // origin, including a null intent, opens the home navigation first.
                if (intent != null &&TextUtils.equals(ACTION_FROM_HOME, intent.getAction())) {
                    //来至于主页，不跳转
                } else {
                    HomeLaunchHelper.startNavigationExternal(this, new Intent());
                }
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("desktop")
                        .setPageName("out")
                        .build());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the custom enter animation applies to this activity's
        // opening.
        overridePendingTransition(R.anim.anim_act_desktop_boost, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_boost);
        initViews();
        loadAd();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("desktop")
                .setPageName("out")
                .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animView != null) {
            animView.cancelAnimation();
            animView.removeAllAnimatorListeners();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }
}
