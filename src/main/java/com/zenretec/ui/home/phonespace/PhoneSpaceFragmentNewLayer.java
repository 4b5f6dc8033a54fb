/*
 * Shows the phone-storage screen: a header with disk-usage progress views sits above a ViewPager
 * of file-category child fragments, and two SmartTabLayouts drive that one pager. The constructor
 * fills three parallel lists (fragments, titles, icons) whose indexes must stay aligned, because
 * the tab providers, the page listeners and the adapter all look them up by page position.
 * onCreateView finds and caches the views, adds status-bar padding and installs the scroll
 * listener. setupTabs, called from onCreateContent, needs the views cached there. Posted callbacks
 * measure pageOffset, progressTop and the minimum scale after layout; the scroll listener reads
 * those values to shrink and move the progress bar, fade texts and show or hide the pinned second
 * tab bar.
 */
package com.zenretec.ui.home.phonespace;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.home.phonespace.child.ApkFileFragment;
import com.zenretec.ui.home.phonespace.child.DocumentFileFragment;
import com.zenretec.ui.home.phonespace.child.InstalledAppFragment;
import com.zenretec.ui.home.phonespace.child.MusicFileFragment;
import com.zenretec.ui.home.phonespace.child.PictureFileFragment;
import com.zenretec.ui.home.phonespace.child.RecentFileFragment;
import com.zenretec.ui.home.phonespace.child.VideoFileFragment;
import com.zenretec.ui.home.phonespace.child.ZipFileFragment;
import com.zenretec.ui.home.phonespace.view.RatioAnalysisView;
import com.zenretec.ui.home.view.ClassificationProgress;
import com.zenretec.ui.widget.JudgeNestedScrollView;
import com.zenretec.util.CleanConfig;

import java.util.ArrayList;
import java.util.List;

public class PhoneSpaceFragmentNewLayer extends HomeBaseFragment {
    /**
     * Set by both onAttach overloads; used only to resolve tab text colors.
     */
    protected Context attachedContext;
    /**
     * Parallel to titles and icons: entry i of each describes page i.
     */
    private final List<BaseFragment> fragments;
    private final String[] titles;
    private final Integer[] icons;
    protected ClassificationProgress diskProgress;
    protected ClassificationProgress moveableProgress;
    protected TextView diskUseText;
    protected TextView diskUseTopText;
    protected SmartTabLayout tabLayout;
    protected SmartTabLayout tabLayoutTwo;
    protected ViewGroup headLayout;
    protected ViewPager viewPager;
    protected JudgeNestedScrollView scrollView;
    protected View classificationLayout;
    protected View classificationContent;
    protected RatioAnalysisView ratioAnalysisView;
    /**
     * Top of moveableProgress measured below the status bar; stays -1 until adjustPagerHeight has
     * run after layout.
     */
    private int progressTop = -1;
    /**
     * Header height minus status bar height, i.e. the top line the progress bar moves up to while
     * scrolling; 0 until adjustPagerHeight runs.
     */
    private int pageOffset;

    /**
     * Add order sets tab order, and each page adds its fragment, icon and title together so the
     * three lists stay the same length and in step.
     */
    public PhoneSpaceFragmentNewLayer() {
        List<Integer> iconResIds = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        this.fragments = new ArrayList<>();
        this.fragments.add(RecentFileFragment.newInstance());
        iconResIds.add(R.drawable.storage_ic_last);
        titles.add("最近");

        this.fragments.add(PictureFileFragment.newInstance());
        iconResIds.add(R.drawable.storage_ic_picture);
        titles.add("图片");

        this.fragments.add(VideoFileFragment.newInstance());
        iconResIds.add(R.drawable.storage_ic_video);
        titles.add("视频");

        this.fragments.add(MusicFileFragment.newInstance());
        iconResIds.add(R.drawable.storage_ic_music);
        titles.add("音乐");

        // When enabled, the apps tab goes in at index 4, so there are 8 pages instead of 7 and
        // every later tab shifts by one.
        if (CleanConfig.isInstalledAppTabEnabled()) {
            this.fragments.add(InstalledAppFragment.newInstance(0));
            iconResIds.add(R.drawable.storage_ic_application);
            titles.add("应用");
        }

        this.fragments.add(DocumentFileFragment.newInstance());
        iconResIds.add(R.drawable.storage_ic_document);
        titles.add("文档");

        this.fragments.add(ApkFileFragment.newInstance());
        iconResIds.add(R.drawable.storage_ic_app);
        titles.add("安装包");

        this.fragments.add(ZipFileFragment.newInstance());
        iconResIds.add(R.drawable.file_ic_compresspackage);
        titles.add("压缩包");

        // The lists are copied into fixed arrays that the tab providers and the adapter index by
        // position.
        this.titles = titles.toArray(new String[]{});
        this.icons = iconResIds.toArray(new Integer[]{});

    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        // Tabs are wired after the base class has built the content, since setupTabs uses views
        // cached in onCreateView.
        super.onCreateContent(inflater, contentView, savedInstanceState);
        setupTabs();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the returned view.
        View contentView = inflater.inflate(R.layout.sticky_layout_phone_space_new, container, false);
        diskProgress = contentView.findViewById(R.id.progress_disk);
        moveableProgress = contentView.findViewById(R.id.progress_disk_moveable);
        tabLayout = contentView.findViewById(R.id.tab_container);
        tabLayoutTwo = contentView.findViewById(R.id.tab_container_two);
        viewPager = contentView.findViewById(R.id.view_pager);
        scrollView = contentView.findViewById(R.id.scroll_view);
        headLayout = contentView.findViewById(R.id.ll_head_layout);
        ratioAnalysisView = contentView.findViewById(R.id.ratio_analysis_view);
        classificationLayout = contentView.findViewById(R.id.ll_classification);
        diskUseText = contentView.findViewById(R.id.tv_disk_use);
        diskUseTopText = contentView.findViewById(R.id.tv_disk_use_top);
        classificationContent = contentView.findViewById(R.id.fl_classification_content);

        // Both the fixed header and the scrolling header get status-bar padding, so their content
        // starts below the status bar and measurements here subtract getStatusBarHeight to match.
        StatusBarUtils2.applyStatusBarPadding(headLayout);
        StatusBarUtils2.applyStatusBarPadding(contentView.findViewById(R.id.ll_scroll_head));

        // Installed here so the posted measurements are queued for after this view's first layout
        // pass.
        setupScrollListeners();

        return contentView;
    }

    /**
     * Writes into scaleBox[0] the fraction of width to remove so the bar ends at 100dp wide.
     * Example: width 1000px and 100dp = 300px gives scaleBox[0] = 0.7, so the smallest scaleX is
     * 0.3.
     */
    private void computeProgressScale(float[] scaleBox) {
        // A posted callback can run after the fragment is removed, so nothing is done then.
        if (!isAdded()) return;
        //设置缩放中心点
        int fullWidth = moveableProgress.getWidth();
        // The pivot is the right edge at mid-height, so the bar shrinks toward the right while
        // staying centered vertically.
        moveableProgress.setPivotX(fullWidth);
        moveableProgress.setPivotY(moveableProgress.getHeight() >> 1);
        //最小缩放到100dp
        scaleBox[0] = (fullWidth - ScreenUtils.dp2px(100.0F)) / Integer.valueOf(fullWidth).floatValue();
    }

    /**
     * 将控件缩小并且上移2个控件之间的距离，第一次切换到tabLayout吸顶
     */
    private void setupScrollListeners() {
        if (headLayout != null) {
            // Posted so header, tab bar and progress sizes are already measured when pageOffset
            // and progressTop are computed.
            headLayout.post(() -> adjustPagerHeight());
        }
        // One-element array shared between the posted scale computation and the scroll listener;
        // it holds 0 until that post runs, which leaves the scale at 1.
        float[] scaleBox = new float[1];
        if (moveableProgress != null) {
            moveableProgress.post(() -> computeProgressScale(scaleBox));
        }
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                // diskUseCenterY records startTop when the bar first reaches its smallest scale
                // and is reset to -1 when it grows again; first and originTop capture
                // diskProgress's layout top once, on the first scroll event.
                private int diskUseCenterY = -1;
                private boolean first = true;
                private int originTop = -1;

                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (!isAdded()) return;
                    // 父容器滑动距离判断
                    int[] locationOnScreen1 = new int[2];
                    // Screen Y of the in-content tab bar, compared against its height minus 115
                    // px.
                    tabLayout.getLocationOnScreen(locationOnScreen1);
                    // 上部分tabLayout滑出到阈值时显示吸顶的tabLayoutTwo并停止父容器滑动,否则允许滑动
                    if (locationOnScreen1[1] < tabLayout.getHeight() - 115) {
                        // Once the in-content tab bar has scrolled past the threshold, the pinned
                        // copy is shown and setNeedScroll(false) is passed to the scroll view;
                        // otherwise the reverse.
                        scrollView.setNeedScroll(false);
                        tabLayoutTwo.setVisibility(View.VISIBLE);
                    } else {
                        scrollView.setNeedScroll(true);
                        tabLayoutTwo.setVisibility(View.GONE);
                    }
                    //获取当前控件距离屏幕顶部的距离
                    int[] start = new int[2];
                    moveableProgress.getLocationOnScreen(start);
                    // Same reference frame as progressTop, so progressTop - startTop is how far
                    // the bar has moved up.
                    int startTop = start[1] - StatusBarUtils2.getStatusBarHeight();
                    if (first) {
                        first = false;
                        originTop = diskProgress.getTop();
                    }
                    //最大移动距离
                    int MAX = progressTop - pageOffset - diskUseText.getTop();
                    //移动距离未超过diskUseText顶部时按当前位置计算,否则取最大值
                    int translate;
                    // Until the bar has moved up more than diskUseText's top, translate stays at
                    // MAX and scaleX stays 1. Example: progressTop 600, pageOffset 200, text top
                    // 100 gives MAX 300; at startTop 350, translate is 150, so with scaleBox 0.7
                    // scaleX = 1 - 0.7 * 150/300 = 0.65; at startTop 200 it reaches 0.3.
                    if (progressTop - startTop > diskUseText.getTop()) {
                        translate = startTop - pageOffset;
                    } else {
                        translate = progressTop - diskUseText.getTop() - pageOffset;
                    }
                    float scaleX = 1 - scaleBox[0] * (Math.abs(translate - MAX) / Integer.valueOf(MAX).floatValue());
                    // While scaleX is at or above the minimum it is applied, and the fixed
                    // diskProgress stays hidden at its origin with the top text transparent and
                    // the header background clear.
                    if (scaleX >= 1-scaleBox[0]) {
                        //缩放量<最小缩放量后，设置当前scale
                        moveableProgress.setScaleX(scaleX);
                        diskUseCenterY = -1;
                        diskProgress.setVisibility(View.INVISIBLE);
                        diskProgress.setTranslationY(0);
                        diskUseTopText.setAlpha(0);
                        headLayout.setBackgroundResource(R.color.transparent);
                    } else {
                        // The first event past the minimum stores startTop; later events measure
                        // extra scroll as diskUseCenterY - startTop.
                        if (diskUseCenterY == -1) {
                            diskUseCenterY = startTop;
                        }
                        //在缩放下移的时机设置内容控件可见
                        moveableProgress.setScaleX(1 - scaleBox[0]);
                        headLayout.setBackgroundResource(R.color.phone_space_bg_bottom);
                        // diskProgress starts pageOffset - originTop below its layout position and
                        // slides up one pixel per pixel of extra scroll. Example: pageOffset 200
                        // and originTop 50 give 150; after 40 more pixels it is 110, and it is
                        // clamped at 0.
                        int translationY = (pageOffset - originTop) - (diskUseCenterY - startTop);
                        // Example: with the numbers above and a height of 30, this is 120. The top
                        // text's alpha then goes from 0 at translationY 120 to 1 at 0, e.g. 0.5 at
                        // 60.
                        int topTextTotalTranslationY = pageOffset - originTop - diskProgress.getHeight();
                        diskProgress.setTranslationY(translationY < 0 ? 0 : translationY);
                        diskProgress.setVisibility(View.VISIBLE);
                        if (translationY <= topTextTotalTranslationY) {
                            diskUseTopText.setAlpha(1 - Integer.valueOf(translationY).floatValue() / topTextTotalTranslationY);
                        }
                    }
                    // Both views fade linearly with scroll position. Example: scrollY 50 against a
                    // bottom of 200 gives alpha 0.75, and the view is fully transparent at scrollY
                    // equal to its bottom.
                    diskUseText.setAlpha(1 - Integer.valueOf(scrollY).floatValue() / diskUseText.getBottom());
                    classificationContent.setAlpha(1 - Integer.valueOf(scrollY).floatValue() / classificationContent.getBottom());

                }
            });
        }
    }


    private void adjustPagerHeight() {
        if (isAdded() && viewPager != null && tabLayoutTwo != null) {
            // The header already includes status-bar padding, so subtracting it gives the visible
            // header height.
            pageOffset = headLayout.getHeight() - StatusBarUtils2.getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // Sizes the pager to fill the screen below the header and the pinned tab bar, less
            // 20dp plus one pixel. Once the pinned bar shows, the page content fits the remaining
            // screen.
            layoutParams.height = DeviceInfo.getScreenHeight() - pageOffset - tabLayoutTwo.getHeight() - ScreenUtils.dp2px(20.0F) + 1;
            viewPager.setLayoutParams(layoutParams);
            int[] progressCenterPoint = new int[2];
            moveableProgress.getLocationOnScreen(progressCenterPoint);
            // Baseline for the scroll listener, taken before any scrolling.
            progressTop = progressCenterPoint[1] - StatusBarUtils2.getStatusBarHeight();
        }
    }

    private void setupTabs() {
        // If any of the three lists is empty, no tabs or adapter are set up.
        if (EmptyUtils.isCollectionEmpty(fragments) || EmptyUtils.isArrayEmpty(titles) || EmptyUtils.isArrayEmpty(icons))
            return;
        // Tabs in the in-content bar show icon and title; position 0 starts styled as selected to
        // match setCurrentItem(0) below.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup viewGroup, int position, PagerAdapter pagerAdapter) {
                View tabView = null;
                try {
                    tabView = getLayoutInflater().inflate(R.layout.layout_phone_space_tab, viewGroup,false);
                    ImageView icon = tabView.findViewById(R.id.img_icon);
                    icon.setImageResource(icons[position]);
                    TextView tabTitle = tabView.findViewById(R.id.tv_name);
                    tabTitle.setText(titles[position]);
                    if (position == 0) {
                        tabTitle.setTextColor(ContextCompat.getColor(attachedContext, R.color.black));
                        tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                    }
                } catch (Exception ignored) {

                }
                return tabView;
            }
        });
        tabLayoutTwo.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup viewGroup, int position, PagerAdapter pagerAdapter) {
                View tabView = null;
                try {
                    tabView = getLayoutInflater().inflate(R.layout.layout_phone_space_tab, viewGroup, false);
                    // The pinned bar uses the same tab layout with the icon made INVISIBLE rather
                    // than GONE, so it still takes up its space and both bars keep the same tab
                    // sizes.
                    tabView.findViewById(R.id.img_icon).setVisibility(View.INVISIBLE);
                    TextView tabTitle = tabView.findViewById(R.id.tv_name);
                    tabTitle.setText(titles[position]);
                    if (position == 0) {
                        tabTitle.setTextColor(ContextCompat.getColor(attachedContext, R.color.black));
                        tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    }
                } catch (Exception ignored) {

                }
                return tabView;
            }
        });
        // Restyles every tab in this bar: the selected one black, bold and 15dp, the others
        // color_text1, normal and 13dp. The same styling must stay in step with the listener for
        // the pinned bar.
        tabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!EmptyUtils.isCollectionEmpty(fragments) && tabLayout != null) {
                    int tabCount = fragments.size();
                    for (int i = 0; i < tabCount; i++) {
                        View tabView = tabLayout.getTabAt(i);
                        if (tabView != null) {
                            TextView tabTitle = tabView.findViewById(R.id.tv_name);
                            tabTitle.setTextColor(ContextCompat.getColor(attachedContext, i == position ? R.color.black : R.color.color_text1));
                            tabTitle.setTypeface(Typeface.defaultFromStyle(i == position ? Typeface.BOLD : Typeface.NORMAL));
                            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i == position ? 15 : 13);
                        }
                    }
                }
            }
        });
        tabLayoutTwo.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!EmptyUtils.isCollectionEmpty(fragments) && tabLayoutTwo != null) {
                    int tabCount = fragments.size();
                    for (int i = 0; i < tabCount; i++) {
                        View tabView = tabLayoutTwo.getTabAt(i);
                        if (tabView != null) {
                            TextView tabTitle = tabView.findViewById(R.id.tv_name);
                            tabTitle.setTextColor(ContextCompat.getColor(attachedContext, i == position ? R.color.black : R.color.color_text1));
                            tabTitle.setTypeface(Typeface.defaultFromStyle(i == position ? Typeface.BOLD : Typeface.NORMAL));
                            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i == position ? 15 : 13);
                        }
                    }
                }
            }
        });
        // Uses the child fragment manager so the pages are nested inside this fragment.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(tabPagerAdapter);
        // Both bars are bound to the one pager, so a tap on either switches the same page.
        tabLayout.setViewPager(viewPager);
        tabLayoutTwo.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.attachedContext = activity;
    }

    /**
     * Serves the prebuilt fragment instances by position, with titles taken from the parallel
     * titles array.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // A null list yields no pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
