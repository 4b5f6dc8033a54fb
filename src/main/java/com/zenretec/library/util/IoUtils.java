package com.zenretec.library.util;

import android.database.Cursor;

import java.io.Closeable;

/**
 * Closes streams, readers, files and cursors, ignoring nulls and errors.
 */
public class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public static void closeQuietly(Closeable... closeables) {
        closeAll(closeables);
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void close(Cursor cursor) {
        closeQuietly(cursor);
    }

    public static void closeAll(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                closeQuietly(closeable);
            }
        }
    }

    public static void closeAllQuietly(Closeable... closeables) {
        closeAll(closeables);
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeStreams(Closeable... closeables) {
        closeAll(closeables);
    }

    public static void closeReaders(Closeable... closeables) {
        closeAll(closeables);
    }

    public static void closeFile(Closeable closeable) {
        closeQuietly(closeable);
    }
}
