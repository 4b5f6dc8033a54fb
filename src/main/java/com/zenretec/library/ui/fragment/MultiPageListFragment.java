/*
 * Manages a paging list's footer on top of the loading overlay. inflateFootView inflates the
 * footer layout and caches its child views, but leaves placing footView in the list to the caller.
 * It must run before any show or hide method; otherwise checkFootViews fails and they change
 * nothing. Each show method makes footRoot visible with one state inside it: progress, retry,
 * reached bottom or click to load. hideFootView hides the whole footer.
 */
package com.zenretec.library.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretec.library.R;

/**
 * 支持分页的列表页面, 在列表底部有进度条之类的loading视图
 */
public abstract class MultiPageListFragment extends LoadingFragment {

    protected View footView;

    private View footRoot;

    protected View footProgressLayout;

    protected View footProgressBar;

    protected View footRetry;

    protected View footReachBottom;

    protected View footClickLoading;

    /**
     * Uses container only for layout params and does not attach the view. The progress bar starts
     * hidden until showFootLoading.
     */
    public void inflateFootView(LayoutInflater inflater, ViewGroup container) {
        footView = inflater.inflate(R.layout.foot_loading, container, false);
        footRoot = footView.findViewById(R.id.fl_foot_loading);
        footProgressLayout = footView.findViewById(R.id.ll_foot_loading_pb);
        footProgressBar = footView.findViewById(R.id.pb_foot_loading);
        footProgressBar.setVisibility(View.GONE);
        footRetry = footView.findViewById(R.id.retry);
        footReachBottom = footView.findViewById(R.id.reach_bottom);
        footClickLoading = footView.findViewById(R.id.click_loading);
    }

    /**
     * Thrown on any missing footer view; every caller catches it and returns without changing
     * visibility.
     */
    protected void checkFootViews() throws Exception {
        if (footView == null || footRoot == null || footProgressBar == null || footRetry == null
                || footReachBottom == null || footClickLoading == null
                || footProgressLayout == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }

    /**
     * Same lookups as inflateFootView but with no parent, so the root gets no layout params from a
     * container.
     */
    @Deprecated
    public void inflateFootViewDetached(LayoutInflater inflater) {
        footView = inflater.inflate(R.layout.foot_loading, null);
        footRoot = footView.findViewById(R.id.fl_foot_loading);
        footProgressLayout = footView.findViewById(R.id.ll_foot_loading_pb);
        footProgressBar = footView.findViewById(R.id.pb_foot_loading);
        footProgressBar.setVisibility(View.GONE);
        footRetry = footView.findViewById(R.id.retry);
        footReachBottom = footView.findViewById(R.id.reach_bottom);
        footClickLoading = footView.findViewById(R.id.click_loading);
    }

    /**
     * Click-to-load state: only footClickLoading is shown inside the footer, and the other show
     * methods follow the same one-of-four pattern.
     */
    protected void showFootClickLoading() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRoot.setVisibility(View.VISIBLE);
        footProgressLayout.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetry.setVisibility(View.GONE);
        footReachBottom.setVisibility(View.GONE);
        footClickLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding footRoot hides the whole footer; footProgressLayout is left as is because every show
     * method sets it again.
     */
    protected void hideFootView() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRoot.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetry.setVisibility(View.GONE);
        footReachBottom.setVisibility(View.GONE);
        footClickLoading.setVisibility(View.GONE);
    }

    protected void showFootLoading() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRoot.setVisibility(View.VISIBLE);
        footProgressLayout.setVisibility(View.VISIBLE);
        footProgressBar.setVisibility(View.VISIBLE);
        footRetry.setVisibility(View.GONE);
        footReachBottom.setVisibility(View.GONE);
        footClickLoading.setVisibility(View.GONE);
    }

    /**
     * 底部显示重试
     */
    protected void showFootRetry() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRoot.setVisibility(View.VISIBLE);
        footProgressLayout.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetry.setVisibility(View.VISIBLE);
        footReachBottom.setVisibility(View.GONE);
        footClickLoading.setVisibility(View.GONE);
    }

    /**
     * 没有更多数据, 显示到底了.
     */
    protected void showFootReachBottom() {
        try {
            checkFootViews();
        } catch (Exception e) {
            return;
        }
        footRoot.setVisibility(View.VISIBLE);
        footProgressLayout.setVisibility(View.GONE);
        footProgressBar.setVisibility(View.GONE);
        footRetry.setVisibility(View.GONE);
        footReachBottom.setVisibility(View.VISIBLE);
        footClickLoading.setVisibility(View.GONE);
    }
}
