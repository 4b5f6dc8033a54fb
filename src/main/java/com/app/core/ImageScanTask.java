/*
 * Walks a directory tree and collects large photos into the data container. execute lists one
 * directory and posts a new ImageScanTask to the owning scan task for every subdirectory, with no
 * depth limit. It tests every file with isLargeImage, and each file that passes is put as an
 * ImageItem2 holding its path, modification time and length, tagged with taskType.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

import java.io.File;

public class ImageScanTask extends ScanTaskRunnable {

    private String scanPath;
    private AbstractDataFactory<?,?> dataContainer;

    public ImageScanTask(@NonNull AbstractScanTask<?> task, int type, String scanPath, AbstractDataFactory<?,?> dataContainer) {
        super(task, type);
        this.scanPath = scanPath;
        this.dataContainer = dataContainer;
    }

    private boolean isLargeImage(File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        // 文件大小小于20k，不扫描
        long fileSize = file.length();
        // Integer division in kilobytes: 20479 bytes gives 19 and is rejected, while 20480 bytes
        // gives 20 and goes on to the next checks.
        if (fileSize / 1024 < 20) {
            return false;
        }

        // 路径为空，不扫描
        String path = file.getAbsolutePath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Lower-cased so the PNG test below also rejects names ending in upper-case .PNG.
        String pathLc = path.toLowerCase();
        if (pathLc == null) {
            return false;
        }

        // png格式，不扫描
        if (pathLc.endsWith(".png")) {
            return false;
        }

        int type = ImageFileUtils.getMediaType(path);
        // Only media types 1, 2 and 4 reported by ImageFileUtils are measured; every other type is
        // rejected without decoding.
        if (type == 1 || type == 2 || type == 4) {
            // Starts at 0 so any failure below counts the file as not large. The cutoff is
            // strictly above 40000 pixels, e.g. 200x200 fails and 201x200 passes.
            long resolution = 0;
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the image header into outWidth
            // and outHeight, without decoding pixels.
            options.inJustDecodeBounds = true;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
                // A width or height of -1 means the header could not be read; the resolution then
                // stays 0, as it does after any thrown decode error.
                if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                    resolution = options.outWidth * options.outHeight;
                }
            } catch (Throwable exception) {
                // 解码失败时按分辨率为 0 处理
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }

            // 分辨率大于200乘以200，认为是大图
            return resolution > (200 * 200);
        } else { // 不支持的格式
            return false;
        }
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(scanPath)) {
            return;
        }
        File file = new File(scanPath);
        if (!file.isDirectory()) {
            return;
        }
        File[] dirs = file.listFiles();
        if (dirs == null || dirs.length == 0) {
            return;
        }
        for (File docFile : dirs) {
            if (docFile == null || !docFile.exists()) {
                continue;
            }
            if (docFile.isDirectory()) {
                AbstractScanTask<?> task = scanTask;
                if (task != null) {
                    task.postRunnable(new ImageScanTask(task, taskType,docFile.getAbsolutePath(), dataContainer));
                }
            } else if (docFile.isFile()) {
                String path = docFile.getAbsolutePath();
                if(isLargeImage(docFile)){
                    AppLog.debugTag("ImageBackDirScanRunnable",path);
                    // 图片循环扫描数据填充
                    if(dataContainer != null) {
                        dataContainer.put(new ImageItem2(docFile.getAbsolutePath(), docFile.lastModified(), docFile.length()), taskType);
                    }
                }
            }
        }
    }
}
