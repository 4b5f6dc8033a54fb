/*
 * Glide bitmap transformation that pixelates images through GPUImage's pixelation filter. The
 * constructors default to Glide's shared bitmap pool and a pixel size of 10, and the size is
 * pushed into the filter once, at construction.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * <p>
 * 图片加马赛克变换
 */
public class PixelationFilterTransformation extends GpuFilterTransformation {

    private float pixel;

    public PixelationFilterTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    public PixelationFilterTransformation(Context context, BitmapPool pool) {
        this(context, pool, 10);
    }

    public PixelationFilterTransformation(Context context, float pixel) {
        this(context, Glide.get(context).getBitmapPool(), pixel);
    }

    public PixelationFilterTransformation(Context context, BitmapPool pool, float pixel) {
        super(context, pool, new GPUImagePixelationFilter());
        this.pixel = pixel;
        // The cast relies on getFilter returning the filter that was handed to super just above.
        GPUImagePixelationFilter pixelationFilter = (GPUImagePixelationFilter) getFilter();
        pixelationFilter.setPixel(this.pixel);
    }

    @Override
    public String getId() {
        // Includes the pixel size, so transformations with different sizes get different ids; the
        // default gives PixelationFilterTransformation(pixel=10.0).
        return "PixelationFilterTransformation(pixel=" + pixel + ")";
    }
}
