/*
 * Applies a GPUImage filter to a bitmap as a Glide Transformation and wraps the filtered result in
 * a resource tied to the BitmapPool. The short constructor takes that pool from Glide's singleton.
 * Only the application context is kept, so an Activity passed in is not held.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GpuFilterTransformation implements Transformation<Bitmap> {

    private Context context;
    private GPUImageFilter filter;
    private BitmapPool bitmapPool;

    public GpuFilterTransformation(Context context, GPUImageFilter filter) {
        this(context, Glide.get(context).getBitmapPool(), filter);
    }

    public GpuFilterTransformation(Context context, BitmapPool pool, GPUImageFilter filter) {
        this.context = context.getApplicationContext();
        bitmapPool = pool;
        this.filter = filter;
    }

    public <T> T getFilter() {
        return (T) filter;
    }

    public String getTransformationName() {
        return getClass().getSimpleName();
    }


    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // A new GPUImage is built on every call, so the shared filter is the only state carried
        // between calls.
        GPUImage gpuImage = new GPUImage(context);

        gpuImage.setImage(source);
        gpuImage.setFilter(filter);
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        return BitmapResource.obtain(bitmap, bitmapPool);
    }
}
