/*
 * Runs the guide screen for the notification-cleaning feature: it plays a chained intro animation
 * and then sends the user either to the detail screen or to the system notification-listener
 * settings. When the page is supported, onCreate either forwards straight to
 * NotifyCleanDetailActivity or builds the views and starts the chain. Each animation step starts
 * the next one from an end listener or from a delayed runnable on the shared handler: description
 * slide-in, head expand, item dismissals with head icon counts, head shrink, looping stars, and
 * then a single button pulse with a white line swipe. Every animator is stored in animators so
 * that onDestroy can detach and cancel them, and pendingAuthCheck links the button click to the
 * permission check in onResume.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.settings.view.AuthorityTipDialog;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationGuideActivity extends ImmersiveActivity
        implements View.OnClickListener {

    /**
     * The only message type the handler acts on; it drives the permission poll started from
     * onClick.
     */
    private static final int MSG_CHECK_AUTHORITY = 1;
    /**
     * Poll interval in milliseconds for re-checking the notification-listener permission after the
     * first 600 ms check fails.
     */
    private final int            checkDelay = 200;
    private              View    cleanDesc;
    private              View    cleanTitle;
    private              View    headContent;
    private              View    itemHead;
    private              View    item1;
    private              View    item2;
    private              View    item3;
    private              View    item4;
    private              View    star1;
    private              View    star2;
    private              View    star3;
    private              View    star4;
    private              View    star5;
    private              View    clearButton;
    private              View    whiteLine;
    private              TextView    iconCount;
    private LinearLayout headIconLayout;
    /**
     * Every animator created by this screen is added here, including repeats from the star loop,
     * so onDestroy can detach and cancel all of them.
     */
    private List<ValueAnimator> animators         = new ArrayList<>();
    private ViewGroup           itemsContainer;
    /**
     * Set on the first star's end, so pulseClearButton runs at most once even though the star loop
     * keeps firing end callbacks.
     */
    private       boolean   clearAnimStarted = false;
    /**
     * Polls the permission while the user is away in settings: each failed check re-posts itself
     * after checkDelay, and once the permission is on it relaunches this activity through start().
     * Every message is reported as handled.
     */
    private       Handler   handler          = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_AUTHORITY) {
                if (CommonUtils.isNotificationListenerEnabled()) {
                    start(NotificationGuideActivity.this);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_CHECK_AUTHORITY, checkDelay);
                }
            }

            return true;
        }
    });
    /**
     * Set only when the clear button sends the user to settings; onResume reads it once and clears
     * it, so a later resume without a click does nothing.
     */
    private       boolean   pendingAuthCheck = false;

    public NotificationGuideActivity() {
    }

    /**
     * Converts dp to pixels with rounding through an int cast, so the float result is always
     * whole; with density 2.0, 15dp gives 30 + 0.5 = 30.5, which truncates to 30.
     */
    private float dipToPx(float dip) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * The animated value runs from 0 to 700 over 700 ms and serves as a progress marker. Up to 500
     * only the title fades out, for example at 250 the alpha is 0.5. From 500 to 700 the head
     * scales from 1.0 to 1.4, so at 600 the scale is 100 * 0.4 / 200 + 1 = 1.2. The head is left
     * at 1.4 for shrinkHead to reverse.
     */
    private void animateHeadExpand() {
        float expandEnd = 700.0f;
        ValueAnimator expandValue = ValueAnimator.ofFloat(0.0f, expandEnd);
        animators.add(expandValue);
        expandValue.setDuration((long) expandEnd);
        // Pivots are read from the measured size, so this has to run after layout; the 500 ms
        // initial delay and the slide-in happen before it.
        itemHead.setPivotX(itemHead.getMeasuredWidth() * 0.5f);
        itemHead.setPivotY(itemHead.getMeasuredHeight() * 0.5f);
        expandValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float opaque1 = 500.0f;
                if (value <= opaque1) {
                    cleanTitle.setAlpha(1 - value / opaque1);
                } else {
                    cleanTitle.setAlpha(0.0f);
                    float scale = (value - opaque1) * 0.4f / 200.0f + 1.0f;
                    itemHead.setScaleX(scale);
                    itemHead.setScaleY(scale);
                }
            }
        });
        expandValue.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cleanTitle.setVisibility(View.GONE);
                // Starts the item sequence at index 0 with item1; the later steps find their items
                // by index in itemsContainer, so the layout's child order sets the sequence.
                animateItemDismiss(0, item1);
            }
        });
        expandValue.start();
    }

    /**
     * Pops one head icon into view by animating its scale and alpha together from 0 to 1 over 200
     * ms, and writes count (the 1-based position of that icon) into the counter. A null view, for
     * example an index with no icon, is ignored.
     */
    private void showItemCount(final int count, final View itemView) {
        if (itemView == null) {
            return;
        }
        headContent.setVisibility(View.VISIBLE);
        itemView.setVisibility(View.VISIBLE);
        iconCount.setText(count + "");
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animators.add(animator);
        float dimen = dipToPx(10.0f);
        animator.setDuration(200L);
        // The pivot is a fixed 5dp from the top-left, not the view's centre, so the growth is
        // anchored near that corner whatever the icon's size.
        itemView.setPivotX(dimen * 0.5f);
        itemView.setPivotY(dimen * 0.5f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                itemView.setScaleX(scale);
                itemView.setScaleY(scale);
                itemView.setAlpha(scale);
            }
        });
        animator.start();
    }

    /**
     * Binds the views used by the animation chain, gives each of the four item rows its own icon,
     * and registers this activity as the click listener for the clear and back buttons.
     */
    private void initViews() {
        cleanDesc = findViewById(R.id.tvCleanDesc);
        itemsContainer = (ViewGroup) findViewById(R.id.ll_items);
        itemHead = findViewById(R.id.ll_item_head);
        cleanTitle = findViewById(R.id.tvCleanTitle);
        headContent = findViewById(R.id.ll_head_content);
        iconCount = (TextView) findViewById(R.id.tv_icon_count);
        headIconLayout = (LinearLayout) findViewById(R.id.layoutHeadIcon);

        item1 = findViewById(R.id.ll_item1);
        ImageView ivIcon1 = (ImageView) item1.findViewById(R.id.iv_icon);
        ivIcon1.setImageResource(R.drawable.guide_notificationcleaner_icon_virus);
        item2 = findViewById(R.id.ll_item2);
        ImageView ivIcon2 = (ImageView) item2.findViewById(R.id.iv_icon);
        ivIcon2.setImageResource(R.drawable.guide_notificationcleaner_icon_game);
        item3 = findViewById(R.id.ll_item3);
        ImageView ivIcon3 = (ImageView) item3.findViewById(R.id.iv_icon);
        ivIcon3.setImageResource(R.drawable.guide_notificationcleaner_icon_update);
        item4 = findViewById(R.id.ll_item4);
        ImageView ivIcon4 = (ImageView) item4.findViewById(R.id.iv_icon);
        ivIcon4.setImageResource(R.drawable.guide_notificationcleaner_icon_ad);

        star1 = findViewById(R.id.iv_star1);
        star2 = findViewById(R.id.iv_star2);
        star3 = findViewById(R.id.iv_star3);
        star4 = findViewById(R.id.iv_star4);
        star5 = findViewById(R.id.iv_star5);
        clearButton = findViewById(R.id.btnClear);
        whiteLine = findViewById(R.id.whiteLine);
        clearButton.setOnClickListener(this);

        View titleLayout = findViewById(R.id.title_container);
        // A color int of 0 is fully transparent, so the screen's own background shows through the
        // title bar.
        titleLayout.setBackgroundColor(0);

        TextView titleText = (TextView) findViewById(R.id.junk_title_txt);
        titleText.setText(R.string.notify_manager);
        findViewById(R.id.prl_back).setOnClickListener(this);
        View settingBtn = findViewById(R.id.prl_setting);
        // INVISIBLE rather than GONE keeps the setting button's space, so the title layout does
        // not shift.
        settingBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Scales the clear button 1.0 to 1.1 and back to 1.0 in 200 ms around its centre, then hands
     * over to the white line swipe.
     */
    private void pulseClearButton() {
        ValueAnimator pulse = ValueAnimator.ofFloat(1.0f, 1.1f, 1.0f);
        animators.add(pulse);
        pulse.setDuration(200L);
        clearButton.setPivotX(clearButton.getMeasuredWidth() * 0.5f);
        clearButton.setPivotY(clearButton.getMeasuredHeight() * 0.5f);
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleX = (float) animation.getAnimatedValue();
                clearButton.setScaleX(scaleX);
                clearButton.setScaleY(scaleX);
            }
        });
        pulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showWhiteLineSwipe();
            }
        });
        pulse.start();
    }

    /**
     * Reverses the head expansion. The value counts down from 1100 to 0 over 1100 ms, and the head
     * only changes once the value drops to 300 or below, so the first part is a pause at scale
     * 1.4. After that the scale goes value * 0.4 / 300 + 1, for example 150 gives 1.2 and 0 gives
     * 1.0. When it ends, the star loop starts at star1.
     */
    private void shrinkHead() {
        float shrinkDelay = 1100.0f;
        ValueAnimator shrinkValue = ValueAnimator.ofFloat(shrinkDelay, 0.0f);
        animators.add(shrinkValue);
        shrinkValue.setDuration((long) shrinkDelay);
        itemHead.setPivotX(itemHead.getMeasuredWidth() * 0.5f);
        itemHead.setPivotY(itemHead.getMeasuredHeight() * 0.5f);
        shrinkValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float opaque = 300.0f;
                if (value <= opaque) {
                    float scale = value * 0.4f / opaque + 1.0f;
                    itemHead.setScaleX(scale);
                    itemHead.setScaleY(scale);
                }
            }
        });
        shrinkValue.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateStarAndNext(star1, 1);
            }
        });
        shrinkValue.start();
    }

    /**
     * Sweeps the white line across the clear button, from 40 px left of its start to the button's
     * measured width, over 700 ms. The scale is reset to 1 first, and the line is hidden and moved
     * back to 0 afterwards, so the button looks as it did before the pulse.
     */
    private void showWhiteLineSwipe() {
        whiteLine.setVisibility(View.VISIBLE);
        whiteLine.setScaleX(1.0f);
        whiteLine.setScaleY(1.0f);
        float lineStart = -40.0f;
        ObjectAnimator lineAnim =
                ObjectAnimator.ofFloat(whiteLine, "translationX", lineStart, clearButton.getMeasuredWidth());
        animators.add(lineAnim);
        lineAnim.setDuration(700L);
        lineAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                whiteLine.setVisibility(View.INVISIBLE);
                whiteLine.setTranslationX(0.0f);
            }
        });
        lineAnim.start();
    }

    /**
     * Shared launcher, also used by the permission poll to bring this screen back in front of the
     * settings page; FLAG_ACTIVITY_NEW_TASK is what allows starting from a context that is not an
     * activity. A null context is ignored.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NotificationGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Records that the user turned the feature on, so the next onCreate, once the permission is
     * also granted, skips the guide and goes straight to the detail screen.
     */
    private void openDetailAndFinish() {
        CleanConfig.setUserOpenedNotificationCleanSwitch();
        NotifyCleanDetailActivity.launchWithDefaults(this);
        setNoFinishAnimation(true);
        finish();
    }

    /**
     * Plays one star as a 1000 ms flash, where the value goes 0 to 1 to 0 and drives alpha, plus
     * scale except for stars 3 and 5, which keep a fixed 0.6. Each star starts the next one while
     * its value is still rising. Star 1 starts star 2 on its first frame, stars 2 and 4 start the
     * next at 0.2, and star 3 starts the next at 0.1. When star 5 ends, star 1 starts again, so
     * the loop runs until onDestroy cancels it.
     */
    private void animateStarAndNext(final View star, final int idx) {
        if (star == null) {
            return;
        }
        star.setVisibility(View.VISIBLE);
        ValueAnimator starAnim = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f);
        animators.add(starAnim);
        starAnim.setDuration(1000L);
        star.setPivotX(star.getMeasuredWidth() * 0.5f);
        star.setPivotY(star.getMeasuredHeight() * 0.5f);
        starAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Per-listener flag, so each star starts its successor only once even though the
            // threshold is passed on many frames.
            boolean started = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (idx == 3 || idx == 5) {
                    star.setScaleX(0.6f);
                    star.setScaleY(0.6f);
                } else {
                    star.setScaleX(value);
                    star.setScaleY(value);
                }

                star.setAlpha(value);
                if (idx == 1 && !started) {
                    started = true;
                    animateStarAndNext(star2, idx + 1);
                } else if (idx == 2 && !started) {
                    if (value >= 0.2d) {
                        started = true;
                        animateStarAndNext(star3, idx + 1);
                    }
                } else if (idx == 3 && !started) {
                    if (value >= 0.1d) {
                        started = true;
                        animateStarAndNext(star4, idx + 1);
                    }
                } else if (idx == 4 && !started) {
                    if (value >= 0.2d) {
                        started = true;
                        animateStarAndNext(star5, idx + 1);
                    }
                }

            }
        });
        starAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (idx == 5) {
                    animateStarAndNext(star1, 1);
                }

                // Star 1 starts first and all stars last the same time, so its end is the first
                // end callback and triggers the one-time button pulse.
                if (!clearAnimStarted) {
                    clearAnimStarted = true;
                    pulseClearButton();
                }

            }
        });
        starAnim.start();
    }

    /**
     * Slides the description up from 15dp below its place to 0 over 300 ms. Alpha comes from the
     * same value: with offset 30 px, a translation of 15 gives (30 - 15) / 30 = 0.5. The head
     * expansion starts 200 ms after the slide ends.
     */
    private void slideInCleanDesc() {
        cleanDesc.setVisibility(View.VISIBLE);
        float offset = dipToPx(15.0f);
        ObjectAnimator slide = ObjectAnimator.ofFloat(cleanDesc, "translationY", offset, 0.0f);
        animators.add(slide);
        slide.setDuration(300L);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translateY = (float) animation.getAnimatedValue();
                cleanDesc.setAlpha((offset - translateY) / offset);
            }
        });
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Delayed runnables outlive the animation that posted them, so each checks
                        // isFinishing() to avoid starting new animations on a closing screen.
                        if (!isFinishing()) {
                            animateHeadExpand();
                        }
                    }
                }, 200L);
            }
        });
        slide.start();
    }

    /**
     * Shrinks one item from 1.0 to 0.8 around its bottom centre over 500 ms while scrolling the
     * container up by up to 41dp. The scroll is 41dp * (1 - scale) / 0.2, so at 0.9 it is half of
     * 41dp and at 0.8 the full 41dp. A null view stops the chain with no shrinkHead call.
     */
    private void animateItemDismiss(final int index, final View targetView) {
        if (targetView == null) {
            return;
        }
        float scaleTo = 0.8f;
        ValueAnimator heightAnim = ValueAnimator.ofFloat(1.0f, scaleTo);
        animators.add(heightAnim);
        heightAnim.setDuration(500L);
        float scrollOffset = dipToPx(41.0f);
        targetView.setPivotX(targetView.getMeasuredWidth() * 0.5f);
        targetView.setPivotY(targetView.getMeasuredHeight());
        // The icon matching this item appears 500 ms later, when the shrink ends; items past the
        // head icon count get no icon.
        if (index < headIconLayout.getChildCount()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showItemCount(index + 1, headIconLayout.getChildAt(index));
                    }
                }
            }, 500L);
        }

        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                targetView.setScaleY(scale);
                targetView.setScaleX(scale);
                int scrollY = (int) (scrollOffset * ((1.0f - scale) / 0.2f));
                itemsContainer.scrollTo(0, scrollY);
            }
        });
        heightAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE removes the item from layout but keeps it as a child, so getChildCount and
                // getChildAt(nextIndex) still line up with the original order.
                targetView.setVisibility(View.GONE);
                // With the item gone, the scroll is reset to 0 before the next item starts its own
                // 0 to 41dp scroll.
                itemsContainer.scrollTo(0, 0);
                final int nextIndex = index + 1;
                if (nextIndex < itemsContainer.getChildCount()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                animateItemDismiss(nextIndex, itemsContainer.getChildAt(nextIndex));
                            }
                        }
                    }, 200L);
                } else {
                    // After the last child, the chain moves on to the head shrink and the stars.
                    shrinkHead();
                }
            }
        });
        heightAnim.start();
    }

    /**
     * Entry point of the animation chain; the 500 ms wait lets the layout be measured before
     * pivots are read from measured sizes.
     */
    private void startAnim() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    slideInCleanDesc();
                }
            }
        },500L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                StatisticSpec.sendEvent("notificationclean_guide_click");
                // If the permission is already granted, the click goes straight to the detail
                // screen. Otherwise the user is sent to settings and onResume or the handler poll
                // finishes the flow.
                if (CommonUtils.isNotificationListenerEnabled()) {
                    openDetailAndFinish();
                } else {
                    pendingAuthCheck = true;
                    //跳转到授权界面进行授权，授权成功后，更新界面
                    CommonUtils.openNotificationListenerSettings(this);
                    //跳转之后需要提示用户如何授权
                    AuthorityTipDialog.showNotificationTip();
                    StatisticEvent e = new StatisticEvent.Builder().setActionId("click")
                            .setType("notificationClean")
                            .setPageName("notiListenerGuide").build();
                    StatisticSpec.sendNewEvent(e);
                    //发消息延时检查下授权啊
                    if (handler != null) {
                        // The first check runs after 600 ms, and later checks run every checkDelay
                        // ms from the handler callback until the permission is found or onResume
                        // removes the message.
                        handler.sendEmptyMessageDelayed(MSG_CHECK_AUTHORITY, 600);
                    }
                }
                break;
            case R.id.prl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an unsupported device the activity closes at once without setting any content view.
        if (!NotifyCleanManager.isSupported()) {
            setNoFinishAnimation(true);
            finish();
            return;
        }
        CleanConfig.recordNotificationCleanPageEnter();
        // Both conditions are needed to skip the guide: the permission alone is not enough until
        // openDetailAndFinish has recorded the switch.
        if (CommonUtils.isNotificationListenerEnabled() && CleanConfig.isUserOpenedNotificationCleanSwitch()) {
            Intent intent = new Intent(NotificationGuideActivity.this, NotifyCleanDetailActivity.class);
            startActivity(intent);
            setNoFinishAnimation(true);
            finish();
        } else {
            setContentView(R.layout.activity_notification_guide);
            initViews();
            startAnim();
            StatisticEvent e = new StatisticEvent.Builder().setActionId("show")
                    .setType("notificationClean")
                    .setPageName("notiListenerGuide").build();
            StatisticSpec.sendNewEvent(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback and message stops both the pending animation runnables and the
        // permission poll.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Listeners are removed before cancel because cancel still calls onAnimationEnd, which
        // would otherwise start the next animation in the chain. Any exception during cleanup is
        // swallowed.
        try {
            for (ValueAnimator va : animators) {
                if (va != null) {
                    va.removeAllUpdateListeners();
                    va.removeAllListeners();
                    va.cancel();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        super.resetStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen ends the poll, and the check below replaces it.
        if (handler != null && handler.hasMessages(MSG_CHECK_AUTHORITY)) {
            handler.removeMessages(MSG_CHECK_AUTHORITY);
        }
        // Runs only once per click. If the permission is still off, the flag is cleared anyway and
        // the user has to press the clear button again.
        if (pendingAuthCheck) {
            pendingAuthCheck = false;
            if (CommonUtils.isNotificationListenerEnabled()) {
                openDetailAndFinish();
                StatisticEvent e = new StatisticEvent.Builder().setActionId("request")
                        .setType("notificationClean")
                        .setPageName("notiListenerGuide")
                        .setRequestType("TRUE").build();
                StatisticSpec.sendNewEvent(e);
            }
        }
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.clean_notification_guide_bar_color;
    }

}
