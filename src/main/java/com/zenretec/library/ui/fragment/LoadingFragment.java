/*
 * Adds a loading and failure overlay to the lazy fragment. onCreateView inflates one of two
 * loading layouts, chosen by isWithLine, and caches the four overlay views. onViewCreated then
 * points the base root view at the layout's container child, so lazy content goes there.
 * inflateAndAttach inserts that content at index 0, below the overlay. The show and hide methods
 * switch the four views and do nothing when any of them is missing.
 */
package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenretec.library.R;
import com.zenretec.library.util.GuardUtil;

/**
 * 显示Loading的Fragment, 带有加载中、加载失败和重试视图.
 */
public abstract class LoadingFragment extends BaseFragment {

    protected View loadingLayout;

    protected View progressBar;

    protected View failLayout;

    protected View retryButton;

    /**
     * Hook choosing between the two loading layouts in onCreateView; false picks the one without
     * the line.
     */
    protected boolean isWithLine() {
        return false;
    }

    /**
     * Fails if any of the four views is missing, for example before findLoadingViews runs or when
     * the layout lacks one of the ids; callers catch it and skip the change.
     */
    private void checkLoadingViews() throws Exception {
        if (loadingLayout == null || progressBar == null || failLayout == null
                || retryButton == null) {
            throw new IllegalArgumentException("loading view has null");
        }
    }

    @Override
    protected View inflateAndAttach(LayoutInflater inflater, int layoutRes, ViewGroup attachTo) {
        View v = inflater.inflate(layoutRes, attachTo, false);
        // 插入到最底层, 使loading视图盖在内容之上.
        if (GuardUtil.isNotNull(attachTo)) {
            attachTo.addView(v, 0);
        }
        return v;
    }

    public void hideLoadingViews() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * Unlike the show and hide methods, a failed check here prints the stack trace before
     * returning.
     */
    protected void setRetryListener(View.OnClickListener li) {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        retryButton.setOnClickListener(li);
    }

    protected void findLoadingViews(View view) {
        // Lookup runs for every new view, so the references always point at the current layout.
        if (view != null) {
            // A null view keeps the previous references; an id missing from the layout gives null,
            // which later makes checkLoadingViews fail.
            loadingLayout = view.findViewById(R.id.fl_loading);
            progressBar = view.findViewById(R.id.pb_loading);
            failLayout = view.findViewById(R.id.ll_loaded_fail);
            retryButton = view.findViewById(R.id.btn_retry);
        }
    }

    /**
     * Failure state: overlay shown with the failure layout and retry button, progress bar hidden.
     */
    protected void showLoadFailed() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        try {
            checkLoadingViews();
        } catch (Exception e) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view;
        if (isWithLine()) {
            view = inflater.inflate(R.layout.fragment_viewpager_inner_loading_withline, container, false);
        }
        else {
            view = inflater.inflate(R.layout.fragment_viewpager_inner_loading, container, false);
        }
        findLoadingViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // super first stores the whole view; this replaces it with the container child when
            // present, so onCreateContent fills the area under the overlay.
            View rootView = view.findViewById(R.id.container);
            if (rootView != null) {
                setRootView(rootView);
            }
        }
    }
}
