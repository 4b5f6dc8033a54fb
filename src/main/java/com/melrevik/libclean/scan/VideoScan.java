/*
 * Finds video cache files listed per app in a local SQLite database and reports them, one group
 * per installed app, to a listener. Each package row is decoded, skipped unless the app is
 * installed, then its video rows are summed into a VideoCacheGroup; groups with a positive total
 * are reported as completed. Four hard-coded packages that are installed but produced no reported
 * group are then reported as empty with a fixed label. Package and video rows are processed only
 * while the scanning flag is true, so setScanning(true) must come first and setScanning(false)
 * stops the scan at the next row.
 */
package com.melrevik.libclean.scan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.melrevik.libclean.utils.FileUtils2;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 无用视频缓存文件扫描
 */

public class VideoScan {
    /**
     * Callbacks run on the thread that calls scanVideoCache; onGroupScanPrepare fires once per
     * package row before that row is filtered, so it can fire more often than the other two.
     */
    public interface VideoScanListener {
        public void onGroupScanPrepare();

        public void onGroupScanCompleted(VideoCacheGroup group);

        public void onGroupScanEmpty(VideoCacheGroup group);
    }

    private VideoScanListener listener;

    private SQLiteDatabase database;
    /**
     * Atomic so another thread can stop a running scan; scanVideoCache checks it after advancing
     * to each package row and each video row.
     */
    private final AtomicBoolean scanning = new AtomicBoolean(false);

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public boolean isScanning() {
        return scanning.get();
    }

    public void setListener(VideoScanListener listener) {
        this.listener = listener;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns without any callback when external storage is not mounted or no database has been
     * set.
     */
    public void scanVideoCache() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return;

        if (database == null) {
            return;
        }

        // A closed database is replaced by one from a new ClearDbManager; the same check is
        // repeated before each video query.
        if (!database.isOpen()) {
            database = null;
            database = new ClearDbManager().getDatabase();
        }

        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        Cursor packages = null;
        Cursor videos = null;
        // Each flag stays true until a group for that package is reported as completed.
        boolean emptyWechat = true;
        boolean emptyKuaishou = true;
        boolean emptyDouyin = true;
        boolean emptyWeishi = true;
        try {
            packages = database.rawQuery("SELECT * FROM package_table", null);

            String appName = null;
            String packageName = null;
            int packageId = -1;
            String filePath = null;
            int canDelete = -1;
            int proposal = -1;

            while (null != packages) {
                if (!packages.moveToNext()) {
                    break;
                }

                if (!scanning.get()) {
                    packages.close();
                    videos.close();
                    return;
                }

                if (listener != null) {
                    listener.onGroupScanPrepare();
                }

                appName = ClearDbManager.decrypt(packages.getString(packages
                        .getColumnIndex("encrypted_app_name")));
                packageName = ClearDbManager.decrypt(packages.getString(packages
                        .getColumnIndex("encrypted_pck_name")));
                packageId = packages.getInt(packages.getColumnIndex("_id"));

                // Rows whose decoded names are empty or whose package is not installed are skipped
                // without a completed or empty callback for that row.
                if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)
                        || !AppDataCenter.getInstance().isInstalled(packageName)) {
                    continue;
                }

                // The label from the installed-app data, when present, replaces the name stored in
                // the table.
                InstalledApp app = AppDataCenter.getInstance().getInstalledApp(
                        packageName);
                if (app != null && !TextUtils.isEmpty(app.appName)) {
                    appName = app.appName;

                }

                // Errors inside this block are swallowed so one failing package does not stop the
                // others; the finally closes this package's video cursor.
                try {
                    if (!database.isOpen()) {
                        database = null;
                        database = new ClearDbManager().getDatabase();
                    }
                    videos = database.rawQuery(
                            "SELECT * FROM video_table WHERE pck_name_id = ?",
                            new String[] {
                                    packageId + ""
                            });

                    // One group per package row; its fields are rewritten by every video row, so
                    // the last row with a non-empty path decides canPreview, isSelected and
                    // isExpanded.
                    VideoCacheGroup group = new VideoCacheGroup();

                    while (null != videos) {
                        if (!videos.moveToNext()) {
                            break;
                        }
                        if (!scanning.get()) {
                            packages.close();
                            videos.close();
                            return;
                        }
                        filePath = ClearDbManager.decrypt(videos.getString(videos
                                .getColumnIndex("encrypted_file_path")));
                        proposal = videos.getInt(videos.getColumnIndex("proposal"));
                        canDelete = videos.getInt(videos.getColumnIndex("canPreview"));

                        if (TextUtils.isEmpty(filePath)) {
                            continue;
                        }

                        // Both canPreview and isExpanded come from the canPreview column, while
                        // isSelected is true only when proposal equals 1.
                        group.canPreview = canDelete;
                        group.name = appName;
                        group.packageName = packageName;
                        group.isSelected = (proposal == 1);
                        group.isExpanded = (canDelete == 1);

                        // The stored path is appended directly to the external storage root and
                        // its size added to the total; e.g. two files of 3 and 5 bytes give
                        // totalSize 8.
                        File cacheFile = new File(sdcardPath + filePath);
                        long value = FileUtils2.getFileSize(cacheFile, 0);
                        group.totalSize += value;

                        if (group.paths == null) {
                            group.paths = new ArrayList<>();
                        }

                        group.paths.add(filePath);
                    }

                    // Groups whose files total zero bytes are not reported, so their package keeps
                    // its empty flag.
                    if (listener != null && group.totalSize > 0) {
                        listener.onGroupScanCompleted(group);
                        if ("com.ss.android.ugc.aweme".equals(group.packageName)) {
                            emptyDouyin = false;
                        } else if ("com.tencent.mm".equals(group.packageName)) {
                            emptyWechat = false;
                        } else if ("com.smile.gifmaker".equals(group.packageName)) {
                            emptyKuaishou = false;
                        } else if ("com.tencent.weishi".equals(group.packageName)) {
                            emptyWeishi = false;
                        }
                    }
                } catch (Throwable e) {

                } finally {
                    try {
                        if (videos != null && !videos.isClosed()) {
                            videos.close();
                        }
                    } catch (Throwable e) {

                    }
                }
            }

            // Reported only for apps still installed, with an empty group carrying just the
            // package name and a fixed label.
            if (emptyWechat) {
                if (AppDataCenter.getInstance().isInstalled("com.tencent.mm")) {
                    VideoCacheGroup group = new VideoCacheGroup();
                    group.packageName = "com.tencent.mm";
                    group.name = "微信视频号";
                    listener.onGroupScanEmpty(group);
                }
            }
            if (emptyKuaishou) {
                if (AppDataCenter.getInstance().isInstalled("com.smile.gifmaker")) {
                    VideoCacheGroup group = new VideoCacheGroup();
                    group.packageName = "com.smile.gifmaker";
                    group.name = "快手";
                    listener.onGroupScanEmpty(group);
                }
            }
            if (emptyDouyin) {
                if (AppDataCenter.getInstance().isInstalled("com.ss.android.ugc.aweme")) {
                    VideoCacheGroup group = new VideoCacheGroup();
                    group.packageName = "com.ss.android.ugc.aweme";
                    group.name = "抖音";
                    listener.onGroupScanEmpty(group);
                }
            }
            if (emptyWeishi) {
                if (AppDataCenter.getInstance().isInstalled("com.tencent.weishi")) {
                    VideoCacheGroup group = new VideoCacheGroup();
                    group.packageName = "com.tencent.weishi";
                    group.name = "微视";
                    listener.onGroupScanEmpty(group);
                }
            }
        } catch (Throwable e) {
        } finally {
            // Closing errors are ignored; the outer catch likewise swallows any error from the
            // package query or loop, ending the scan silently.
            try {
                if (packages != null && !packages.isClosed()) {
                    packages.close();
                }
            } catch (Throwable e) {

            }
            try {
                if (videos != null) {
                    if (videos.isClosed()) {
                        return;
                    }
                    videos.close();
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * The previous value returned by getAndSet is discarded, so this acts as a plain atomic set.
     */
    public void setScanning(boolean isScan){
        scanning.getAndSet(isScan);
    }
}
