package com.blog.www.guideview;

import android.graphics.Rect;
import android.view.View;

/**
 * Settings of one guide. The target is targetView, else targetRect, else the view with
 * targetViewId.
 */
class Configuration {
    View targetView;
    Rect targetRect;
    int targetViewId = -1;
    int fillViewId = -1;
    int fillColor;
    int alpha = 255;
    int maskColorRes = android.R.color.black;
    int corner;
    int highlightPadding;
    int highlightPaddingLeft;
    int highlightPaddingTop;
    int highlightPaddingRight;
    int highlightPaddingBottom;
    int graphStyle = GuideLayout.ROUNDRECT;
    boolean overlayTarget;
    boolean transparentBackground;
    boolean showCloseButton;
    boolean autoDismiss = true;
    int enterAnimationId = -1;
    int exitAnimationId = -1;
}
