// Stand-in for Compressor (me.shouheng.compress, not served by any registry): re-encodes the source with
// Android's Bitmap at the chosen quality, scaled down to fit the largest size set, if any.
package me.shouheng.compress.strategy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;

public class CompressStrategy {
    private Compress compress;
    private float maxWidth;
    private float maxHeight;

    public CompressStrategy setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public CompressStrategy setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public CompressStrategy setCompress(Compress compress) {
        this.compress = compress;
        return this;
    }

    /** Compresses on the calling thread; null when the source can't be read or written. */
    public File get() {
        try {
            return compress();
        } catch (Throwable e) {
            return null;
        }
    }

    /** Compresses on a worker thread; the listener hears on the main thread. */
    public void launch() {
        final CompressListener listener = compress.getCompressListener();
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            main.post(listener::onStart);
        }
        new Thread(() -> {
            try {
                final File out = compress();
                if (listener != null) main.post(() -> listener.onSuccess(out));
            } catch (final Throwable e) {
                if (listener != null) main.post(() -> listener.onError(e));
            }
        }, "compress").start();
    }

    private File compress() throws IOException {
        File source = compress.getSource();
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) scale = maxWidth / bitmap.getWidth();
        if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) scale = maxHeight / bitmap.getHeight();
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        File dir = compress.getTargetDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, compress.getCacheNameFactory() != null
                ? compress.getCacheNameFactory().getFileName(format)
                : System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(format, compress.getQuality(), os)) {
                throw new IOException("cannot encode " + source);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
