/*
 * Judges whether an image is blurry. The bitmap is turned to gray, run through a 3x3 Laplacian
 * kernel, and the variance of the edge responses is compared with THRESHOLD. Scores are looked up
 * by path in a static map that loadCache fills, and each successful check saves its score again
 * through SpUtils. Width and height live in fields, so one image must finish before the next
 * starts on the same instance.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melrevik.libclean.pic.similar.BitmapLoader;
import com.melrevik.libclean.utils.SpUtils;

import java.util.HashMap;

public class FuzzyImageDetector {
    private static final String CACHE_KEY = "key_sp_name_fuzzy_pic";
    // A Laplacian variance at or below this marks the image as blurry
    private static final double THRESHOLD = 420.0d;
    /**
     * Maps a path to its score, stored as a string. It is null until loadCache runs and again
     * after clearCache.
     */
    private static HashMap cache = null;
    private int height;
    private BitmapLoader bitmapLoader = new BitmapLoader();
    private int width;

    /**
     * Packs four 0 to 255 channels into one int, one byte each; argb(255, 124, 124, 124) gives
     * 0xFF7C7C7C.
     */
    private int argb(int alpha, int red, int green, int blue) {
        return (((((alpha << 8) + red) << 8) + green) << 8) + blue;
    }

    private int[] toGrayscale(Bitmap bitmap) {
        int width = this.width;
        int height = this.height;
        int[] grayPixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Weights red 0.3, green 0.59 and blue 0.11, then truncates: red 200, green 100
                // and blue 50 give 60 + 59 + 5.5 = 124.5, stored as 124 in all three channels.
                int gray = (int) ((((pixel >> 16) & 255) * 0.3d) + (((pixel >> 8) & 255) * 0.59d) + ((pixel & 255) * 0.11d));
                grayPixels[(y * width) + x] = argb(255, gray, gray, gray);
            }
        }
        return grayPixels;
    }

    /**
     * Population variance over every pixel, border zeros included. {0, 255} has mean 127.5 and
     * gives (127.5² + 127.5²) / 2 = 16256.25. An empty array yields NaN, which the threshold test
     * treats as not blurry.
     */
    private double variance(int[] values) {
        int length = values.length;
        double squaredDeviationSum = 0.0d;
        double sum = 0.0d;
        for (int value : values) {
            sum += value;
        }
        double count = length;
        double mean = sum / count;
        for (int index = 0; index < length; index++) {
            double value = values[index];
            squaredDeviationSum += (value - mean) * (value - mean);
        }
        return squaredDeviationSum / count;
    }

    public static void clearCache() {
        HashMap scores = cache;
        if (scores != null) {
            scores.clear();
            cache = null;
        }
    }

    /**
     * Replaces cache with what SpUtils.getAll returns for CACHE_KEY, then calls commitClear on
     * that key; isFuzzyImage puts back each score it returns.
     */
    public static void loadCache() {
        cache = (HashMap) SpUtils.getAll(CACHE_KEY);
        SpUtils.commitClear(CACHE_KEY);
    }

    public boolean isFuzzyImage(String path) {
        double score;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Bitmap bitmap = null;
        try {
            HashMap scores = cache;
            if (scores == null || !scores.containsKey(path)) {
                bitmap = this.bitmapLoader.loadBitmap(path);
                if (bitmap == null) {
                    AppLog.debugTag("FuzzyDetector", "bufferedImage 为null");
                    return false;
                }
                // These must be set before toGrayscale and applyLaplacian, which read the fields
                // rather than the bitmap.
                this.width = bitmap.getWidth();
                this.height = bitmap.getHeight();
                score = variance(applyLaplacian(toGrayscale(bitmap)));
            } else {
                // Cached scores are strings, so a non-numeric entry throws and ends in the catch
                // with false.
                score = Double.parseDouble((String) cache.get(path));
            }
            SpUtils.putCommit(CACHE_KEY, path, String.valueOf(score));
        } catch (Throwable th) {
            try {
                th.printStackTrace();
                return false;
            } finally {
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Exception ignored) {
            }
        }
        // Lower variance means fewer sharp edges: a score of 300 is blurry and 500 is not. A
        // bitmap under 3 pixels wide or tall leaves every response at 0, scores 0 and counts as
        // blurry.
        boolean blurry = score <= THRESHOLD;
        if (blurry) {
            AppLog.debugTag("FuzzyDetector", "这个图片名字 >> " + path);
            AppLog.debugTag("FuzzyDetector", " 清晰度是 >> " + score);
        }
        return blurry;
    }

    private int[] applyLaplacian(int[] gray) {
        // The center weight is 4 and the four edge neighbours are -1; the corner weights are 0, so
        // diagonal pixels add nothing.
        int[] kernel = {0, -1, 0, -1, 4, -1, 0, -1, 0};
        int[] result = new int[this.width * this.height];
        int topLeft = kernel[0];
        int top = kernel[1];
        int topRight = kernel[2];
        int left = kernel[3];
        int center = kernel[4];
        int right = kernel[5];
        int bottomLeft = kernel[6];
        int bottom = kernel[7];
        int bottomRight = kernel[8];
        // The loops skip the outer ring, so border results keep the array's default 0.
        for (int y = 1; y < this.height - 1; y++) {
            int row = this.width * y;
            for (int x = 1; x < this.width - 1; x++) {
                int w = this.width;
                // Each gray pixel holds the same value in every channel, so masking the red byte
                // or the blue byte reads the same number.
                int response = (((gray[(row - w) + x - 1] >> 16) & 255) * topLeft) + ((gray[(row - w) + x] & 255) * top) + ((gray[(row - w) + x + 1] & 255) * topRight)
                        + ((gray[(row + x) - 1] & 255) * left) + ((gray[row + x] & 255) * center) + ((gray[row + x + 1] & 255) * right)
                        + ((gray[(row + w) + x - 1] & 255) * bottomLeft) + ((gray[(row + w) + x] & 255) * bottom) + ((gray[(w + row) + x + 1] & 255) * bottomRight);
                // Clamps to 0 to 255: a center of 100 with neighbours of 90 gives 400 − 360 = 40,
                // and a flat area gives 0.
                result[row + x] = response > 255 ? 255 : Math.max(response, 0);
            }
        }
        return result;
    }
}
