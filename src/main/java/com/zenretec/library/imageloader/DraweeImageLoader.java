/*
 * Binds image URLs to SimpleDraweeView instances through Fresco. Each view method parses the URL
 * and builds an ImageRequest, which stays null when the URL does not parse. It then builds a
 * controller that reuses the view's current one and installs it. The fixed-width and fixed-height
 * variants add a listener that resizes the view's layout params to the decoded image's aspect
 * ratio. fetchDecodedImage uses no view and hands the decoded image to a subscriber. Fresco must
 * already be initialized, as ImagePipelineHelper.init does.
 */
package com.zenretec.library.imageloader;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.app.core.ImageDataSubscriber;
import com.zenretec.library.util.ScreenUtils;

public class DraweeImageLoader {
    /**
     * No resize options are passed, so the image is decoded at its own size.
     */
    public static void load(SimpleDraweeView imageView, String url) {
        loadWithOptions(imageView, url, null);
    }

    public static void loadFixedWidth(final SimpleDraweeView draweeView, final int fixedWidth, String url) {
        // A null view or a width of zero or less leaves the view untouched and starts no load.
        if (null == draweeView || fixedWidth <= 0) {
            return;
        }
        // The view is shown again first, because the listener below hides it on failure and a
        // reused view would otherwise stay GONE.
        draweeView.setVisibility(View.VISIBLE);
        Uri uri = UriUtil.parseUriOrNull(url);
        ImageRequest imageRequest = null == uri ? null : ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(null)
                .build();
        BaseControllerListener<ImageInfo> listener =
                new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        // Missing image info after the final image is set is treated like a
                        // failure, and the view is hidden.
                        if (null == imageInfo) {
                            draweeView.setVisibility(View.GONE);
                            return;
                        }
                        int imageHeight = imageInfo.getHeight();
                        int imageWidth = imageInfo.getWidth();
                        // Height follows the image's aspect ratio and is truncated: an 800×600
                        // image at fixedWidth 300 gives ratio 0.75 and height 225. A zero width is
                        // skipped so there is no division by zero.
                        if (imageWidth > 0) {
                            float ratio = (float) imageHeight / (float) imageWidth;
                            int height = (int) (fixedWidth * ratio);
                            ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
                            // A view without layout params (not yet added to a parent) gets new
                            // ones, which setLayoutParams then attaches.
                            if (null == lp) {
                                lp = new ViewGroup.LayoutParams(fixedWidth, height);
                            }
                            lp.width = fixedWidth;
                            lp.height = height;
                            draweeView.setLayoutParams(lp);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        draweeView.setVisibility(View.GONE);
                    }
                };
        // Passing the old controller lets Fresco reuse it for this view, and autoplay starts
        // animated images as soon as they are set.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .setOldController(draweeView.getController());
        controller.setControllerListener(listener);
        draweeView.setController(controller.build());


    }

    /**
     * Unlike loadFixedWidth, this neither changes visibility nor handles failure, so a failed load
     * leaves the view's size and visibility as they were.
     */
    public static void loadFixedHeight(final SimpleDraweeView draweeView, final int fixedHeight, String url) {
        if (null == draweeView || fixedHeight <= 0) {
            return;
        }
        Uri uri = UriUtil.parseUriOrNull(url);
        ImageRequest imageRequest = null == uri ? null : ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(null)
                .build();
        BaseControllerListener<ImageInfo> listener =
                new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        if (null == imageInfo) {
                            return;
                        }
                        int imageWidth = imageInfo.getWidth();
                        int imageHeight = imageInfo.getHeight();
                        // Width scales with the aspect ratio: an 800×600 image at fixedHeight 200
                        // gives ratio 1.333 and width 266 after truncation.
                        if (imageHeight > 0) {
                            float ratio = (float) imageWidth / (float) imageHeight;
                            int width = (int) (fixedHeight * ratio);
                            ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
                            if (null == lp) {
                                lp = new ViewGroup.LayoutParams(width, fixedHeight);
                            }
                            lp.width = width;
                            lp.height = fixedHeight;
                            draweeView.setLayoutParams(lp);
                        }
                    }
                };
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .setOldController(draweeView.getController());
        controller.setControllerListener(listener);
        draweeView.setController(controller.build());
    }


    public static void fetchDecodedImage(String url, ImageDataSubscriber subscriber) {
        // The subscriber's callbacks run on the UI thread through
        // UiThreadImmediateExecutorService: directly when already on it, and posted otherwise.
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
                .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }


    /**
     * A null resizeOptions decodes at full size. The plain BaseControllerListener has empty
     * callbacks, so no sizing or visibility change follows the load.
     */
    private static void loadWithOptions(SimpleDraweeView simpleDraweeView, String url, ResizeOptions resizeOptions) {
        if (null == simpleDraweeView) {
            return;
        }
        Uri uri = UriUtil.parseUriOrNull(url);
        ImageRequest imageRequest = null == uri ? null : ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController());
        simpleDraweeView.setController(controller
                .setControllerListener(new BaseControllerListener())
                .build());
    }

    public static void loadResized(SimpleDraweeView simpleDraweeView, String url, int widthDp, int heightDp) {
        // ScreenUtils.dp2px converts both sizes to pixels. ResizeOptions lets Fresco decode a
        // smaller bitmap, and the downsampling enabled in ImagePipelineHelper.init applies it
        // beyond JPEG.
        loadWithOptions(simpleDraweeView, url, new ResizeOptions(ScreenUtils.dp2px(widthDp), ScreenUtils.dp2px(heightDp)));
    }

    public static void loadThumbnail(SimpleDraweeView simpleDraweeView, String url) {
        loadResized(simpleDraweeView, url, 60, 60);
    }

}
