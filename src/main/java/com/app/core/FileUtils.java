/*
 * Static helpers for files and storage: recursive size and deletion of file trees, discovery of
 * writable mounted storage roots, size text formatting, asset copying, and a few view and styling
 * helpers. Storage discovery uses three sources: the Environment primary external storage, the
 * output of the shell mount command, and reflective calls on StorageManager whose failures fall
 * back to empty results. The inline delete method does the recursive work for both asynchronous
 * deletion helpers, which hand their Runnable to ThreadUtils.execute.
 */
package com.app.core;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Recursion sums file lengths: a plain file returns its own length, null or a missing file
     * returns 0, and a directory whose listFiles returns null adds nothing. Example: a directory
     * with files of 100 and 250 bytes plus a subdirectory holding one 50-byte file gives 400.
     */
    public static long getDirSize(File fileDir) {
        if (fileDir == null || !fileDir.exists()) {
            return 0;
        }
        long size = 0;
        if (fileDir.isFile()) {
            size = fileDir.length();
        } else if (fileDir.isDirectory()) {
            File[] allFiles = fileDir.listFiles();
            if (allFiles != null) {
                for (File file : allFiles) {
                    size += getDirSize(file);
                }
            }
        }
        return size;
    }

    /**
     * Deletes a plain file, or, for a directory, deletes each child through delete but leaves the
     * directory itself in place, unlike deleteAllAsync. The null and existence checks run when the
     * task runs, not when it is queued.
     */
    public static void deleteAsync(final File file) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (file == null || !file.exists()) {
                    return;
                }
                if (file.isFile()) {
                    file.delete();
                } else {
                    File[] childFileList = file.listFiles();
                    if (childFileList != null) {
                        for (File childFile : childFileList) {
                            delete(childFile);
                        }
                    }
                }
            }
        });
    }

    /**
     * The list is iterated only when the task runs, so it must stay unchanged until then; a change
     * made in between alters what is deleted or can make the iteration throw. Empty entries are
     * skipped.
     */
    public static void deleteAllAsync(final List<String> fileList) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (String path : fileList) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        if (file.isFile()) {
                            file.delete();
                        } else {
                            File[] childFileList = file.listFiles();
                            if (childFileList != null) {
                                for (File childFile : childFileList) {
                                    delete(childFile);
                                }
                            }
                            // File.delete removes only empty directories, so this runs after the
                            // children are gone.
                            file.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * UNSPECIFIED specs let the view take its natural size in both axes, which can then be read
     * from getMeasuredWidth and getMeasuredHeight; the size value 0 has no effect in this mode.
     */
    public static void measureView(View view) {
        if (view == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
    }

    /**
     * True only when the reflective lookup reports MEDIA_MOUNTED; a null path or any lookup
     * failure gives false.
     */
    private static boolean isMounted(Context context, String path) {
        return null != path && Environment.MEDIA_MOUNTED.equals(getVolumeState(context, path));
    }

    /**
     * Units step up at 1000 of the lower unit, not 1024, while the division uses powers of 1024,
     * and two decimals are always shown. Example: 1,572,864 bytes is at least 1,024,000, so it is
     * divided by 1,048,576 to give 1.50MB; 1,024,000 bytes gives 0.98MB, and 512 bytes gives
     * 0.50KB.
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");

        if (size >= 1048576000) { // 1000mb显示gb
            String s = df.format((double) size / 1073741824L);
            s += "GB";
            return s;
        } else if (size >= 1024000) {// 1000kb显示mb
            String s = df.format((double) size / 1048576L);
            s += "MB";
            return s;
        } else {
            double s = (double) size / 1024;
            String ss = df.format(s);
            ss += "KB";
            return ss;
        }
    }

    /**
     * Copies the asset to destPath plus a separator plus the asset name, 10 KB at a time; the
     * destination directory must already exist, because FileOutputStream does not create it. Any
     * failure prints the trace and returns false, and a partly written file is left in place.
     */
    public static boolean copyAssetFile(Context context, String assetsFileName, String destPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getAssets().open(assetsFileName);
            fileOutputStream = new FileOutputStream(destPath
                    + File.separator + assetsFileName);
            byte[] buffer = new byte[10240];
            int byteRead;
            while ((byteRead = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            inputStream.close();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Starts with the primary external storage root when it is mounted, exists and is writable,
     * then adds other writable mount points taken from the mount command output. The primary root
     * is excluded from the parsed results so that it is not added a second time. If running or
     * reading the command fails, the trace is printed and the paths found so far are returned.
     */
    public static List<String> getMountedStoragePaths() {
        List<String> storages = new ArrayList<>();
        String defaultStorage = Environment.getExternalStorageState();

        File defaultFile = Environment.getExternalStorageDirectory();
        if (Environment.MEDIA_MOUNTED.equals(defaultStorage)) {
            if (defaultFile.exists() && defaultFile.isDirectory() && defaultFile.canWrite()) {
                storages.add(defaultFile.getAbsolutePath());
            }
        }
        Process process = null;
        InputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            // 解析 mount 命令的输出，找出其它可写的存储挂载点
            process = Runtime.getRuntime().exec("mount");
            inputStream = process.getInputStream();
            reader = new InputStreamReader(
                    inputStream);
            bufferedReader = new BufferedReader(
                    reader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // A line qualifies if it mentions fat, fuse or storage anywhere and contains none
                // of the excluded words anywhere, including in the device or option fields.
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage"))
                        && !line.contains("secure")
                        && !line.contains("asec")
                        && !line.contains("firmware")
                        && !line.contains("shell")
                        && !line.contains("obb")
                        && !line.contains("legacy")
                        && !line.contains("data")) {
                    // The second space-separated field is taken as the mount point; for example,
                    // "/dev/fuse /storage/sdcard1 fuse rw 0 0" yields /storage/sdcard1. Lines with
                    // fewer than two fields are skipped.
                    String[] parts = line.split(" ");
                    int length = parts.length;
                    if (1 >= length) {
                        continue;
                    }
                    String mountPoint = parts[1];
                    if (!mountPoint.contains("/") || mountPoint.contains("data") || mountPoint.contains("Data")) {
                        continue;
                    }
                    File mountRoot = new File(mountPoint);
                    if (mountRoot.exists() && mountRoot.isDirectory() && mountRoot.canWrite() && !mountPoint.equals(defaultFile.getAbsolutePath())) {
                        storages.add(mountPoint);
                    }
                }
            }
            // The wait comes only after all output has been read, so the process cannot stall on a
            // full output pipe while this thread waits.
            process.waitFor();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeAllQuietly(reader, bufferedReader);
        }
        return storages;
    }

    /**
     * Calls StorageManager.getVolumePaths by reflection and keeps each volume that is writable,
     * reported as mounted, and different from the primary external storage root. Any exception or
     * error, including a missing method, ends the scan and returns the paths collected so far.
     */
    private static ArrayList<String> getAllVolumePaths(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            if (mStorageManager == null) {
                return result;
            }

            Method m = mStorageManager.getClass().getMethod("getVolumePaths");

            String[] volumePaths = (String[]) m.invoke(mStorageManager);

            if (volumePaths == null) {
                return result;
            }

            String external = null;

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File externalRoot = Environment.getExternalStorageDirectory();
                external = externalRoot.getAbsolutePath();
            }

            // Keeps external non-null so that the equality test in the loop cannot throw.
            if (null == external) {
                external = "";
            }

            for (String path : volumePaths) {
                if (null == path) {
                    continue;
                }
                if (external.equals(path)) {
                    continue;
                }
                File externalStorage = new File(path);
                if (externalStorage.canWrite() && isMounted(context, path)) {
                    result.add(path);
                }
            }

        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Counts only the direct entries of a directory, files and subdirectories alike, without
     * recursion. An empty path, a missing path, a plain file or a directory that cannot be listed
     * gives 0.
     */
    public static int getFileCount(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return 0;
        }

        if (dir.isFile()) {
            return 0;
        }

        File[] list = dir.listFiles();

        if (list != null) {
            return list.length;
        } else {
            return 0;
        }
    }

    public static String getPrimaryStoragePath() {
        Context context = AppInfo2.getContext();
        ArrayList<String> listMountpoints = getAllVolumePaths(context);
        String priMaryPath = null;

        if (listMountpoints != null && listMountpoints.size() > 0) {
            priMaryPath = listMountpoints.get(0);
        }

        String primaryStorage = getExternalStoragePathOrNull();

        if (primaryStorage != null && priMaryPath != null
                && !primaryStorage.equals(priMaryPath)) {
            File primaryStorageFile = new File(priMaryPath);
            if (primaryStorageFile.exists()) {
            }
        }

        // The result is the first entry of getAllVolumePaths, which has already dropped the
        // primary external storage root, so it never equals that root; it is null when no other
        // volume qualifies.
        return priMaryPath;
    }

    /**
     * Returns the absolute path of external storage when it is mounted, and otherwise an empty
     * string rather than null; a thrown error is printed and takes the same path.
     */
    public static String getExternalStorageRoot() {
        try {
            if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment
                    .getExternalStorageState())) {
                return Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // The resource id is read by reflection from the framework's internal dimen class and
            // then resolved to pixels; any failure prints the trace and leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Returns null, not an empty string, when storage is not mounted. If the state query throws,
     * sdState keeps its initial value, which fails the mounted check, so null is returned as well.
     */
    public static String getExternalStoragePathOrNull() {

        String sdState = "";
        try {
            sdState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            return Environment.getExternalStorageDirectory().toString();
        }

        return null;
    }

    /**
     * Splits the text into three size runs: the first 4 characters at 15, the middle at 22, and
     * the last 2 at 15, with sizes in dip because the second argument is true. Example:
     * "Free12.5GB" has 10 characters, giving "Free" at 15, "12.5" at 22 and "GB" at 15. With
     * exactly 6 characters the middle run is empty.
     */
    public static SpannableString buildSizeSpannable(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableString spanBuilder = new SpannableString(text);
        // 文本过短时无法按前4位、后2位设置字号
        if (text.length() < 6) {
            return spanBuilder;
        }
        spanBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0,
                4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new AbsoluteSizeSpan(22, true), 4,
                text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new AbsoluteSizeSpan(15, true),
                text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanBuilder;
    }

    /**
     * Calls StorageManager.getVolumeState by reflection; a missing service or any failure in the
     * lookup or call returns an empty string, which isMounted treats as not mounted.
     */
    private static String getVolumeState(Context context, String path) {

        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            if (mStorageManager == null) {
                return "";
            }

            Method method = mStorageManager.getClass().getMethod("getVolumeState", String.class);

            if (method == null) {
                return "";
            }

            return (String) method.invoke(mStorageManager, path);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory. The result of each delete is ignored and exceptions are swallowed, so a partial
     * deletion passes silently.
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
                    File[] childs = f.listFiles();

                    if (childs != null && childs.length > 0) {
                        for (File c : childs) {
                            delete(c);
                        }
                    }

                    f.delete();
                }

            }
        } catch (Exception e) {

        }

    }

}
