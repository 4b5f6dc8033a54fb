package com.zenretec.ui.filebrowser.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.ui.filebrowser.photoview.gestures.GestureDetector;
import com.zenretec.ui.filebrowser.photoview.gestures.GestureDetectorFactory;
import com.zenretec.ui.filebrowser.photoview.gestures.OnGestureListener;

/**
 * Drawee that the user can pinch to zoom (1x to 3x), drag while zoomed, and double-tap to zoom in
 * and out. A single tap is a click.
 */
public class PhotoView extends SimpleDraweeView implements OnGestureListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();
    private GestureDetector scaleDragDetector;
    private android.view.GestureDetector tapDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDragDetector = GestureDetectorFactory.create(context, this);
        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                onScale(target / getScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // While zoomed, drags move the picture instead of paging.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || scaleDragDetector.isScaling());
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scaleDragDetector.isScaling() || getScale() <= MIN_SCALE) {
            return;
        }
        matrix.postTranslate(dx, dy);
        checkBounds();
        invalidate();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        checkBounds();
        invalidate();
    }

    /**
     * Keeps the zoomed picture covering the view, so no empty edge can be dragged in.
     */
    private void checkBounds() {
        bounds.set(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
