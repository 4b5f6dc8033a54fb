/*
 * Glide bitmap transformation that redraws the source at its own size, filling a rounded rectangle
 * through a clamped BitmapShader and then stroking the border paint over the same rectangle. The
 * constructor fixes the border paint once. Cache identity is built from the ID bytes, radius,
 * border width and colour.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that clips the image to a rounded rectangle of the given corner radius and
 * strokes a border along that outline. Memory-cache equality depends on radius, border width and
 * colour; the hash depends on radius alone.
 */
public class CircleBorderTransform extends BitmapTransformation {

    private static final String ID = "GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private int borderWidth;
    private Paint borderPaint;
    private int radius;

    /**
     * The stroke is centred on the outline, and the outline runs along the bitmap edge, so about
     * half of borderWidth falls outside the result and is cut off.
     */
    public CircleBorderTransform(int borderWidth, int borderColor,int radius) {
        this.borderWidth = borderWidth;
        this.radius = radius;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    private Bitmap cropToCircle(BitmapPool pool, Bitmap source) {
        // Reuses a pooled ARGB_8888 bitmap of the source size when one is available, and otherwise
        // allocates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);

        //画图片
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF roundRect = new RectF(0,0,source.getWidth(),source.getHeight());
        // The shader is clamped and the rectangle matches the source exactly, so every pixel
        // inside the rounded corners comes straight from the source. Pixels outside the corners
        // are not drawn.
        canvas.drawRoundRect(roundRect,radius,radius,paint);
        roundRect = new RectF(0,0,source.getWidth(),source.getHeight());
        //画边
        canvas.drawRoundRect(roundRect,radius,radius,borderPaint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransform && radius == ((CircleBorderTransform) o).radius
                && borderWidth == ((CircleBorderTransform) o).borderWidth
                && borderPaint.getColor() == ((CircleBorderTransform) o).borderPaint.getColor();
    }

    @Override
    public int hashCode() {
        // Hashes only a constant and the radius. Transforms that are equal always share a radius,
        // so equal objects still get equal hashes, while differing border settings only collide.
        return Util.hashCode(1654039095, Util.hashCode(radius));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result always keeps the source bitmap's
        // dimensions.
        return cropToCircle(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The disk key holds the ID, borderWidth and radius, not colour.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(radius).array());
    }
}
