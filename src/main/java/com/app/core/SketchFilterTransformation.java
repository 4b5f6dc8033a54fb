/*
 * Glide transformation that applies GPUImage's sketch filter through GpuFilterTransformation. The
 * one-argument constructor takes the bitmap pool from Glide's instance for the given context.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

public class SketchFilterTransformation extends GpuFilterTransformation {

    public SketchFilterTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    public SketchFilterTransformation(Context context, BitmapPool bitmapPool) {
        super(context, bitmapPool, new GPUImageSketchFilter());
    }

    @Override
    public String getName() {
        return "SketchFilterTransformation()";
    }
}
