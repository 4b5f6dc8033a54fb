/*
 * Decides whether device storage can hold an app download and can show InsufficientSpaceToast when
 * it cannot. The class is a lazily created singleton, using double-checked locking on a volatile
 * field, and it wraps a DownloadCallbackHandler that reports free bytes for a path. The list and
 * array checks pick the app with the largest getFileSize() and pass it to checkDownloadSpace,
 * which calls hasEnoughSpace. hasEnoughSpace uses external storage when it is mounted and falls
 * back to the data directory.
 */
package com.melrevik.os.download;

import android.os.Environment;

import com.melrevik.data.model.App;
import com.melrevik.os.download.activity.InsufficientSpaceToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 下载空间检查
 */
public class DownloadSpaceChecker {
    private DownloadCallbackHandler storage;
    private static volatile DownloadSpaceChecker instance;

    private DownloadSpaceChecker() {
        storage = new DownloadCallbackHandler();
    }

    public static DownloadSpaceChecker getInstance() {
        if (instance == null) {
            synchronized (DownloadSpaceChecker.class) {
                if (instance == null) {
                    instance = new DownloadSpaceChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 检查传入应用列表中最大应用所需空间
     *
     * @param appList
     * @return true 当空间不足或列表为空时，否则为false
     */
    public boolean checkAppListSpace(List<App> appList) {
        boolean isOutofSpace = true;
        if (appList != null && !appList.isEmpty()) {
            if (appList.size() > 1) {
                // Sorts the caller's own list in place in descending size order, so index 0 is the
                // largest; for sizes 10, 50 and 30 the app checked is the one of size 50, and the
                // list is left reordered.
                Collections.sort(appList, new Comparator<App>() {
                    public int compare(App app1, App app2) {
                        return Double.compare(app2.getFileSize(), app1.getFileSize());
                    }
                });
            }
            // The list check always passes true, so the toast is shown whenever space runs out.
            isOutofSpace = checkDownloadSpace(true, appList.get(0));
        }
        return isOutofSpace;
    }

    /**
     * 检查传入应用所需空间
     *
     * @param app
     * @return true 当空间不足时，否则为false
     */
    public boolean checkDownloadSpace(boolean isShow, App app) {
        boolean isOutofSpace = false;
        if (app == null) {
            // A null app counts as having enough space, unlike the list and array checks, which
            // return true on empty input.
            return false;
        }
        if (!hasEnoughSpace(app.getFileSize())) {
            isOutofSpace = true;
            if (isShow) {
                InsufficientSpaceToast.showInsufficientSpaceError(app);
            }
        }
        return isOutofSpace;
    }

    /**
     * 检查传入应用集合中最大应用所需空间
     *
     * @param apps
     * @return true 当空间不足或集合为空时，否则为false
     */
    public boolean checkLargestAppSpace(boolean needShow, App... apps) {
        App app = null;
        if (apps != null && apps.length > 0) {
            if (apps.length > 1) {
                // Copying into a new list leaves the caller's array in its original order while it
                // is sorted.
                List<App> appList = new ArrayList<>(apps.length);
                int i = 0;
                for (int length = apps.length; i < length; ++i) {
                    app = apps[i];
                    appList.add(app);
                }
                Collections.sort(appList, new Comparator<App>() {
                    public int compare(App app1, App app2) {
                        return Double.compare(app2.getFileSize(), app1.getFileSize());
                    }
                });
                app = appList.get(0);
            } else {
                app = apps[0];
            }
        }
        // A null or empty array reports out of space without querying storage.
        return app == null ? true : checkDownloadSpace(needShow, app);
    }

    public boolean hasEnoughSpace(double targetbytes) {
        long availsize;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                availsize = storage.getAvailableBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
                // If external storage is short, the data directory is asked instead and its free
                // space alone decides the result; with 100 MB needed, 50 MB free externally and
                // 200 MB free in data, the method returns true.
                if (availsize < targetbytes) {
                    availsize = storage.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
                }
            } else {
                availsize = storage.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
            }
        } catch (Exception e) {
            availsize = storage.getAvailableBytes(Environment.getDataDirectory().getAbsolutePath());
        }
        return availsize >= targetbytes;
    }

}
