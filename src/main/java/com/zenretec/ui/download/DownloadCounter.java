/*
 * Computes download badge numbers from the four task maps of the DownloadTaskManager singleton.
 * "Downloading" is active plus failed minus started tasks. The started count is reported as the
 * paused number. "To install" counts completed tasks whose appName, treated as a file path, exists
 * on disk. updateEntrance pushes all three into a DownloadEntranceView. getDownloadCount reduces
 * them to one number by priority. A null map counts as empty in both.
 */
package com.zenretec.ui.download;

import android.text.TextUtils;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadTaskManager;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.download.widget.DownloadEntranceView;

import java.io.File;
import java.util.Collection;
import java.util.Map;

public class DownloadCounter {
    /**
     * Does nothing for a null view. Example: 3 active, 1 failed and 2 started give downloading 2
     * and pause number 2.
     */
    @SuppressWarnings("unchecked")
    public static void updateEntrance(DownloadEntranceView entranceView, boolean isNew) {
        if (entranceView != null) {
            Map<String, DownloadTask2> activeTaskMap = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext()).getActiveTasks();
            Map<String, DownloadTask2> failTaskMap = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext()).getFailedTasks();
            Map<String, DownloadTask2> finishedTaskMap = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext()).getCompletedTasks();
            Map<String, DownloadTask2> pausedTaskMap = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext()).getStartedTasks();

            int downloadingCount = 0;
            int downloadedCount = 0;

            if (activeTaskMap != null) {
                downloadingCount += activeTaskMap.size();
            }
            if (failTaskMap != null) {
                downloadingCount += failTaskMap.size();
            }
            if (pausedTaskMap != null) {
                downloadedCount += pausedTaskMap.size();
                // Started tasks are taken out of the downloading total and reported separately as
                // the paused number.
                downloadingCount -= pausedTaskMap.size();
            }


            entranceView.setDownloadingCount(downloadingCount, isNew);
            entranceView.setPauseNum(downloadedCount);

            // With a null completed map, setToInstallNum is not called, so the view keeps whatever
            // it showed before.
            if (finishedTaskMap != null) {
                int finishedCount = finishedTaskMap.size();
                int uninstartTaskCount = 0;
                Collection<DownloadTask2> uninstalledCollection = finishedTaskMap.values();

                // Walks an array copy of the values. Entries that are null, have an empty appName,
                // or point to a missing file are subtracted; for example 5 completed with 2 such
                // entries gives 3.
                DownloadTask2[] uninstalledTasks = uninstalledCollection
                        .toArray(new DownloadTask2[uninstalledCollection.size()]);
                for (DownloadTask2 single : uninstalledTasks) {
                    if (single == null || TextUtils.isEmpty(single.appName) ||
                            !new File(single.appName).exists()) {
                        uninstartTaskCount++;
                    }
                }
                finishedCount -= uninstartTaskCount;
                entranceView.setToInstallNum(finishedCount);
            }
        }
    }

    /**
     * Returns the first non-zero choice in order: a positive downloading count, then installable
     * finished tasks, then the started count. Example: 0 active, 0 failed and 1 started give
     * downloading -1, which is skipped. Then 4 completed with 1 missing file returns 3. If all 4
     * files were missing, 0 is skipped and 1 is returned.
     */
    @SuppressWarnings("unchecked")
    public static int getDownloadCount() {
        Map<String, DownloadTask2> activeTaskMap = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext()).getActiveTasks();
        Map<String, DownloadTask2> errorTaskMap = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext()).getFailedTasks();
        Map<String, DownloadTask2> finishedTaskMap = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext()).getCompletedTasks();
        Map<String, DownloadTask2> pausedTaskMap = DownloadTaskManager.getInstanceWithContext(ActivityTracker.getContext()).getStartedTasks();

        int downloadingCount = 0;
        int waitingInstallCount = 0;

        if (activeTaskMap != null) {
            downloadingCount += activeTaskMap.size();
        }
        if (errorTaskMap != null) {
            downloadingCount += errorTaskMap.size();
        }
        if (pausedTaskMap != null) {
            waitingInstallCount += pausedTaskMap.size();
            downloadingCount -= pausedTaskMap.size();
        }
        // Only a positive count wins here; zero or less falls through to the finished check.
        if (downloadingCount > 0)
            return downloadingCount;

        if (finishedTaskMap != null) {
            int finishedCount = finishedTaskMap.size();
            int uninstallTaskCount = 0;
            Collection<DownloadTask2> uninstalledCollection = finishedTaskMap.values();

            DownloadTask2[] uninstalledTasks = uninstalledCollection.toArray(
                    new DownloadTask2[uninstalledCollection.size()]);
            for (DownloadTask2 single : uninstalledTasks) {
                if (single == null || TextUtils.isEmpty(single.appName) ||
                        !new File(single.appName).exists()) {
                    uninstallTaskCount++;
                }
            }
            finishedCount -= uninstallTaskCount;
            // Zero installable files falls through to the started count.
            if (finishedCount != 0) {
                return finishedCount;
            }
        }

        return waitingInstallCount;
    }

}
