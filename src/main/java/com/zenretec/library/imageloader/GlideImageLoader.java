/*
 * Wraps Glide to load images into ImageView instances from URLs, Uris, resource ids and Drawables,
 * and adds two calls that use no view. Each view method checks its host, then chains
 * Glide.with(host), an optional asGif, load(source), optional RequestOptions and into(imageView).
 * The host given to with ties the request to that Activity, Fragment or Context lifecycle. The
 * variants differ in source type, host check, and which options they build: caller-supplied,
 * rounded corners, a placeholder, or a fixed override size. loadWithListener reports the result
 * through a callback, and preload only warms the disk cache.
 */
package com.zenretec.library.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zenretec.library.util.ActivityUtils;
import com.zenretec.library.util.ScreenUtils;

/**
 * Every entry point returns silently when its host or target is missing, and most also when the
 * host is unusable. Exceptions thrown while starting a request are printed, not rethrown;
 * loadWithListener and preload have no such catch. Load failures after the request starts are
 * handled by Glide.
 */
public class GlideImageLoader {


    /**
     * 加载图片Uri
     *
     * @param context   Context
     * @param imageView 显示图片的View
     * @param uri       Uri
     * @param options   RequestOptions
     * @param isGif     是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadUri(Context context, ImageView imageView, Uri uri, RequestOptions options, boolean isGif) {
        // Only nulls are rejected here, unlike the methods that use ActivityUtils.isContextUsable.
        // A context belonging to a destroyed activity reaches Glide, and Glide's resulting
        // exception lands in the catch below.
        if (null == context || null == imageView) {
            return;
        }
        // into must run on the main thread, and Glide throws otherwise; that exception, like any
        // thrown while starting, is printed by the catch.
        try {
            // With no options Glide's defaults apply. asGif must come before load because it
            // switches the request to GifDrawable, and with it a non-GIF source fails to decode.
            if (null == options) {
                if (isGif) {
                    Glide.with(context).asGif().load(uri).into(imageView);
                } else {
                    Glide.with(context).load(uri).into(imageView);
                }
            } else {
                if (isGif) {
                    Glide.with(context).asGif().load(uri).apply(options).into(imageView);
                } else {
                    Glide.with(context).load(uri).apply(options).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载裁剪成圆角的图片Uri
     *
     * @param context   Context
     * @param imageView 显示图片的View
     * @param uri       Uri
     * @param radius    圆角的radius（单位为dp）
     * @param isGif     是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadRoundedUri(Context context, ImageView imageView, Uri uri, float radius, boolean isGif) {
        if (!ActivityUtils.isContextUsable(context) || null == imageView) {
            return;
        }
        try {

            // CenterCrop runs before RoundedCorners, so the image is first cropped to the view's
            // box and the corners are rounded on its visible edges. ScreenUtils.dp2px converts the
            // radius from dp to pixels. skipMemoryCache(false) keeps Glide's memory cache in use,
            // which is also its default.
            RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(radius))))
                    .skipMemoryCache(false);

            if (isGif) {
                Glide.with(context).asGif().load(uri).apply(options).into(imageView);
            } else {
                Glide.with(context).load(uri).apply(options).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载裁剪成圆角的图片url
     *
     * @param context   Context
     * @param imageView 显示图片的View
     * @param url       Url
     * @param radius    圆角的radius（单位为dp）
     * @param isGif     是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadRoundedUrl(Context context, ImageView imageView, String url, float radius, boolean isGif) {
        if (!ActivityUtils.isContextUsable(context) || null == imageView) {
            return;
        }
        try {

            // The transformation is the same as in loadRoundedUri; only the source is a URL string
            // instead of a Uri.
            RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(radius))))
                    .skipMemoryCache(false);

            if (isGif) {
                Glide.with(context).asGif().load(url).apply(options).into(imageView);
            } else {
                Glide.with(context).load(url).apply(options).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片资源
     *
     * @param context            Context
     * @param imageView          显示图片的View
     * @param resourceId         图片资源id
     * @param placeholderImageId 图片加载失败时显示的资源ID
     * @param isGif              是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadResourceWithPlaceholder(Context context, ImageView imageView, int resourceId, int placeholderImageId, boolean isGif) {
        if (!ActivityUtils.isContextUsable(context) || null == imageView) {
            return;
        }
        try {
            // The placeholder drawable shows while the request is in progress; no separate error
            // drawable is set.
            RequestOptions options = RequestOptions.placeholderOf(placeholderImageId)
                    .skipMemoryCache(false);
            if (isGif) {
                Glide.with(context).asGif().load(resourceId).apply(options).into(imageView);
            } else {
                Glide.with(context).load(resourceId).apply(options).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片Url
     *
     * @param context            Context
     * @param imageView          用于展示图片的View
     * @param url                图片路径
     * @param placeholderImageId 图片加载失败时显示的资源ID
     * @param isGif              是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadUrlWithPlaceholder(Context context, ImageView imageView, String url, int placeholderImageId, boolean isGif) {
        if (!ActivityUtils.isContextUsable(context) || null == imageView) {
            return;
        }
        try {
            RequestOptions options = RequestOptions.placeholderOf(placeholderImageId)
                    .skipMemoryCache(false);
            if (isGif) {
                Glide.with(context).asGif().load(url).apply(options).into(imageView);
            } else {
                Glide.with(context).load(url).apply(options).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Drawable
     *
     * @param activity  Activity
     * @param imageView 显示图片的View
     * @param drawable  Drawable
     * @param options   RequestOptions
     * @param isGif     是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadDrawable(Activity activity, ImageView imageView, Drawable drawable, RequestOptions options, boolean isGif) {
        // Only null checks apply here. Glide.with(Activity) throws for a destroyed activity, and
        // the catch prints that exception.
        if (null == activity || null == imageView) {
            return;
        }
        try {
            if (null == options) {
                if (isGif) {
                    // A Drawable source is handed to Glide as it is rather than fetched, and Glide
                    // does not disk-cache such sources. Any options, such as transformations, are
                    // still applied to it.
                    Glide.with(activity).asGif().load(drawable).into(imageView);
                } else {
                    Glide.with(activity).load(drawable).into(imageView);
                }
            } else {
                if (isGif) {
                    Glide.with(activity).asGif().load(drawable).apply(options).into(imageView);
                } else {
                    Glide.with(activity).load(drawable).apply(options).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不加载至view上，仅回调加载结果
     *
     * @param context       Context
     * @param url           图片路径
     * @param imageListener 回调监听
     */
    public static void loadWithListener(Context context, String url, final ImageLoadListener imageListener) {
        if (!ActivityUtils.isContextUsable(context)) {
            return;
        }

        // Both callbacks return false, so Glide finishes its normal handling and the target still
        // receives the drawable. imageListener may be null; the load then runs and nothing is
        // reported.
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageListener != null) {
                    imageListener.onLoadSuccess(resource);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (imageListener != null) {
                    imageListener.onLoadFail();
                }
                return false;
            }
        }).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

            }
        });
    }

    /**
     * 加载图片 Activity版
     *
     * @param activity  Activity
     * @param imageView 显示图片的View
     * @param url       图片地址Url
     * @param options   RequestOptions
     * @param isGif     是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadActivity(Activity activity, ImageView imageView, String url, RequestOptions options, boolean isGif) {
        // Checks the activity's own state instead of calling ActivityUtils, and rejects activities
        // that are finishing as well as destroyed ones.
        if (null == activity || activity.isDestroyed() || activity.isFinishing() || null == imageView) {
            return;
        }
        try {
            if (null == options) {
                if (isGif) {
                    Glide.with(activity).asGif().load(url).into(imageView);
                } else {
                    Glide.with(activity).load(url).into(imageView);
                }
            } else {
                if (isGif) {
                    Glide.with(activity).asGif().load(url).apply(options).into(imageView);
                } else {
                    Glide.with(activity).load(url).apply(options).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片资源
     *
     * @param context    Context
     * @param imageView  显示图片的View
     * @param resourceId 图片资源id
     * @param options    RequestOptions
     * @param isGif      是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadResource(Context context, ImageView imageView, int resourceId, RequestOptions options, boolean isGif) {
        if (!ActivityUtils.isContextUsable(context) || null == imageView) {
            return;
        }
        try {
            // The branching is the same as in loadUri, with a resource id as the source and the
            // isContextUsable check in place of plain null checks.
            if (null == options) {
                if (isGif) {
                    Glide.with(context).asGif().load(resourceId).into(imageView);
                } else {
                    Glide.with(context).load(resourceId).into(imageView);
                }
            } else {
                if (isGif) {
                    Glide.with(context).asGif().load(resourceId).apply(options).into(imageView);
                } else {
                    Glide.with(context).load(resourceId).apply(options).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片Url
     *
     * @param context   Context
     * @param imageView ImageView
     * @param url       Url
     * @param options   RequestOptions
     * @param isGif     是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadUrl(Context context, ImageView imageView, String url, RequestOptions options, boolean isGif) {
        if (!ActivityUtils.isContextUsable(context) || null == imageView) {
            return;
        }
        try {
            // The branching is the same as in loadResource, with a URL string as the source.
            if (null == options) {
                if (isGif) {
                    Glide.with(context).asGif().load(url).into(imageView);
                } else {
                    Glide.with(context).load(url).into(imageView);
                }
            } else {
                if (isGif) {
                    Glide.with(context).asGif().load(url).apply(options).into(imageView);
                } else {
                    Glide.with(context).load(url).apply(options).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片Url
     *
     * @param fragment  Fragment
     * @param imageView 显示图片的View
     * @param url       Url
     * @param options   RequestOptions
     * @param isGif     是否加载gif（不兼容默认：设置为true却不是gif，gif无法显示）
     */
    public static void loadFragment(Fragment fragment, ImageView imageView, String url, RequestOptions options, boolean isGif) {
        // Glide.with needs a fragment attached to an activity, so fragments that are not added are
        // skipped before any Glide call.
        if (null == fragment || !fragment.isAdded() || null == imageView) {
            return;
        }
        try {
            if (null == options) {
                if (isGif) {
                    Glide.with(fragment).asGif().load(url).into(imageView);
                } else {
                    Glide.with(fragment).load(url).into(imageView);
                }
            } else {
                if (isGif) {
                    Glide.with(fragment).asGif().load(url).apply(options).into(imageView);
                } else {
                    Glide.with(fragment).load(url).apply(options).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据指定宽高加载图片Uri
     *
     * @param context   Context
     * @param imageView 显示图片的View
     * @param url       Uri
     * @param icon      默认的显示图
     * @param width     显示最大宽
     * @param height    显示最大高
     */
    public static void loadSized(Context context, ImageView imageView, Uri url, int icon, int width, int height, boolean isGif) {
        if (!ActivityUtils.isContextUsable(context) || null == imageView) {
            return;
        }
        try {
            // The placeholder shows while loading. override makes Glide size the decode for width
            // × height pixels instead of measuring the view, so 200 and 100 target 200×100 pixels.
            RequestOptions requestOptions = RequestOptions.placeholderOf(icon).skipMemoryCache(false);
            if (isGif) {
                Glide.with(context).asGif().load(url).apply(requestOptions).override(width, height).into(imageView);
            } else {
                Glide.with(context).load(url).apply(requestOptions).override(width, height).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载图片
     *
     * @param context Context
     * @param url     图片地址
     */
    public static void preload(Context context, String url) {
        if (!ActivityUtils.isContextUsable(context)) {
            return;
        }
        // DiskCacheStrategy.DATA writes only the original fetched bytes to disk, not resized
        // results, so a later load of the same URL with any size or options can decode from that
        // cache. preload binds no view and requests the original size.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .preload();
    }
}
