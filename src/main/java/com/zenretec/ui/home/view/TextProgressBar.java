/*
 * ProgressBar that draws a white text label centered over itself after the bar is drawn. setText
 * stores the label and calls postInvalidate, so it may be called off the UI thread. Each
 * constructor calls initPaint, so paint and textBounds are never null in onDraw.
 */
package com.zenretec.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenretec.R;

public class TextProgressBar extends ProgressBar {
    private String text = "";
    private Paint paint;
    private Rect textBounds;

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.default_textsize_12dp));
        textBounds = new Rect();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null label draws nothing; the default empty label also draws nothing visible.
        if(text == null) {
            return;
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the bounds' center centers the glyph box itself, since drawText positions by
        // the baseline.
        int x = getWidth() / 2 - textBounds.centerX();
        int y = getHeight() / 2 - textBounds.centerY();
        canvas.drawText(this.text, x, y, this.paint);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
    }

    public void setText(String text) {
        this.text = text;
        this.postInvalidate();
    }
    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

}
