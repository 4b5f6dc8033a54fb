package com.app.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melrevik.libclean.pic.similar.BitmapLoader;
import com.melrevik.libclean.utils.SpUtils;

import java.util.HashMap;

/**
 * Flags an image as blurry from the variance of its Laplacian. width and height live on the
 * instance and are read by the helpers, so one instance handles one image at a time.
 */
public class FuzzyImageDetector {
    private static final String CACHE_KEY = "key_sp_name_fuzzy_pic";
    // A Laplacian variance at or below this marks the image as blurry
    private static final double THRESHOLD = 420.0d;
    private static HashMap cache = null;
    private int height;
    private BitmapLoader bitmapLoader = new BitmapLoader();
    private int width;

    private int argb(int i, int i2, int i3, int i4) {
        // Packs four 8-bit values as a, r, g, b. Alpha 255 makes the int negative, which the 255
        // masks in applyLaplacian ignore.
        return ((((((i + 0) << 8) + i2) << 8) + i3) << 8) + i4;
    }

    private int[] toGrayscale(Bitmap bitmap) {
        int i = this.width;
        int i2 = this.height;
        int[] iArr = new int[i * i2];
        for (int i3 = 0; i3 < i2; i3++) {
            for (int i4 = 0; i4 < i; i4++) {
                int pixel = bitmap.getPixel(i4, i3);
                // Luma weights are 0.3, 0.59 and 0.11. For example, pure red 255 gives 76,
                // truncated from 76.5.
                int i5 = (int) ((((pixel >> 16) & 255) * 0.3d) + (((pixel >> 8) & 255) * 0.59d) + ((pixel & 255) * 0.11d));
                iArr[(i3 * i) + i4] = argb(255, i5, i5, i5);
            }
        }
        return iArr;
    }

    /**
     * Population variance: the squared deviations are divided by the count n, not n-1.
     */
    private double variance(int[] iArr) {
        int length = iArr.length;
        double d = 0.0d;
        double d2 = 0.0d;
        for (int i : iArr) {
            double d3 = i;
            Double.isNaN(d3);
            d2 += d3;
        }
        double d4 = length;
        Double.isNaN(d4);
        double d5 = d2 / d4;
        for (int i2 = 0; i2 < length; i2++) {
            double d6 = iArr[i2];
            Double.isNaN(d6);
            double d7 = iArr[i2];
            Double.isNaN(d7);
            d += (d6 - d5) * (d7 - d5);
        }
        Double.isNaN(d4);
        return d / d4;
    }

    public static void clearCache() {
        HashMap hashMap = cache;
        if (hashMap != null) {
            hashMap.clear();
            cache = null;
        }
    }

    /**
     * Takes every saved score, then wipes the store. Only paths checked afterwards are written
     * back.
     */
    public static void loadCache() {
        cache = (HashMap) SpUtils.getAll(CACHE_KEY);
        SpUtils.commitClear(CACHE_KEY);
    }

    public boolean isFuzzyImage(String str) {
        double d;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Bitmap bitmap = null;
        try {
            HashMap hashMap = cache;
            if (hashMap == null || !hashMap.containsKey(str)) {
                bitmap = this.bitmapLoader.loadBitmap(str);
                if (bitmap == null) {
                    AppLog.debugTag("FuzzyDetector", "bufferedImage 为null");
                    return false;
                }
                this.width = bitmap.getWidth();
                this.height = bitmap.getHeight();
                d = variance(applyLaplacian(toGrayscale(bitmap)));
            } else {
                d = Double.parseDouble((String) cache.get(str));
            }
            // Cache hits are written back too, so a score survives the wipe in the next loadCache.
            SpUtils.putCommit(CACHE_KEY, str, String.valueOf(d));
        } catch (Throwable th) {
            try {
                th.printStackTrace();
                return false;
            } finally {
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                    } catch (Exception unused3) {
                    }
                }
            }
        }
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Exception unused2) {
            }
        }
        boolean z = d <= THRESHOLD;
        if (z) {
            AppLog.debugTag("FuzzyDetector", "这个图片名字 >> " + str);
            AppLog.debugTag("FuzzyDetector", " 清晰度是 >> " + d);
        }
        return z;
    }

    /**
     * Applies a 4-neighbour Laplacian, and a flat area gives 0. A pixel of 200 among neighbours of
     * 100 gives 800-400=400, which is clamped to 255; negative responses clamp to 0. Border rows
     * and columns stay 0 and still count in the variance, so images under 3 pixels wide or high
     * score 0 and count as blurry.
     */
    private int[] applyLaplacian(int[] iArr) {
        int[] iArr2 = {0, -1, 0, -1, 4, -1, 0, -1, 0};
        int[] iArr3 = new int[this.width * this.height];
        int i2 = iArr2[0];
        int i3 = iArr2[1];
        int i4 = iArr2[2];
        int i5 = iArr2[3];
        int i6 = iArr2[4];
        int i7 = iArr2[5];
        int i8 = iArr2[6];
        int i9 = iArr2[7];
        int i10 = iArr2[8];
        for (int i11 = 1; i11 < this.height - 1; i11++) {
            int i12 = this.width * i11;
            for (int i13 = 1; i13 < this.width - 1; i13++) {
                int i = this.width;
                // Every channel of the gray image holds the same value, so the first term reading
                // bits 16-23 matches the masks on bits 0-7.
                int i16 = (((iArr[(i12 - i) + i13 - 1] >> 16) & 255) * i2) + ((iArr[(i12 - i) + i13] & 255) * i3) + ((iArr[(i12 - i) + i13 + 1] & 255) * i4)
                        + ((iArr[(i12 + i13) - 1] & 255) * i5) + ((iArr[i12 + i13] & 255) * i6) + ((iArr[i12 + i13 + 1] & 255) * i7)
                        + ((iArr[(i12 + i) + i13 - 1] & 255) * i8) + ((iArr[(i12 + i) + i13] & 255) * i9) + ((iArr[(i + i12) + i13 + 1] & 255) * i10);
                iArr3[i12 + i13] = i16 > 255 ? 255 : Math.max(i16, 0);
            }
        }
        return iArr3;
    }
}
