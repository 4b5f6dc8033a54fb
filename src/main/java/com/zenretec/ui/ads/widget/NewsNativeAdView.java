/*
 * Shows a self-rendered native ad inside a NativeAdContainer. loadAd builds an ad config from a
 * type code, hides the view and requests an ad from CloudSdkManager. NativeLoadCallback passes the
 * first non-null result to the AdStateListener's onExposure. bindAd fills the icon, texts, logo
 * and button, makes the view visible and registers show and click tracking. Those events use the
 * config from the last loadAd, so loadAd must run before bindAd for statistics to be sent.
 */
package com.zenretec.ui.ads.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.app.core.AppLog;
import com.app.core.BaseAdPolicy;
import com.app.core.CleanFinishNativeAdConfig;
import com.app.core.CleanFinishNewsAdConfig;
import com.app.core.CleanNewsNativeAdConfig;
import com.app.core.DeepCleanNewsAdConfig;
import com.app.core.ImageLoadHelper;
import com.app.core.MainMidAdConfig;
import com.app.core.MidNewsNativeAdConfig;
import com.app.core.NativeAdConfig;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自渲染新闻资讯信息流自渲染广告视图
 * 广点通广告 需使用该布局
 */
public class NewsNativeAdView extends NativeAdContainer {
    /**
     * Stays null before the first loadAd or when the type maps to no config; bindAd's callbacks
     * then send no events.
     */
    private BaseAdPolicy currentAd;
    private View containerView;
    private SimpleDraweeView appIconView;
    private TextView titleView;
    private TextView contentView;
    private ImageView adLogoView;
    private TextView actionButton;
    private ImageView arrowView;
    private AdStateListener stateListener;

    public NewsNativeAdView(Context context) {
        this(context, null);
    }

    public NewsNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        TypedArray typedArray = null;
        try {
            // Only the first attribute of R.styleable.NewsNativeAdView is read, as a resource id;
            // 0 means unset and keeps the layout's own background. The TypedArray is recycled in
            // finally even if reading throws.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewsNativeAdView, defStyleAttr, 0);
            int backgroundResId = typedArray.getResourceId(0, 0);
            if (containerView != null && backgroundResId != 0) {
                containerView.setBackgroundResource(backgroundResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Types 1 to 4 and 6 map directly to a config class. Type 5 chooses by key: "deepclean" and
     * "clean" give CleanFinishNativeAdConfig, and the listed feature keys give
     * CleanFinishNewsAdConfig. Any other type or key returns null, which loadAd treats as
     * disabled.
     */
    public static BaseAdPolicy createAdByType(int type, String staticticType) {
        BaseAdPolicy ad = null;
        switch (type) {
            case 1:
                ad = new CleanNewsNativeAdConfig();
                break;
            case 2:
                ad = new MainMidAdConfig();
                break;
            case 3:
                ad = new MidNewsNativeAdConfig();
                break;
            case 4:
                ad = new DeepCleanNewsAdConfig();
                break;
            case 5:
                if (!TextUtils.isEmpty(staticticType)) {
                    switch (staticticType) {
                        case "speedUp":
                        case "leakageRisk":
                        case "videoClean":
                        case "notificationClean":
                        case "netAcceleration":
                        case "picClean":
                        case "wifi":
                        case "virus":
                        case "coolClean":
                        case "powerClean":
                        case "slowOptimize":
                        case "appClean":
                        case "patchClean":
                        case "privacyTraces":
                            ad = new CleanFinishNewsAdConfig();
                            break;
                        case "deepclean":
                        case "clean":
                            ad = new CleanFinishNativeAdConfig();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 6:
                ad = new NativeAdConfig();

        }
        return ad;
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void initViews(Context context) {
        // Passing this view as parent without attaching lets the layout root get its layout params
        // from this container before addView attaches it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_news_ad, this, false);
        containerView = rootView.findViewById(R.id.fl_news_ad);
        appIconView = rootView.findViewById(R.id.iv_app_icon);
        titleView = rootView.findViewById(R.id.tv_news_ad_title);
        contentView = rootView.findViewById(R.id.tv_news_ad_content);
        adLogoView = rootView.findViewById(R.id.iv_news_ad);
        actionButton = rootView.findViewById(R.id.cb_news_ad);
        arrowView = rootView.findViewById(R.id.iv_arrow);
        addView(rootView);
    }

    /**
     * 单独设置 icon 圆角
     */
    public void applyIconStyle() {
        // Pads the icon 5 dp on every side and rounds its corners to 4 dp through the Fresco
        // hierarchy; without a hierarchy only the padding is applied.
        if (appIconView != null) {
            appIconView.setPadding(ScreenUtils.dp2px(5.0F), ScreenUtils.dp2px(5.0F),
                    ScreenUtils.dp2px(5.0F), ScreenUtils.dp2px(5.0F));
            RoundingParams pxRadius = RoundingParams.fromCornersRadius(ScreenUtils.dp2px(4.0F));
            if (appIconView.getHierarchy() != null) {
                appIconView.getHierarchy().setRoundingParams(pxRadius);
            }
        }
    }

    /**
     * Set this before loaded ads arrive, because NativeLoadCallback drops the result while the
     * listener is null.
     */
    public void setAdStateListener(AdStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * A destroyed activity returns before anything changes, leaving visibility and currentAd as
     * they were.
     */
    public void loadAd(Activity activity, int type, String staticticType) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        currentAd = createAdByType(type, staticticType);
        if (currentAd == null || !currentAd.isAdEnabled()) {
            setVisibility(GONE);
            return;
        }
        currentAd.setType2(staticticType);
        // 加载广告
        setVisibility(GONE);
        NativeRequestParam param = new NativeRequestParam.Builder()
                .setAdSenseId(currentAd.getAdId())
                .build();
        CloudSdkManager.loadNative(param, new NativeLoadCallback(this));
    }

    public void bindAd(ICloudNative entity, boolean isShowBtn) {
        if (entity == null) {
            setVisibility(GONE);
            return;
        }

        if (!TextUtils.isEmpty(entity.getAppIcon()) && appIconView != null) {
            appIconView.setImageURI(UriUtil.parseUriOrNull(entity.getAppIcon()));
        }

        // With an app name, the title view shows the name and the content view shows the ad title.
        // Without one, the title view shows the ad title and the content view is hidden. An empty
        // ad title leaves the content view's visibility unchanged.
        if (titleView != null && contentView != null) {
            if (TextUtils.isEmpty(entity.getAppName())) {
                // 向头字体显示
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    titleView.setText(entity.getTitle());
                }
                contentView.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(entity.getAppName())) {
                    titleView.setText(entity.getAppName());
                }

                if (!TextUtils.isEmpty(entity.getTitle())) {
                    contentView.setText(entity.getTitle());
                    contentView.setVisibility(VISIBLE);
                }
            }
        }

        if (adLogoView != null) {
            adLogoView.setVisibility(VISIBLE);
            ImageLoadHelper.loadImageWithPlaceholder(ActivityTracker.getContext(),
                    adLogoView, entity.getAdLogo(), entity.getClientAdLogoResId());
        }

        // isShowBtn switches between the action button and the arrow; the button is registered as
        // a click view either way.
        if (isShowBtn) {
            actionButton.setVisibility(VISIBLE);
            arrowView.setVisibility(GONE);
        } else {
            actionButton.setVisibility(GONE);
            arrowView.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(actionButton);
        // This container is passed as the ad root, and the listener below is where bindAd sends
        // its show and click events.
        entity.registerViewForInteraction(this, clickViews,
                new FrameLayout.LayoutParams(0, 0),
                new ICloudNative.CloudNativeInteractionListener() {
                    @Override
                    public void onShow(@Nullable View view) {
                        // showEnabled is cleared after the first show, so repeated onShow calls on
                        // the same config send the show event only once.
                        if (currentAd != null && currentAd.showEnabled) {
                            currentAd.showEnabled = false;
                            StatisticSpec.sendNewEvent(currentAd.getShowEvent());
                        }
                    }

                    @Override
                    public void onClick(@Nullable View view) {
                        if (stateListener != null) {
                            stateListener.onClick();
                        }
                        if (currentAd != null) {
                            StatisticSpec.sendNewEvent(currentAd.getClickEvent());
                        }
                    }
                });
    }

    public static class NativeLoadCallback implements NativeLoadListener {
        /**
         * The view is held weakly so a pending request does not keep a detached view from being
         * collected. A null view leaves viewRef null, and onLoaded then returns at once.
         */
        public WeakReference<NewsNativeAdView> viewRef;

        public NativeLoadCallback(NewsNativeAdView view) {
            if (view != null) {
                viewRef = new WeakReference<>(view);
            }
        }

        @Override
        public void onLoaded(List<? extends ICloudNative> entityList) {
            if (viewRef == null) {
                return;
            }
            NewsNativeAdView view = viewRef.get();
            if (view == null || view.stateListener == null) {
                return;
            }
            if (entityList != null) {
                // Only the first non-null entity reaches onExposure; the rest of the list is
                // ignored.
                for (ICloudNative entity : entityList) {
                    if (entity != null) {
                        if (view.stateListener != null) {
                            view.stateListener.onExposure(entity);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onError(CloudError cloudError) {
            // Errors are only logged; the view keeps the GONE state set in loadAd.
            if (cloudError != null) {
                AppLog.debug(cloudError.getMessage());
            }
        }
    }

    /**
     * onExposure receives the loaded ad. onClick runs on each ad click, before the click event is
     * sent.
     */
    public interface AdStateListener {
        void onExposure(ICloudNative entity);

        void onClick();
    }
}
