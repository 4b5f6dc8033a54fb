/*
 * Renders a network speed gauge with two faces, one shown at a time and chosen through setMode: a
 * reading face whose pointer and shadow rotate to an angle derived from a bytes-per-second value,
 * and a scan face of five endlessly spinning images plus a NetSpreadView ripple. updateSpeed keeps
 * the last two readings in previous and currentSpeed. It maps both through speedToAngle for a 600
 * ms rotation and runs formatSpeed on both to count the number text up or down, switching the unit
 * at once. Each new animation cancels the one it replaces, and stopAnimations and detaching from
 * the window cancel what is still running.
 */
package com.zenretec.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

import java.text.DecimalFormat;

public class NetSpeedDashboard extends FrameLayout {

    public static final int MODE_READING = 2;
    public static final int MODE_SCAN = 1;
    /**
     * Gauge geometry in degrees: START_ANGLE is the rotation for zero speed, MAX_ANGLE is the span
     * of each speed band after the first, and SCALE_FACTOR multiplies each band's quotient in
     * speedToAngle.
     */
    private static final int MAX_ANGLE = 30;
    private static final int SCALE_FACTOR = 5;
    private static final int START_ANGLE = -210;
    private TextView netTypeText;
    /**
     * Speed from before the latest updateSpeed call; both the rotation and the number text animate
     * from it.
     */
    private long previous = 0L;
    private ImageView readingShadow;
    /**
     * Animates the number text, while speedAnimator rotates the pointer and shadow at the same
     * time; each update cancels both and replaces them.
     */
    private ValueAnimator speedValueAnimator;
    private ImageView readingPointer;
    private AnimatorSet speedAnimator;

    /**
     * One instance both formats the strings in formatSpeed and parses them back in updateSpeed, so
     * the text animation starts and ends on the numbers the strings show.
     */
    private final DecimalFormat format = new DecimalFormat("#0.0");
    private TextView sizeText;
    private TextView unitText;
    private ImageView scanShadow;
    private ImageView scanInnerRing;
    private ImageView scanPointer;
    private ImageView scanPieceClockwise;
    private ImageView scanPieceAnticlockwise;
    private ViewGroup readingLayout;
    private ViewGroup scanLayout;
    private AnimatorSet scanAnimatorSet;
    private NetSpreadView spreadView;
    private View innerRingView;

    public NetSpeedDashboard(@NonNull Context context) {
        this(context,null);
    }

    /**
     * Returns true when the array is null or empty or any element is null; callers use it to skip
     * work when the inflated layout lacks a view they need.
     */
    private boolean anyNull(View... views){
        if(views == null||views.length<=0){
            return true;
        }else{
            for(View item :views){
                if(item == null){
                    return true;
                }
            }
            return false;
        }
    }

    private void initViews(){
        View rootView = View.inflate(getContext(), R.layout.layout_speedroad_dashboard,null);
        addView(rootView);
        // The two face containers are looked up through this FrameLayout and the rest through
        // rootView; both searches cover the same tree once it has been added.
        readingLayout = findViewById(R.id.fl_style_reading);
        scanLayout = findViewById(R.id.fl_style_scan);
        readingShadow = rootView.findViewById(R.id.img_reading_shadow);
        readingPointer = rootView.findViewById(R.id.img_reading_pointer);
        scanShadow = rootView.findViewById(R.id.img_scan_shadow);
        scanPointer = rootView.findViewById(R.id.img_scan_pointer);
        scanInnerRing = rootView.findViewById(R.id.img_scan_inner_ring);
        scanPieceClockwise = rootView.findViewById(R.id.img_scan_piece_clockwise);
        scanPieceAnticlockwise = rootView.findViewById(R.id.img_scan_piece_anticlockwise);
        netTypeText = rootView.findViewById(R.id.tv_net_type);
        sizeText = rootView.findViewById(R.id.tv_size);
        unitText = rootView.findViewById(R.id.tv_unit);
        innerRingView = rootView.findViewById(R.id.iv_inner_ring);
        spreadView = rootView.findViewById(R.id.spread_view);
    }

    private void showReading() {
        if(anyNull(readingLayout,scanLayout)){
            return;
        }
        // Cancelling the set stops its infinite rotations before the scan face is hidden.
        if (scanAnimatorSet != null) {
            scanAnimatorSet.cancel();
        }
        readingLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.GONE);
        // Replays the stored speed, but updateSpeed sets previous to currentSpeed first, so this
        // only animates when no update has happened yet; otherwise it returns early and the
        // pointer keeps its rotation.
        updateSpeed(currentSpeed);
    }

    private void showScan() {

        if(anyNull(readingLayout,scanLayout,scanShadow,scanPointer)){
            return;
        }


        if(anyNull(scanPieceClockwise,scanPieceAnticlockwise)){
            return;
        }
        readingLayout.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        // A set still running from an earlier call is cancelled before a new one replaces it in
        // scanAnimatorSet.
        if (scanAnimatorSet != null && scanAnimatorSet.isRunning()) {
            scanAnimatorSet.cancel();
        }

        // 缓冲指针的顺时针旋转效果
        ObjectAnimator scanPieceClockwiseAnimator = ObjectAnimator.ofFloat(scanPieceClockwise, "rotation", new float[]{0.0f, 360.0f});
        scanPieceClockwiseAnimator.setDuration(1000);
        // INFINITE repeats forever, so these run until showReading, stopAnimations or detaching cancels
        // them.
        scanPieceClockwiseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // 缓冲指针的逆时针旋转效果
        ObjectAnimator scanPieceAnticlockwiseAnimator = ObjectAnimator.ofFloat(scanPieceAnticlockwise, "rotation", new float[]{0.0f, -360.0f});
        scanPieceAnticlockwiseAnimator.setDuration(1000);
        scanPieceAnticlockwiseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // 内环旋转效果
        ObjectAnimator scanInnerRingAnimator = ObjectAnimator.ofFloat(scanInnerRing, "rotation", new float[]{0, 360});
        scanInnerRingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanInnerRingAnimator.setDuration(2000);
        ObjectAnimator scanShadowAnimator = ObjectAnimator.ofFloat(scanShadow, "rotation", new float[]{0, 360});
        scanShadowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Shadow and pointer each make a turn every 666 ms, faster than the two pieces (1000 ms,
        // in opposite directions) and the inner ring (2000 ms).
        scanShadowAnimator.setDuration(666);
        ObjectAnimator scanPointerAnimator = ObjectAnimator.ofFloat(scanPointer, "rotation", new float[]{0, 360});
        scanPointerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanPointerAnimator.setDuration(666);
        scanAnimatorSet = new AnimatorSet();
        // The interpolator on the AnimatorSet is passed to every child, so each turn runs at a
        // constant speed with no easing where it wraps from 360 back to 0.
        scanAnimatorSet.setInterpolator(new LinearInterpolator());
        scanAnimatorSet.playTogether(scanShadowAnimator, scanPointerAnimator, scanInnerRingAnimator, scanPieceClockwiseAnimator, scanPieceAnticlockwiseAnimator);
        scanAnimatorSet.start();
        if (spreadView != null && innerRingView != null) {
            int width = innerRingView.getWidth();
            // Before the first layout the inner ring's width is 0, so the spread view keeps its
            // size and radius. Once measured, the spread view becomes a square half that width
            // with a max radius of a quarter of it: a 400 px ring gives a 200 x 200 view whose
            // ring offsets grow to 100 px.
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = spreadView.getLayoutParams();
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    layoutParams.height = width / 2;
                    layoutParams.width = width / 2;
                    spreadView.setMaxRadius(width / 4);
                    spreadView.setLayoutParams(layoutParams);
                }
            }
            // Becoming visible sets the spread view's redraw flag, and invalidate draws the first
            // frame of its self-scheduled loop.
            spreadView.setVisibility(View.VISIBLE);
            spreadView.invalidate();
        }
    }

    /**
     * Latest reading, plus a flag for whether updateSpeed has run yet; the first call animates
     * even when the value equals the initial 0.
     */
    private long currentSpeed = 0L;
    private boolean firstUpdate = true;

    /**
     * 更新当前网速变化
     */
    public void updateSpeed(long readingValue) {
        if(anyNull(readingShadow,readingPointer)){
            return;
        }
        previous = currentSpeed;
        currentSpeed = readingValue;

        // A repeated value is ignored after the first call, but previous has already been
        // overwritten, so the next different value animates from the repeated one.
        if (!firstUpdate && previous == readingValue) {
            return;
        }
        firstUpdate = false;
        // Both rotations start from the previous reading's angle, not from where a cancelled
        // animation left the views; for example 0 maps to -210 and 256 KiB to -180.
        float oldAngle = speedToAngle(previous);
        float newAngle = speedToAngle(currentSpeed);

        if (speedAnimator != null) {
            speedAnimator.cancel();
        }

        //指针小于185度时隐藏阴影
        ObjectAnimator readingShadowAnimator = ObjectAnimator.ofFloat(readingShadow, "rotation", new float[]{oldAngle, newAngle});
        ObjectAnimator readingPointerAnimator = ObjectAnimator.ofFloat(readingPointer, "rotation", new float[]{oldAngle, newAngle});
        readingPointerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (readingShadow != null && value instanceof Float) {
                    // The shadow shows only at or past -185 degrees, 25 degrees above zero, which
                    // in the first band is about 218,453 B/s.
                    readingShadow.setVisibility((float) value < -185 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
        speedAnimator = new AnimatorSet();
        speedAnimator.playTogether(readingShadowAnimator, readingPointerAnimator);
        speedAnimator.setDuration(600);
        speedAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        if (speedValueAnimator != null) {
            speedValueAnimator.cancel();
        }

        String[] formatResult = null;
        // The formatted strings are parsed back so the text counts between the numbers shown:
        // going from 2048 B/s ("2.0") to 3,145,728 B/s ("3.0") counts 2.0 to 3.0 while the unit
        // already reads MB/s.
        formatResult = formatSpeed(previous);
        float fromValue = 0;
        // A string that does not parse leaves the start at 0.
        try {
            fromValue = format.parse(formatResult[0]).floatValue();
        } catch (Exception ignored) {

        }

        formatResult = formatSpeed(currentSpeed);
        // Held final for the listener, which sets the exact end string so the last frame matches
        // formatSpeed rather than a float that was formatted again.
        final String[] endFormat = formatResult;
        float endValue = 0;
        try {
            endValue = format.parse(formatResult[0]).floatValue();
        } catch (Exception ignored) {

        }

        speedValueAnimator = ValueAnimator.ofFloat(fromValue, endValue);
        speedValueAnimator.setDuration(600);
        speedValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        speedValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (sizeText != null && value instanceof Float) {
                    sizeText.setText(format.format(value));
                }
            }
        });
        speedValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (sizeText != null) {
                    sizeText.setText(endFormat[0]);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The unit changes at the start, so the counting number is shown with the new unit.
        if (unitText != null) {
            unitText.setText(endFormat[1]);
        }
        // Text and rotation both run for 600 ms with the same easing, so they finish together.
        speedValueAnimator.start();
        speedAnimator.start();
    }

    /**
     * Cancels all three animators but keeps the fields; hiding the spread view ends its redraw
     * loop, because its visible flag turns false.
     */
    public void stopAnimations() {
        if (scanAnimatorSet != null) {
            scanAnimatorSet.cancel();
        }
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        if (speedValueAnimator != null) {
            speedValueAnimator.cancel();
        }
        if(spreadView != null){
            spreadView.setVisibility(GONE);
        }
    }

    /**
     * Picks the unit by range and divides by powers of 1024: 512 gives "512.0" B/s, 2048 gives
     * "2.0" KB/s and 5,242,880 gives "5.0" MB/s. Zero and negative values give "0.0" KB/s. The
     * KB/s band starts at 1000, so 1000 to 1023 show as "1.0" KB/s.
     */
    public String[] formatSpeed(long size) {
        String[] result = new String[2];
        if (size < 0) {
            size = 0;
        }
        if (size <= 0) {
            result[0] = "0.0";
            result[1] = "KB/s";
        } else if (size < 1000) {
            result[0] = "" + format.format((double) size);
            result[1] = "B/s";
        } else if (size < 1024000) {
            result[0] = "" + format.format((double) size / 1024);
            result[1] = "KB/s";
        } else if (size < 1048576000L) {
            result[0] = format.format((double) size / (1024 * 1024)) + "";
            result[1] = "MB/s";
        } else {
            result[0] = format.format((double) size / (1024 * 1024 * 1024)) + "";
            result[1] = "GB/s";
        }
        return result;
    }


    /**
     * 根据网速值转成角度
     */
    private float speedToAngle(long readingValue) {
        float angle;
        // Maps speed to a piecewise rotation. Each band's divisor is its width over its span
        // divided by SCALE_FACTOR, so the bands join without jumps. The band up to 512 KiB spans
        // 60 degrees (-210 to -150); each later band (512 KiB to 1 MiB, then 1 to 10, 10 to 20, 20
        // to 50, 50 to 100 and 100 to 200 MiB) spans 30. For 5 MiB: (5,242,880 - 1,048,576) /
        // 1,572,864 * 5 - 120 ≈ -106.7.
        if (readingValue <= 0) {
            angle = NetSpeedDashboard.START_ANGLE;
        } else if (readingValue <= 512 * 1024) {
            angle = readingValue / 43690.668f * SCALE_FACTOR + NetSpeedDashboard.START_ANGLE;
        } else if (readingValue <= 1024 * 1024) {
            angle = (readingValue - 512 * 1024) / 87381.336f * SCALE_FACTOR + (NetSpeedDashboard.START_ANGLE + 2 * MAX_ANGLE);
        } else if (readingValue <= 1024 * 1024 * 10) {
            angle = (readingValue - 1024 * 1024) / 1572864f * SCALE_FACTOR + (NetSpeedDashboard.START_ANGLE + 3 * MAX_ANGLE);
        } else if (readingValue <= 20 * 1024 * 1024) {
            angle = (readingValue - 10 * 1024 * 1024) / 1747626.6f * SCALE_FACTOR + (NetSpeedDashboard.START_ANGLE + 4 * MAX_ANGLE);
        } else if (readingValue <= 50 * 1024 * 1024) {
            angle = (readingValue - 20 * 1024 * 1024) / 5242880f * SCALE_FACTOR + (NetSpeedDashboard.START_ANGLE + 5 * MAX_ANGLE);
        } else if (readingValue <= 100 * 1024 * 1024) {
            angle = (readingValue - 50 * 1024 * 1024) / 8738133f * SCALE_FACTOR + (NetSpeedDashboard.START_ANGLE + 6 * MAX_ANGLE);
        } else if (readingValue < 200 * 1024 * 1024) {
            angle = (readingValue - 100 * 1024 * 1024) / 17476266f * SCALE_FACTOR + (NetSpeedDashboard.START_ANGLE + 7 * MAX_ANGLE);
        } else {
            // Speeds of 200 MiB/s and above are fixed at 30, the angle the last band reaches at
            // its top.
            angle = 30;
        }
        return angle;
    }

    /**
     * Unknown mode values are ignored and leave the current face showing.
     */
    public void setMode(int mode){
        switch (mode){
            case MODE_READING:
                showReading();
                break;
            case MODE_SCAN:
                showScan();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unlike stopAnimations, this removes the listeners and nulls the fields; the null checks
        // elsewhere then skip cancelling, and the next updateSpeed or showScan builds new
        // animators.
        if(scanAnimatorSet !=null){
            scanAnimatorSet.cancel();
            scanAnimatorSet.removeAllListeners();
            scanAnimatorSet = null;
        }
        if(speedAnimator!=null){
            speedAnimator.cancel();
            speedAnimator.removeAllListeners();
            speedAnimator = null;
        }
        if(speedValueAnimator!=null){
            speedValueAnimator.cancel();
            speedValueAnimator.removeAllListeners();
            speedValueAnimator = null;
        }
    }

    public void setNetworkType(String name) {
        if(netTypeText!=null){
            netTypeText.setText(name);
        }
    }

    public NetSpeedDashboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NetSpeedDashboard(@NonNull Context context, @Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are inflated at construction, so the view fields are set before any other
        // method runs; a view missing from the layout stays null and is skipped by the null
        // checks.
        initViews();
    }
}
