/*
 * Classifies files as GIF, other image, recycle-bin entry or other, either by file name extension
 * in getMediaType or by matching the leading bytes of the file against HEADER_TYPES in
 * getImageKind. It also supplies the path suffixes scanned for camera, screenshot and wx pictures,
 * and decides whether a path counts as cleanable. Screenshot and wx picture paths can be
 * overridden by comma-separated strings saved through SpUtils under the keys below; when nothing
 * is saved, the getters fall back to built-in defaults.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.utils.SpUtils;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据文件头判断文件类型
 */
public class ImageFileUtils {

    /**
     * SpUtils keys, each holding a comma-separated list of scan paths that replaces the built-in
     * default for that category.
     */
    private static final String SCREENSHOT_SCAN_PATHS_KEY = "key_screen_shots_scan_paths";
    private static final String WX_PIC_SCAN_PATHS_KEY = "key_wx_pic_scan_paths";
    public static final String RECYCLE_DIR_NAME = ".zsrecycle";//回收站文件夹
    /**
     * 文件头、类型映射表
     */
    public static final HashMap<String, String> HEADER_TYPES = new HashMap<String, String>();

    static {
        // images
        HEADER_TYPES.put("FFD8FF", "jpg");
        // Keys are uppercase hex prefixes compared against the output of readFileHeader, and none
        // of them is a prefix of another.
        HEADER_TYPES.put("89504E47", "png");
        HEADER_TYPES.put("47494638", "gif");
        HEADER_TYPES.put("49492A00", "tif");
        HEADER_TYPES.put("424D", "bmp");
        HEADER_TYPES.put("52494646", "webp");
    }

    /**
     * Codes returned by getMediaType and getImageKind; only getMediaType ever returns
     * TYPE_RECYCLE.
     */
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_GIF = 1;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_RECYCLE = 4;

    /**
     * @return 1 gif 2 其它图片 3 其它文件 4 回收站
     */
    public static int getMediaType(String path) {
        // The extension check ignores case, and .gif and the recycle suffix are tested before the
        // image list. Example: "IMG.JPEG" lowercases to "img.jpeg" and returns TYPE_IMAGE, while a
        // null or empty path returns TYPE_OTHER.
        if (TextUtils.isEmpty(path)) {
            return TYPE_OTHER;
        }
        String pathLowerCase = path.toLowerCase();
        if (pathLowerCase.endsWith(".gif")) {
            //gif
            return TYPE_GIF;
        } else if (pathLowerCase.endsWith(".zsrecycle")) {
            //recycle
            return TYPE_RECYCLE;
        }
        if (pathLowerCase.endsWith(".png")
                || pathLowerCase.endsWith(".jpg")
                || pathLowerCase.endsWith(".jpeg")
                || pathLowerCase.endsWith(".svg")
                || pathLowerCase.endsWith(".psd")
                || pathLowerCase.endsWith(".raw")
                || pathLowerCase.endsWith(".webp")
                || pathLowerCase.endsWith(".bmp")
                || pathLowerCase.endsWith(".tiff")
                || pathLowerCase.endsWith(".tga")
                || pathLowerCase.endsWith(".wmf")) {
            //普通图片
            return TYPE_IMAGE;
        }
        return TYPE_OTHER;
    }

    /**
     * Reads up to 20 bytes into a 20-byte buffer and hex-encodes all of it, so for a shorter file
     * the unread tail still appears as 00 pairs. When opening or reading fails, headerHex keeps
     * its initial value, and the exception, including the one from closing a null stream, is
     * swallowed.
     */
    public static String readFileHeader(String path) {
        FileInputStream inputStream = null;
        String headerHex = "";
        try {
            byte[] b = new byte[20];
            inputStream = new FileInputStream(path);
            inputStream.read(b, 0, b.length);
            headerHex = bytesToHex(b);
        } catch (Throwable e) {
        } finally {
            try {
                inputStream.close();
            } catch (Throwable ignored) {
            }
        }
        return headerHex;
    }

    /**
     * Returns the type of the key that prefixes the header, or the initial value when none does.
     * The loop keeps the last match, but since no key prefixes another, at most one can match; a
     * header starting FFD8FFE0 returns "jpg".
     */
    public static String detectImageType(String path) {
        String headers = readFileHeader(path);
        String imageType = "";
        for (Map.Entry<String, String> type : HEADER_TYPES.entrySet()) {
            if (headers.startsWith(type.getKey())) {
                imageType = type.getValue();
            }
        }
        return imageType;
    }

    /**
     * 获取所有的扫描路径,包括系统相机图片,截屏图片
     */
    public static String[] getAllScanPaths() {
        // Camera paths come first and screenshot paths follow; wx picture paths are not included.
        // With nothing saved this gives 11 + 4 = 15 entries.
        String cameraScanPaths[] = getDefaultCameraPaths();
        String screenshotScanPaths[] = getScreenshotScanPaths();
        String[] allPaths = new String[cameraScanPaths.length + screenshotScanPaths.length];
        System.arraycopy(cameraScanPaths, 0, allPaths, 0, cameraScanPaths.length);
        System.arraycopy(screenshotScanPaths, 0, allPaths, cameraScanPaths.length, screenshotScanPaths.length);
        return allPaths;
    }

    /**
     * 获取默认相机图片存储路径
     */
    public static String[] getDefaultCameraPaths() {
        // Each entry starts with a slash, is lower case where Latin letters appear, and carries no
        // storage root.
        return new String[] {
                "/dcim/camera",
                "/dcim/camera/multishoot",
                "/dcim/100andro",
                "/dcim/100media",
                "/camera",
                "/dcim",
                "/pictures/camera",
                "/我的相机",
                "/相机/照片",
                "/照相机/camera",
                "/相机",
        };
    }

    /**
     * 获取微信图片存储路径
     */
    public static String[] getWxPicScanPaths() {
        // A saved value replaces the default entirely, and entries are split on commas without
        // trimming, so "a, b" yields " b" with a leading space.
        String scanPaths = SpUtils.get(WX_PIC_SCAN_PATHS_KEY, "");
        if (TextUtils.isEmpty(scanPaths)) {
            scanPaths = "/pictures/weixin";
        }
        return scanPaths.split(",");
    }

    /**
     * 获取手机截屏图片存储路径
     */
    public static String[] getScreenshotScanPaths() {
        // Same rules as getWxPicScanPaths; the default supplies four suffixes.
        String scanPaths = SpUtils.get(SCREENSHOT_SCAN_PATHS_KEY, "");
        if (TextUtils.isEmpty(scanPaths)) {
            scanPaths = "/screenshot,/dcim/screenshots,/pictures/screenshots,/截屏";
        }
        return scanPaths.split(",");
    }

    /**
     * byte[]转为大写十六进制字符串，为空时返回null
     */
    private static String bytesToHex(byte[] src) {
        // Each byte is masked to 0 to 255 and written as two uppercase hex digits, padded with a
        // leading 0 when needed; byte -1 becomes 255 and so "FF", byte 10 becomes "0A". A null or
        // empty array returns null.
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte aSrc : src) {
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Any dot anywhere in the path counts, so a dot in a directory name also counts as an
     * extension; null or empty counts as having none.
     */
    public static boolean hasNoExtension(String path) {
        return TextUtils.isEmpty(path) || !path.contains(".");
    }

    /**
     * @param path 图片路径
     * @return 返回图片类型：gif，普通图片，其它
     */
    public static int getImageKind(String path) {
        // Judges the file by its content, not its name, so a renamed file keeps its real kind; tif
        // and webp headers count as ordinary images, and an unreadable file gives TYPE_OTHER.
        String imageType = ImageFileUtils.detectImageType(path);
        if ("gif".equals(imageType)) {
            return TYPE_GIF;
        } else if ("jpg".equals(imageType)
                || "png".equals(imageType)
                || "tif".equals(imageType)
                || "bmp".equals(imageType)
                || "webp".equals(imageType)) {
            return TYPE_IMAGE;
        } else {
            return TYPE_OTHER;
        }
    }

    /**
     * 是否包含path
     */
    private static boolean containsPath(String parentPath, String[] filePath) {
        // Uses exact, case-sensitive equality with each entry, so a subdirectory or a different
        // letter case does not match.
        if (TextUtils.isEmpty(parentPath) || filePath == null || filePath.length <= 0) {
            return false;
        }
        for (String scanPath : filePath) {
            if (parentPath.equals(scanPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为截屏或微信图片的扫描路径
     *
     * @param filePath 目录路径
     * @return true:是 false:否
     */
    public static boolean isScanPath(String filePath) {
        // Reads both saved settings afresh on every call; camera paths are not consulted.
        return containsPath(filePath, getScreenshotScanPaths())
                || containsPath(filePath, getWxPicScanPaths());
    }

    /**
     * 保存微信图片路径
     *
     * @param wxPicPathStr 路径
     */
    public static void saveWxPicScanPath(String wxPicPathStr) {
        // Empty input is ignored, so these setters cannot clear a saved value back to the default;
        // the string is stored as given and split on commas later by the getter.
        if (!TextUtils.isEmpty(wxPicPathStr)) {
            SpUtils.putCommit(WX_PIC_SCAN_PATHS_KEY, wxPicPathStr);
        }
    }

    /**
     * 保存截屏路径
     *
     * @param screenshotPathStr 路径
     */
    public static void saveScreenshotScanPath(String screenshotPathStr) {
        if (!TextUtils.isEmpty(screenshotPathStr)) {
            SpUtils.putCommit(SCREENSHOT_SCAN_PATHS_KEY, screenshotPathStr);
        }
    }

    /**
     * 是否可清理
     */
    public static boolean isCleanable(String path) {
        // A null or empty path, or any match below, gives true, and every other path gives false.
        // Substring tests use the lowercased path, while prefixes are compared case-sensitively
        // against the original, so "/storage/emulated/0/pictures/x" matches no test and returns
        // false.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String pathLowerCase = path.toLowerCase();
        if (pathLowerCase.contains("tencent")
                || pathLowerCase.contains("dcim")
                || path.startsWith("/storage/emulated/0/moxiu/picture")
                || path.startsWith("/storage/emulated/0/下载/i主题/静态壁纸")
                || path.startsWith("/storage/emulated/0/MIUI")
                || path.startsWith("/storage/emulated/0/Download/i Theme")
                || path.startsWith("/storage/emulated/0/Pictures")
                || path.startsWith("/storage/emulated/0/ColorOS/ThemeStore")
                || path.startsWith("/storage/emulated/0/QQSecureDownload")
                || pathLowerCase.contains("screenshots")
                || pathLowerCase.contains("camera")
                || pathLowerCase.contains("截屏")
                || pathLowerCase.contains("相机")) {
            return true;
        }
        return false;
    }

}
