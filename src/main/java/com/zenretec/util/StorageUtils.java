/*
 * Storage helpers for an Android app: locating the primary external storage and other writable
 * mounts, measuring and recursively deleting files, copying an asset out, and launching package
 * installation. A record of the last clear operation lives in the default SharedPreferences under
 * two keys. The "clear_date" key holds milliseconds written by saveClearDate and read back by
 * getClearInterval. The "clear_size" key holds a string written by saveClearSize and read by
 * getClearSize. getSdCardPath picks from getWritableStoragePaths, and getFormattedSize relies on
 * getDirSize for directories.
 */
package com.zenretec.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zenretec.R;
import com.app.core.FileUtils;
import com.zenretec.library.util.IoUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * sd卡
 *
 */
public class StorageUtils {

    /** 获取外部存储根目录，未挂载时返回null */
    public static String getExternalStoragePath(Context context) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state, including
        // read-only mounting, gives null.
        return "mounted".equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().toString() : null;
    }

    /** 递归删除文件或目录 */
    public static void deleteFile(File file) {
        // Depth-first: children are removed before their directory, because File.delete cannot
        // remove a non-empty directory; failed deletions are not reported, so part of a tree may
        // remain.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        deleteFile(child);
                    }
                }
            }
            // For a directory this removes it once emptied; for a plain file it is a second delete
            // of a file already gone.
            file.delete();
        }
    }

    /** 将assets中的文件复制到目标目录 */
    public static boolean copyAssetsFile(Context context, String assetsFileName, String targetPath) {
        // A null context falls back to the context from ActivityTracker.
        Context ctx = context == null ? ActivityTracker.getContext() : context;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = ctx.getAssets().open(assetsFileName);
            // The copy keeps the asset's own name inside targetPath, so an asset name with
            // subfolders needs those folders to exist already.
            out = new FileOutputStream(targetPath + File.separator + assetsFileName);
            byte[] buffer = new byte[10240];
            while (true) {
                int read = in.read(buffer);
                // read returns -1 at end of stream, and a read of 0 bytes is treated as the end as
                // well.
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            // The finally block repeats these closes for the paths where an exception skipped
            // them.
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeStream(in);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 从SharedPrefrence中获取删除的软件大小 */
    public static String getClearSize(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string until saveClearSize has stored a value.
        return sp.getString("clear_size", "");
    }

    /** 通过mount信息查找可写的存储目录 */
    public static List<String> getWritableStoragePaths() {
        // The primary external storage goes first when mounted and writable, so getSdCardPath
        // prefers it.
        List<String> list = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        File sdDir = Environment.getExternalStorageDirectory();
        if ("mounted".equals(state) && sdDir.exists()
                && sdDir.isDirectory() && sdDir.canWrite()) {
            list.add(sdDir.getAbsolutePath());
        }
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            in = Runtime.getRuntime().exec("mount").getInputStream();
            reader = new InputStreamReader(in);
            bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Keeps lines that mention fat, fuse or storage, and drops any line that mentions
                // secure, asec, firmware, shell, obb, legacy or data anywhere, not only in the
                // path.
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage"))
                        && !line.contains("secure") && !line.contains("asec") && !line.contains("firmware")
                        && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy")
                        && !line.contains("data")) {
                    String[] parts = line.split(" ");
                    if (parts.length > 1) {
                        String path = parts[1];
                        // The primary directory is skipped here, so it is not listed twice.
                        if (path.contains("/") && !path.contains("data") && !path.contains("Data")) {
                            File file = new File(path);
                            if (file.exists() && file.isDirectory() && file.canWrite()
                                    && !path.equals(sdDir.getAbsolutePath())) {
                                list.add(path);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An exec or read failure is printed, and the paths gathered so far are still
            // returned.
            e.printStackTrace();
        } finally {
            IoUtils.closeStream(in);
            IoUtils.closeReaders(reader, bufferedReader);
        }
        return list;
    }

    /** 获取距上次删除的时间间隔 */
    public static long getClearInterval(Context context, long actionTime) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved date, the default 0 makes the result equal to actionTime itself; the
        // result is in milliseconds when actionTime comes from System.currentTimeMillis, like the
        // saved value.
        long clearDate = sp.getLong("clear_date", 0);
        return (actionTime - clearDate);
    }

    /** 递归计算目录大小 */
    public static long getDirSize(File fileDir) {
        // Sums file lengths recursively; a plain file passed in gives 0 because listFiles returns
        // null for it, and an unlistable directory also counts as 0.
        long size = 0L;
        if (fileDir != null && fileDir.exists()) {
            File[] files = fileDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    size += file.isDirectory() ? getDirSize(file) : file.length();
                }
            }
        }
        return size;
    }

    /** 获取第一个可写的存储目录 */
    public static String getSdCardPath(Context context) {
        // Yields the first writable path, which is the primary storage whenever it qualifies, or
        // null when none is found.
        List<String> list = getWritableStoragePaths();
        String path;
        if (list != null && list.size() > 0) {
            path = list.get(0);
        } else {
            path = null;
        }
        String primaryPath = getExternalStoragePath(context);
        if (primaryPath != null && path != null && !primaryPath.equals(path) && new File(path).exists()) {
        }
        return path;
    }

    /** 获取文件或目录格式化后的大小 */
    public static String getFormattedSize(String path) {
        // A null path gives an empty string, while a path that does not exist is formatted as size
        // 0.
        if (path == null) {
            return "";
        }
        // Trims surrounding whitespace so padded paths still resolve.
        File file = new File(path.trim());
        long size = 0L;
        if (file.exists()) {
            if (file.isDirectory()) {
                size = getDirSize(file);
            } else if (file.isFile()) {
                size = file.length();
            }
        }
        return FileUtils.formatSize(size);
    }

    /** 安装apk */
    public static void installApk(Context context, File file) {
        if (context == null) {
            context = ActivityTracker.getContext();
        }
        if (file != null && file.exists()) {
            // FLAG_ACTIVITY_NEW_TASK allows starting the installer from a context that is not an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            ((ContextWrapper) context).startActivity(intent);
        } else {
            // A null or missing file shows a toast instead of starting anything.
            ToastUtil.showToast(context.getResources().getString(R.string.install_fail_file_not_exist));
        }
    }

    /** 保存软件删除的日期--毫秒 */
    public static void saveClearDate(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Stores wall-clock milliseconds; commit writes synchronously and its boolean result is
        // not checked.
        editor.putLong("clear_date", System.currentTimeMillis());
        editor.commit();
    }

    /** 保存软件删除的大小 */
    public static void saveClearSize(Context context, String size) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites any earlier size, keeping only the most recent one.
        editor.putString("clear_size", size);
        editor.commit();
    }

    /** 返回时间所在的区间 */
    public static String getTimeRange(long time) {
        // Buckets are inclusive at both ends, and a negative value matches none and returns this
        // empty string; for example, 37 gives "31-50" and 4000 gives "3001-4000".
        String temp = "";
        if (time >= 0 && time <= 5) {
            temp = "0-5";
        } else if (time >= 6 && time <= 10) {
            temp = "6-10";
        } else if (time >= 11 && time <= 15) {
            temp = "11-15";
        } else if (time >= 16 && time <= 20) {
            temp = "16-20";
        } else if (time >= 21 && time <= 25) {
            temp = "21-25";
        } else if (time >= 26 && time <= 30) {
            temp = "26-30";
        } else if (time >= 31 && time <= 50) {
            temp = "31-50";
        } else if (time >= 51 && time <= 100) {
            temp = "51-100";
        } else if (time >= 101 && time <= 150) {
            temp = "101-150";
        } else if (time >= 151 && time <= 200) {
            temp = "151-200";
        } else if (time >= 201 && time <= 500) {
            temp = "201-500";
        } else if (time >= 501 && time <= 1000) {
            temp = "501-1000";
        } else if (time >= 1001 && time <= 2000) {
            temp = "1001-2000";
        } else if (time >= 2001 && time <= 3000) {
            temp = "2001-3000";
        } else if (time >= 3001 && time <= 4000) {
            temp = "3001-4000";
        } else if (time >= 4001) {
            temp = "4000+";
        }
        return temp;
    }
}
