/*
 * Shows one full-screen, zoomable image per ViewPager page from a list whose items may be download
 * records, file records or plain path strings. instantiateItem inflates a page, turns the item at
 * that position into a Uri according to its type, and hands it to bindImage. bindImage loads the
 * image through Fresco, downsampled to the outRect size, and shows the spinner only while the
 * request is in flight. Tapping a page calls the optional listener. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged rebuilds all pages from the current list.
 */
package com.zenretec.ui.filebrowser.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.app.core.DownloadInfo;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CircularProgress;
import com.zenretec.ui.filebrowser.photoview.PhotoView;

import java.util.ArrayList;

public class BigImageAdapter extends PagerAdapter {

    /**
     * Its width and height set the decode size of every page request; it is read each time a page
     * is bound, so later changes affect only pages built after them.
     */
    private Rect outRect;
    private String dirName;
    /**
     * Each element may be a DownloadInfo, a FileInfo or a String path; an element of any other
     * type, or null, gives a page with no image request.
     */
    private ArrayList<Object> infos;
    private Context context;
    /**
     * Optional; while it is null, taps on a page do nothing.
     */
    private showHideListerer listener;
    private Resources resources;
    private String className = this.getClass().getSimpleName();

    public BigImageAdapter(Context context, ArrayList<Object> infos, Rect outRect, String dirName) {
        this.context = context;
        this.infos = infos;
        this.outRect = outRect;
        this.dirName = dirName;
        resources = context.getResources();
    }

    public String getDirName() {
        return dirName;
    }

    public void setListener(showHideListerer listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so removing it reverses that
        // addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.scroll_page_view, null);
        PhotoView photoView = view.findViewById(R.id.photoview);
        CircularProgress progress = view.findViewById(R.id.loading);
        Object info = null;
        // An out-of-range position leaves info null; the page is still added, but bindImage
        // returns early, so that page gets no request and no click handler.
        if (position < infos.size() && position >= 0) {
            info = infos.get(position);
        }
        Uri uri = null;
        if (info instanceof DownloadInfo) {
            DownloadInfo downloadInfo = (DownloadInfo) info;
            if (downloadInfo.deleted && downloadInfo.uri != null) {
                uri = downloadInfo.uri;
            } else {
                uri = UriUtil.parseUriOrNull("file://" + downloadInfo.versionName);
            }
        } else if (info instanceof FileInfo) {
            FileInfo fileInfo = (FileInfo) info;
            if (fileInfo.isDocumentFile() && fileInfo.uri != null) {
                uri = fileInfo.uri;
            } else {
                uri = UriUtil.parseUriOrNull("file://" + fileInfo.path);
            }
        } else if (info instanceof String) {
            uri = UriUtil.parseUriOrNull("file://" + (String) info);
        }
        bindImage(photoView, uri, progress);
        // The view is added and also returned as the page key, which isViewFromObject later
        // matches by identity.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private void bindImage(final PhotoView imageView, final Uri uri, final CircularProgress loading) {
        // With any of these null, nothing is bound: no request, no spinner change and no click
        // listener.
        if (imageView == null || loading == null || uri == null) return;
        // Resize options make Fresco decode a large file at roughly the outRect size, e.g. about
        // 1080x1920, rather than at its full resolution.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(outRect.width(), outRect.height()))
                .build();
        // Passing the old controller lets Fresco reuse it when the view already has one.
        PipelineDraweeControllerBuilder draweeBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(imageView.getController());

        // The spinner appears when the request is submitted and hides on the final image or on
        // failure; intermediate images leave it showing.
        draweeBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
                loading.setVisibility(View.VISIBLE);
            }
        });
        // A new hierarchy is built on every bind; the failure and retry states both show break_bg,
        // fit-centered like the image.
        GenericDraweeHierarchyBuilder hierarchy = new GenericDraweeHierarchyBuilder(resources);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setFailureImage(resources.getDrawable(R.drawable.break_bg), ScalingUtils.ScaleType.FIT_CENTER);
        hierarchy.setRetryImage(resources.getDrawable(R.drawable.break_bg), ScalingUtils.ScaleType.FIT_CENTER);
        imageView.setHierarchy(hierarchy.build());
        imageView.setController(draweeBuilder.build());
        // The listener field is read at click time, so calling setListener after pages are bound
        // still takes effect.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChange();
                }
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so changes to infos always reach the screen.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Called each time the image on any bound page is tapped.
     */
    public interface showHideListerer {
        public void onChange();
    }
}
