/*
 * Wraps android.system.Os calls on an open file descriptor: checking that the file system can hold
 * the rest of a file, and truncating a file to a length. Errno failures are rethrown as
 * IOException, while too little space stops the download with a StopRequestException carrying
 * status 198.
 */
package com.valnelix.downloads;

import android.annotation.TargetApi;
import android.os.Build;
import android.system.Os;
import android.system.StructStat;
import android.system.StructStatVfs;

import com.melrevik.os.download.exception.StopRequestException;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Api++ related util methods
 */
final class FileUtils {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void checkFreeSpace(FileDescriptor fd, final long bytes) throws StopRequestException, IOException {
        if(fd != null && bytes > 0) {
            StructStat fileState = null;
            try {
                fileState = Os.fstat(fd);
            } catch (Exception e) {
                throw toIOException(e);
            }
            // Only growth beyond the file's current size must fit: a 100 MB target with 40 MB
            // already written needs 60 MB free. The check is skipped when fd is null or bytes is
            // not positive.
            final long deltaBlocks = bytes - fileState.st_size;
            final long availableBytes = getAvailableBytes(fd);
            if(availableBytes < deltaBlocks)
                throw new StopRequestException(198,
                        "Not enough free space; " + deltaBlocks + " requested, " + availableBytes + " available");
        }
    }

    // free bytes on the descriptor's file system, keeping a 32 MiB reserve
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static long getAvailableBytes(FileDescriptor fd) throws IOException {
        final StructStatVfs stat;
        try {
            stat = Os.fstatvfs(fd);
            return stat.f_bavail * stat.f_bsize - 33554432L;
        } catch (Exception e) {
            throw toIOException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void truncate(FileDescriptor fd, final long continuousBytes) throws IOException {
        // A null descriptor or a non-positive length does nothing, so this never truncates a file
        // to zero.
        if(fd!= null && continuousBytes > 0) {
            try {
                Os.ftruncate(fd, continuousBytes);
            } catch (Exception e) {
                throw toIOException(e);
            }
        }
    }

    /**
     * Always throws the wrapped IOException, with the original kept as its cause; the declared
     * return value is never produced.
     */
    static IOException toIOException(Throwable t) throws IOException {
        throw new IOException(t.getMessage(), t);
    }
}
