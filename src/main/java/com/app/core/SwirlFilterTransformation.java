package com.app.core;

import android.content.Context;
import android.graphics.PointF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;

/**
 * Applies a GPUImage swirl filter as a Glide transformation. The parameters are copied onto the
 * filter once, in the constructor, and are not changed afterwards.
 */
public class SwirlFilterTransformation extends GpuFilterTransformation {

    private float radius;
    private float angle;
    private PointF center;

    public SwirlFilterTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    @Override
    public String getId() {
        // The id includes every parameter, so transformations with different settings are told
        // apart. A null center throws NullPointerException here.
        return "SwirlFilterTransformation(radius=" + radius + ",angle=" + angle + ",center=" + center.toString() + ")";
    }

    public SwirlFilterTransformation(Context context, BitmapPool pool) {
        // Defaults are radius 0.5, angle 1.0 and a center at (0.5, 0.5).
        this(context, pool, 0.5f, 1.0f, new PointF(0.5f, 0.5f));
    }

    /**
     * Creates a {@link SwirlFilterTransformation} instance using Glide's bitmap pool.
     *
     * @param context The application context.
     * @param radius The radius of the swirl.
     * @param angle The amount of swirl.
     * @param center The center of the swirl.
     *
     * @see GPUImageSwirlFilter
     */
    public SwirlFilterTransformation(Context context, float radius, float angle, PointF center) {
        this(context, Glide.get(context).getBitmapPool(), radius, angle, center);
    }

    /**
     * Creates a {@link SwirlFilterTransformation} instance.
     *
     * @param context The application context.
     * @param pool A {@link BitmapPool} for getting reusable bitmaps.
     * @param radius The radius of the swirl.
     * @param angle The amount of swirl.
     * @param center The center of the swirl.
     *
     * @see GPUImageSwirlFilter
     */
    public SwirlFilterTransformation(Context context, BitmapPool pool, float radius, float angle,
                                     PointF center) {
        super(context, pool, new GPUImageSwirlFilter());

        this.radius = radius;
        this.angle = angle;
        this.center = center;

        // The superclass keeps the filter passed to it above, and the cast back gives access to
        // the swirl setters.
        GPUImageSwirlFilter filter = (GPUImageSwirlFilter) getFilter();
        filter.setRadius(this.radius);
        filter.setAngle(this.angle);
        filter.setCenter(this.center);
    }
}
