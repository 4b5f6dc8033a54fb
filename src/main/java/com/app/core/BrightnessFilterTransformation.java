/*
 * Configures a GpuFilterTransformation with a GPUImage brightness filter set to a fixed
 * brightness. The three shorter constructors fill in the bitmap pool from Glide.get(context) and a
 * brightness of 0.0f, and all of them end in the four-argument constructor.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

public class BrightnessFilterTransformation extends GpuFilterTransformation {

    private float brightness;

    public BrightnessFilterTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    public BrightnessFilterTransformation(Context context, BitmapPool pool) {
        this(context, pool, 0.0f);
    }

    public BrightnessFilterTransformation(Context context, float brightness) {
        this(context, Glide.get(context).getBitmapPool(), brightness);
    }

    public BrightnessFilterTransformation(Context context, BitmapPool pool, float brightness) {
        // The filter is created here and passed to the superclass. The next line casts getFilter()
        // back to GPUImageBrightnessFilter, so it relies on getFilter returning that same
        // instance.
        super(context, pool, new GPUImageBrightnessFilter());
        this.brightness = brightness;
        ((GPUImageBrightnessFilter) getFilter()).setBrightness(this.brightness);
    }

    @Override
    public String describe() {
        return "BrightnessFilterTransformation(brightness=" + brightness+ ")";
    }
}
