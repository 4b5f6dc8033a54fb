package com.blog.www.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * The mask over the window: dimmed everywhere but the highlighted target, with the components
 * laid out around the target.
 */
class GuideLayout extends ViewGroup {

    static final int ROUNDRECT = 0;
    static final int CIRCLE = 1;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF targetRect = new RectF();
    private Rect fillRect;
    private int maskColor = Color.BLACK;
    private int maskAlpha = 255;
    private int corner;
    private int padding;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int graphStyle = ROUNDRECT;
    private boolean overlayTarget;
    private boolean transparentBackground;
    private boolean showCloseButton;

    GuideLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
    }

    static class LayoutParams extends ViewGroup.LayoutParams {
        int xOffset;
        int yOffset;
        int anchor = Component.ANCHOR_BOTTOM;
        int fitPosition = Component.FIT_CENTER;

        LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    void setMaskColor(int color) {
        maskColor = color;
    }

    void setMaskAlpha(int alpha) {
        maskAlpha = alpha;
    }

    void setCorner(int corner) {
        this.corner = corner;
    }

    void setHighlightPadding(int padding) {
        this.padding = padding;
    }

    void setHighlightPaddingLeft(int padding) {
        paddingLeft = padding;
    }

    void setHighlightPaddingTop(int padding) {
        paddingTop = padding;
    }

    void setHighlightPaddingRight(int padding) {
        paddingRight = padding;
    }

    void setHighlightPaddingBottom(int padding) {
        paddingBottom = padding;
    }

    void setGraphStyle(int style) {
        graphStyle = style;
    }

    void setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
    }

    void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    void setTransparentBackground(boolean transparent) {
        transparentBackground = transparent;
    }

    void setShowCloseButton(boolean show) {
        showCloseButton = show;
    }

    /**
     * The per-side paddings add to the common one.
     */
    void setTargetRect(Rect rect) {
        targetRect.set(rect.left - padding - paddingLeft, rect.top - padding - paddingTop,
                rect.right + padding + paddingRight, rect.bottom + padding + paddingBottom);
        requestLayout();
        invalidate();
    }

    void setFillRect(Rect rect) {
        fillRect = rect;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) child.getLayoutParams() : new LayoutParams(0, 0);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float left;
            float top;
            switch (lp.anchor) {
                case Component.ANCHOR_LEFT:
                    left = targetRect.left - w;
                    top = fit(lp.fitPosition, targetRect.top, targetRect.bottom, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    left = targetRect.right;
                    top = fit(lp.fitPosition, targetRect.top, targetRect.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    left = fit(lp.fitPosition, targetRect.left, targetRect.right, w);
                    top = targetRect.top - h;
                    break;
                case Component.ANCHOR_OVER:
                    left = targetRect.centerX() - w / 2f;
                    top = targetRect.centerY() - h / 2f;
                    break;
                case Component.ANCHOR_BOTTOM:
                default:
                    left = fit(lp.fitPosition, targetRect.left, targetRect.right, w);
                    top = targetRect.bottom;
                    break;
            }
            int x = (int) left + lp.xOffset;
            int y = (int) top + lp.yOffset;
            child.layout(x, y, x + w, y + h);
        }
    }

    private static float fit(int fitPosition, float start, float end, int size) {
        if (fitPosition == Component.FIT_START) {
            return start;
        }
        if (fitPosition == Component.FIT_END) {
            return end - size;
        }
        return (start + end - size) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!transparentBackground) {
            maskPaint.setColor(maskColor);
            maskPaint.setAlpha(maskAlpha);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
        if (fillRect != null && fillPaint.getColor() != 0) {
            canvas.drawRect(fillRect, fillPaint);
        }
        if (!overlayTarget && !targetRect.isEmpty()) {
            if (graphStyle == CIRCLE) {
                canvas.drawCircle(targetRect.centerX(), targetRect.centerY(),
                        Math.max(targetRect.width(), targetRect.height()) / 2f, clearPaint);
            } else {
                canvas.drawRoundRect(targetRect, corner, corner, clearPaint);
            }
        }
        if (showCloseButton) {
            float size = 24 * getResources().getDisplayMetrics().density;
            float right = getWidth() - size;
            maskPaint.setColor(Color.WHITE);
            maskPaint.setStrokeWidth(size / 8);
            canvas.drawLine(right - size, size, right, size * 2, maskPaint);
            canvas.drawLine(right, size, right - size, size * 2, maskPaint);
        }
    }
}
