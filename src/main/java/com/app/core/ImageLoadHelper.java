/*
 * Static helpers that put images into an ImageView through Glide. Each loader first checks that
 * its host (a Context, an Activity or a Fragment) is still usable and that the view is non-null,
 * and otherwise returns without doing anything. It then builds a RequestOptions and passes it to
 * GlideImageLoader. The options are either rounded corners given in dp or a CircleBorderTransform
 * with the public_icon_bg placeholder. The final boolean argument is true only on the branches
 * that load a GIF URL. The installed-app icon loader is the one path that skips Glide and sets a
 * Drawable on the view directly.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.ActivityUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.AppIconLoader;

/**
 * Has no state, so every method can be called from anywhere without setup, and each call builds
 * its own options.
 */
public class ImageLoadHelper {


    /**
     * 加载带圆角的Drawable。
     *
     * @param activity 相关的Activity。
     * @param imageView 要加载图片的ImageView。
     * @param drawable 要加载的Drawable。
     * @param corner 圆角半径。如果大于0，则应用圆角；否则为无圆角。
     */
    public static void loadDrawableRounded(Activity activity, ImageView imageView,  Drawable drawable,
                                           float corner) {
        // Does nothing when the activity is not usable or the view is null, and sets no
        // placeholder.
        if (ActivityUtils.isContextUsable(activity) && imageView != null) {
            // The radius is in dp and is turned into pixels by ScreenUtils.dp2px before it reaches
            // RoundedCorners. A value of 0 or less selects noTransformation, so the image is drawn
            // as is. skipMemoryCache(false) keeps Glide's memory cache in use.
            RequestOptions options = corner > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(corner))).skipMemoryCache(false) : RequestOptions.noTransformation().skipMemoryCache(false);
            GlideImageLoader.loadDrawable(activity, imageView, drawable, options, false);
        }
    }
    /**
     * 加载带圆角的图片资源。
     *
     * @param context   上下文。
     * @param imageView 要加载图片的ImageView。
     * @param resourceId 图片的资源ID。
     * @param corner     圆角半径。如果大于0，则应用圆角；否则为无圆角。
     */
    public static void loadRoundedResource(Context context, ImageView imageView, int resourceId,
                                           float corner) {
        // Same corner rule as the Drawable variant, but the image comes from a resource id through
        // GlideImageLoader.loadResource.
        if (ActivityUtils.isContextUsable(context) && imageView != null) {
            RequestOptions options = corner > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(corner))).skipMemoryCache(false) : RequestOptions.noTransformation().skipMemoryCache(false);
            GlideImageLoader.loadResource(context, imageView, resourceId, options, false);
        }
    }

    /**
     * This overload takes a URL string instead of a Drawable and a Context instead of an Activity,
     * so it goes through GlideImageLoader.loadUrl. It uses the same dp-to-pixel corner rule.
     */
    public static void loadDrawableRounded(Context context, ImageView imageView, String url, float radius) {
        if (ActivityUtils.isContextUsable(context) && imageView != null) {
            RequestOptions options = radius > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(radius))).skipMemoryCache(false) : RequestOptions.noTransformation().skipMemoryCache(false);
            GlideImageLoader.loadUrl(context, imageView, url, options, false);
        }
    }



    /**
     * 加载图片，支持设置图片的圆角半径和占位符。
     *
     * @param context           上下文
     * @param imageView         要加载图片的ImageView
     * @param pngUrl            PNG图片的URL地址
     * @param gifUrl            GIF图片的URL地址（如果有则优先加载）
     * @param radius            图片的圆角半径
     * @param placeholderResId  占位符图片的资源id
     */
    public static void loadImageWithRadius(Context context, ImageView imageView, String pngUrl, String gifUrl,
                                           float radius, @DrawableRes int placeholderResId) {
        if (ActivityUtils.isContextUsable(context) && imageView != null) {
            RequestOptions options = radius > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dp2px(radius))).skipMemoryCache(false) : RequestOptions.noTransformation().skipMemoryCache(false);
            // Android never assigns 0 as a resource id, so 0 here means "no placeholder" and the
            // options stay unchanged.
            if (placeholderResId != 0) {
                options = options.placeholder(placeholderResId);
            }
            // A non-empty GIF URL wins, and TextUtils.isEmpty treats both null and "" as empty.
            // Otherwise pngUrl is loaded even when it is itself empty, and the flag is passed as
            // false.
            if (!TextUtils.isEmpty(gifUrl)) {
                GlideImageLoader.loadUrl(context, imageView, gifUrl, options, true);
            } else {
                GlideImageLoader.loadUrl(context, imageView, pngUrl, options, false);
            }
        }
    }
    /**
     * 加载图片并显示占位图。
     *
     * @param context          上下文。
     * @param imageView        要加载图片的ImageView。
     * @param imageUrl         图片的URL地址
     * @param placeholderResId 占位图的资源ID
     */
    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String imageUrl,
                                                @DrawableRes int placeholderResId) {
        if (ActivityUtils.isContextUsable(context) && imageView != null) {
            // Unlike the rounded helpers, this always sets the placeholder, even when the id is 0,
            // and applies no transformation.
            RequestOptions options =
                    RequestOptions.placeholderOf(placeholderResId).skipMemoryCache(false);
            GlideImageLoader.loadUrl(context, imageView, imageUrl, options, false);
        }
    }

    /**
     * 加载已安装应用的应用图标。
     *
     * @param context     上下文对象。
     * @param imageView   要加载图标的ImageView。
     * @param installPath 已安装应用的标识。
     */
    public static void loadInstalledAppIcon(Context context, ImageView imageView, String installPath) {
        // Runs synchronously without Glide. An empty or null installPath leaves whatever the view
        // already shows. The icon comes from AppIconLoader with public_icon_bg passed in as the
        // second argument.
        if (ActivityUtils.isContextUsable(context) && imageView != null) {
            if (!TextUtils.isEmpty(installPath)) {
                Drawable drawable = AppIconLoader.getAppIcon(installPath, R.drawable
                        .public_icon_bg);
                imageView.setImageDrawable(drawable);
            }
        }
    }


    /**
     * 在Fragment中加载带边框的图片。
     *
     * @param fragment Fragment对象。
     * @param imageView 要加载图片的ImageView。
     * @param pngUrl PNG图片的URL地址（如果有）。
     * @param gifUrl GIF图片的URL地址（如果有）。
     */
    public static void loadImageIntoFragment(Fragment fragment, ImageView imageView,
                                             String pngUrl, String gifUrl) {
        // A fragment that is not added, or that is detached, is skipped. This keeps loads from
        // being bound to a fragment that has no live host.
        if (fragment != null && fragment.isAdded() && !fragment.isDetached() && imageView != null) {
            // The border colour and icon_radius are read from ActivityTracker.getContext() resources rather than the
            // fragment's context. Every icon also gets public_icon_bg as its placeholder.
            RequestOptions options =
                    RequestOptions.bitmapTransform(new CircleBorderTransform(
                            1, ActivityTracker.getContext().getResources().getColor(R.color.color_icon_border),
                            ActivityTracker.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                            .placeholder(R.drawable.public_icon_bg)
                            .skipMemoryCache(false);

            if (!TextUtils.isEmpty(gifUrl)) {
                // 如果提供了GIF图片的URL，则加载GIF图片
                GlideImageLoader.loadFragment(fragment, imageView, gifUrl, options, true);
            } else {
                // 否则加载PNG图片
                GlideImageLoader.loadFragment(fragment, imageView, pngUrl, options, false);
            }
        }
    }

    /**
     * 在Activity中加载图片。
     *
     * @param activity 相关的Activity。
     * @param imageView 要加载图片的ImageView。
     * @param pngUrl PNG图片的URL地址。
     * @param gifUrl GIF图片的URL地址。
     */
    public static void loadActivityImage(Activity activity, ImageView imageView, String pngUrl,
                                         String gifUrl) {
        // This checks the activity's own destroyed and finishing state instead of
        // ActivityUtils.isContextUsable. Loading into an activity that is going away is therefore
        // skipped.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()
                && imageView != null) {
            // The same border-and-placeholder options as the fragment variant, rebuilt on every
            // call from ActivityTracker's context resources.
            RequestOptions options =
                    RequestOptions.bitmapTransform(new CircleBorderTransform(
                            1, ActivityTracker.getContext().getResources().getColor(R.color.color_icon_border),
                            ActivityTracker.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                            .placeholder(R.drawable.public_icon_bg)
                            .skipMemoryCache(false);
            if (!TextUtils.isEmpty(gifUrl)) {
                // 如果提供了GIF图片的URL，则加载GIF图片
                GlideImageLoader.loadActivity(activity, imageView, gifUrl, options, true);
            } else {
                // 否则加载PNG图片
                GlideImageLoader.loadActivity(activity, imageView, pngUrl, options, false);
            }
        }
    }

    /**
     * 在指定的Context中加载图片。
     *
     * @param context 上下文。
     * @param imageView 要加载图片的ImageView。
     * @param pngUrl PNG图片的URL地址。
     * @param gifUrl GIF图片的URL地址。
     */
    public static void loadContextImage(Context context, ImageView imageView, String pngUrl,
                                        String gifUrl) {
        // Uses the general usability check and GlideImageLoader.loadUrl, so the request is tied to
        // the Context rather than to a specific fragment or activity.
        if (ActivityUtils.isContextUsable(context) && imageView != null) {
            RequestOptions options =
                    RequestOptions.bitmapTransform(new CircleBorderTransform(
                    1, ActivityTracker.getContext().getResources().getColor(R.color.color_icon_border),
                    ActivityTracker.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                    .placeholder(R.drawable.public_icon_bg)
                    .skipMemoryCache(false);

            // The same GIF-first choice as the fragment and activity variants.
            if (!TextUtils.isEmpty(gifUrl)) {
                // 如果提供了GIF图片的URL，则加载GIF图片
                GlideImageLoader.loadUrl(context, imageView, gifUrl, options, true);
            } else {
                // 否则加载PNG图片
                GlideImageLoader.loadUrl(context, imageView, pngUrl, options, false);
            }
        }
    }
}
