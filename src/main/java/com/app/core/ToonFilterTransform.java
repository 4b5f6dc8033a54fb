/*
 * Glide transformation that runs the GPUImage toon filter with a chosen threshold and number of
 * quantization levels. Constructors without a pool take Glide's shared bitmap pool from the
 * context, and those without parameters use 0.2 and 10.0. Every constructor ends in the last one,
 * which stores both values and sets them on the filter from getFilter().
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;

/**
 * Applies a toon filter to the image.
 */
public class ToonFilterTransform extends GpuFilterTransformation {

    private float threshold;//default 0.2
    private float quantizationLevels;//default 10.0

    public ToonFilterTransform(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    @Override
    public String getCacheKey() {
        // Both parameters are part of the key, so different settings never share cached results.
        // For example, the defaults give
        // ToonFilterTransformation(threshold=0.2,quantizationLevels=10.0).
        return "ToonFilterTransformation(threshold="+threshold +",quantizationLevels="+quantizationLevels+")";
    }

    public ToonFilterTransform(Context context, BitmapPool pool) {
        this(context, pool, 0.2f,10.0f);
    }

    public ToonFilterTransform(Context context, float threshold, float quantizationLevels) {
        this(context, Glide.get(context).getBitmapPool(),threshold,quantizationLevels);
    }

    public ToonFilterTransform(Context context, BitmapPool pool, float threshold, float quantizationLevels) {
        super(context, pool, new GPUImageToonFilter());
        this.threshold = threshold;
        this.quantizationLevels = quantizationLevels;
        GPUImageToonFilter filter = (GPUImageToonFilter) getFilter();
        filter.setThreshold(threshold);
        filter.setQuantizationLevels(quantizationLevels);
    }

}
