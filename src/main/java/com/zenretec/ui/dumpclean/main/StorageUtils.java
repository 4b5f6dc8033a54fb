/*
 * Static helpers for the clean screens: recursive size and delete on files, background deletion
 * through ThreadUtils, asset copying, storage path discovery, view measuring and size text
 * formatting. The background deletes pass each entry to the recursive delete. Secondary storage is
 * found in two ways. getExternalStoragePaths parses the output of the mount command, while
 * getExternalSdCardPath asks StorageManager by reflection for volume paths and keeps those whose
 * reflected state is mounted. The class holds no state, and most errors are swallowed and give
 * empty, zero or partial results.
 */
package com.zenretec.ui.dumpclean.main;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.app.core.ThreadUtils;
import com.zenretec.library.util.IoUtils;
import com.zenretec.os.ActivityTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Sums file lengths depth first. A folder holding files of 100 and 200 bytes plus a subfolder
     * with one 50-byte file gives 350. Missing paths and folders that cannot be listed count as 0.
     */
    public static long calculateSize(File file) {
        long calculateSize = 0;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.length();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        calculateSize += calculateSize(child);
                    }
                }
                return calculateSize;
            }
        }
        return calculateSize;
    }

    /**
     * 以异步的方式删除文件，若为文件夹则清空其内容
     * @param file 待删除的文件或文件夹
     */
    public static void deleteFileAsync(final File file) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (file == null || !file.exists())
                    return;

                if (file.isFile()) {
                    file.delete();
                } else {
                    // Anything that is not a plain file is treated as a folder. When listFiles
                    // returns null nothing is removed, and the folder itself is kept in every
                    // case.
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            delete(f);
                        }
                    }
                }
            }
        });
    }

    /**
     * 异步删除多个文件
     * @param fileList 要删除的文件路径列表
     */
    public static void deleteFilesAsync(final List<String> fileList) {
        // Runs on the ThreadUtils pool, so fileList is read after this method returns and must not
        // be null. Unlike deleteFileAsync, a folder is removed together with its contents.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : fileList) {
                    if (TextUtils.isEmpty(path))
                        continue;
                    File file = new File(path);
                    if (!file.exists())
                        continue;

                    if (file.isFile()) {
                        file.delete();
                    } else {
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                delete(f);
                            }
                        }
                        file.delete();
                    }
                }
            }
        });
    }

    public static void measureView(View child) {
        if (child == null) {
            return;
        }
        // A spec of size 0 and mode UNSPECIFIED lets the view report its natural size.
        // startAnim reads getMeasuredHeight right after this call.
        child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * The reflected state is compared with the literal mounted, the value of
     * Environment.MEDIA_MOUNTED. A failed lookup returns an empty string and so counts as not
     * mounted.
     */
    private static boolean isMounted(Context ctx, String path) {
        return path != null && "mounted".equals(getVolumeState(ctx, path));
    }

    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Each switch happens at 1000 of the lower unit: from 1024000 bytes the result is in MB,
        // and from 1048576000 bytes it is in GB. For example, 1000000 bytes gives 976.56KB,
        // 2097152 gives 2.00MB and 1048576000 gives 0.98GB.
        return size >= 1024L * 1000 ? size >= 1024L * 1024 * 1000 ? df.format(size / 1024.0D / 1024.0D / 1024.0D) + "GB" : df.format((double) size / 1024.0D / 1024.0D) + "MB" : df.format((double) size / 1024.0D) + "KB";
    }

    /**
     * Deletes the children before the folder, because File.delete fails on a non-empty folder. Any
     * exception is swallowed, so failed deletions go unreported.
     */
    public static void delete(File f) {
        if (f == null) {
            return;
        }

        try {
            if (f.exists()) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    File[] files = f.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            delete(file);
                        }
                    }
                    f.delete();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Copies the named asset to pathName/fileName and replaces an existing file; the folder must
     * already exist. Returns false on any exception, and in that case a partly written file can
     * remain.
     */
    public static boolean copyAssetFile(Context context, String fileName, String pathName) {
        boolean retVal = true;
        InputStream in = null;
        OutputStream out = null;
        try {
            AssetManager assetManager = context.getAssets();

            in = assetManager.open(fileName);
            out = new FileOutputStream(pathName + File.separator + fileName);
            byte[] buffer = new byte[10240];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            in.close();
            out.close();
        } catch (Exception e) {
            retVal = false;
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        return retVal;
    }

    /**
     * Returns the writable primary storage first, then writable mount points found in the mount
     * command's output, leaving out the primary path. After an I/O error or an interrupt the list
     * holds whatever was found so far.
     */
    public static List<String> getExternalStoragePaths() {
        ArrayList<String> paths = new ArrayList<String>();
        String externalStorageState = Environment.getExternalStorageState();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            if (externalStorageDirectory.exists() && externalStorageDirectory.isDirectory() && externalStorageDirectory.canWrite()) {
                paths.add(externalStorageDirectory.getAbsolutePath());
            }
        }
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            Process process = Runtime.getRuntime().exec("mount");
            is = process.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                // Keeps lines for fat, fuse or storage mounts and drops any line that contains one
                // of the words below. The mount point is the second space-separated field, so
                // /dev/fuse /storage/sdcard1 fuse rw yields /storage/sdcard1.
                if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
                    if (line.contains("secure")) continue;
                    if (line.contains("asec")) continue;
                    if (line.contains("firmware")) continue;
                    if (line.contains("shell")) continue;
                    if (line.contains("obb")) continue;
                    if (line.contains("legacy")) continue;
                    if (line.contains("data")) continue;
                    String[] segments = line.split(" ");
                    if (segments.length <= 1) continue;
                    String path = segments[1];
                    if (!path.contains("/")) continue;
                    if (path.contains("data") || path.contains("Data")) continue;
                    File file = new File(path);
                    if (file.exists() && file.isDirectory() && file.canWrite()) {
                        if (path.equals(externalStorageDirectory.getAbsolutePath())) continue;
                        paths.add(path);
                    }
                }
            }
            // The output is read to its end before waitFor, so the child process cannot stall on a
            // full output pipe.
            process.waitFor();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeAll(isr, br);
        }
        return paths;
    }

    /**
     * Calls StorageManager.getVolumePaths by reflection and keeps writable, mounted paths other
     * than the primary storage. The primary path is excluded only when it is mounted. Any
     * Throwable ends the loop and returns what has been collected so far.
     */
    private static ArrayList<String> getStoragePaths(Context ctx) {
        ArrayList<String> lPaths = new ArrayList<String>();
        try {
            final StorageManager sm = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
            if (sm == null) {
                return lPaths;
            }
            final String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
            if (paths == null) {
                return lPaths;
            }
            String sdPath = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            sdPath = sdPath != null ? sdPath : "";
            for (String path : paths) {
                if (path != null && !sdPath.equals(path)) {
                    if (new File(path).canWrite() && isMounted(ctx, path)) {
                        lPaths.add(path);
                    }
                }
            }
        } catch (final Throwable t) {
        }
        return lPaths;
    }

    /**
     * Counts only the direct entries of a folder, not nested ones. An empty path, a missing path,
     * a plain file or a folder that cannot be listed gives 0.
     */
    public static int countFiles(String path) {
        if (TextUtils.isEmpty(path))
            return 0;

        File root = new File(path);
        if (!root.exists())
            return 0;

        if (root.isFile()) {
            return 0;
        } else {
            File[] files = root.listFiles();
            if (files != null)
                return files.length;
        }

        return 0;
    }

    /**
     * Returns the first path from getStoragePaths, which is the first writable mounted volume
     * other than the primary storage, or null when there is none.
     */
    public static String getExternalSdCardPath() {
        ArrayList<String> paths = getStoragePaths(ActivityTracker.getContext());
        String internal = null;
        if (paths != null && paths.size() > 0) {
            internal = paths.get(0);
        }

        String external = getExternalStorageRoot();
        if (external != null && internal != null && !external.equals(internal)) {
            File file = new File(internal);
            if (file.exists()) {
            }
        }
        return internal;
    }

    /**
     * 获取外部存储目录
     */
    public static String getExternalStoragePath() {
        // Gives an empty string when the storage is not mounted or the lookup throws, while
        // getExternalStorageRoot gives null when the storage is not mounted.
        String path = "";
        try {
            if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                File file = Environment.getExternalStorageDirectory();
                path = file.getAbsolutePath();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return path;
    }

    /**
     * Reads the status_bar_height resource id from the platform's internal resource class by
     * reflection and converts it to pixels for this context. Any failure yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimens = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int heightResId = Integer.parseInt(field.get(dimens).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(heightResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /***
     * 获取内置存储（SDCard）根目录
     */
    public static String getExternalStorageRoot() {
        // Stays null when the primary storage is not mounted; toString on the File gives its path.
        String root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory().toString();
        }
        return root;
    }

    public static SpannableString buildSizeSpan(String string) {
        // Null or empty input gives an empty span.
        if (TextUtils.isEmpty(string)) {
            return new SpannableString("");
        }

        SpannableString span = new SpannableString(string);
        // Text shorter than six characters is returned without sizes, as these ranges don't fit
        // it. The first 4 and the last 2 characters are drawn at 15dp and the rest at 22dp; true
        // means the sizes are in dip. For a 10-character string, characters 0-3 get 15dp, 4-7 get
        // 22dp and 8-9 get 15dp.
        if (string.length() < 6) {
            return span;
        }
        span.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(22, true), 4, string.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(15, true), string.length() - 2, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Calls StorageManager.getVolumeState by reflection. A missing service or any reflection
     * failure yields an empty string.
     */
    private static String getVolumeState(Context ctx, String path) {
        String s = "";
        try {
            StorageManager sm = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
            if (sm == null) {
                return s;
            }

            Method method = sm.getClass().getMethod("getVolumeState", String.class);
            if (method == null) {
                return s;
            }

            return (String) method.invoke(sm, path);
        } catch (final Throwable t) {
        }

        return s;
    }
}
