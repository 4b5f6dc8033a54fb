/*
 * Represents one bottom-bar tab. It keeps settings from chained setters, inflates its view in
 * getView, creates the matching fragment, and updates the title, icon and red-point views in
 * place. Setters called before getView only store state, which inflateTabView then applies. The
 * red-point flag must be set first, because it picks the layout and gates setCount. Remote icon
 * images are used only when both colors and both image URLs are set; otherwise resource colors and
 * topDrawableId are used.
 */
package com.app.core;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.imageloader.ImageLoadListener;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.PushEvent;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.more.MoreFragment;
import com.zenretec.ui.home.phonespace.PhoneSpaceFragmentNew;
import com.zenretec.ui.widget.drawable.TabRippleDrawable;

public class BottomTab extends TabItem {

    /**
     * Decides which fragment createFragment builds, and is returned by both getTabName and
     * getTabId.
     */
    private String tabId;
    public static final String moreTabId = "more";
    public static final String cleanTabId = "clean";
    public static final String spaceTabId = "space";

    public static final String videoTabId = "video";

    /**
     * Selector drawable shown while the remote default and selected images have not both loaded.
     */
    private Integer defaultIconRes = R.drawable.selector_bottombar_default;
    @ColorRes
    public Integer defaultColorRes = R.color.bottom_tab_normal_color;
    @ColorRes
    public Integer selectedColorRes = R.color.bottom_tab_select_color;

    private boolean imgTab;
    private String imageUrl;
    private String imageUrlSelected;

    /**
     * Icon for fallback mode; setImageResource unboxes it, so it must be set before getView
     * whenever fallback colors apply.
     */
    private Integer topDrawableId;

    @DrawableRes
    public int redPointBgRes = R.drawable.public_point_bg;
    /**
     * -1 marks the color as unset; inflateTabView reloads both colors from resources if either one
     * is still -1.
     */
    @ColorInt
    public int defaultColor = -1;
    @ColorInt
    public int selectedColor = -1;

    /**
     * Created by setStatisticType and shared by both build methods, so each build reuses the same
     * type and page name with a new action id. While it is null, no events are built.
     */
    private StatisticEvent.Builder statisticBuilder;
    public PushEvent pushEvent;

    private ColorStateList colorStateList;
    private View tabView;
    private TextView titleView;

    private boolean showRedPoint;
    private TextView redPointView;
    private String countText;

    private boolean hideTitle;
    private boolean defaultImgLoaded = false;
    private boolean selectedImgLoaded = false;
    /**
     * Decided during inflation; afterwards it chooses between the static drawable and the
     * remote-image path in setSelected.
     */
    private boolean usingFallbackColors = false;
    private ImageView iconView;

    private boolean selected;

    private Fragment fragment;

    /**
     * Each call replaces any earlier builder, so only the last type counts.
     */
    public BottomTab setStatisticType(String type) {
        statisticBuilder = new StatisticEvent.Builder();
        statisticBuilder.setType(type)
                .setPageName("main");
        return this;
    }

    public BottomTab setPushEvent(PushEvent pushEvent) {
        this.pushEvent = pushEvent;
        return this;
    }

    public StatisticEvent buildClickEvent() {
        if (statisticBuilder == null) {
            return null;
        }
        statisticBuilder.setActionId("click");
        return statisticBuilder.build();
    }

    public StatisticEvent buildShowEvent() {
        if (statisticBuilder == null) {
            return null;
        }
        statisticBuilder.setActionId("show");
        return statisticBuilder.build();
    }

    public BottomTab setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
        return this;
    }

    /**
     * Inflates a fresh layout on every call and rebinds tabView, titleView and iconView, so views
     * from an earlier call stop receiving updates. A count stored earlier by setCount is shown
     * here.
     */
    private void inflateTabView(ViewGroup parent) {
        if (showRedPoint) {
            tabView = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.bottombaritem1, parent,
                    false);
            redPointView = (TextView) tabView.findViewById(R.id.countview);
            if (countText != null) {
                redPointView.setText(countText);
                redPointView.setVisibility(View.VISIBLE);
                redPointView.setBackgroundResource(redPointBgRes);
            }
        } else {
            tabView = LayoutInflater.from(ActivityTracker.getContext()).inflate(R.layout.bottombaritem, parent,
                    false);
        }
        ViewCompat.setBackground(tabView, new TabRippleDrawable());
        titleView = (TextView) tabView.findViewById(R.id.bottomtext);
        iconView = tabView.findViewById(R.id.bottom_img);

        // Any missing piece forces fallback. For example, setColors("#FFFFFF", "#000000") without
        // setImageUrls leaves imageUrl empty, so both parsed colors are overwritten by the
        // resource colors.
        if (defaultColor == -1 || selectedColor == -1 || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(imageUrlSelected)) {
            defaultColor = ActivityTracker.getContext().getResources().getColor(defaultColorRes);
            selectedColor = ActivityTracker.getContext().getResources().getColor(selectedColorRes);
            usingFallbackColors = true;
        }

        // State sets are tried in order. The first matches only when the view is neither pressed
        // nor selected and gets defaultColor; pressed or selected gets selectedColor.
        colorStateList = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected}
        }, new int[]{defaultColor, selectedColor, selectedColor});
        titleView.setTextColor(colorStateList);
        titleView.setSelected(selected);
        if (usingFallbackColors) {
            iconView.setImageResource(topDrawableId);
            iconView.setSelected(selected);
        } else {
            updateIcon();
        }

        titleView.setText(getTitle());
        // The tag lets code holding only the view reach this tab through getTag().
        tabView.setTag(this);
    }

    /**
     * Does nothing before inflation. Until both remote images have loaded, it shows the selector
     * placeholder with the selected state set. After that, it loads whichever URL matches the
     * selection through GlideImageLoader.
     */
    private void updateIcon() {
        if (iconView == null) {
            return;
        }
        if (!defaultImgLoaded || !selectedImgLoaded) {
            iconView.setImageResource(defaultIconRes);
            iconView.setSelected(selected);
        } else {
            if (selected) {
                GlideImageLoader.loadUrl(ActivityTracker.getContext(), iconView, imageUrlSelected, null, false);
            } else {
                GlideImageLoader.loadUrl(ActivityTracker.getContext(), iconView, imageUrl, null, false);
            }
        }
    }

    /**
     * tabId must be non-null, since a switch on a null String throws NullPointerException. Any id
     * other than space or more, including clean, yields CleanFragment.
     */
    @Override
    public Fragment createFragment() {
        switch (tabId) {
            case spaceTabId:
                return new PhoneSpaceFragmentNew();
            case moreTabId:
                return new MoreFragment();
            case cleanTabId:
            default:
                return new CleanFragment();
        }
    }


    public View getTabView() {
        return tabView;
    }

    public boolean isSelected() {
        return selected;
    }

    public BottomTab setDefaultColorRes(@ColorRes int defaultColorRes) {
        this.defaultColorRes = defaultColorRes;
        return this;
    }

    public BottomTab setSelectedColorRes(@ColorRes int selectedColorRes) {
        this.selectedColorRes = selectedColorRes;
        return this;
    }

    public String getTabName() {
        return tabId;
    }

    public void setTopDrawableId(Integer topDrawableId) {
        this.topDrawableId = topDrawableId;
    }

    /**
     * The flag is stored even before inflation, so inflateTabView applies it later. Once views
     * exist, the icon, the title's selected state and the title text are refreshed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (null == tabView) {
            return;
        }
        if (usingFallbackColors) {
            iconView.setImageResource(topDrawableId);
            iconView.setSelected(this.selected);
        } else {
            updateIcon();
        }
        titleView.setSelected(this.selected);
        titleView.setText(getTitle());
    }

    public View getView(ViewGroup parent) {
        inflateTabView(parent);
        return tabView;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    /**
     * Works only with the red-point layout after inflation. Showing replaces the count background
     * with an 8 dp red circle converted to pixels; hiding sets GONE. countText is left untouched.
     */
    public void setRedPointVisible(boolean isVisible) {
        if (!showRedPoint || redPointView == null) {
            return;
        }

        if (isVisible) {
            ViewGroup.LayoutParams layoutParams = redPointView.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(ActivityTracker.getContext(), 8.0F);
            layoutParams.height = ScreenUtils.dp2px(ActivityTracker.getContext(), 8.0F);
            redPointView.setLayoutParams(layoutParams);
            redPointView.setBackgroundResource(R.drawable.red_circle_bg);
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the count on the red point, capped at "99+"; hides it for counts of zero or less.
     */
    public void setCount(int count) {
        // Stores nothing unless the red-point flag is set. For example, 150 gives "99+", 7 gives
        // "7" and -2 gives null. Before inflation, only countText is kept, for inflateTabView to
        // use.
        if (!showRedPoint) {
            return;
        }
        if (count > 0) {
            if (count > 99) {
                countText = "99+";
            } else {
                countText = String.valueOf(count);
            }
        } else {
            countText = null;
        }
        if (tabView == null) {
            return;
        }

        if (countText != null) {
            redPointView.setText(countText);
            redPointView.setVisibility(View.VISIBLE);
            redPointView.setBackgroundResource(redPointBgRes);
        } else {
            // The text is reset to "0" while the view is hidden.
            redPointView.setText(String.valueOf(0));
            redPointView.setVisibility(View.GONE);
        }
    }

    public BottomTab setRedPointBgRes(@DrawableRes int redPontBgRes) {
        this.redPointBgRes = redPontBgRes;
        return this;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Leaves the colors unchanged when either string is empty. Color.parseColor turns "#FF0000"
     * into an opaque red int. If either string fails to parse, both colors come from the resource
     * ids instead, so a half-finished parse is not kept.
     */
    public BottomTab setColors(String defaultColor, String selectedColor) {
        if (TextUtils.isEmpty(defaultColor) || TextUtils.isEmpty(selectedColor)) {
            return this;
        }
        try {
            this.defaultColor = Color.parseColor(defaultColor);
            this.selectedColor = Color.parseColor(selectedColor);
        } catch (Exception e) {
            e.printStackTrace();
            this.defaultColor = ActivityTracker.getContext().getResources().getColor(defaultColorRes);
            this.selectedColor = ActivityTracker.getContext().getResources().getColor(selectedColorRes);
        }
        return this;
    }

    public String getTabId() {
        return tabId;
    }

    public void setImgTab(boolean imgTab) {
        this.imgTab = imgTab;
    }

    public Integer getTopDrawableId() {
        return topDrawableId;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    /**
     * Needs the title to be already set and both URLs non-empty; otherwise nothing is stored. Both
     * images load asynchronously. Each success sets its flag and calls updateIcon only if the
     * other has already succeeded, so the icon switches once both are ready. A failed load leaves
     * its flag false, which keeps the placeholder.
     */
    public void setImageUrls(final String url, final String url2) {
        if(TextUtils.isEmpty(getTitle()) || TextUtils.isEmpty(url) || TextUtils.isEmpty(url2)){
            return;
        }
        this.imageUrl = url;
        this.imageUrlSelected = url2;
        GlideImageLoader.loadWithListener(ActivityTracker.getContext(), url, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(Drawable resource) {
                defaultImgLoaded = true;
                if(selectedImgLoaded){
                    updateIcon();
                }
            }

            @Override
            public void onLoadFail() {

            }
        });
        GlideImageLoader.loadWithListener(ActivityTracker.getContext(), url2, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(Drawable resource) {
                selectedImgLoaded = true;
                if(defaultImgLoaded){
                    updateIcon();
                }
            }

            @Override
            public void onLoadFail() {

            }
        });
    }

}
