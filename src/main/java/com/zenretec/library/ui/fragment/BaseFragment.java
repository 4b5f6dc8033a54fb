/*
 * Builds a fragment's content lazily, once it is both visible and has a view. onViewCreated keeps
 * the view and its saved state. Content is then created through onCreateContent the first time the
 * fragment is visible and has that view, either in onActivityCreated or in setUserVisibleHint.
 * pendingFirstVisible limits this to once per view, and onDestroyView clears it so a recreated
 * view is filled again. Visibility changes are passed down to direct BaseFragment children: hiding
 * marks the visible ones as waiting, and showing restores only those. Small helpers read the
 * source page from the arguments and fetch the activity's component.
 */
package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenretec.library.R;
import com.zenretec.library.util.ActivityUtils;
import com.zenretec.library.util.GuardUtil;
import com.zenretec.library.util.di.HasComponent;

import java.util.List;

/**
 * 懒加载的Fragment基类: 首次对用户可见时才创建内容, 并把可见性传递给子Fragment.
 */
public class BaseFragment extends Fragment {

    public static final String TYPE_RECOMMEND = "type_recommend";

    public static final String TYPE_SOFT = "type_soft";

    public static final String TYPE_GAME = "type_game";

    public static final String KEY_AZ_BSPH = "az_bsph";

    public static final String KEY_HIDDEN_TITLEBAR = "key_hidden_titlebar";

    public static final String KEY_SOURCE_FROM = "sourceFrom";

    /**
     * -1 means not yet known; getFromWhere then tries the arguments.
     */
    private int fromWhere = -1;

    private View rootView;
    /**
     * Bundle from onViewCreated, kept so a later lazyLoad from setUserVisibleHint can still hand
     * it to onCreateContent.
     */
    private Bundle savedState;
    /**
     * True until content is created for the current view; clearViewState resets it so each new
     * view is filled once.
     */
    protected boolean pendingFirstVisible = true;
    private boolean userVisible = true;// 表示当前的Fragment是否可见.

    private boolean waiting = false;// 表示当前的Fragment等待重新展现.

    /**
     * 在onDestroyView的时候调用. 用于清除标记.
     */
    private void clearViewState() {
        // Resetting the flag together with rootView means a recreated view gets onCreateContent
        // again, and no load runs against the destroyed view.
        pendingFirstVisible = true;
        rootView = null;
        savedState = null;
    }

    /**
     * Does nothing unless firstVisibleToUser is true; after onCreateContent the flag is cleared,
     * so later visibility changes do not rebuild the content.
     */
    protected void lazyLoad(LayoutInflater inflater, View container,
            Bundle savedInstanceState, boolean firstVisibleToUser) {
        if (firstVisibleToUser) {
            onCreateContent(inflater, container, savedInstanceState);
            pendingFirstVisible = false;
        }
    }

    /**
     * 可见且已有根视图时, 在这里首次创建内容.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userVisible starts true, so a fragment that never receives a visibility hint loads here;
        // a pager page already hinted invisible waits for setUserVisibleHint(true).
        if (userVisible && rootView != null) {
            lazyLoad(LayoutInflater.from(getActivity()), rootView, savedState, pendingFirstVisible);
        }
        // Runs after the load attempt whether or not content was created; this method is final, so
        // subclasses hook in here instead.
        onFragmentReady(savedInstanceState);
    }

    /**
     * 初始化创建view. 只是inflate view. 没有其他操作.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewpager_inner, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        savedState = savedInstanceState;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // isAdded covers hints that arrive before the fragment is attached; onActivityCreated then
        // does the load later.
        if (isVisibleToUser && rootView != null && isAdded()) {
            lazyLoad(LayoutInflater.from(getActivity()), rootView, savedState,
                    pendingFirstVisible);
        }
        // The child fragment manager below needs an attached host, so stop here when there is no
        // activity.
        if (getActivity() == null) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            if (isVisibleToUser) {
                // 重新可见时, 恢复之前因父Fragment隐藏而等待的子Fragment.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        BaseFragment bf = (BaseFragment) fragment;
                        if (bf.isAdded() && bf.isWaiting()) {
                            bf.setWaiting(false);
                            bf.setUserVisibleHint(true);
                        }
                    }
                }
            }
            else {
                // 不可见时, 把当前可见的直接子Fragment标记为等待并设为不可见.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        BaseFragment bf = (BaseFragment) fragment;
                        // Only children visible right now are marked. Example: child A visible, B
                        // hidden; hiding the parent sets A waiting and hidden, B stays unmarked,
                        // so showing the parent again restores A only. The call recurses into each
                        // child's own children.
                        if (bf.isAdded() && bf.isUserVisible()) {
                            bf.setWaiting(true);
                            bf.setUserVisibleHint(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * fragment准备显示. 但是数据可能还没有加载.
     */
    public void onFragmentReady(@Nullable Bundle savedInstanceState) {

    }

    /**
     * fragment创建的时候. 开始加载内容
     */
    protected void onCreateContent(LayoutInflater inflater, View container,
            Bundle savedInstanceState) {

    }

    protected boolean isActivityUnusable() {
        return ActivityUtils.isFragmentActivityUnusable(getActivity());
    }

    /**
     * LoadingFragment uses this to point lazy content at an inner container instead of the whole
     * inflated view.
     */
    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Inflates with attachTo as parent for layout params but adds the view by hand at the end; a
     * null attachTo returns a detached view.
     */
    protected View inflateAndAttach(LayoutInflater inflater, int layoutRes, ViewGroup attachTo) {
        View v = inflater.inflate(layoutRes, attachTo, false);
        if (GuardUtil.isNotNull(attachTo)) {
            attachTo.addView(v);
        }
        return v;
    }

    /**
     * Returns null for a null class; otherwise the host activity must implement HasComponent and
     * its component must be of type C, or a cast throws ClassCastException.
     */
    protected <C> C getActivityComponent(Class<C> clazz) {
        if (GuardUtil.isNull(clazz)) {
            return null;
        }
        return clazz.cast(((HasComponent) getActivity()).getComponent());
    }

    /**
     * Stores downPage under DownPage.KEY_DOWN_PAGE; a null bundle is ignored.
     */
    protected void putDownPage(Bundle bundle, int downPage) {
        if (bundle != null) {
            bundle.putInt(DownPage.KEY_DOWN_PAGE, downPage);
        }
    }

    protected void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    /**
     * Reads the arguments only while the cached value is -1; a value found there is kept, while a
     * missing key leaves -1, so the next call reads again. A value from setFromWhere other than -1
     * skips the arguments.
     */
    protected int getFromWhere() {
        if (this.fromWhere == -1) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.fromWhere = bundle.getInt(DownPage.KEY_DOWN_PAGE, -1);
            }
        }
        return fromWhere;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isUserVisible() {
        return userVisible;
    }
}
