package com.melrevik.filebrowser.capacity;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.app.core.DownloadInfo;
import com.app.core.FileUriUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * 文件浏览的工具方法。文件条目沿用 DownloadInfo：status 为媒体库 id，packageName 为文件名，
 * downloadId 为大小，versionName 为路径，iconUrl 为 MIME 类型，totalBytes 为修改时间；
 * deleted 为 true 表示 DocumentFile，用 uri 访问。
 */
public class FileBrowserUtil {
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] DOC_EXTENSIONS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps"};

    public static class StorageInfo {
        public long totalBytes;
        public long freeBytes;
        public long availableSize;
    }

    /**
     * Lower-case text after the last dot of the name; "" when there is none.
     */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int slash = name.lastIndexOf(File.separatorChar);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageExtension(String extension) {
        return matches(extension, IMAGE_EXTENSIONS);
    }

    public static boolean isDocExtension(String extension) {
        return matches(extension, DOC_EXTENSIONS);
    }

    private static boolean matches(String extension, String[] extensions) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        for (String e : extensions) {
            if (e.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String getMimeType(String name) {
        String extension = getExtension(name);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Null when the path is no existing file.
     */
    public static DownloadInfo createFileItem(String path, int id) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        DownloadInfo info = new DownloadInfo();
        info.status = id;
        info.packageName = file.getName();
        info.downloadId = file.length();
        info.versionName = file.getAbsolutePath();
        info.iconUrl = getMimeType(file.getName());
        info.totalBytes = file.lastModified();
        return info;
    }

    public static DownloadInfo createDocumentFileItem(DocumentFile file, int id) {
        if (file == null) {
            return null;
        }
        DownloadInfo info = new DownloadInfo();
        info.status = id;
        info.packageName = file.getName();
        info.downloadId = file.length();
        info.iconUrl = file.getType();
        info.totalBytes = file.lastModified();
        info.uri = file.getUri();
        info.deleted = true;
        return info;
    }

    /**
     * Deletes the file and its row in the media store of its category.
     */
    public static boolean deleteFile(Context context, long id, String path, FileCategory category) {
        boolean deleted = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            deleted = !file.exists() || file.delete();
        }
        if (context != null && id > 0) {
            Uri contentUri = null;
            if (category == FileCategory.Video) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (category == FileCategory.Picture) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (category == FileCategory.Music) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null) {
                try {
                    context.getContentResolver().delete(ContentUris.withAppendedId(contentUri, id), null, null);
                } catch (Exception e) {
                    // the media store catches up on its next scan
                }
            }
        }
        return deleted;
    }

    public static boolean openFile(Context context, String path, String mimeType) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = FileUriUtils.getFileUri(context, path);
        return openFileUri(context, uri, TextUtils.isEmpty(mimeType) ? getMimeType(path) : mimeType);
    }

    public static boolean openFileUri(Context context, Uri uri, String mimeType) {
        if (context == null || uri == null) {
            return false;
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = context.getContentResolver().getType(uri);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets the wallpaper from the bitmap when useBitmap is true, otherwise from the stream. 1 means
     * done, 0 failed.
     */
    public static int applyWallpaper(Context context, InputStream stream, Bitmap bitmap, boolean useBitmap) {
        if (context == null) {
            return 0;
        }
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            if (useBitmap) {
                if (bitmap == null) {
                    return 0;
                }
                manager.setBitmap(bitmap);
            } else {
                if (stream == null) {
                    return 0;
                }
                manager.setStream(stream);
            }
            return 1;
        } catch (Throwable e) {
            return 0;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Sizes of the primary external storage; null when it cannot be read.
     */
    public static StorageInfo getStorageInfo() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            StorageInfo info = new StorageInfo();
            info.totalBytes = statFs.getTotalBytes();
            info.freeBytes = statFs.getFreeBytes();
            info.availableSize = statFs.getAvailableBytes();
            return info;
        } catch (Throwable e) {
            return null;
        }
    }
}
