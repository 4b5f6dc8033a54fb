/*
 * Base for clean-finished screens. It builds a header from fragment_clear_over plus a head view
 * supplied by the subclass, and fills it with ads, a guide for turning on auto cleaning and four
 * tool recommendation slots. Subclasses create their arguments with buildArguments(), and
 * onCreateView() reads them back before the parent builds the view. setupAd(), run from
 * onCreateContent(), does nothing unless createHeaderView() has already set contentView. The
 * native ad bound on exposure is kept so that onResume() can resume it and onDestroy() can destroy
 * it.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.ICloudNative;
import com.app.core.CommonFunctionItem;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.ads.NativeAdLoader;
import com.zenretec.ui.ads.widget.NewsNativeAdView;
import com.zenretec.ui.dumpclean.component.ToolRecommendView;
import com.zenretec.ui.home.autostart.AutoStartAuthorizeActivity;
import com.zenretec.util.CleanConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public abstract class ClearOverFragment extends CleanOverAppListFragment {
    protected static final String KEY_DELETE_SIZE = "bundle_key_delete_size";
    protected static final String KEY_IN_ANIM_DURATION = "bundle_key_in_anim_duration";
    public static final String KEY_SHOW_DIVIDER = "bundle_key_show_divider";


    protected List<CommonFunctionItem> appItems = new ArrayList<>();


    protected View contentView;
    protected FrameLayout headContainer;
    protected ViewGroup contentBody;
    private NewsNativeAdView newsAdView;//信息流广告
    protected View autoCleanGuide;      // 自启动引导
    protected ViewStub nativeAdStub;
    /**
     * Set only by the news ad's exposure callback and null until an ad is shown, so the resume and
     * destroy calls are skipped until then.
     */
    private ICloudNative nativeAd;
    /**
     * Makes onResume() skip reloadOnResume() on the first resume, which directly follows view
     * creation.
     */
    private boolean firstResume = true;
    /**
     * Read from the arguments in onCreateView(); it is 0 when the key is absent, since
     * Bundle.getLong defaults to 0.
     */
    protected long deleteSize;
    protected long inAnimDuration;

    protected abstract void loadNativeAd();//子类实现加载广告

    protected abstract String getStatisticType();//标记页面类型、流量属性、流量位置的统计

    protected abstract String getPageName();

    protected abstract void reloadOnResume();//每次可见时（onResume），需要重新加载的步骤。数据和广告

    /**
     * bindViews() fills it in order one to four, and a slot missing from the layout is added as
     * null, so any code using it must null-check.
     */
    protected final List<ToolRecommendView> recommendViews = new ArrayList<>(4);


    /**
     * Caches the header views and tags every non-null recommendation slot with getStatisticType(),
     * so subclasses must be able to answer that call while createHeaderView() runs.
     */
    private void bindViews(View view) {
        newsAdView = view.findViewById(R.id.nac_news_ad);
        headContainer = view.findViewById(R.id.fl_head_container);
        nativeAdStub = view.findViewById(R.id.vs_native_ad);
        contentBody = view.findViewById(R.id.ll_content_body);
        autoCleanGuide = view.findViewById(R.id.layout_auto_clean_guide);
        autoCleanGuide.setOnClickListener(v -> onAutoCleanGuideClick(v));

        recommendViews.add(view.findViewById(R.id.recommend_one));
        recommendViews.add(view.findViewById(R.id.recommend_two));
        recommendViews.add(view.findViewById(R.id.recommend_three));
        recommendViews.add(view.findViewById(R.id.recommend_four));
        for (ToolRecommendView toolRecommendView : recommendViews) {
            if (toolRecommendView != null) {
                toolRecommendView.setStatisticType(getStatisticType());
            }
        }
    }


    /**
     * Inflates the express ad stub and adjusts the guide margin before the subclass ad load. The
     * news ad view gets its listener before loadAd() is called, so the exposure callback is
     * already in place when the load is requested.
     */
    private void setupAd() {
        if (contentView == null) {
            return;
        }

        inflateAdStub();//延期加载真正的广告View
        adjustGuideMargin();//调整间距
        //加载和注册广告并展示
        loadNativeAd();

        newsAdView.setAdStateListener(new NewsNativeAdView.AdStateListener() {
            @Override
            public void onClick() {
                StatisticSpec.sendEvent("clean_business_nativead_click");
            }

            @Override
            public void onExposure(ICloudNative theAd) {
                // Exposures that arrive after the fragment is detached are ignored.
                if (theAd == null || !isAdded()) {
                    return;
                }
                if (newsAdView != null) {
                    nativeAd = theAd;
                    newsAdView.bindAd(theAd, true);
                    StatisticSpec.sendEvent("clean_business_nativead_show");
                }

            }
        });
        newsAdView.setVisibility(View.VISIBLE);
        newsAdView.applyIconStyle();
        newsAdView.loadAd(getActivity(), 5, getStatisticType());
    }


    private void onAutoCleanGuideClick(View view) {
        //开启自启动权限
        openAutoStartAuthorize();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType(getStatisticType())
                .setPageName("cleanFinish")
                .setPosition("automaticclean")
                .build());

    }
    /**
     * Turns on the local auto-clean switch, opens the auto-start authorization screen, and hides
     * the guide so it cannot be tapped again.
     */
    private void openAutoStartAuthorize() {
        /** 设置开启自动引导 */
        CleanConfig.setAutoCleanLocalSwitch(true, null);
        /** 显示自启动引导 */
        AutoStartAuthorizeActivity.start(getActivity(), true, 2);
        if (autoCleanGuide != null) {
            autoCleanGuide.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreateContent(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onCreateContent(inflater, rootView, savedInstanceState);
        //view全部完成后，加载广告
        setupAd();
    }

    /**
     * Returns null for a null root; otherwise returns the inflated fragment_clear_over as the
     * header. The subclass head view is wrapped in a full-width vertical LinearLayout inside
     * fl_head_container, and a null head view leaves that wrapper empty.
     */
    @Override
    protected View createHeaderView(final ViewGroup root) {
        if (root == null) {
            return null;
        }
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        contentView = layoutInflater.inflate(R.layout.fragment_clear_over
                , root, false);
        //读取xml设置view
        bindViews(contentView);
        //构建head的内容
        ViewGroup.LayoutParams llManyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        //构建容纳head内容的容器。
        LinearLayout headView = new LinearLayout(getActivity());
        headView.setLayoutParams(llManyLayoutParams);
        headView.setOrientation(LinearLayout.VERTICAL);
        View view = createHeadView();
        if (view != null) {
            headView.addView(view);
        }
        //把容器添加到head
        headContainer.addView(headView);
        return contentView;
    }

    protected abstract View createHeadView();


    /**
     * Builds the Bundle that onCreateView() reads back. With a configured clean-done H5 url, the
     * page is told to show it with a divider and without title or progress; with no url, it is
     * told to hide the whole embedded page.
     */
    protected Bundle buildArguments(long deleteSize, long inAnimDuration) {
        Bundle bd = new Bundle();
        bd.putLong(KEY_DELETE_SIZE, deleteSize);
        bd.putLong(KEY_IN_ANIM_DURATION, inAnimDuration);//头部到动画
        String url = CleanConfig.getCleanDoneH5Url();
        if (!TextUtils.isEmpty(url)) {
            bd.putString("key_ad_url", url);//url
            bd.putBoolean("key_hide_title", true);//不展示title
            bd.putBoolean("key_hide_progress", true);//不展示progress
            bd.putBoolean(KEY_SHOW_DIVIDER, true);//展示分割线
        } else {
            bd.putBoolean("key_ad_hide_all", true);//隐藏执行的fragment
        }
        return bd;
    }


    /**
     * 调整引导的位置，防止挡住上面的头部icon内容
     */
    protected void adjustGuideMargin() {
        // Only a visible guide is pulled up; 46 dp becomes a negative top margin, for example -138
        // px at density 3.
        if (autoCleanGuide != null && autoCleanGuide.getVisibility() == View.VISIBLE) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) autoCleanGuide.getLayoutParams();
            params.topMargin = -ScreenUtils.dp2px(46.0f);
        }
    }

    /**
     * ViewStub.inflate() replaces the stub in its parent and works only once; here it is reached
     * through setupAd() from onCreateContent().
     */
    protected void inflateAdStub() {
        if (nativeAdStub != null) {
            final View adContainer = nativeAdStub.inflate();
            NativeAdLoader.loadNativeExpressDefault((FrameLayout) adContainer, getActivity()
                    , getStatisticType(), null);
        }
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are copied into fields before the parent builds the view, so callbacks made
        // during that build see them.
        if (getArguments() != null){
            Bundle bd = getArguments();
            deleteSize = bd.getLong(KEY_DELETE_SIZE);
            inAnimDuration = bd.getLong(KEY_IN_ANIM_DURATION);
        }
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // nativeAd is only set once an ad has been exposed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }




    @Override
    public void onResume() {
        super.onResume();

        // Every resume after the first reloads, then resumes the bound ad if there is one.
        if (!firstResume) {
            reloadOnResume();
        }

        if (nativeAd != null) {
            nativeAd.resume();
        }

        firstResume = false;
    }

    /**
     * Holds the view returned by the parent's onCreateView().
     */
    protected View rootView = null;
}
