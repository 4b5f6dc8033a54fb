/*
 * Extracts a video frame as a Bitmap, optionally scaled to an exact size, through a strategy
 * chosen in the static initializer. From API 10 the frame comes from MediaMetadataRetriever, which
 * is released on every path. Below that level, the platform ThumbnailUtils is used with the
 * requested kind and the size arguments are not applied. A null result means no frame could be
 * read.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.IOException;

public class ThumbnailCompat {
    static ThumbnailCompatBase impl;

    static {
        if (Build.VERSION.SDK_INT >= 10) {
            impl = new ThumbnailCompatApi10();
        } else {
            impl = new ThumbnailCompatBase();
        }
    }

    static class ThumbnailCompatBase {
        ThumbnailCompatBase() {
        }

        public Bitmap createVideoThumbnail(String sourceFile, int kind, int width) throws IOException {
            // ThumbnailUtils decides the bitmap's size from kind alone; width plays no part here.
            return ThumbnailUtils.createVideoThumbnail(sourceFile, kind);
        }

        public Bitmap createScaledVideoThumbnail(String sourceFile, int kind, int targetWidth, int targetHeight) throws IOException {
            return ThumbnailUtils.createVideoThumbnail(sourceFile, kind);
        }
    }

    @TargetApi(10)
    static class ThumbnailCompatApi10 extends ThumbnailCompatBase {
        ThumbnailCompatApi10() {
        }

        @Override
        public Bitmap createVideoThumbnail(String filePath, int kind, int targetSize) throws IOException {
            Bitmap frame;
            MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
            try {
                metaDataRetriever.setDataSource(filePath);
                // A negative time lets the retriever return a representative frame instead of one
                // at a fixed position.
                Bitmap retrievedFrame = metaDataRetriever.getFrameAtTime(-1);
                try {
                    // Releases the retriever right after the frame is taken; a failure while
                    // releasing is ignored, so the frame is still returned.
                    metaDataRetriever.release();
                } catch (RuntimeException e) {
                }
                frame = retrievedFrame;
            } catch (RuntimeException e) {
                frame = null;
                try {
                    metaDataRetriever.release();
                } catch (RuntimeException ignored) {
                }
            } catch (Throwable error) {
                try {
                    metaDataRetriever.release();
                } catch (RuntimeException ignored) {
                }
                throw error;
            }
            if (frame == null) {
                return null;
            }
            return frame;
        }

        @Override
        public Bitmap createScaledVideoThumbnail(String filePath, int kind, int width, int height) throws IOException {
            Bitmap frame;
            MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
            try {
                metaDataRetriever.setDataSource(filePath);
                Bitmap retrievedFrame = metaDataRetriever.getFrameAtTime(-1);
                try {
                    metaDataRetriever.release();
                } catch (RuntimeException e) {
                }
                frame = retrievedFrame;
            } catch (RuntimeException e) {
                frame = null;
                try {
                    metaDataRetriever.release();
                } catch (RuntimeException ignored) {
                }
            } catch (Throwable error) {
                try {
                    metaDataRetriever.release();
                } catch (RuntimeException ignored) {
                }
                throw error;
            }
            if (frame == null) {
                return null;
            }
            // Scales with filtering to exactly width by height without keeping the source aspect
            // ratio; for example, a 1920x1080 frame asked for at 200x200 comes back 200x200.
            return Bitmap.createScaledBitmap(frame, width, height, true);
        }
    }

    public static Bitmap createVideoThumbnail(String filename, int kind, int targetSize) throws IOException {
        return impl.createVideoThumbnail(filename, kind, targetSize);
    }

    public static Bitmap createScaledVideoThumbnail(String filename, int kind, int targetWidth, int targetHeight) throws IOException {
        return impl.createScaledVideoThumbnail(filename, kind, targetWidth, targetHeight);
    }
}
