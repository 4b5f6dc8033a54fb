/*
 * Runs the notification-clean screen as a chain of animations that ends in a result panel and an
 * info stream. onCreate leaves at once if the feature is off; otherwise handleEntrance either
 * plays a one-second scanning loop or goes straight to showCleanDetail. If there are notifications
 * to clean, showCleanDetail puts NotifyCleanDetailFragment into fl_notification. Otherwise the
 * chain animateCleanFinish → showScanResult → showCleanResult → showInfoStream runs, each step
 * started from the previous animation's end listener. EventBus events and onResume can end the
 * screen through exitWithGuide, and a SelectableItem event sets the showBackAd flag that
 * onBackPressed reads.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.EmptyMarker;
import com.app.core.NonNullMarker;
import com.app.core.SelectableItem;
import com.zenretec.R;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdCloser;
import com.zenretec.ui.ads.AdManager;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.animation.ViewAnimationUtils;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知栏清理详情页面
 */
public class NotifyCleanDetailActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * handleEntrance reads this extra: ENTRANCE_TYPE_CLEAN goes straight to the clean detail, and
     * any other value, or a missing extra, runs the scanning animation first.
     */
    public static final String EXTRA_ENTRANCE_TYPE = "key_entrance_type";
    public static final int ENTRANCE_TYPE_SCAN = 0;
    public static final int ENTRANCE_TYPE_CLEAN = 1;
    /**
     * Time the scanning loop runs before the scanning row is hidden and showCleanDetail(false) is
     * called.
     */
    private static final int SCAN_DELAY_MILLIS = 1000;
    /**
     * Used to find and remove an earlier info stream fragment before a new one is added, so
     * repeated showInfoStream calls leave one fragment in fl_infostream.
     */
    private static final String INFO_STREAM_FRAGMENT_TAG = "NotifyCleanInfoStreamListFragment";
    private TextView titleText;
    private ImageView doneIcon;  // 清理完成的icon
    private TextView rightText;
    private View notificationContainer;
    private View cleanResultContainer;
    private View cleanFinishContainer;
    private View cleanFinishView;
    private View cleanResultView;
    private TextView cleanResultDesc;
    private View infoStreamContainer;
    private TextView cleanTips;
    private TextView cleanDesc;
    private View scanningItem;
    private View scanningDivider;
    private View animView;
    /**
     * Set only by SelectableItem events named "notificationClean". When true, a back press asks
     * AdManager to show an ad, and the callback passed there resets the flag to false.
     */
    private boolean showBackAd;

    /**
     * Marks the clean as unfinished and posts an update before opening the guide screen and
     * closing this one. It is reached from onResume when the notification listener is off, and
     * from the EmptyMarker event when the clean setting is disabled.
     */
    private void exitWithGuide() {
        NotifyCleanManager.getInstance().setCleanFinished(this, false);
        NotificationCleanService.postUpdateEvent(this);
        NotificationGuideActivity.start(this);
        setNoFinishAnimation(true);
        finish();
    }

    /**
     * On KitKat and later this makes the status bar transparent and sizes view_mask to the status
     * bar height. It also grows animView by the same amount, so the scanning animation reaches
     * under the bar. It uses animView, so it must run after initViews. For example, with a 72px
     * status bar a 300px animView becomes 372px. The cast requires view_mask to sit in a
     * RelativeLayout.
     */
    private void adjustStatusBarMask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils2.setTransparentStatusBar(this, true);
            StatusBarUtils2.setStatusBarLightMode(this, false);
            final int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            final View view = findViewById(R.id.view_mask);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.height = statusBarHeight;
            view.setVisibility(View.VISIBLE);
            view.setLayoutParams(params);

            ViewGroup.LayoutParams layoutParams = animView.getLayoutParams();
            layoutParams.height += statusBarHeight;
            animView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Picks the first stage of the flow from the launch intent. A null intent counts as the scan
     * entrance.
     */
    private void handleEntrance() {
        final Intent intent = getIntent();
        int entranceType = ENTRANCE_TYPE_SCAN;
        if (intent != null) {
            entranceType = intent.getIntExtra(EXTRA_ENTRANCE_TYPE, ENTRANCE_TYPE_SCAN);
        }
        if (NotifyCleanManager.isNotifyCleanEnabled()) {
            NotificationCleanService.postRankerEvent();
        }
        if (entranceType == ENTRANCE_TYPE_CLEAN) {
            // The auto-clean flag comes from the same extra that launch writes and defaults to
            // false; the scan path always passes false.
            showCleanDetail(getIntent() != null && getIntent().getBooleanExtra("key_auto_clean", false));
        } else {
            startScanning();
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Looks up every view the animation stages toggle. Each later method uses these fields, so
     * this must run before adjustStatusBarMask and handleEntrance.
     */
    private void initViews() {
        titleText = findViewById(R.id.junk_title_txt);
        titleText.setText(R.string.notify_manager);
        findViewById(R.id.prl_back).setOnClickListener(this);
        findViewById(R.id.prl_setting).setVisibility(View.GONE);
        findViewById(R.id.title_container).setBackgroundResource(R.color.clean_bg_green);

        rightText = findViewById(R.id.junk_right_txt);
        notificationContainer = findViewById(R.id.fl_notification);
        cleanResultContainer = findViewById(R.id.fl_clean_result);
        cleanFinishContainer = findViewById(R.id.fl_clean_finish);
        cleanFinishView = findViewById(R.id.clean_finish);
        cleanResultView = findViewById(R.id.clean_result);
        cleanResultDesc = findViewById(R.id.tv_clean_desc);
        infoStreamContainer = findViewById(R.id.fl_infostream);
        cleanTips = findViewById(R.id.tvCleanTips);
        cleanDesc = findViewById(R.id.clean_desc);
        scanningItem = findViewById(R.id.rl_scanning_item);
        scanningDivider = findViewById(R.id.scanning_item_divider);
        animView = findViewById(R.id.view_anim);


        final ViewGroup.LayoutParams cleanResultLp = cleanResultView.getLayoutParams();
        if (cleanResultLp != null) {
            // The result view height is 34.4% of the screen width, e.g. 1080px gives 371px. This
            // is the same formula showScanResult uses as its end height, so the shrunken panel and
            // the result view match.
            cleanResultLp.height = (int) (DeviceInfo.getScreenWidth() * 0.344f);
            cleanResultView.setLayoutParams(cleanResultLp);
        }
    }

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start
     * the screen.
     */
    public static void launch(Context context, int entranceType, boolean autoClean) {
        if (context != null) {
            Intent intent = new Intent(context, NotifyCleanDetailActivity.class);
            intent.putExtra(EXTRA_ENTRANCE_TYPE, entranceType);
            intent.putExtra("key_auto_clean", autoClean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns early if the activity is already destroyed, because this also runs from the delayed
     * scan runnable. With notifications pending it shows the detail fragment; with none it records
     * the clean as finished and plays the finish animation, which leads to a result of zero.
     */
    private void showCleanDetail(final boolean autoClean) {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }

        if (NotifyCleanManager.getInstance().getNotifications().size() > 0) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                final NotifyCleanDetailFragment fragment = NotifyCleanDetailFragment.newInstance(autoClean);
                // commitAllowingStateLoss keeps the commit from throwing if state was already
                // saved, which can happen when this runs a second after onCreate.
                fragmentManager.beginTransaction().replace(R.id.fl_notification, fragment,
                        "NotifyCleanDetailFragment").commitAllowingStateLoss();
            }
        } else {
            StatisticSpec.sendEvent("notificationclean_finish_empty");
            // 当前无可清理项 标记为清理完成
            NotifyCleanManager.getInstance().setCleanFinished(this, true);
            animateCleanFinish();
        }
    }

    private void resetBackAdFlag() {
        showBackAd = false;
    }

    /**
     * Switches from the notification list or finish panel to the result panel and fills in the
     * description. It then plays the done-icon flip with the text fade-in, and opens the info
     * stream when they end. It does nothing once the activity is finishing.
     */
    private void showCleanResult(final long cleanCount) {
        if (isFinishing()) {
            return;
        }

        // The settings hint appears only when the feature is enabled and the service reports that
        // notifications were skipped.
        final boolean showRightText = NotifyCleanManager.isNotifyCleanEnabled() ? NotificationCleanService.notificationSkipped : false;
        cleanResultContainer.setVisibility(View.VISIBLE);
        notificationContainer.setVisibility(View.GONE);
        cleanFinishContainer.setVisibility(View.GONE);
        this.showSettingsHint(showRightText);

        if (cleanCount > 0) {
            // Any exception while formatting or parsing the HTML string is swallowed, and the
            // earlier text stays.
            try {
                if (cleanResultDesc != null) {
                    cleanResultDesc.setText(
                            Html.fromHtml(getString(R.string.notification_result_clean_count, cleanCount)));
                }
            } catch (Exception e) {
            }
        } else {
            if (cleanResultDesc != null) {
                cleanResultDesc.setText(R.string.notification_clean_no_cache);
            }
        }

        doneIcon = cleanResultView.findViewById(R.id.iv_done);
        final View doneText = cleanResultView.findViewById(R.id.rl_clean_over);
        // anim1 scales the icon 0→1→0 while showing the reversed drawable, then anim2 scales it
        // 0→1 with the normal drawable; played in sequence they look like a flip.
        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(doneIcon, "scaleX", 0f, 1f, 0f);
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                doneIcon.setImageResource(R.drawable.clean_finish_icon_reverse);
            }
        });
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(doneIcon, "scaleX", 0f, 1f);
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                doneIcon.setImageResource(R.drawable.clean_finish_icon);
            }
        });
        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playSequentially(anim1, anim2);

        final Animator textAnim = ObjectAnimator.ofFloat(doneText, "alpha", 0f, 1f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorSet1, textAnim);
        // AnimatorSet.setDuration sets every child to 600ms. The sequential flip therefore takes
        // 1200ms while the text fade takes 600ms, so showInfoStream starts after about 1200ms.
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showInfoStream(cleanCount);
            }
        });
        animatorSet.start();
    }

    /**
     * Builds the hint text in rightText, or hides rightText when the flag is false. Both the color
     * and click spans cover indices 6 to 12: the 12-character text from the character after the
     * question mark to the end.
     */
    private void showSettingsHint(final boolean showRightText) {
        if (rightText == null) {
            return;
        }

        if (showRightText) {
            final String hintText = "清理不彻底？点击解决 >";
            final SpannableStringBuilder span = new SpannableStringBuilder(hintText);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ffec58)),
                    6,12,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Tapping the span opens the notification clean settings and records the click
                    // with the manager.
                    SettingActivity.launchNotificationCleanSettings(NotifyCleanDetailActivity.this);
                    NotifyCleanManager.getInstance().markSettingsClicked();
                }

                @Override
                public void updateDrawState(@NonNullMarker TextPaint ds) {
                    // 去掉下划线
                    ds.setUnderlineText(false);
                }
            };

            span.setSpan(clickSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The transparent highlight removes the press tint. LinkMovementMethod is needed for
            // the ClickableSpan to receive taps.
            rightText.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
            rightText.setMovementMethod(LinkMovementMethod.getInstance());
            rightText.setText(span);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Shrinks size_container to half size on both axes over 800ms, then shows the tips view found
     * inside cleanFinishView.
     */
    private void animateSizeContainer() {
        final RelativeLayout sizeContainer = findViewById(R.id.size_container);
        final Animator animatorX = ObjectAnimator.ofFloat(sizeContainer, "scaleX", 1.0f, 0.5F).setDuration(800);
        final Animator animatorY = ObjectAnimator.ofFloat(sizeContainer, "scaleY", 1.0f, 0.5F).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(cleanFinishView != null&&cleanFinishView.findViewById(R.id.tvCleanTips)!=null){
                    cleanFinishView.findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE);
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

    public static void launchWithDefaults(Context context) {
        NotifyCleanDetailActivity.launch(context, NotifyCleanDetailActivity.ENTRANCE_TYPE_SCAN, false);
    }

    /**
     * 显示扫描动画
     */
    private void startScanning() {
        // Shows the finish container with a generic scanning row and a looping animation. The
        // delayed runnable then clears all of it and hands over to showCleanDetail.
        cleanFinishContainer.setVisibility(View.VISIBLE);
        scanningItem.setVisibility(View.VISIBLE);
        scanningDivider.setVisibility(View.VISIBLE);
        animView.setVisibility(View.VISIBLE);
        final ImageView scanningAppIcon = (ImageView) findViewById(R.id.iv_scanning_icon);
        scanningAppIcon.setImageResource(R.drawable.noticebar_temp); // 设置通用的icon
        final TextView scanningText = (TextView) findViewById(R.id.tv_scanning_name);
        scanningText.setText(getString(R.string.notification_clean_scan));
        ViewAnimationUtils.startLoopAnimation(this, animView);
        // The Handler is created in onCreate on the main thread, so the runnable runs there.
        // showCleanDetail guards against a destroyed activity because the delay can outlast it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animView.clearAnimation();
                animView.setVisibility(View.GONE);
                scanningItem.setVisibility(View.GONE);
                scanningDivider.setVisibility(View.GONE);
                NotifyCleanDetailActivity.this.showCleanDetail(false);
            }
        }, SCAN_DELAY_MILLIS);

    }
    /**
     * Swaps the description for the tips when cleanCount is above zero, retitles the screen and
     * closes the "notificationClean" ad. It then fades out the size display (200ms) while
     * cleanFinishView's height animates from 150dp to 34.4% of the screen width (400ms), then
     * calls showCleanResult. At 1080px width and density 3 that is 450px to 371px. In this file it
     * is called only from animateCleanFinish, with 0.
     */
    public void showScanResult(final long cleanCount) {
        if (isFinishing()) {
            return;
        }

        if (cleanCount > 0) {
            cleanDesc.setVisibility(View.GONE);
            cleanTips.setVisibility(View.VISIBLE);
        }

        titleText.setText(R.string.find_wonderland);
        cleanFinishContainer.setVisibility(View.VISIBLE);
        notificationContainer.setVisibility(View.GONE);

        AdCloser.getInstance().close("notificationClean");

        // 第一层“扫描垃圾”和文件大小收缩
        ObjectAnimator sizeContainerAnim =
                ObjectAnimator.ofFloat(cleanFinishContainer.findViewById(R.id.size_container),
                        "alpha", 1.0f, 0.0f);
        sizeContainerAnim.setDuration(200);

        // 第二层变小产生移动..
        final int startValue = ScreenUtils.dp2px(150.0F);
        final int endValue = (int) (DeviceInfo.getScreenWidth() * 0.344f);
        Animator heightAnimator = PropertyAnimationUtils.createHeightAnimator(cleanFinishView, startValue, endValue);
        heightAnimator.setDuration(400);
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showCleanResult(cleanCount);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(sizeContainerAnim, heightAnimator);
        set.start();
    }

    /**
     * Replaces any earlier info stream fragment with a NotifyCleanOverFragment for this count,
     * records the finish time and lets the fragment's show callback toggle the settings hint. The
     * container then slides up from its own height to 0 over 600ms. The fragment header stays
     * hidden during the slide, and the result panel is hidden when the slide ends.
     */
    public void showInfoStream(long curCleanCount) {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment oldFragment = fragmentManager.findFragmentByTag(INFO_STREAM_FRAGMENT_TAG);
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        CleanConfig.recordCleanNotifyFinishTime();
        NotifyCleanOverFragment infoStreamFragment = NotifyCleanOverFragment.newInstance(curCleanCount, 600);

        infoStreamFragment.setOnShowListener(show->showSettingsHint(show));
        transaction.add(R.id.fl_infostream, infoStreamFragment, INFO_STREAM_FRAGMENT_TAG).commitAllowingStateLoss();

        final ObjectAnimator infostreamAnim = ObjectAnimator.ofFloat(infoStreamContainer,
            "translationY", new float[]{infoStreamContainer.getHeight(), 0f});
        infostreamAnim.setDuration(600);
        infostreamAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                infoStreamFragment.hideHeader();
                infoStreamContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                infoStreamFragment.showHeader();
                cleanResultContainer.setVisibility(View.GONE);
            }
        });
        // Any exception from starting the animation is swallowed, so the fragment is added even if
        // nothing slides.
        try {
            infostreamAnim.start();
        } catch (Exception e) {
        }
    }

    /**
     * Returns early if the finish container is missing or ActivityTracker has no context. It runs
     * the 800ms size shrink alongside a height animation of clean_finish, and its end listener
     * calls showScanResult(0).
     */
    @TargetApi(11)
    public void animateCleanFinish() {
        if (cleanFinishContainer == null || ActivityTracker.getContext() == null) {
            return;
        }

        animateSizeContainer();

        // 第二层变小产生移动..
        FrameLayout v = cleanFinishContainer.findViewById(R.id.clean_finish);
        if (v == null) {
            return;
        }
        // The start height comes from the measured size, so the view is measured first. The end
        // height is 60% of it, e.g. 500px becomes 300px.
        StorageUtils.measureView(v);
        final int startValue = v.getMeasuredHeight();
        final int endValue = (int) (startValue * 0.6);

        PropertyAnimationUtils.animateHeightWithListener(v, startValue, endValue, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showScanResult(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before super.onBackPressed, so the request is made even though the
        // screen then closes.
        if (showBackAd) {
            AdManager.getInstance().show("notificationClean", this::resetBackAdFlag);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.prl_back) {
            onBackPressed();
        }
    }

    /**
     * If notification clean is disabled the screen closes without a transition and returns before
     * registering with EventBus or building the views. Otherwise the order matters: views first,
     * then the status bar mask (which resizes animView), then the entrance stage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        statusBarTranslucent = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_detail);
        if (!NotifyCleanManager.isNotifyCleanEnabled()) {
            setNoFinishAnimation(true);
            finish();
            return;
        }
        registerEventBus();
        initViews();
        adjustStatusBarMask();
        handleEntrance();
        CleanConfig.setUserOpenedNotificationCleanSwitch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreate, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An EmptyMarker event leads to the guide exit only when the notification clean setting is now
     * off; otherwise it is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyMarker disableEvent) {
        if (!CleanConfig.isEnableCleanNotification()) {
            exitWithGuide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including a return from system settings. Losing listener access
        // sends the user to the guide.
        if (!CommonUtils.isNotificationListenerEnabled()) {
            exitWithGuide();
        }
    }

    /**
     * Only items named "notificationClean" change showBackAd; null items and other names are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectableItem item) {
        if (item != null) {
            if ("notificationClean".equals(item.name)) {
                this.showBackAd = item.selected;
            }
        }
    }
}
