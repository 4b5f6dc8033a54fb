/*
 * Watches one album directory and copies each file written or moved into it into the recycle-bin
 * directory, under a new name. The copy runs on a background thread from ThreadUtils, and its
 * result is logged. After the copy is handed off, the observer shows the AlbumDelNotification
 * prompt. It does this only when the app has no foreground state, no tracked activities, and the
 * album recycle-bin switch is on. The prompt is launched through an overlay and through two
 * BackgroundLauncher paths.
 */
package com.zenretec.ui.recyclebin;

import android.content.Intent;
import android.os.FileObserver;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melrevik.libclean.recyclebin.RecycleBinConfig;
import com.melrevik.libclean.utils.FileUtils;
import com.app.core.AppLog;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.AppUtils;
import com.zenretec.util.BackgroundLauncher;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.OverlayWindowManager;

import java.io.File;
import java.util.Random;

public class AlbumFileObserver extends FileObserver {
    private static final String TAG = "AlbumFileObserver";

    private String watchedPath;
    /**
     * Bounds for the random id in each recycle file name. The range is 999,980,001 values wide, so
     * no int overflow can occur.
     */
    public final static int FILE_ID_BASE = 2147463647;
    public final static int FILE_ID_OFFSET = 1147483647;
    public final Random random = new Random();

    public AlbumFileObserver(String path) {
        super(path, FileObserver.ALL_EVENTS);
        watchedPath = path;
    }

    /**
     * Returns an empty string for an empty name.
     */
    private String buildRecycleFileName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int index = filename.lastIndexOf(".");
        // Example: "IMG_1.jpg" keeps only "jpg". "photo" (no dot) and "photo." (trailing dot) are
        // kept whole.
        if (index != -1 && index < filename.length() - 1) {
            filename = filename.substring(index + 1);
        }
        // 取值范围 [FILE_ID_OFFSET, FILE_ID_BASE]
        int uniqueId = random.nextInt(FILE_ID_BASE - FILE_ID_OFFSET + 1) + FILE_ID_OFFSET;
        // Built as recycle dir + millis + "_" + id + "_-" + extension + ".zsrecycle". The
        // directory is joined with no separator added, so the path from RecycleBinConfig must
        // already end with one.
        return getRecycleBinDir() + System.currentTimeMillis() + "_" + uniqueId +  "_" + "-" + filename + ".zsrecycle";
    }

    private String getRecycleBinDir() {
        return RecycleBinConfig.getInstance(AppInfo2.getContext()).getRecycleBinPath();
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        // FileObserver hands in a path relative to the watched directory and listens for
        // ALL_EVENTS, but only finished writes and moves-in lead to a copy.
        if ((FileObserver.CLOSE_WRITE == event || FileObserver.MOVED_TO == event)
                && !TextUtils.isEmpty(path)
                && !TextUtils.isEmpty(watchedPath)) {
            String realPath = watchedPath + File.separator + path;
            final File sourceFile = new File(realPath);
            if (!sourceFile.exists()) {
                return;
            }
            String newFileName = buildRecycleFileName(sourceFile.getName());
            final File targetFile = new File(newFileName);
            // A name collision skips the copy entirely instead of overwriting.
            if (targetFile.exists()) {
                return;
            }
            // The copy is only queued, so the prompt below can appear before the copy has
            // finished. A thrown exception leaves result false, and false is what gets logged.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    try {
                        result = FileUtils.copyFile(sourceFile, targetFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppLog.infoTag(TAG, "result = " + result);
                }
            });
            // The prompt appears only when all three checks pass. The copy above happens even when
            // the switch is off.
            if (AppUtils.isAppForeground()) {
                return;
            }
            if (AppUtils.getActivities().size() > 0) {
                return;
            }
            if (!CleanConfig.isAlbumRecycleBinSwitch()) {
                return;
            }
            Intent intent = new Intent(ActivityTracker.getContext(), AlbumDelNotification.class);
            OverlayWindowManager.getInstance().show(ActivityTracker.getContext(), intent);
            BackgroundLauncher.startActivity(ActivityTracker.getContext(), intent);
            BackgroundLauncher.launchActivityByShell(ActivityTracker.getContext(), AlbumDelNotification.class);
        }
    }
}
