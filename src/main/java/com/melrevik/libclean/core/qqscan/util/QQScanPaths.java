/*
 * Supplies path lists per file category. Most getters return whatever the shared ClearPathCache
 * instance holds for a numeric id. getVoicePaths instead reads the disk: it lists folders under
 * two roots, keeps those named only by digits, and turns each into that folder's "ptt" path.
 */
package com.melrevik.libclean.core.qqscan.util;

import android.text.TextUtils;

import com.app.core.ClearPathCache;
import com.app.core.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * QQ路径文件管理类
 */
public class QQScanPaths {

    /**
     * 获取QQ图片路径
     */
    public static String[] getPicPaths(){
        // The array comes straight from ClearPathCache; nothing here filters or copies it.
        return ClearPathCache.getInstance().getPaths(1001);
    }

    /**
     * 获取QQ音乐路径
     */
    public static String[] getMusicPaths() {
        return ClearPathCache.getInstance().getPaths(1002);
    }

    /**
     * 获取QQ文件路径
     */
    public static String[] getVideoPaths() {
        return ClearPathCache.getInstance().getPaths(1003);
    }

    /**
     * 获取QQ语音路径
     */
    public static String[] getVoicePaths() {
        // BASE_PATH folders come first, then the BASE_INSTALL_PATH tree; a number found under both
        // roots yields two entries. With no numeric folders the result is an empty array.
        List<String> voiceTempPaths = new ArrayList<>();
        addVoicePaths(voiceTempPaths, QQConstants.BASE_PATH);
        addVoicePaths(voiceTempPaths, QQConstants.BASE_INSTALL_PATH + "tencent/MobileQQ/");
        return voiceTempPaths.toArray(new String[0]);

    }

    /**
     * 获取QQ缓存路径
     */
    public static String[] getCachePaths() {
        return ClearPathCache.getInstance().getPaths(1005);
    }


    /**
     * 获取QQ文档路径
     */
    public static String[] getDocPaths() {
        return ClearPathCache.getInstance().getPaths(1006);
    }

    /**
     * 获取目录
     *
     * @param rootPath 根目录
     * @return 目录
     */
    private static ArrayList<String> listNumericDirs(String rootPath) {

        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }

        ArrayList<String> numberFiles = new ArrayList<>();
        // rootPath is resolved against the external storage root; a missing parent or a null
        // listFiles() result gives an empty list, unlike the null returned for an empty rootPath.
        File parent = new File(FileUtils.getExternalStorageRoot(), rootPath);

        if (parent.exists()) {
            File[] fileArray = parent.listFiles();
            if (fileArray != null) {
                for (File file : fileArray) {
                    String fileName = file.getName();
                    int fileNameLen = fileName.length();

                    // 用户名长度不定, 从目录中探测用户名, 范围: 5-16位, 任意长度数字
                    if (fileNameLen < 5 || fileNameLen > 16) {//5-16位
                        continue;
                    }

                    // The pattern demands exactly as many digits as the name has: "123456" passes
                    // \d{6}, "12a456" fails.
                    if (fileName.matches("\\d{" + fileNameLen + "}")) {
                        numberFiles.add(fileName);
                    }
                }
            }
        }

        return numberFiles;

    }

    /**
     * 构造语音路径
     *
     * @param result        返回集合
     * @param qqAccountPath qq根路径
     */
    private static void addVoicePaths(List<String> result, String qqAccountPath) {
        if (TextUtils.isEmpty(qqAccountPath)) {
            return;
        }
        ArrayList<String> dirs = listNumericDirs(qqAccountPath);
        if (dirs == null || dirs.size() == 0) {
            return;
        }
        // Example: root "/tencent/MobileQQ/" and folder "123456" give
        // "/tencent/MobileQQ/123456/ptt", still relative to the storage root.
        String pathFormat = qqAccountPath + "***/ptt";
        for (String dir : dirs) {
            result.add(pathFormat.replace("***", dir));
        }
    }

}
