/*
 * Builds a tab bar and ViewPager lazily inside the fragment's root view once onCreateContent runs.
 * One of two layouts is picked by useCenterTab, and the tabs get custom text views filled from the
 * adapter's page titles. An adapter can be set before or after that point: setPagerAdapter stores
 * it and applies it once the pager exists. Page change events are forwarded to overridable hooks.
 * Clicking the current tab asks that page to scroll to the top, while clicking another tab calls
 * onTabSelected.
 */
package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenretec.library.R;
import com.zenretec.library.ui.listener.FastScrollTopListener;

/**
 * 带tab栏和ViewPager的Fragment。
 */
public class ViewPagerFragment extends BaseFragment {

    private static final String TAG = "ViewPagerFragment";

    protected ViewPager viewPager;

    protected PagerAdapter pagerAdapter;

    protected SmartTabLayout tabLayout;

    /**
     * Returns 0 while the pager does not exist yet; getSelectedItemPosition, setSelection and
     * setOffscreenPageLimit have no such guard and need onCreateContent to have run.
     */
    protected int getCurrentItemPosition() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Only values above 1 are applied: 3 is passed on, while 0 or 1 leave the pager's current
     * limit.
     */
    public void setOffscreenPageLimit(int limit) {
        if (limit > 1) {
            viewPager.setOffscreenPageLimit(limit);
        }
    }

    /**
     * Safe to call before the pager exists: the adapter is kept and onCreateContent applies it.
     * The tab layout is bound after the adapter so it builds its tabs from that adapter.
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        pagerAdapter = adapter;
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
        }
    }

    public int getSelectedItemPosition() {
        return viewPager.getCurrentItem();
    }

    public void setSelection(int position) {
        viewPager.setCurrentItem(position);
    }

    protected boolean useCenterTab() {
        return false;
    }

    @Override
    protected void onCreateContent(final LayoutInflater inflater, View rootView,
            Bundle savedInstanceState) {
        super.onCreateContent(inflater, rootView, savedInstanceState);
        View v;
        if (useCenterTab()) {
            v = inflateAndAttach(inflater, R.layout.viewpagerfragmentlay_centertab,
                    (ViewGroup) rootView);
        }
        else {
            v = inflateAndAttach(inflater, R.layout.viewpagerfragmentlay, (ViewGroup) rootView);
        }
        viewPager = v.findViewById(R.id.viewpager);
        tabLayout = v.findViewById(R.id.tab_container);

        // Set before the stored adapter is bound further down, so the tabs created at binding use
        // this provider.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                TextView view = (TextView) inflater
                        .inflate(R.layout.layout_recommend_tab, container, false);
                view.setText(adapter.getPageTitle(position));
                return view;
            }
        });

        // SmartTabLayout requires pager listeners to be set through it; it relays the pager's page
        // events to this listener.
        tabLayout.setOnPageChangeListener(pageChangeListener);

        // Applies an adapter that was stored before the pager existed.
        if (pagerAdapter != null) {
            setPagerAdapter(pagerAdapter);
        }

        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // 点击当前tab时让页面滚回顶部
                if (viewPager.getCurrentItem() == position) {
                    PagerAdapter adapter = viewPager.getAdapter();
                    // Only FragmentStatePagerAdapter pages are asked to scroll; with any other
                    // adapter the click ends here.
                    if (!(adapter instanceof FragmentStatePagerAdapter)) {
                        return;
                    }
                    Fragment fragment = ((FragmentStatePagerAdapter) adapter).getItem(position);
                    if (fragment instanceof FastScrollTopListener) {
                        ((FastScrollTopListener) fragment).scrollBackTop();
                    }
                }
                else {
                    // A click on the current tab never reaches onTabSelected, only clicks on a
                    // different tab do.
                    onTabSelected(position);
                }
            }
        });
    }

    protected void onTabSelected(int position) {

    }

    protected void onScrollStateChanged(int scrollState) {

    }

    protected void handlePageSelected(int position) {

    }

    protected void handlePageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Created with the instance, so it exists before onCreateContent registers it; each event is
     * passed unchanged to the matching hook.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            onScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            handlePageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            handlePageSelected(position);
        }
    };
}
