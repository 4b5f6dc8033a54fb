/*
 * A Glide image transformation that inverts bitmap colors with the GPUImage invert filter. All
 * pixel work is left to GpuFilterTransformation.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;

/**
 * An {@link GpuFilterTransformation} which inverts the colors from an image.
 */
public class InvertFilterTransformation extends GpuFilterTransformation {

  public InvertFilterTransformation(Context context) {
    // Uses Glide's shared bitmap pool for the given context.
    this(context, Glide.get(context).getBitmapPool());
  }

  public InvertFilterTransformation(Context context, BitmapPool pool) {
    super(context, pool, new GPUImageColorInvertFilter());
  }

  @Override
  public String getId() {
    // The id is fixed because the filter takes no parameters, so all instances share one cache
    // identity.
    return "InvertFilterTransformation()";
  }
}
