package com.app.core;

import android.content.Context;
import android.graphics.PointF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Filter for vignettes.
 */
public class VignetteFilterTransformation extends GpuFilterTransformation {
  private PointF center;
  private float[] color;
  private float start;
  private float end;

  /**
   * Creates a VignetteFilterTransformation with the center (0.5, 0.5),
   * color {0.0, 0.0, 0.0} (black), start 0.0 and end 0.75
   *
   * @param context the application context
   */
  public VignetteFilterTransformation(Context context) {
    this(context, Glide.get(context).getBitmapPool());
  }

  @Override
  public String getId() {
    // The ID must cover every parameter that changes the output, so equal settings yield equal
    // IDs. Arrays.toString prints the color values, not the array identity.
    return "VignetteFilterTransformation(center="
        + center.toString()
        + ",color="
        + Arrays.toString(color)
        + ",start="
        + start
        + ",end="
        + end
        + ")";
  }

  /**
   * Creates a VignetteFilterTransformation with the center (0.5, 0.5),
   * color {0.0, 0.0, 0.0} (black), start 0.0 and end 0.75
   *
   * @param context the application context
   * @param pool    A {@link BitmapPool} that is used by Glide to obtain bitmaps.
   */
  public VignetteFilterTransformation(Context context, BitmapPool pool) {
    this(context, pool, new PointF(0.5f, 0.5f), new float[] {0.0f, 0.0f, 0.0f}, 0f, 0.75f);
  }

  /**
   * Creates a VignetteFilterTransformation with the given center, color, start and end
   *
   * @param context the application context
   * @param center  the center of the vignette, where (0.5, 0.5) is the default lens center
   * @param color   3 floats, describing the red, green and blue channels of the overlay color
   * @param start   the normalized distance from the center where the vignette effect should start
   * @param end     the normalized distance from the center where the vignette effect should end
   */
  public VignetteFilterTransformation(Context context, PointF center, float[] color, float start,
                                      float end) {
    this(context, Glide.get(context).getBitmapPool(), center, color, start, end);
  }

  /**
   * Creates a VignetteFilterTransformation with the given center, color, start and end
   *
   * @param context the application context
   * @param pool    A {@link BitmapPool} that is used by Glide to obtain bitmaps.
   * @param center  the center of the vignette, where (0.5, 0.5) is the default lens center
   * @param color   3 floats, describing the red, green and blue channels of the overlay color
   * @param start   the normalized distance from the center where the vignette effect should start
   * @param end     the normalized distance from the center where the vignette effect should end
   */
  public VignetteFilterTransformation(Context context, BitmapPool pool, PointF center,
                                      float[] color, float start, float end) {
    super(context, pool, new GPUImageVignetteFilter());

    this.center = center;
    // The array is kept by reference, so a caller that mutates it later also changes the getId()
    // output.
    this.color = color;
    this.start = start;
    this.end = end;

    // The cast relies on getFilter() returning the GPUImageVignetteFilter passed to super above.
    GPUImageVignetteFilter filter = (GPUImageVignetteFilter) getFilter();
    filter.setVignetteCenter(this.center);
    filter.setVignetteColor(this.color);
    filter.setVignetteStart(this.start);
    filter.setVignetteEnd(this.end);
  }
}
