// Stand-in for Compressor (me.shouheng.compress, not served by any registry): the builder of one compression;
// the work is done by the chosen strategy with Android's Bitmap.
package me.shouheng.compress;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.CompressStrategy;

public class Compress {
    public interface CacheNameFactory {
        String getFileName(Bitmap.CompressFormat format);
    }

    private final File source;
    private final File targetDir;
    private int quality = 75;
    private CacheNameFactory cacheNameFactory;
    private CompressListener compressListener;

    private Compress(Context context, File source) {
        this.source = source;
        this.targetDir = context.getCacheDir();
    }

    public static Compress with(Context context, File source) {
        return new Compress(context, source);
    }

    public Compress setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compress setCacheNameFactory(CacheNameFactory cacheNameFactory) {
        this.cacheNameFactory = cacheNameFactory;
        return this;
    }

    public Compress setCompressListener(CompressListener compressListener) {
        this.compressListener = compressListener;
        return this;
    }

    public CompressStrategy strategy(CompressStrategy strategy) {
        return strategy.setCompress(this);
    }

    public File getSource() {
        return source;
    }

    public File getTargetDir() {
        return targetDir;
    }

    public int getQuality() {
        return quality;
    }

    public CacheNameFactory getCacheNameFactory() {
        return cacheNameFactory;
    }

    public CompressListener getCompressListener() {
        return compressListener;
    }
}
