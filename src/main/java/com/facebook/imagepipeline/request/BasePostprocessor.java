package com.facebook.imagepipeline.request;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.nativecode.Bitmaps;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import javax.annotation.Nullable;

/** Base {@link Postprocessor} that copies the source bitmap into a newly created one. */
public abstract class BasePostprocessor implements Postprocessor {

    /**
     * Copies the pixels of the source bitmap into the destination bitmap and then passes the
     * destination bitmap to {@link #process(Bitmap)}.
     *
     * @param destBitmap output bitmap that receives the source bitmap.
     * @param sourceBitmap input bitmap
     */
    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        // The copy runs before the hook, so an override of process(Bitmap) gets the source pixels
        // and can edit them in place.
        Bitmaps.copyBitmap(destBitmap, sourceBitmap);
        process(destBitmap);
    }

    /**
     * Called with the destination bitmap after the source bitmap was copied into it.
     *
     * <p>It does nothing by default.
     *
     * @param bitmap destination bitmap
     */
    public void process(Bitmap bitmap) {}

    /**
     * Creates a new bitmap of the source bitmap's size and config and fills it through
     * {@link #process(Bitmap, Bitmap)}.
     */
    @Override
    public CloseableReference<Bitmap> process(
            Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        CloseableReference<Bitmap> bitmapRef =
                bitmapFactory.createBitmap(
                        sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        // The finally always closes this method's own reference. The clone returned to the caller
        // keeps the bitmap alive, and if process throws, the new bitmap is released.
        try {
            process(bitmapRef.get(), sourceBitmap);
            return CloseableReference.cloneOrNull(bitmapRef);
        } finally {
            CloseableReference.closeSafely(bitmapRef);
        }
    }

    @Nullable
    @Override
    public com.facebook.cache.common.CacheKey getPostprocessorCacheKey() {
        // With no cache key, no cached result can be looked up or stored for this postprocessor.
        return null;
    }

    @Override
    public String getName() {
        return "Unknown postprocessor";
    }
}
