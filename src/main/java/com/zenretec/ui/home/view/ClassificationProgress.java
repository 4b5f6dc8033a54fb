package com.zenretec.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A storage bar split into coloured segments, one for each file type, each as wide as that
 * type's share of the total size. The caller fills sizes, segments and rects, then lays the view
 * out again. Types: 0 pictures, 1 music, 2 videos, 3 apks, 4 documents and archives, 5 other,
 * 6 free space.
 */
public class ClassificationProgress extends View {

    private static final int DEFAULT_HEIGHT_DP = 8;

    public final Map<Integer, Long> sizes = new LinkedHashMap<>();
    public final List<Integer> segments = new ArrayList<>();
    public final SparseIntArray colors = new SparseIntArray();
    public Rect[] rects = new Rect[0];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClassificationProgress(Context context) {
        this(context, null);
    }

    public ClassificationProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors.put(0, Color.parseColor("#FF3F8CFF"));
        colors.put(1, Color.parseColor("#FFFFB13F"));
        colors.put(2, Color.parseColor("#FFFF6B6B"));
        colors.put(3, Color.parseColor("#FF41D39B"));
        colors.put(4, Color.parseColor("#FF9B7BFF"));
        colors.put(5, Color.parseColor("#FF7FD6F5"));
        colors.put(6, Color.parseColor("#FFE5E9F0"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long total = 0;
        for (Long size : sizes.values()) {
            total += size == null ? 0 : size;
        }
        if (total <= 0 || rects == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft();
        int index = 0;
        for (Long size : sizes.values()) {
            if (index >= rects.length || index >= segments.size()) {
                break;
            }
            int segmentWidth = (int) (width * (size == null ? 0 : size) / total);
            Rect rect = rects[index];
            if (rect != null) {
                rect.set(left, getPaddingTop(), left + segmentWidth, getHeight() - getPaddingBottom());
                Integer color = segments.get(index);
                paint.setColor(color == null ? Color.GRAY : color);
                canvas.drawRect(rect, paint);
            }
            left += segmentWidth;
            index++;
        }
    }
}
