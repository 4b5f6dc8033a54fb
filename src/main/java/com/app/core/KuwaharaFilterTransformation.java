/*
 * Glide bitmap transformation that runs a GPUImage Kuwahara filter with a set radius, 25 by
 * default. Constructors without a pool use Glide's shared bitmap pool, and every constructor
 * funnels into the four-argument one.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;

public class KuwaharaFilterTransformation extends GpuFilterTransformation {
    private int radius;

    public KuwaharaFilterTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    public KuwaharaFilterTransformation(Context context, BitmapPool pool) {
        this(context, pool, 25);
    }

    public KuwaharaFilterTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius);
    }

    public KuwaharaFilterTransformation(Context context, BitmapPool pool, int radius) {
        super(context, pool, new GPUImageKuwaharaFilter());
        this.radius = radius;
        ((GPUImageKuwaharaFilter) getFilter()).setRadius(this.radius);
    }

    @Override
    public String getKey() {
        // The key embeds the radius, so instances with different radii give different keys, for
        // example "KuwaharaFilterTransformation(radius=25)".
        return "KuwaharaFilterTransformation(radius=" + this.radius + ")";
    }
}
