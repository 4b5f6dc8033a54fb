/*
 * Callbacks through which a scrolling tab page passes its scroll view and asks its holder to
 * change the top bar's visibility, background, title colour and icon.
 */
package com.zenretec.ui.home;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.widget.NestedScrollView;

public interface ScrollTabHolder {
    void onScrollViewScroll(NestedScrollView scrollView, boolean smooth);

    void onTopVisibility(boolean isShow);

    void onTopBgUpdate(@ColorInt int bgColor, int showAlpha);

    void onTopTitleUpdate(boolean isWhite, boolean smooth);

    void onTopIconUpdate(@DrawableRes int drawableRes, boolean isWhite);
}
