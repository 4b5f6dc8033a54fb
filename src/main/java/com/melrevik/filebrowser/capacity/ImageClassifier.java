package com.melrevik.filebrowser.capacity;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 按图片路径归类相册：相机、屏幕截图、QQ接收图片，其余沿用媒体库的相册名
 */
public class ImageClassifier {
    public static final String CAMERA = "相机";
    public static final String SCREENSHOT = "屏幕截图";
    public static final String QQ = "QQ接收图片";

    public static String resolveFolderName(Context context, String path, String bucketName) {
        String lowerPath = TextUtils.isEmpty(path) ? "" : path.toLowerCase(Locale.US);
        String lowerBucket = TextUtils.isEmpty(bucketName) ? "" : bucketName.toLowerCase(Locale.US);
        if (lowerPath.contains("/dcim/camera/") || lowerBucket.equals("camera")) {
            return CAMERA;
        }
        if (lowerPath.contains("screenshot") || lowerBucket.contains("screenshot")) {
            return SCREENSHOT;
        }
        if (lowerPath.contains("/tencent/qq_images/") || lowerPath.contains("/tencent/qqfile_recv/")
                || lowerPath.contains("/tencent/mobileqq/")) {
            return QQ;
        }
        return bucketName;
    }

    public static boolean isCameraFolder(String folderName) {
        return CAMERA.equals(folderName);
    }

    public static boolean isScreenshotFolder(String folderName) {
        return SCREENSHOT.equals(folderName);
    }

    public static boolean isQqFolder(String folderName) {
        return QQ.equals(folderName);
    }

    /**
     * The albums whose new pictures are watched: camera and screenshots.
     */
    public static boolean isTargetAlbum(String folderName) {
        return isCameraFolder(folderName) || isScreenshotFolder(folderName);
    }

    /**
     * WeChat's folder, relative to the storage root.
     */
    public static String getWeChatDir() {
        return "tencent/MicroMsg";
    }
}
