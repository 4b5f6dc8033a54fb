/*
 * Loads, scales and re-encodes images for sharing, and keeps downloaded images in a share_cache
 * directory. Loading the class runs initCacheDir, which picks that directory and trims it with
 * cleanCache. decodeBitmap reads an image through openImageStream, which serves the cached copy
 * named by getLocalPath or downloads the URL into it via saveStream; getSampleOptions reads the
 * bounds from a second stream to pick a sample size. decodeScaledBitmap does the same job for a
 * local file path against a width limit. bitmapToBytes and compressThumb turn a bitmap or encoded
 * bytes into JPEG bytes, and compressThumb lowers the quality until the result is under a byte
 * limit.
 */
package com.zenretec.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.app.core.AppLog;
import com.zenretec.library.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getName();
    /**
     * Holds the cache directory with a trailing separator once initCacheDir has run; getLocalPath
     * appends a file name directly to it, so the trailing separator has to stay.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory().getPath();

    static {
        // Runs once when the class is loaded, so cacheDir is set and the cache trimmed before any
        // other method reads it.
        initCacheDir();
    }

    /**
     * Uses external storage only when its state is "mounted", and the data directory otherwise;
     * mkdir creates just the last path level, and any exception from it or from cleanCache is
     * logged rather than thrown.
     */
    public static void initCacheDir() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory().getPath());
            sb.append(File.separator);
            sb.append("share_cache");
            sb.append(File.separator);
            cacheDir = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getDataDirectory().getPath());
            sb.append(File.separator);
            sb.append("share_cache");
            sb.append(File.separator);
            cacheDir = sb.toString();
        }
        try {
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdir();
            }
            cleanCache(cacheDir);
        } catch (Exception e) {
            AppLog.debugTag("BitmapUtils", "清除缓存抛出异常 ： " + e.toString());
        }
    }

    /**
     * Orders files oldest-modified first, with nulls ahead of any file, so after sorting the front
     * of the array holds the files that cleanCache deletes.
     */
    private static class FileModifiedComparator implements Comparator<File> {
        private FileModifiedComparator() {
        }

        @Override
        public int compare(File f1, File f2) {
            if (f1 == null && f2 == null) {
                return 0;
            }
            if (f1 == null) {
                return -1;
            }
            if (f2 == null) {
                return 1;
            }
            return Long.valueOf(f1.lastModified()).compareTo(Long.valueOf(f2.lastModified()));
        }
    }

    /**
     * Encodes at JPEG quality 100; returns null for a null or recycled bitmap or when encoding
     * throws, and closes the buffer on the success path and on both exception paths.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            AppLog.debugTag(TAG, "bitmap2Bytes  ==> bitmap == null or bitmap.isRecycled()");
            return null;
        }
        ByteArrayOutputStream baos = null;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            result = baos.toByteArray();
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            AppLog.errorTag(TAG, e.toString());
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw th;
        }
        return result;
    }

    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                AppLog.debugTag(TAG, e.toString());
            }
        }
    }

    /**
     * Input already under maxSize comes back unchanged; otherwise the data is decoded and
     * re-encoded at falling JPEG quality until the output is under maxSize.
     */
    public static byte[] compressThumb(byte[] thumbData, long maxSize) {
        if (thumbData == null || thumbData.length < maxSize) {
            return thumbData;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
        boolean finished = false;
        int i = 1;
        while (!finished && i <= 10) {
            // Quality is 0.8 to the power i, times 100, truncated: 80, 64, 51, 40, 32, 26, 20, 16,
            // 13, then 10 on the tenth try.
            int jpegQuality = (int) (Math.pow(0.8d, (double) i) * 100.0d);
            AppLog.debugTag("ShareWXHandler", "quality = " + jpegQuality);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
            AppLog.debugTag("ShareWXHandler", "WeiXin Thumb Size = " + (baos.toByteArray().length / 1024) + " KB");
            if (((long) baos.size()) < maxSize) {
                finished = true;
            } else {
                // Clearing the buffer keeps each attempt's bytes separate; after a tenth failed
                // try it stays empty, which is the zero-length case logged below.
                baos.reset();
                i++;
            }
        }
        byte[] result = baos.toByteArray();
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (result != null && result.length <= 0) {
            AppLog.errorTag("ShareWXHandler", "### 您的原始图片太大,导致缩略图压缩过后还大于32KB,请将分享到微信的图片进行适当缩小.");
        }
        return result;
    }

    /**
     * Returns null for an empty path, a limit under 1, or a file that cannot be decoded; the first
     * decode reads only the size, and the second decodes pixels with the chosen inSampleSize.
     */
    public static Bitmap decodeScaledBitmap(String imagepath, int maxThumbWidth) {
        if (TextUtils.isEmpty(imagepath) || maxThumbWidth < 1) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        try {
            opt.inJustDecodeBounds = true;
            Bitmap image = BitmapFactory.decodeFile(imagepath, opt);
            if (image != null) {
                image.recycle();
            }
            if (opt.inSampleSize <= 1) {
                opt.inSampleSize = 1;
            }
            // 增大采样率直到缩放后的宽度不超过上限
            int sampledWidth = opt.outWidth;
            // Example: a width of 1000 with a limit of 300 tries sample sizes 2, 3 and 4, giving
            // widths 500, 333 and 250, and stops at 4.
            while (sampledWidth > maxThumbWidth) {
                opt.inSampleSize++;
                sampledWidth = opt.outWidth / opt.inSampleSize;
            }
            opt.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagepath, opt);
            if (bitmap == null) {
                return null;
            }
            return bitmap;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the cached file at getLocalPath(url); if it is missing or reports no available
     * bytes, the URL is downloaded into that path and the file reopened, so callers read from disk
     * in both cases. Failures are logged, and whatever stream is held at that point, possibly
     * null, is returned.
     */
    private static InputStream openImageStream(String url) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(getLocalPath(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (fileInputStream == null || fileInputStream.available() <= 0) {
                closeQuietly(fileInputStream);
                InputStream is = new URL(url).openStream();
                saveStream(getLocalPath(url), is);
                closeQuietly(is);
                fileInputStream = new FileInputStream(new File(getLocalPath(url)));
            }
        } catch (Exception e) {
            AppLog.errorTag("BitmapUtil", "读取图片流出错" + e.toString());
        }
        return fileInputStream;
    }

    private static int getAvailableSizeMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Computed in double so block count times block size cannot overflow int; for example,
        // 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes, or 3906 MB.
        return (int) ((((double) stat.getAvailableBlocks()) * ((double) stat.getBlockSize())) / 1048576.0d);
    }

    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Web URLs map to cacheDir plus the MD5 of the whole URL, so the same URL reuses one cache
        // file; any other string is taken as a local path unchanged.
        return (url.startsWith("http://") || url.startsWith("https://")) ? cacheDir + Md5Utils.md5(url) : url;
    }

    /**
     * Opens its own stream only to read the image bounds, then closes it; decodeBitmap uses the
     * returned options with a different stream. Returns null when no stream can be opened.
     */
    private static BitmapFactory.Options getSampleOptions(String url, int width, int height) {
        InputStream is = openImageStream(url);
        if (is == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(is, null, opts);
            int scaleY = (int) Math.ceil(opts.outHeight / height);
            int scaleX = (int) Math.ceil(opts.outWidth / width);
            // A sample size is set only when both ratios exceed 1. For example, a 2000 by 1000
            // image with a 500 by 500 target gives ratios 4 and 2 and a sample size of 4, while a
            // 2000 by 400 image keeps the default.
            if (scaleY > 1 && scaleX > 1) {
                opts.inSampleSize = Math.max(scaleY, scaleX);
            }
            opts.inJustDecodeBounds = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeQuietly(is);
        return opts;
    }

    public static Bitmap decodeBitmap(String url, int width, int height) {
        InputStream is = null;
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            is = openImageStream(url);
            // openImageStream runs before getSampleOptions here, so any download happens first and
            // the bounds stream reads the cached file; a null options result decodes at full size.
            bitmap = BitmapFactory.decodeStream(is, null, getSampleOptions(url, width, height));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return bitmap;
    }

    /**
     * Trims only when the files total over 10485760 bytes (10 MB) or free external space is under
     * 40 MB, and then deletes the oldest 40 percent plus one, truncated: 10 files lose 5, and 3
     * files lose 2.
     */
    private static void cleanCache(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            if (files.length != 0) {
                int cacheSize = 0;
                for (int i = 0; i < files.length; i++) {
                    cacheSize = (int) (((long) cacheSize) + files[i].length());
                }
                if (((long) cacheSize) > 10485760 || 40 > getAvailableSizeMb()) {
                    Arrays.sort(files, new FileModifiedComparator());
                    int maxIndex = (int) ((((double) files.length) * 0.4d) + 1.0d);
                    for (int i = 0; i < maxIndex; i++) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Copies the stream to path in 1 KB chunks; on failure the partial file is deleted so
     * openImageStream does not later treat it as a cached copy. The caller closes the input
     * stream.
     */
    private static void saveStream(String path, InputStream inputStream) {
        FileOutputStream fos = null;
        try {
            File f = new File(path);
            fos = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                fos.write(buffer, 0, length);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
