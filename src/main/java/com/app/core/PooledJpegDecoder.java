/*
 * Produces a bitmap of a requested size. A source generates encoded JPEG bytes for that width and
 * height, and a platform decoder turns them into a bitmap. The bitmap is erased to transparent
 * before return. The wrapper image and the byte buffer reference are closed on every path, whether
 * decoding succeeds or throws.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.platform.PlatformDecoder;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PooledJpegDecoder extends BitmapDecoder {
  private final PlatformDecoder decoder;
  private final EncodedImageSource encodedImageSource;

  public PooledJpegDecoder(EncodedImageSource encodedImageSource, PlatformDecoder decoder) {
    this.encodedImageSource = encodedImageSource;
    this.decoder = decoder;
  }

  @Override
  public CloseableReference<Bitmap> decodeBitmap(
      int width, int height, Bitmap.Config bitmapConfig) {
    // Width and height must fit in a short (at most 32767), since both are narrowed before
    // generation.
    CloseableReference<PooledByteBuffer> bufferRef = encodedImageSource.generate((short) width, (short) height);
    try {
      EncodedImage encodedImage = new EncodedImage(bufferRef);
      encodedImage.setImageFormat(ImageFormat.JPEG);

      try {
        // The buffer's full size is given as the length of JPEG data to decode.
        CloseableReference<Bitmap> bitmapRef =
            decoder.decodeJPEGFromEncodedImage(encodedImage, bitmapConfig, bufferRef.get().size());
        // Clears every decoded pixel, so the caller gets a fully transparent bitmap with the
        // decoded dimensions.
        bitmapRef.get().eraseColor(Color.TRANSPARENT);
        return bitmapRef;
      } finally {
        // Inner finally, so the image wrapper is released even when decoding throws.
        EncodedImage.closeSafely(encodedImage);
      }
    } finally {
      // Closed last, after the encoded image, on success and on failure alike.
      bufferRef.close();
    }
  }
}
