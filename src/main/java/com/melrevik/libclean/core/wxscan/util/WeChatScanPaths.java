/*
 * Finds account folders once and expands path templates with them, alongside size and percentage
 * helpers. The static block runs at class load, scanning BASE_PATH and BASE_PATH_INSTALL under the
 * external storage root and recording entries with 32-character names in accountDirs. Getters
 * fetch lists from ClearPathCache by id; chat, image, voice, video and received-file lists pass
 * through expandAccountPaths, while temp and cache lists return as fetched.
 */
package com.melrevik.libclean.core.wxscan.util;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.model.FileInfo;
import com.app.core.ClearPathCache;
import com.app.core.FileUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class WeChatScanPaths {

    /**
     * Filled only by the static block, so folders created later are not seen; being public and
     * mutable, any caller can change what expandAccountPaths produces.
     */
    public static List<String>accountDirs = new ArrayList<>();

    public static long sumFileSizes(List<FileInfo> temp){
        long count = 0L;
        if (temp == null || temp.size() == 0){
            return count;
        }
        for (FileInfo fileInfo : temp){
            count += fileInfo.size;
        }
        return count;
    }

    /**
     * If one side is null or empty the other array itself is returned, so two nulls give null;
     * otherwise lengths 2 and 3 give a new array of 5 with a's elements first, typed by a's
     * component type.
     */
    public static <T> T[] concat(T[] a, T[] b) {
        if (a == null || a.length == 0) {
            return b;
        }
        if (b == null || b.length == 0) {
            return a;
        }

        int aLen = a.length;
        int bLen = b.length;

        @SuppressWarnings ("unchecked")
        T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen + bLen);
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }

    static {
        File storage = new File(FileUtils.getExternalStorageRoot(), WeChatConstants.BASE_PATH);
        if (storage.exists() && storage.isDirectory()) {
            File[] list = storage.listFiles();
            if (list != null) {
                for (File file : list) {
                    if (file.getName().length() == 32) {
                        accountDirs.add(file.getName());
                    }
                }
            }
        }

        File installStorage = new File(FileUtils.getExternalStorageRoot(), WeChatConstants.BASE_PATH_INSTALL);
        if (installStorage.exists() && installStorage.isDirectory()) {
            File[] list = installStorage.listFiles();
            if (list != null) {
                for (File file : list) {
                    if (file != null) {
                        String name = file.getName();
                        // indexOf keeps a name found under both roots from being added twice;
                        // names within one listing are already unique.
                        if (!TextUtils.isEmpty(name) && name.length() == 32 && (accountDirs.size() == 0 || accountDirs.indexOf(name) == -1)) {
                            accountDirs.add(name);
                        }
                    }
                }
            }
        }

    }

    /**
     * 微信聊天相关路径
     */
    public static String[] getChatPaths() {
        return expandAccountPaths(ClearPathCache.getInstance().getPaths(1));
    }

    /**
     * 微信图片路径
     */
    public static String[] getImagePaths() {
        return expandAccountPaths(ClearPathCache.getInstance().getPaths(2));
    }

    /**
     * 微信临时文件路径
     */
    public static String[] getTempPaths() {
        return ClearPathCache.getInstance().getPaths(6);
    }

    /**
     * 微信语音路径
     */
    public static String[] getVoicePaths() {
        return expandAccountPaths(ClearPathCache.getInstance().getPaths(3));
    }

    /**
     * 微信缓存文件路径
     */
    public static String[] getCachePaths() {
        return ClearPathCache.getInstance().getPaths(7);
    }

    /**
     * 微信视频路径
     */
    public static String[] getVideoPaths() {
        return expandAccountPaths(ClearPathCache.getInstance().getPaths(4));
    }

    /**
     * 微信接收文件路径
     */
    public static String[] getReceivedFilePaths() {
        return expandAccountPaths(ClearPathCache.getInstance().getPaths(5));
    }

    /**
     * 将路径中的***替换为各账号目录
     *
     * */
    private static String[] expandAccountPaths(String[] paths) {
        // With no account folders this returns null even for paths without "***", so every
        // expanding getter then gives null.
        if (accountDirs.isEmpty() || paths == null || paths.length == 0) {
            return null;
        }

        List<String> pathList = new ArrayList<>();

        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                if (path.contains("***")) {
                    for (String subDir : accountDirs) {
                        pathList.add(path.replace("***", subDir));
                    }
                } else {
                    pathList.add(path);
                }
            }
        }
        return pathList.toArray(new String[pathList.size()]);
    }

    public static int percent(double p1, double p2)
    {
        double p; // 小百分数

        // A zero denominator gives 0; otherwise the scaled ratio is cut toward zero, so percent(2,
        // 3) is 66, not 67.
        if(p2==0)
        {
            return 0;
        }
        else
        {
            p=p1/p2;
        }
        return (int)(p*100);
    }
}
