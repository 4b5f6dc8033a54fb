package com.welvalor.sdk.model;

import android.text.TextUtils;

/**
 * A picture attached to a feedback. Status: 0 waiting for upload, 1 uploading, 2 uploaded,
 * 3 failed. Two items are equal when they point at the same file.
 */
public class ImageItem {
    private final long id;
    private final String path;
    private String compressedPath;
    private String uploadedUrl;
    private int status;
    private int progress;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    public void setUploadedUrl(String uploadedUrl) {
        this.uploadedUrl = uploadedUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isPendingUpload() {
        return status == 0;
    }

    public boolean isUploading() {
        return status == 1;
    }

    public boolean isUploaded() {
        return status == 2;
    }

    public void copyStateFrom(ImageItem other) {
        compressedPath = other.compressedPath;
        uploadedUrl = other.uploadedUrl;
        status = other.status;
        progress = other.progress;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && TextUtils.equals(path, ((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
