/*
 * Static helpers for the guide overlay: one turns a Component into a child view whose layout
 * params carry its anchor, fit position and offsets, and the other measures a view's rectangle in
 * window coordinates, shifted by given offsets.
 */
package com.blog.www.guideview;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Class for calculating guide views
 */
public class GuideViewHelper {
    static View createComponentView(LayoutInflater inflater, Component component) {
        View view = component.getView(inflater);
        // The view wraps its content; where it sits is left to the anchor and offset fields that
        // GuideLayout reads from these params.
        GuideLayout.LayoutParams lps = new GuideLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.xOffset = component.getXOffset();
        lps.yOffset = component.getYOffset();
        lps.anchor = component.getAnchor();
        lps.fitPosition = component.getFitPosition();
        view.setLayoutParams(lps);
        return view;
    }

    /**
     * 计算View在Window（窗体）内的区域
     *
     * @param offsetLeft    左边偏移距离
     * @param offsetTop     顶部偏移距离
     */
    public static Rect getRectInWindow(View view, int offsetLeft, int offsetTop){
        Rect rect;
        int[] locationInWindow = new int[2];
        view.getLocationInWindow(locationInWindow);
        rect = new Rect();
        // Measured sizes are used, so a view that has not been measured yields a zero-size
        // rectangle at its position.
        rect.set(locationInWindow[0],
                locationInWindow[1],
                locationInWindow[0] + view.getMeasuredWidth(),
                locationInWindow[1] + view.getMeasuredHeight());
        // Example: a view at (40, 300) sized 100 by 50, with offsetTop 72, gives (40, 228, 140,
        // 278).
        rect.offset(-offsetLeft, -offsetTop);
        return rect;
    }
}
