/*
 * Draws its own text with a custom font, an optional drop shadow and a white or black fill,
 * centred in its measured bounds. The constructor first reads the sgHasShadow and sgUseDarkText
 * attributes, then calls setGradient. setGradient configures the shared text paint, builds a
 * vertical gradient shader and caches the font metrics that onDraw needs for the baseline, so it
 * must run before the first draw.
 */
package com.zenretec.ui.dumpclean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class SGTextView extends TextView {
    private Paint paint;
    Shader shader;
    Typeface typeface;
    private Paint.FontMetricsInt fontMetrics;

    private boolean hasShadow = true;
    private boolean useDarkText = false;

    public SGTextView(Context context) {
        this(context,null);
    }

    public SGTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttrs(context,attributeSet);
        if(useDarkText){
            setGradient(R.color.color_ff000000, R.color.color_00000000, getMeasuredWidth());
        }else {
            setGradient(R.color.color_ffffffff, R.color.color_00ffffff, getMeasuredWidth());
        }

    }

    private void initAttrs(Context context, AttributeSet attributeSet) {
        if (context == null){
            return;
        }
        // The font is loaded from assets on every construction, and a missing asset makes
        // construction fail.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/cm_main_percent2345.otf");
        paint = getPaint();
        // setFlags replaces all paint flags, leaving only anti-aliasing.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // hasShadow defaults to true and useDarkText to false.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.sgtextview, 0, 0);
        try {
            hasShadow = typedArray.getBoolean(R.styleable.sgtextview_sgHasShadow, true);
            useDarkText = typedArray.getBoolean(R.styleable.sgtextview_sgUseDarkText, false);
        }finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    /**
     * 配置画笔并创建渐变着色器
     * @param startColor 起始色
     * @param endColor 目的色
     * @param gradientHeightDp 渐变范围
     */
    public void setGradient(@ColorRes int startColor, @ColorRes int endColor, int gradientHeightDp) {
        paint = this.getPaint();
        paint.setTypeface(this.typeface);
        int[] colors = new int[] { ContextCompat.getColor(this.getContext(),startColor), ContextCompat.getColor(this.getContext(),endColor) };
        float[] positions = new float[] { 0.0F, 1.0F };
        // The gradient runs vertically from y 0 to the given dp converted to pixels and mirrors
        // beyond that span; the result is stored in shader.
        shader = new LinearGradient(0.0F, 0.0F, 0.0F, ScreenUtils.dp2px(this.getContext(),gradientHeightDp), colors, positions, Shader.TileMode.MIRROR);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        float textSize = this.getTextSize();
        if (hasShadow) {
            // Capped at 25: if 8dp converts to 32 px the radius is 25, while 16 px stays 16.
            int shadowRadius = Math.min(ScreenUtils.dp2px(getContext(),8.0F), 25);
            paint.setShadowLayer(shadowRadius, 0.0F, ScreenUtils.dp2px(getContext(),6.0F), ContextCompat.getColor(this.getContext(),R.color.color_33000000));
        }
        if (useDarkText){
            paint.setColor(ContextCompat.getColor(this.getContext(), R.color.color_ff000000));
        }else {
            paint.setColor(ContextCompat.getColor(this.getContext(), R.color.color_ffffffff));
        }
        paint.setTextSize(textSize);
        // Cached after the text size is reapplied, so onDraw centres with metrics for the current
        // size and typeface.
        this.fontMetrics = this.paint.getFontMetricsInt();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        String text = this.getText().toString();
        int width = this.getMeasuredWidth();
        // An unmeasured view is measured with unspecified size and widened by twice the stroke
        // width, so the FILL_AND_STROKE outline fits on both sides.
        if (width == 0) {
            this.measure(0, 0);
            width = (int)(this.getMeasuredWidth() + this.paint.getStrokeWidth() * 2.0F);
            this.setWidth(width);
        }
        int height = this.getMeasuredHeight();
        // 文本居中绘制
        float baseline = (height - this.fontMetrics.top - this.fontMetrics.bottom) / 2.0F;
        // Horizontal centre: a width of 200 and text 120 px wide give x = 40; the text is drawn as
        // one line and padding is not consulted.
        float x = (width - this.paint.measureText(text)) / 2.0F;
        canvas.drawText(text, x, baseline, this.paint);
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        super.setTypeface(typeface, style);
    }


}
