/*
 * Answers whether a content view may refresh or load more. A non-null delegate decides both
 * questions outright; otherwise ScrollHelper decides from the view, the recorded start point and
 * the load-more flag.
 */
package com.app.core;

import android.graphics.PointF;
import android.view.View;

import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

/**
 * Decides whether content can refresh or load more, delegating to {@link #decider} when it is set.
 */
public class CompositeScrollBoundaryDecider implements ScrollBoundaryDecider {

    /**
     * Only the fallback path reads this flag; a set delegate ignores it.
     */
    public boolean enableLoadMore = true;

    public PointF startPoint;
    public ScrollBoundaryDecider decider;

    @Override
    public boolean canLoadMore(View content) {
        if (decider != null) {
            return decider.canLoadMore(content);
        }
        return ScrollHelper.canScrollDownNested(content, startPoint, enableLoadMore);
    }

    @Override
    public boolean canRefresh(View content) {
        if (decider != null) {
            return decider.canRefresh(content);
        }
        return ScrollHelper.canScrollUpNested(content, startPoint);
    }
}
