package com.melrevik.os.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.melrevik.os.download.exception.StopRequestException;

import java.io.File;

/**
 * Storage checks for downloads: picks a directory with room for a file and checks free space
 * while it is written. Fails with status 198 (insufficient space).
 */
public class DownloadCallbackHandler {

    public static final int STATUS_INSUFFICIENT_SPACE_ERROR = DownloadContract.Columns.STATUS_INSUFFICIENT_SPACE_ERROR;

    /** Free space is checked again after this many bytes have been written. */
    private static final long CHECK_INTERVAL_BYTES = 1024 * 1024;

    private long bytesSinceLastCheck;

    public long getAvailableBytes(String path) {
        try {
            File dir = new File(path);
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                return 0;
            }
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Returns dir when it has room for size bytes.
     */
    public String resolveStoragePath(String dir, long size) throws StopRequestException {
        verifySpace(dir, size);
        return dir;
    }

    /**
     * dir when it has room for size bytes, else the app's internal files directory when that has.
     */
    public String chooseStoragePath(Context context, String dir, long size) throws StopRequestException {
        if (getAvailableBytes(dir) >= size) {
            return dir;
        }
        File internal = new File(context.getFilesDir(), "apk");
        if (getAvailableBytes(internal.getAbsolutePath()) >= size && (internal.exists() || internal.mkdirs())) {
            return internal.getAbsolutePath();
        }
        throw new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR,
                "insufficient space for " + size + " bytes in " + dir);
    }

    private void verifySpace(String dir, long bytes) throws StopRequestException {
        if (bytes > 0 && getAvailableBytes(dir) < bytes) {
            throw new StopRequestException(STATUS_INSUFFICIENT_SPACE_ERROR,
                    "insufficient space for " + bytes + " bytes in " + dir);
        }
    }

    public void verifySpace(Context context, String dir, long bytes) throws StopRequestException {
        verifySpace(dir, bytes);
    }

    /**
     * Checks the file's directory once every CHECK_INTERVAL_BYTES written.
     */
    public synchronized void verifySpaceBeforeWriting(Context context, String filename, long bytes)
            throws StopRequestException {
        bytesSinceLastCheck += bytes;
        if (bytesSinceLastCheck < CHECK_INTERVAL_BYTES) {
            return;
        }
        bytesSinceLastCheck = 0;
        File parent = new File(filename).getParentFile();
        verifySpace(parent == null ? Environment.getDataDirectory().getAbsolutePath() : parent.getAbsolutePath(),
                CHECK_INTERVAL_BYTES);
    }

    public void notifyProgress(String filename, int length) throws StopRequestException {
        verifySpaceBeforeWriting(null, filename, length);
    }

    /**
     * A write failed: fails at once when the disk is full, so the retry only runs with room.
     */
    public void onWriteRetry(String filename, int length) throws StopRequestException {
        File parent = new File(filename).getParentFile();
        if (parent != null) {
            verifySpace(parent.getAbsolutePath(), length);
        }
    }
}
