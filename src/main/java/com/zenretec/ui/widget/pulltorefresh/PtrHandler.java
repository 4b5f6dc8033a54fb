/*
 * Callback contract: decides whether a frame may start a refresh, and reacts once it begins.
 */
package com.zenretec.ui.widget.pulltorefresh;

import android.view.View;

public interface PtrHandler {

    /**
     * Check refreshing is available
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final PtrFrameLayout frame);
}
