package com.bytedance.common.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: sampled decoding, scaling, rotation by EXIF orientation, thumbnail generation
 * and saving to disk.
 */
public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    // Rotation angles returned from EXIF orientation mapping.
    private static final int ROTATE_90 = 90;
    private static final int ROTATE_180 = 180;
    private static final int ROTATE_270 = 270;

    // Compression quality levels.
    private static final int QUALITY_LOW = 50;
    private static final int QUALITY_MEDIUM = 80;
    private static final int QUALITY_FULL = 100;

    // Decoder limits.
    private static final int MIN_SAMPLE_RATIO = 4;
    /**
     * Extra width a thumbnail source may have over the target before it is rescaled.
     */
    private static final int WIDTH_TOLERANCE = 150;
    /**
     * decodeFileWithLimit samples down only from this height. createThumbnail also rescales a
     * source that is only slightly wider than the target once it is this tall.
     */
    private static final int MAX_HEIGHT = 4000;

    // Read buffer size and maximum compression quality.
    private static final int BUFFER_SIZE = 8192;
    private static final int JPEG_QUALITY_MAX = 100;

    private BitmapUtils() {
        // static helpers only
    }

    /**
     * Decodes a bitmap from the given file path.
     *
     * @param filePath source file path
     * @return decoded bitmap, or null when the file does not exist or decoding fails
     */
    public static Bitmap decodeFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        try {
            return decodeFileSafe(file);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Downsamples (and if necessary converts) a bitmap so it fits within a byte budget.
     *
     * @param source         input bitmap (may be null)
     * @param maxOutputBytes target buffer size in bytes
     * @return a possibly smaller bitmap, or the original instance when no work is needed
     */
    public static Bitmap compressBitmap(Bitmap source, long maxOutputBytes) {
        if (source == null) {
            return null;
        }
        if (maxOutputBytes <= 0) {
            return source;
        }

        Bitmap.Config targetConfig = Bitmap.Config.ARGB_8888;

        // Work out how much bigger the source is than the target budget.
        int rawSize = source.getRowBytes() * source.getHeight();
        LogUtils2.debug(TAG, "bitmap size is " + rawSize);

        // Ratio of pixel bytes to the budget as a whole number, e.g. 12,000,000 / 1,000,000 = 12.
        // A ratio below 2 keeps ARGB_8888 with sample 1, so the source is returned unchanged.
        double ratio = Math.round((double) (rawSize / maxOutputBytes));
        int sampleSize;
        if (ratio >= 2 && ratio < MIN_SAMPLE_RATIO) {
            // Slight overshoot: halve the pixel depth instead of resampling.
            targetConfig = Bitmap.Config.RGB_565;
            sampleSize = 1;
        } else {
            // Sampling by n divides each side by n and the byte count by about n², hence the
            // square root. A ratio of 12 gives sample 3.
            sampleSize = (int) Math.sqrt(ratio);
            if (sampleSize == 0) {
                sampleSize = 1;
            }
        }

        // The caller's own instance comes back here, not a copy, so callers cannot assume a new
        // bitmap.
        if (sampleSize == 1 && targetConfig == Bitmap.Config.ARGB_8888) {
            return source;
        }

        LogUtils2.debug(TAG, "compress sample size is " + sampleSize);
        // The pixels are re-encoded as JPEG at quality 100 so BitmapFactory can decode them again
        // with the sample size and config. JPEG has no alpha, so transparency is lost. The source
        // is neither modified nor recycled.
        ByteArrayOutputStream jpegOut = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY_MAX, jpegOut);

        byte[] jpegBytes = jpegOut.toByteArray();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inPurgeable = true;
        opts.inPreferredConfig = targetConfig;

        return BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, opts);
    }

    /**
     * Reads a content URI, copies it to memory, and decodes a sampled bitmap.
     *
     * @param resolver store resolver used to open the stream
     * @param uri      content URI for the image
     * @param maxW     max viewport width hint
     * @param maxH     max viewport height hint
     * @return downsampled bitmap, or null on failure
     */
    public static Bitmap decodeUriSampled(ContentResolver resolver, Uri uri, int maxW, int maxH) {
        // Bounds below 1 are rejected. With a zero bound, w / 2 >= 0 stays true and the halving
        // loop in decodeBytesScaled would never end.
        if (resolver == null || uri == null || maxW < 1 || maxH < 1) {
            return null;
        }

        byte[] raw = null;
        InputStream in = null;
        try {
            // The whole stream is buffered in memory so that both decode passes in
            // decodeBytesScaled can read the full data.
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }

            byte[] block = new byte[BUFFER_SIZE];
            ByteArrayOutputStream collector = new ByteArrayOutputStream();
            int count;
            while ((count = in.read(block)) != -1) {
                collector.write(block, 0, count);
            }
            raw = collector.toByteArray();
        } catch (Exception ex) {
            // A failure during reading leaves raw null, because it is only assigned after the
            // loop. decodeBytesScaled then returns null.
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }

        return decodeBytesScaled(raw, maxW, maxH);
    }

    /**
     * Decodes a downsampled bitmap from a drawable resource.
     *
     * @param context hosting context
     * @param resId   drawable resource id
     * @param maxW    desired max width
     * @param maxH    desired max height
     * @return sampled bitmap, or null on failure
     */
    public static Bitmap decodeResourceSampled(Context context, int resId, int maxW, int maxH) {
        // A zero or negative bound would keep the halving loop below running forever, so such
        // bounds are rejected here.
        if (context == null || resId == 0 || maxW <= 0 || maxH <= 0) {
            return null;
        }

        Resources res = context.getResources();
        try {
            // The first pass reads only the dimensions and allocates no pixels.
            BitmapFactory.Options probe = new BitmapFactory.Options();
            probe.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, probe);

            int w = probe.outWidth;
            int h = probe.outHeight;
            int sample = 1;
            // Halve while either side would still be at least its bound. E.g. 4000x3000 into
            // 1000x1000 gives 2000x1500, then 1000x750, so sample 4. The result can be up to twice
            // the bound. When no positive size was read, the loop does not run and the sample
            // stays 1.
            while (w / 2 >= maxW || h / 2 >= maxH) {
                w /= 2;
                h /= 2;
                sample *= 2;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            opts.inPurgeable = true;
            // RGB_565 has no alpha channel and uses 2 bytes per pixel instead of 4.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeResource(res, resId, opts);
        } catch (Exception _ignored) {
            return null;
        }
    }

    /**
     * Decodes a file using a FileInputStream, swallowing failures.
     *
     * @param file file to decode
     * @return decoded bitmap, or null on failure
     */
    public static Bitmap decodeFileSafe(File file) {
        // Unlike the scaled variants, this decodes at full size with the default config.
        if (!file.exists()) {
            return null;
        }

        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            return BitmapFactory.decodeStream(stream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes a file with a sample size fitting the given bounds and optional config override.
     *
     * @param file     file to decode
     * @param maxW     max viewport width
     * @param maxH     max viewport height
     * @param preferredConfig config to force, or null for RGB_565
     * @return decoded bitmap, or null on failure
     */
    public static Bitmap decodeFileScaled(File file, int maxW, int maxH, Bitmap.Config preferredConfig) {
        // Non-positive bounds would make the halving loop endless, so they return null here.
        if (file == null || maxW <= 0 || maxH <= 0) {
            return null;
        }

        FileInputStream stream = null;
        try {
            // Directories and missing paths both fail isFile.
            if (!file.isFile()) {
                return null;
            }

            BitmapFactory.Options probe = new BitmapFactory.Options();
            probe.inJustDecodeBounds = true;

            stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, probe);
            // The bounds pass consumed the stream, so the pixel pass below opens the file again.
            stream.close();

            int w = probe.outWidth;
            int h = probe.outHeight;
            int sample = 1;
            while (w / 2 >= maxW || h / 2 >= maxH) {
                w /= 2;
                h /= 2;
                sample *= 2;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            opts.inPurgeable = true;
            if (preferredConfig != null) {
                opts.inPreferredConfig = preferredConfig;
            } else {
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
            }

            stream = new FileInputStream(file);
            Bitmap result = BitmapFactory.decodeStream(stream, null, opts);
            stream.close();
            return result;
        } catch (Exception ex) {
            return null;
        } finally {
            // Closing an already closed stream has no effect.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Decodes a file with {@link #decodeFileWithLimit(File, int, boolean)} using RGB_565 output.
     *
     * @param file  file to decode
     * @param maxW  max viewport width
     * @return decoded bitmap, or null on failure
     */
    public static Bitmap decodeFileSampled(File file, int maxW) {
        return decodeFileWithLimit(file, maxW, false);
    }

    /**
     * Decodes a file, halving it while it is at least twice the width and at least the maximum
     * height. The file is deleted when it cannot be decoded.
     *
     * @param file file to decode
     * @param maxW max width after sampling
     * @param useArgb true for ARGB_8888, false for RGB_565
     * @return decoded bitmap, or null on failure
     */
    public static Bitmap decodeFileWithLimit(File file, int maxW, boolean useArgb) {
        Bitmap result = null;
        try {
            BitmapFactory.Options probe = new BitmapFactory.Options();
            probe.inJustDecodeBounds = true;

            FileInputStream firstPass = new FileInputStream(file);
            BitmapFactory.decodeStream(firstPass, null, probe);
            firstPass.close();

            // A file whose bounds cannot be read is deleted, so later calls find no file. An
            // exception, for example from a missing file, skips both deletions.
            if (probe.outWidth <= 0 || probe.outHeight <= 0) {
                file.delete();
                return null;
            }

            int sample = 1;
            // Both conditions must hold, so only images at least MAX_HEIGHT tall and at least
            // twice maxW wide are halved. E.g. maxW 720 and 1440x8000 gives sample 2 (720x4000),
            // while 3000x2000 is decoded at full size. The probe fields hold the running size.
            while (probe.outWidth >= maxW * 2 && probe.outHeight >= MAX_HEIGHT) {
                probe.outWidth /= 2;
                probe.outHeight /= 2;
                sample *= 2;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            opts.inPurgeable = true;
            opts.inPreferredConfig = useArgb ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

            FileInputStream secondPass = new FileInputStream(file);
            result = BitmapFactory.decodeStream(secondPass, null, opts);
            secondPass.close();

            if (result == null) {
                // A file that reports bounds but still fails to decode is deleted as well.
                file.delete();
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes a sampled bitmap from an in-memory byte array.
     *
     * @param data raw encoded image bytes
     * @param maxW max viewport width
     * @param maxH max viewport height
     * @return downsampled bitmap, or null on failure
     */
    public static Bitmap decodeBytesScaled(byte[] data, int maxW, int maxH) {
        // A bound below 1 would make w / 2 >= maxW always true and the loop endless.
        if (data == null || maxW < 1 || maxH < 1) {
            return null;
        }

        try {
            BitmapFactory.Options probe = new BitmapFactory.Options();
            probe.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, probe);

            int w = probe.outWidth;
            int h = probe.outHeight;
            int sample = 1;
            while (w / 2 >= maxW || h / 2 >= maxH) {
                w /= 2;
                h /= 2;
                sample *= 2;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            opts.inPurgeable = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception ex) {
            LogUtils2.debug(TAG, "decode image error: " + ex);
            return null;
        }
    }

    /**
     * Loads a bitmap from a path with RGB_565 output.
     *
     * @param filePath image file path
     * @param maxW     maximum desired width hint
     * @return decoded bitmap, or null when unavailable
     */
    public static Bitmap loadScaledBitmap(String filePath, int maxW) {
        return loadBitmapAndTouch(filePath, maxW, false);
    }

    /**
     * Loads a bitmap sized to the given bounds.
     *
     * @param path      path to image
     * @param maxWidth  maximum width
     * @param maxHeight maximum height
     * @return decoded bitmap or null
     */
    public static Bitmap loadBitmapSized(String path, int maxWidth, int maxHeight) {
        return loadBitmapFromPath(path, maxWidth, maxHeight, -1, null);
    }

    /**
     * Loads a bitmap sized to the given bounds; a file larger than the byte cap is deleted.
     *
     * @param path       path to the cached image
     * @param maxWidth   maximum desired width
     * @param maxHeight  maximum desired height
     * @param maxByteCap maximum file length in bytes, or a non-positive value for no limit
     * @return decoded bitmap, or null when the file is missing, too large or invalid
     */
    public static Bitmap loadBitmapWithMaxSize(String path, int maxWidth, int maxHeight, int maxByteCap) {
        return loadBitmapFromPath(path, maxWidth, maxHeight, maxByteCap, null);
    }

    /**
     * Loads a bitmap honoring an explicit preferred config.
     *
     * @param path            file path to decode
     * @param maxWidth        max width hint
     * @param maxHeight       max height hint
     * @param preferredConfig config override
     * @return decoded bitmap, or null when it cannot be produced
     */
    public static Bitmap loadBitmapWithConfig(String path, int maxWidth, int maxHeight,
                                              Bitmap.Config preferredConfig) {
        return loadBitmapFromPath(path, maxWidth, maxHeight, -1, preferredConfig);
    }

    /**
     * Loads a bitmap from a path and updates the file's modification time. A file longer than
     * {@code maxFileBytes} (when positive) is deleted instead.
     */
    public static Bitmap loadBitmapFromPath(String path, int maxWidth, int maxHeight,
                                            int maxFileBytes, Bitmap.Config preferredConfig) {
        try {
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }

            // The length cap is checked before any decoding, and an oversized file is deleted, not
            // just skipped.
            if (maxFileBytes > 0 && file.length() > maxFileBytes) {
                file.delete();
                return null;
            }

            try {
                // The modification time is bumped on every load. A failure to set it does not stop
                // decoding.
                file.setLastModified(System.currentTimeMillis());
            } catch (Exception _ignored) {
            }
            return decodeFileScaled(file, maxWidth, maxHeight, preferredConfig);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Updates the file's modification time and decodes it.
     *
     * @param path    path to the cached file
     * @param maxSize max bitmap width hint
     * @param useArgb true for ARGB_8888, false for RGB_565
     * @return decoded bitmap, or null when unavailable
     */
    public static Bitmap loadBitmapAndTouch(String path, int maxSize, boolean useArgb) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        try {
            // As in loadBitmapFromPath, the modification time is bumped, and a failure here is
            // ignored.
            file.setLastModified(System.currentTimeMillis());
        } catch (Exception _ignored) {
        }

        try {
            return decodeFileWithLimit(file, maxSize, useArgb);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shorthand for building a JPEG-compressed thumbnail.
     *
     * @param targetWidth desired width
     * @param filePath    source file path
     * @return generated thumbnail bitmap
     * @throws IOException when the in-memory buffer cannot be closed
     */
    public static Bitmap createDefaultThumbnail(int targetWidth, String filePath) throws IOException {
        return createThumbnail(targetWidth, filePath, false);
    }

    /**
     * Returns the EXIF orientation adjusted into degrees we can rotate with.
     *
     * @param filePath source image path
     * @return rotation angle (0, 90, 180, or 270)
     */
    public static int getExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = ROTATE_180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = ROTATE_90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = ROTATE_270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotation = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Builds a thumbnail and optionally preserves transparency.
     *
     * @param targetSize desired width (height scales proportionally)
     * @param filePath   source path
     * @param keepAlpha  whether to allow alpha (true) or force RGB_565 (false)
     * @return generated thumbnail bitmap, or null when nothing can be created
     * @throws IOException when the in-memory buffer cannot be closed
     */
    public static Bitmap createThumbnail(int targetSize, String filePath, boolean keepAlpha) throws IOException {
        // targetSize serves as maxW here, so the decode itself samples down only for sources at
        // least MAX_HEIGHT tall.
        Bitmap source = loadBitmapAndTouch(filePath, targetSize, keepAlpha);
        if (source == null) {
            return null;
        }

        int srcW = source.getWidth();
        int srcH = source.getHeight();
        // && binds tighter than ||. A source is scaled when it is wider than target + 150, or
        // wider than target and taller than MAX_HEIGHT. E.g. with target 600, a 700x1000 source is
        // kept, while a 751x1000 one becomes 600x798 (600 * 1000 / 751 = 798.9, truncated).
        if (srcW > targetSize + WIDTH_TOLERANCE || srcW > targetSize && srcH > MAX_HEIGHT) {
            int newHeight = (int) (1.0f * targetSize * srcH / srcW);
            Bitmap resized = Bitmap.createScaledBitmap(source, targetSize, newHeight, true);
            // The original is recycled at once, so from here only resized may be used.
            source.recycle();
            if (resized == null) {
                return null;
            }
            source = resized;
        }

        ByteArrayOutputStream gut = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, while JPEG is written at 80. The source
        // is recycled right after encoding. The bitmap returned is a fresh decode of these bytes.
        source.compress(keepAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                QUALITY_MEDIUM, gut);
        source.recycle();

        byte[] bytes = gut.toByteArray();
        gut.close();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inPreferredConfig = keepAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }

    /**
     * Resizes a bitmap that exceeds a bounding box.
     *
     * @param input     bitmap to scale
     * @param maxWidth  desired maximum width
     * @param maxHeight desired maximum height
     * @return scaled bitmap (may be the original instance when already within the box)
     */
    public static Bitmap scaleBitmapToFit(Bitmap input, int maxWidth, int maxHeight) {
        // input must not be null.
        int w = input.getWidth();
        int h = input.getHeight();

        boolean needScale = false;
        int targetW = w;

        if (w > maxWidth || h > maxHeight) {
            needScale = true;
            // An image whose shape is wider than the box is fitted by width; every other one sets
            // the height to maxHeight and scales the width by the same factor, so both sides end
            // within the box. E.g. 2000x1000 into 800x800 gives 800x400, 1000x1200 into 800x2000
            // gives 800x960.
            if ((long) w * maxHeight > (long) h * maxWidth) {
                // The width bound is the tighter one.
                targetW = maxWidth;
                h = (int) (h * (targetW / (float) w));
            } else {
                // Otherwise fit to the height bound.
                h = maxHeight;
                targetW = (int) (w * (h / (float) input.getHeight()));
            }
        }

        return needScale ? Bitmap.createScaledBitmap(input, targetW, h, true) : input;
    }

    /**
     * Decodes the file, rotates according to EXIF, and overwrites the file in place.
     *
     * @param filePath image path to correct and persist
     */
    @Deprecated
    public static void fixImageOrientation(String filePath) {
        // -1 means no rotation. It also remains when EXIF cannot be read, so the method returns
        // without touching the file.
        int rotation = -1;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = ROTATE_180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = ROTATE_90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = ROTATE_270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotation = -1;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (rotation <= 0) {
            return;
        }

        // The file is overwritten as JPEG at quality 50, whatever its original format.
        Bitmap decoded = BitmapFactory.decodeFile(filePath);
        Matrix spin = new Matrix();
        spin.postRotate(rotation);
        // This method recycles both the decoded and the rotated bitmap.
        Bitmap fixed = Bitmap.createBitmap(decoded, 0, 0,
                decoded.getWidth(), decoded.getHeight(), spin, true);
        decoded.recycle();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            fixed.compress(Bitmap.CompressFormat.JPEG, QUALITY_LOW, out);
            out.flush();
            out.close();
            out = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fixed.recycle();
        }
    }

    /**
     * Rotates a bitmap using the supplied degree value.
     *
     * @param input  bitmap to rotate
     * @param degree clockwise degrees
     * @return rotated bitmap (or the original for a null input)
     */
    public static Bitmap rotateBitmap(Bitmap input, int degree) {
        if (input != null) {
            Matrix transform = new Matrix();
            transform.postRotate(degree);
            // The input is not recycled. The caller still owns it alongside the returned bitmap.
            input = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), transform, true);
        }
        return input;
    }

    /**
     * Persists a bitmap to external storage in PNG format.
     *
     * @param bitmap   image to store
     * @param folder   destination folder
     * @param fileName PNG file name (including extension)
     * @return true on success, false on failure
     */
    public static boolean saveBitmapToPng(Bitmap bitmap, String folder, String fileName) {
        String mediaState = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED. The check is on external storage
        // even when folder points elsewhere.
        if (!"mounted".equals(mediaState)) {
            return false;
        }

        File directory = new File(folder);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File target = new File(directory + "/" + fileName);
        if (!target.exists()) {
            try {
                target.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, JPEG_QUALITY_MAX, out);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the provided bytes to a file, creating directories as necessary.
     *
     * @param content  data to write
     * @param folder   destination folder path
     * @param fileName target file name
     * @return true when the write succeeds
     */
    public static boolean saveBytesToFile(byte[] content, String folder, String fileName) {
        FileOutputStream out = null;
        try {
            File directory = new File(folder);
            // mkdirs returns false when the directory already exists. The second exists call
            // catches a directory created by someone else between the checks.
            if (!directory.exists() && !directory.mkdirs() && !directory.exists()) {
                return false;
            }

            File target = new File(directory, fileName);
            out = new FileOutputStream(target);
            out.write(content);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            LogUtils2.debug(TAG, "save image exception " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                    // Ignored on purpose: closing a dead stream is harmless.
                }
            }
        }
    }
}
