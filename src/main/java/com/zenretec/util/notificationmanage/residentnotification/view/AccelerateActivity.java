/*
 * Runs a full-screen "accelerate" animation and then closes itself. onCreate reads the clean type
 * from the launch intent, builds the presenter and views, and slides the container in. When that
 * slide ends it hands control to the presenter, which calls back through the AccelerateView
 * methods. showAccelerateAnim enlarges the graphic and then starts the looping effects.
 * showAccelerateResultAnim stops those effects, shrinks the graphic back and swaps the result text
 * for a clickable tip. The shared Handler runs the staggered litter starts and the delayed finish,
 * and the activity also finishes whenever it is paused.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.animation.AnimationCallbackListener;
import com.zenretec.ui.home.HomeLaunchHelper;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.ViewUtils;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;
import com.zenretec.util.notificationmanage.residentnotification.presenter.AcceleratePresenter;
import com.zenretec.util.notificationmanage.residentnotification.presenter.PresenterFactory;

@TargetApi(14)
public class AccelerateActivity extends BaseActivity implements AccelerateView, View.OnClickListener
{
    /**
     * Intent extra that carries the clean type; start() writes it and onCreate reads it back.
     */
    private static final String KEY_CLEAN_TYPE = "key_clean_type";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NOTIFY = 1;

    /**
     * Read once in onCreate and passed to the presenter; TYPE_NOTIFY only changes the opening text
     * chosen in initViews.
     */
    private int cleanType;
    private boolean contentReady;
    private ViewGroup accelerateContainer;
    private View leftArea;
    private View rightArea;
    private View rubbish1;
    private View rubbish2;
    private View rubbish3;
    private View accelerateWave;
    private ImageView accelerateCircle;
    private ImageView accelerateCircleBase;
    private ImageView accelerateDone;
    private ImageView accelerateFan;
    private TextView accelerateResult;
    private View otherTips;
    private TextView tipsInfo;

    private AcceleratePresenter presenter;
    /**
     * Bound to the main looper in onCreate, so the delayed litter starts and the delayed finish
     * all run on the UI thread.
     */
    private Handler handler;

    /**
     * ImageViews are measured by the first element of ViewUtils.getImageSize; any other view
     * reports its layout-params width, so a view that has not been sized in pixels gives whatever
     * value its layout params hold. A null view gives 0.
     */
    private int getViewWidth(View view) {
        int width = 0;
        if(view == null) {
            return width;
        }

        if(view instanceof  ImageView){
            width = ViewUtils.getImageSize((ImageView) view)[0];
        } else{
            width = view.getLayoutParams().width;
        }
        return width;
    }

    /**
     * Builds, but does not start, a 100 ms animator that resizes a view to a square between
     * startWidth and startWidth × rate, writing both width and height into its layout params. The
     * target is truncated to int, for example 100 × 1.28 = 128.
     */
    private ValueAnimator createScaleAnimator(final View view, final int startWidth, final float rate) {
        if(view == null) {
            return null;
        }
        final int targetWidth = (int) (startWidth * rate);
        // The animator counts only the difference, here 0 to 28. Each frame turns that count back
        // into a fraction and lets IntEvaluator map it onto the real sizes.
        ValueAnimator animator = ValueAnimator.ofInt(0,targetWidth - startWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // Example: a value of 14 out of 28 gives 0.5, and 100 + 0.5 × 28 = 114 px for both
                // sides.
                float fraction = currentValue/(float)(targetWidth - startWidth);
                IntEvaluator evaluator = new IntEvaluator();
                view.getLayoutParams().width = evaluator.evaluate(fraction, startWidth, targetWidth);
                view.getLayoutParams().height = evaluator.evaluate(fraction, startWidth, targetWidth);
                view.requestLayout();
            }
        });
        animator.setDuration(100);
        return animator;
    }

    /**
     * Same approach as createScaleAnimator, but it changes only the width and goes to an absolute
     * endWidth instead of a ratio. It is used to stretch the right-hand area to a fixed dp width.
     */
    private ValueAnimator createWidthAnimator(final View view, final int startWidth, final int endWidth) {
        if(view == null) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0,endWidth - startWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                float fraction = currentValue/(float)(endWidth - startWidth);
                IntEvaluator evaluator = new IntEvaluator();
                view.getLayoutParams().width = evaluator.evaluate(fraction, startWidth, endWidth);
                view.requestLayout();
            }
        });
        animator.setDuration(100);
        return animator;
    }

    /**
     * Launching from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the flag is always
     * set. A null context is ignored.
     */
    public static void start(Context context, int cleanType) {
        if(context != null) {
            Intent intent = new Intent(context, AccelerateActivity.class);
            intent.putExtra(KEY_CLEAN_TYPE, cleanType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void initViews() {
        accelerateContainer = (ViewGroup) findViewById(R.id.accelerate_container);
        leftArea = findViewById(R.id.left_area);
        rightArea = findViewById(R.id.right_area);
        rubbish1 = findViewById(R.id.rubbish1);
        rubbish2 = findViewById(R.id.rubbish2);
        rubbish3 = findViewById(R.id.rubbish3);
        accelerateWave = findViewById(R.id.accelerate_wave);
        accelerateCircle = (ImageView) findViewById(R.id.accelerate_circle);
        accelerateCircleBase = (ImageView) findViewById(R.id.accelerate_circle_base);
        accelerateDone = (ImageView) findViewById(R.id.accelerate_done);
        accelerateFan = (ImageView) findViewById(R.id.accelerate_fan);
        accelerateResult = (TextView)findViewById(R.id.accelerate_result);
        otherTips = findViewById(R.id.other_tips);
        tipsInfo = (TextView) findViewById(R.id.tips_info);

        // The tip row is the only click target and is handled in onClick.
        otherTips.setOnClickListener(this);

        if(cleanType == TYPE_NOTIFY)
            accelerateResult.setText(R.string.accelerate_notify_start);
        else
            accelerateResult.setText(R.string.accelerate_start);
    }

    /**
     * Slides the container in. Only when this slide ends does the presenter begin the accelerate
     * sequence, so the presenter must already exist.
     */
    private void startContainerAnim() {
        Animation containerAnim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.short_translate);
        containerAnim.setAnimationListener(new AnimationCallbackListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                presenter.startAccelerateAnim();
            }
        });
        // Fill-after keeps the container at the animation's end position, because a view animation
        // does not move the view itself.
        containerAnim.setFillAfter(true);
        accelerateContainer.startAnimation(containerAnim);
    }

    /**
     * The wave is shown only for the length of one animation and is hidden again when it ends, so
     * it can replay from the same view.
     */
    private void playShockWaveAnim(){
        Animation shockWaveAnim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.accelerate_shock_wave);
        shockWaveAnim.setAnimationListener(new AnimationCallbackListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                accelerateWave.setVisibility(View.INVISIBLE);
            }
        });
        accelerateWave.setVisibility(View.VISIBLE);
        accelerateWave.startAnimation(shockWaveAnim);
    }

    /**
     * Last step of the sequence, reached from playResultAnim. It brings in the tip text and
     * finishes the activity four seconds after the swap ends.
     */
    private void showTipsAnim(final CharSequence nextInfo) {
        otherTips.setVisibility(View.VISIBLE);
        tipsInfo.setText(nextInfo);
        // Clipping hides the result text once it moves above the container's bounds.
        accelerateContainer.setClipChildren(true);
        // The listener, not the named property, positions the text. The value runs from 0 to the
        // text's height, so the text moves up by its full height while alpha falls from 1 to 0.
        ObjectAnimator resultAnimator = ObjectAnimator.ofFloat(accelerateResult, "temp", 0, accelerateResult.getHeight());
        resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                accelerateResult.setY(-fraction);
                accelerateResult.setAlpha(1 - fraction / (float) accelerateResult.getHeight());
            }
        });
        resultAnimator.setDuration(200);
        // Mirror of the result animation: the value runs from the tip's height down to 0, so the
        // tip settles at y = 0 while alpha rises from 0 to 1.
        ObjectAnimator tipsAnimator = ObjectAnimator.ofFloat(otherTips, "temp", otherTips.getHeight(), 0f);
        tipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                otherTips.setY(fraction);
                otherTips.setAlpha(1 - fraction / (float) otherTips.getHeight());
            }
        });
        tipsAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the 4000 ms delay the activity closes unless the tip is clicked first,
                // which finishes it at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccelerateActivity.super.finish();
                    }
                }, 4 * 1000);
            }
        });
        animatorSet.play(tipsAnimator).with(resultAnimator);
        animatorSet.start();
    }

    /**
     * Wave, spin and litter effects all start together once the enlarge animation is done.
     */
    private void playAllAnims() {
        playShockWaveAnim();
        playRotateAnim();
        playRubbishAnim();
    }

    /**
     * Waits 1000 ms, then shrinks the left area, circle base and check mark back by 0.78125 and
     * widens the right area to 225 dp. When all of these end, it hides the circle and moves on to
     * showTipsAnim.
     */
    private void playResultAnim(final CharSequence result, final CharSequence nextInfo) {
        int leftAreaWidth = getViewWidth(leftArea);
        // 0.78125 is the reciprocal of the 1.28 used in showAccelerateAnim (1.28 × 0.78125 = 1.0),
        // so sizes return to about their original value, give or take int truncation.
        final float scaleValue = 0.78125f;
        ValueAnimator leftAreaAnim = createScaleAnimator(leftArea, leftAreaWidth, scaleValue);
        // These two widths come straight from layout params rather than getViewWidth, so they are
        // the sizes the enlarge step wrote.
        int circleBaseWidth = accelerateCircleBase.getLayoutParams().width;
        ValueAnimator circleBaseAnim = createScaleAnimator(accelerateCircleBase, circleBaseWidth, scaleValue);
        int doneWidth = accelerateDone.getLayoutParams().width;
        ValueAnimator doneAnim = createScaleAnimator(accelerateDone, doneWidth, scaleValue);

        int rightAreaWidth = getViewWidth(rightArea);
        int targetWidth = CleanConfig.dpToPx(ActivityTracker.getContext(), 225);
        ValueAnimator rightAreaAnim = createWidthAnimator(rightArea, rightAreaWidth, targetWidth);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                accelerateCircle.setVisibility(View.INVISIBLE);
                showTipsAnim(nextInfo);
            }
        });
        animatorSet.playTogether(leftAreaAnim, circleBaseAnim, doneAnim, rightAreaAnim);
        // The result text is set right away, during the 1000 ms start delay, before any resizing.
        accelerateResult.setText(result);
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }

    /**
     * Starts the three litter items 0, 200 and 400 ms apart. They stay visible until
     * showAccelerateResultAnim hides them.
     */
    private void playRubbishAnim() {
        final Animation rubbish1Anim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.accelerate_litter_anim1);
        final Animation rubbish2Anim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.accelerate_litter_anim2);
        final Animation rubbish3Anim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.accelerate_litter_anim3);
        rubbish1.setVisibility(View.VISIBLE);
        rubbish1.startAnimation(rubbish1Anim);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rubbish2.setVisibility(View.VISIBLE);
                rubbish2.startAnimation(rubbish2Anim);
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rubbish3.setVisibility(View.VISIBLE);
                rubbish3.startAnimation(rubbish3Anim);
            }
        }, 400);
    }

    /**
     * Spins the fan and the small circle. Neither animation is stopped here;
     * showAccelerateResultAnim clears both.
     */
    private void playRotateAnim() {
        Animation rotateAnim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.accelerate_rotate1);
        Animation smallCircleAnim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.accelerate_rotate2);
        accelerateFan.startAnimation(rotateAnim);
        accelerateCircle.startAnimation(smallCircleAnim);
    }

    @Override
    public void onClick(View view) {
        // Opens the home screen with a notification extra, logs the event and closes this screen.
        if(view.getId() == R.id.other_tips) {
            Intent intent = new Intent();
            intent.putExtra("notification", 1);
            HomeLaunchHelper.startHomeWithFrom(AccelerateActivity.this, intent, 5);
            StatisticSpec.sendEvent("onekeyaccelerator_clean");
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On M and later the status bar becomes transparent with dark icons. On KitKat to L it is
        // only made translucent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // cleanType must be set before the presenter and initViews read it. A missing extra gives
        // TYPE_DEFAULT.
        Intent intent = getIntent();
        if(intent != null)
            cleanType = intent.getIntExtra(KEY_CLEAN_TYPE, TYPE_DEFAULT);
        contentReady = true;
        super.setContentView(R.layout.activity_acceleration);
        // Created before the presenter and views so that every later post has a handler.
        handler = new Handler(getMainLooper());
        // The presenter must exist before startContainerAnim, whose end callback calls it.
        presenter = PresenterFactory.createAcceleratePresenter(this, cleanType);
        initViews();

        startContainerAnim();
    }

    @Override
    protected void onPause() {
        // The screen is never resumed: any pause, such as leaving the app, finishes it.
        super.finish();
        super.onPause();
    }

    @Override
    public void setViewTag(String tag) {
        // The presenter can attach a string to the tip row through the view tag.
        otherTips.setTag(tag);
    }

    /**
     * First presenter callback. It grows the left area and every icon layer by 1.28 and stretches
     * the right area to 174 dp, all together over 100 ms. Only after that does it start the
     * ongoing effects.
     */
    @Override
    public void showAccelerateAnim() {
        int leftAreaWidth = getViewWidth(leftArea);
        // Example: a 100 px icon grows to 128 px, and playResultAnim brings it back to 100 px.
        final float scaleValue = (float) (1.28 * 1.0f);
        ValueAnimator leftAreaAnim = createScaleAnimator(leftArea, leftAreaWidth, scaleValue);

        int circleWidth = getViewWidth(accelerateCircle);
        ValueAnimator circleAnim = createScaleAnimator(accelerateCircle, circleWidth, scaleValue);
        int circleBaseWidth = getViewWidth(accelerateCircleBase);
        ValueAnimator circleBaseAnim = createScaleAnimator(accelerateCircleBase, circleBaseWidth, scaleValue);
        int fanWidth = getViewWidth(accelerateFan);
        ValueAnimator fanAnim = createScaleAnimator(accelerateFan, fanWidth, scaleValue);
        int doneWidth = getViewWidth(accelerateDone);
        ValueAnimator doneAnim = createScaleAnimator(accelerateDone, doneWidth, scaleValue);

        int rightAreaWidth = getViewWidth(rightArea);
        int targetWidth = CleanConfig.dpToPx(ActivityTracker.getContext(), 174);
        ValueAnimator rightAreaAnim = createWidthAnimator(rightArea, rightAreaWidth, targetWidth);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playAllAnims();
            }
        });
        animatorSet.playTogether(rightAreaAnim, leftAreaAnim, circleAnim, circleBaseAnim, fanAnim, doneAnim);
        animatorSet.start();
    }

    @Override
    public void showAccelerateResultAnim(final CharSequence result, final CharSequence nextInfo) {
        // Hides the litter items before clearing them, so any runnables still queued by
        // playRubbishAnim are the only way they can reappear.
        rubbish1.setVisibility(View.GONE);
        rubbish2.setVisibility(View.GONE);
        rubbish3.setVisibility(View.GONE);
        rubbish1.clearAnimation();
        rubbish2.clearAnimation();
        rubbish3.clearAnimation();

        // Stops the endless spins so the fan can run its one-shot scale.
        accelerateFan.clearAnimation();
        accelerateCircle.clearAnimation();

        Animation fanScaleAnim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.accelerate_scale2);
        fanScaleAnim.setFillAfter(true);
        accelerateFan.startAnimation(fanScaleAnim);

        Animation doneScaleAnim = AnimationUtils.loadAnimation(ActivityTracker.getContext(), R.anim.accelerate_scale3);
        doneScaleAnim.setFillAfter(true);
        // The check mark's scale gates the rest: when it ends, the fan is hidden, the wave plays
        // again, and the shrink/result step starts.
        doneScaleAnim.setAnimationListener(new AnimationCallbackListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                accelerateFan.setVisibility(View.INVISIBLE);
                playShockWaveAnim();
                playResultAnim(result, nextInfo);
            }
        });
        accelerateDone.setVisibility(View.VISIBLE);
        accelerateDone.startAnimation(doneScaleAnim);
    }

    // Pushes a changed memory percentage to the core service.
    @Override
    public void updateMemoryPercent(int currentPercent) {
        // Any failure while reading the model or starting the service is swallowed, so this call
        // never throws into the presenter.
        try {
            int memoryPercent = ModelFactory2.createResidentModel().getMemoryPercent();

            if(currentPercent != memoryPercent) {
                // The service is started only when the value changed, the ServiceStarter check
                // returns false and CleanConfig allows the storage permission request; otherwise
                // nothing is sent.
                if(!ServiceStarter.isVivoOrOppo() && CleanConfig.getCanRequestStoragePermission()){
                    final Intent batteryIntent = CoreService.buildMemoryPercentIntent(currentPercent);

                    ServiceStarter.startServiceCompat(ActivityTracker.getContext(), batteryIntent);
                }
            }

        } catch (Throwable t) {

        }
    }
}
