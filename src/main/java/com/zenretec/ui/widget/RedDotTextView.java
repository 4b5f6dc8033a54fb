/*
 * Draws a TextView whose text and left compound drawable are centred together across the view's
 * width. For two particular tab labels, it also draws a small filled dot just after that content
 * when a preference flag or a config flag is set. The dot uses the color resource hot_point, and
 * its position and size are given in dp through DensityUtil.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.core.DensityUtil;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

@SuppressLint("AppCompatCustomView")
public class RedDotTextView extends TextView {
    private static final float DOT_RADIUS = 2.5f;
    /**
     * Shared by both dot draws; it is set up the same way in the two-argument and three-argument
     * constructors, and the one-argument constructor delegates to them.
     */
    Paint dotPaint;

    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.dotPaint = new Paint();
        this.dotPaint.setColor(getResources().getColor(R.color.hot_point));
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setDither(true);
        this.dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public RedDotTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.dotPaint = new Paint();
        this.dotPaint.setColor(getResources().getColor(R.color.hot_point));
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setDither(true);
        this.dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Height from the top of the font to its descent, rounded up, plus 2 px; a fresh Paint is
     * used, so this view's typeface is ignored.
     */
    public int measureFontHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return ((int) Math.ceil(fontMetrics.descent - fontMetrics.top)) + 2;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces onDraw to run again, which re-evaluates the dot conditions.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null) {
            Drawable drawable = compoundDrawables[0];
            if (drawable != null) {
                // width of text plus left drawable, used to center the content and place the dot
                float measureText = getPaint().measureText(getText().toString()) + drawable.getIntrinsicWidth() + getCompoundDrawablePadding();
                // The translate happens before super.onDraw, so the view's own text and icon are
                // shifted along with the dot.
                canvas.translate((getWidth() - measureText) / 2.0f, 0.0f);
                float dotOffset = DensityUtil.dpToPx(getContext(), 2.5f);
                // The first dot needs the hotRedPoint preference, the channel check and text equal
                // to the hot-recommend title.
                if (PreferenceUtil.getValue("hotRedPoint", Boolean.FALSE).booleanValue() && CleanConfig.isJfRemenChannel() && getContext().getString(R.string.title_btn_recommend_hot).equals(getText().toString())) {
                    // The dot centre is at content width + 3.5 dp and y = 7.5 dp, with a radius of
                    // 2.5 dp; at density 2 this means measureText + 7 px, y 15 px and radius 5 px.
                    canvas.drawCircle(measureText + dotOffset + DensityUtil.dpToPx(getContext(), 1.0f), DensityUtil.dpToPx(getContext(), 10.0f) - dotOffset, DensityUtil.dpToPx(getContext(), 2.5f), this.dotPaint);
                }
                // The second dot needs the new-game flag from CleanConfig and text equal to the
                // new-game title.
                if (CleanConfig.getNewGameHotRedPointFlag(ActivityTracker.getContext()) && getContext().getString(R.string.title_btn_recommend_newgame).equals(getText().toString())) {
                    canvas.drawCircle(measureText + dotOffset + DensityUtil.dpToPx(getContext(), 1.0f), DensityUtil.dpToPx(getContext(), 10.0f) - dotOffset, DensityUtil.dpToPx(getContext(), 2.5f), this.dotPaint);
                }
            }
        }
        super.onDraw(canvas);
    }
}
