/*
 * Finds APK files on shared storage and reports each one to a listener. startScan builds root
 * paths once, from primary and external storage with per-folder depth limits, then runs one pool
 * task per path. Plain folders are walked recursively with File. Android/data and Android/obb on
 * Android 11+ go through the Storage Access Framework, using a queue of document nodes shared by
 * all tasks. A shared task counter lets the last finishing task, or one that sees the scanning
 * flag cleared, shut the pool down and send onScanEnd. setScanning(true) must precede startScan.
 */
package com.melrevik.libclean.scan;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.mode.ApkData;
import com.zenretec.library.datacenter.model.AppInfo;
import com.melrevik.libclean.utils.ApkFileUtils;
import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.app.core.DocumentNode;
import com.app.core.FileUtils;
import com.app.core.ItemQueue;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ApkScan {
    public final static String DOWNLOAD_DIR_NAME = "/2345ZSDownload/";
    private final static String DINGZHI_PACKAGE = "com.melrevik.dingzhi";
    private final static String MARKET_PACKAGE = "com.melrevik";
    private final static String ANDROID_DINGZHI_PACKAGE = "com.androidmarket.dingzhi";
    private final static String CHENXIANG_PACKAGE = "com.market.chenxiang";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Path fragment built from LibraryFlags.name; parseApkPath drops APKs of type 6 or 7 whose
     * path contains it.
     */
    public final static String APK_DIR_MARKER = "/" + LibraryFlags.name + "/";
    /**
     * 86,400,000 ms; buildApkData compares an uninstalled APK's last-modified age against it to
     * choose type 5 or 6.
     */
    public final static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * 扫描路径信息
     */
    private ArrayList<ScanPath> scanPaths;
    /**
     * 线程池
     */
    private ThreadPoolExecutor executor;
    /**
     * 扫描结果监听
     */
    private ApkScanListener scanListener;
    /**
     * 监听器锁
     */
    private final Object listenerLock = new Object();
    /**
     * 扫描锁
     */
    private final Object scanLock = new Object();

    /**
     * Task counter of the scan now running, guarded by scanLock. runScanTask compares its own
     * counter to this by identity, so tasks of a replaced scan see a mismatch and never end the
     * new one.
     */
    private AtomicInteger activeCounter;

    /**
     * Start/stop flag polled throughout the walks. startScan does nothing unless it is true, and
     * clearing it makes running tasks return a stop result.
     */
    private final AtomicBoolean scanning = new AtomicBoolean(false);

    /**
     * Pending SAF directory nodes, shared by every document task and cleared at each startScan.
     */
    private ItemQueue uriQueue = new ItemQueue();

    /**
     * Callbacks arrive from pool threads, each made under listenerLock, so calls never overlap.
     */
    public interface ApkScanListener {
        boolean filter(String path); //是否过滤

        void onScan(String path); //扫描路径

        void findApk(ApkData apkData); //找到安装包

        void onScanEnd(); //扫描结束
    }


    /**
     * 初始化扫描路径
     *
     */
    private void collectScanPaths(String rootDir, ArrayList<ScanPath> scanPaths) {
        File baseDir = new File(rootDir);

        if (!baseDir.exists() || !baseDir.isDirectory()) {
            return;
        }
        // Depth limits below are this root depth plus an offset, so they are absolute; e.g. if the
        // root counts 3, a plain top-level folder gets 3 + 4 = 7.
        int baseDepth = com.melrevik.libclean.utils.FileUtils.getPathDepth(baseDir.getAbsolutePath());
        ScanPath homePath = new ScanPath();
        homePath.path = baseDir.getAbsolutePath();
        homePath.depth = baseDepth;
        // The root itself is added with a limit equal to its own depth.
        scanPaths.add(homePath);
        File[] files = baseDir.listFiles();
        if (files != null && files.length > 0) {
            for (File child : files) {
                if (child != null && child.exists() && !TextUtils.isEmpty(child.getName()) && child.isDirectory()) {
                    //安卓目录
                    if ("android".equalsIgnoreCase(child.getName())) {
                        File[] dirs = child.listFiles();
                        if (dirs == null || dirs.length == 0) {
                            continue;
                        }
                        for (File dir : dirs) {
                            // Android/data 或 Android/obb 需要 SAF，由 scanDocumentPath 处理
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                    && StorageAccessUtils.isAndroidDataOrObbDir(dir.getAbsolutePath())) {
                                // Without the SAF grant the folder is skipped entirely; document
                                // paths keep depth 0 because scanDocumentPath takes its start
                                // level from getPathDepthOffset instead.
                                if (StorageAccessUtils.hasAndroidDataPermission()) {
                                    ScanPath dataPath = new ScanPath();
                                    dataPath.path = dir.getAbsolutePath();
                                    dataPath.isDocument = true;
                                    scanPaths.add(dataPath);
                                }
                            } else {
                                // 其他 Android 子目录，逐个加入扫描
                                File androidSubDir = new File(dir.getAbsolutePath());
                                if (androidSubDir.exists() && androidSubDir.isDirectory()) {
                                    File[] subDirFiles = androidSubDir.listFiles();
                                    if (subDirFiles != null && subDirFiles.length > 0) {
                                        // Each entry one level below, file or folder, becomes its
                                        // own path with limit root + 7, so each gets its own pool
                                        // task.
                                        for (File subDirFile : subDirFiles) {
                                            ScanPath path = new ScanPath();
                                            path.path = subDirFile.getPath();
                                            path.depth = baseDepth + 7;
                                            scanPaths.add(path);
                                        }
                                    }
                                }
                            }
                        }
                        //tencent目录
                    } else if ("tencent".equalsIgnoreCase(child.getName())) {
                        String tencentPath = child.getAbsolutePath();
                        // Fixed set of subfolders, each mapped to a depth offset; they are added
                        // whether or not they exist, and scanFile drops missing ones. Other
                        // entries of this folder are not scanned.
                        ArrayMap<String, Integer> mapPaths = new ArrayMap<>(5);
                        mapPaths.put(tencentPath + "/WeixinWork/filecache", 7);
                        mapPaths.put(tencentPath + "/MicroMsg/Download", 7);
                        mapPaths.put(tencentPath + "/MicroMsg/WebNetFile", 7);
                        mapPaths.put(tencentPath + "/MicroMsg", 2);
                        mapPaths.put(tencentPath + "/MidasPay", 2);
                        for (Map.Entry<String, Integer> entry : mapPaths.entrySet()) {
                            ScanPath path = new ScanPath();
                            path.path = entry.getKey();
                            path.depth = baseDepth + entry.getValue();
                            scanPaths.add(path);
                        }
                    } else {
                        //其他目录
                        ScanPath path = new ScanPath();
                        path.path = child.getAbsolutePath();
                        path.depth = baseDepth + 4;
                        scanPaths.add(path);
                    }
                }
            }
        }
    }

    /**
     * 解析apk被检测路径
     *
     */
    private ApkData parseApkPath(String filePath) {
        // Returns null for an empty path, a non-file or data that cannot be built; otherwise the
        // ApkData, subject to the filter below.
        if (TextUtils.isEmpty(filePath))
            return null;
        File apkFile = new File(filePath);
        if (!apkFile.exists() || !apkFile.isFile())
            return null;
        ApkData apkData = buildApkData(apkFile);
        if (apkData == null) {
            return null;
        }
        // APKs of type 7 or 6 are dropped when the path contains APK_DIR_MARKER, DOWNLOAD_DIR_NAME
        // or LibraryFlags.name plus separator plus "apk", or when the package passes
        // isMarketPackage.
        if (filePath.contains(APK_DIR_MARKER)
                || filePath.contains(DOWNLOAD_DIR_NAME)
                || filePath.contains(LibraryFlags.name + File.separator + "apk")
                || isMarketPackage(apkData.mPackageName)) {
            if (7 == apkData.mType
                    || 6 == apkData.mType) {
                return null;
            }
        }
        return apkData;
    }


    /**
     * One root for a pool task: depth is the absolute depth limit passed to scanFile, and
     * isDocument routes the path to the SAF walk instead.
     */
    public static class ScanPath {
        String path;
        int depth;
        boolean isDocument = false;
    }

    /**
     * 初始化扫描路径没有取值，则指定默认扫描路径
     */
    private ArrayList<ScanPath> buildScanPaths() {
        // Primary storage first, then external storage if present; an empty or missing root adds
        // nothing, so the list can be empty and startScan then ends at once.
        ArrayList<ScanPath> paths = new ArrayList<>();
        String mainRoot = FileUtils.getPrimaryStoragePath();
        if (!TextUtils.isEmpty(mainRoot)) {
            collectScanPaths(mainRoot, paths);
        }
        String extRoot = FileUtils.getExternalStoragePathOrNull();
        if (!TextUtils.isEmpty(extRoot)) {
            collectScanPaths(extRoot, paths);
        }
        return paths;
    }

    /**
     * 是否壳的包
     * @param packageName 包名
     */
    public static boolean isMarketPackage(String packageName) {
        // True for exactly these four package names; null gives false.
        return MARKET_PACKAGE.equals(packageName)
                || ANDROID_DINGZHI_PACKAGE.equals(packageName)
                || DINGZHI_PACKAGE.equals(packageName)
                || CHENXIANG_PACKAGE.equals(packageName);
    }

    /**
     * A rejected task is dropped when the submitting thread is the main thread; otherwise it runs
     * right there, unless the pool is shut down, in which case it is also dropped.
     */
    private static class WorkerRunsPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return;
            }
            if (!e.isShutdown()) {
                r.run(); //在调用线程中执行任务
            }
        }
    }

    /**
     * 根据apk文件创建apk对象
     */
    public static ApkData buildApkData(File file) {
        // Returns null for a null, missing or non-regular file; the path taken is absolute.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        String apkPath = file.getAbsolutePath();
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        ApkData apkData = new ApkData();
        apkData.mAppBytes = file.length();
        apkData.mAppSize = com.zenretec.library.util.FileUtils.formatSize(apkData.mAppBytes);
        apkData.mApkPath = apkPath;
        apkData.mlastModified = file.lastModified();
        AppInfo appInfo = com.zenretec.library.util.FileUtils.getAppInfo(AppInfo2.getContext(), apkPath);
        // Parse failure: type 3, with the file name as both app name and package, and version code
        // 0.
        if (appInfo == null) {
            apkData.mAppName = file.getName();
            apkData.mPackageName = file.getName();
            apkData.mVersionCode = 0;
            apkData.mType = 3; //解析失败
        } else {
            apkData.mAppName = appInfo.getAppName(); //名称
            apkData.mPackageName = appInfo.getPackageName(); //包名
            String versionName = appInfo.getVersionName();
            if (!TextUtils.isEmpty(versionName)) {
                // Normalizes to a leading "v": "2.1" becomes "v2.1", and "v2.1" stays; an empty
                // version name leaves mAppVersion unset.
                if (versionName.startsWith("v")) { //版本名
                    apkData.mAppVersion = versionName;
                } else {
                    apkData.mAppVersion = "v" + versionName;
                }
            }
            apkData.mVersionCode = appInfo.getCurVersionCode();
            AppDataCenter center = AppDataCenter.getInstance();
            // Installed apps get an icon URI by package and a type from version codes: installed
            // 120 vs APK 110 gives 1, equal gives 2, and APK 130 gives 7.
            if (center.isInstalled(apkData.mPackageName)) {
                apkData.mIconUri = UriUtil.parseUriOrNull("app://" + apkData.mPackageName); //icon
                InstalledApp ia = center.getInstalledApp(apkData.mPackageName);
                int instVersionCode = ia.versionCode;
                int apkVersionCode = appInfo.getCurVersionCode();
                if (instVersionCode > apkVersionCode) { //已安装，安装包版本低于已安装版本
                    apkData.mType = 1;
                } else if (instVersionCode == apkVersionCode) { //已安装，安装包版本与已安装版本一致
                    apkData.mType = 2;
                } else { //已安装，安装包版本高于已安装版本
                    apkData.mType = 7;
                }
            } else {
                // Not installed: the icon is by file path, and the type is 5 if last modified more
                // than a day ago, else 6; e.g. a file saved 2 hours ago is type 6.
                apkData.mIconUri = UriUtil.parseUriOrNull("app://" + apkPath); //icon
                long currTime = System.currentTimeMillis();
                if ((currTime - apkData.mlastModified) > ONE_DAY_MILLIS) {
                    apkData.mType = 5;
                } else {
                    apkData.mType = 6;
                }
            }
        }
        return apkData;
    }

    /**
     * SAF 扫描任务，扫描 document tree 下的 .apk 文件
     */

    private boolean scanDocumentTree(Uri parentUri, int depth) {
        // Lists one directory level of a SAF tree. Returns true only when the scanning flag is
        // cleared mid-listing; end of listing, a missing resolver or cursor, and any thrown error
        // all return false, so the caller keeps draining the queue.
        if (parentUri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        final String[] projection = new String[]{
                DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE
        };
        ContentResolver resolver = AppInfo2.getContext().getContentResolver();
        if (resolver == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Asks only for document ID and MIME type, sorted by MIME type.
            cursor = resolver.query(parentUri, projection, null, null, DocumentsContract.Document.COLUMN_MIME_TYPE);
            if (cursor == null) {
                return false;
            }
            int curDepth = depth + 1;
            while (cursor.moveToNext()) {
                if (!scanning.get()) {
                    return true;
                }
                String documentId = cursor.getString(0);
                String mimeType = cursor.getString(1);
                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR)) {
                    Uri childTreeUri = DocumentsContract.buildChildDocumentsUriUsingTree(parentUri, documentId);
                    // Subdirectories are queued, not recursed into, at level + 1 and only up to
                    // level 7: a node at level 6 queues children at 7, and one at 7 queues none.
                    if (childTreeUri != null && curDepth <= 7) {
                        uriQueue.add(new DocumentNode(childTreeUri, curDepth));
                    }
                    continue;
                }
                // Only the APK MIME type counts; the file is not parsed, and
                // buildApkDataFromDocument just wraps its metadata.
                if (TextUtils.equals(mimeType, "application/vnd.android.package-archive")) {
                    Uri docUri = DocumentsContract.buildDocumentUriUsingTree(parentUri, documentId);
                    DocumentFile docFile = DocumentFile.fromSingleUri(AppInfo2.getContext(), docUri);
                    ApkData apkData = buildApkDataFromDocument(docFile);
                    if (apkData == null) {
                        continue;
                    }
                    synchronized (listenerLock) {
                        if (scanListener != null) {
                            scanListener.findApk(apkData);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            return false;
        } finally {
            // The cursor is closed on every exit, including the early stop return.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return false;
    }

    /**
     * 递归扫描指定路径下是否包含apk
     *
     */
    private boolean scanFile(File sourceFile, int parentDepth) {
        // Returns true to stop the whole task (scanning cleared) and false when this branch is
        // done, skipped or filtered. Missing or non-writable entries are skipped, and the filter
        // runs before onScan, so filtered paths are never reported as scanned.
        if (!scanning.get()) {
            return true;
        }
        if (sourceFile == null || !sourceFile.exists() || !sourceFile.canWrite()) {
            return false;
        }
        synchronized (listenerLock) {
            if (scanListener != null && scanListener.filter(sourceFile.getAbsolutePath())) {
                return false; //被过滤路径，则不继续扫描
            }
        }
        synchronized (listenerLock) {
            if (scanListener != null) {
                scanListener.onScan(sourceFile.getAbsolutePath());
            }
        }
        if (sourceFile.exists() && sourceFile.isFile()) {
            if (!scanning.get()) {
                return true;
            }
            //此处进行过滤
            String fileName = sourceFile.getName();
            String filePath = sourceFile.getAbsolutePath(); //文件路径
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
                return false;
            }
            // Files count only when isApkFile accepts the name, and parseApkPath may still reject
            // them.
            if (ApkFileUtils.isApkFile(fileName)) { //是否是apk文件
                ApkData apkData = parseApkPath(filePath);
                synchronized (listenerLock) {
                    if (scanListener != null && apkData != null) {
                        scanListener.findApk(apkData);
                    }
                }
            }
        } else {
            if (!scanning.get()) {
                return true;
            }
            // parentDepth is an absolute limit passed unchanged down the recursion, so a folder
            // that isPathDeeperThan reports past it ends the descent.
            if (com.melrevik.libclean.utils.FileUtils.isPathDeeperThan(sourceFile, parentDepth)) {
                return false;
            }
            File[] files = sourceFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // A true result from any child unwinds the whole recursion at once.
                    boolean bStop = scanFile(file, parentDepth);
                    if (bStop) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Walks one SAF root breadth-first: the root node enters the shared uriQueue at the level from
     * getPathDepthOffset, then nodes are polled and listed until the queue is empty. Because the
     * queue is shared, document tasks may take each other's nodes. Returns true only on stop.
     */
    private boolean scanDocumentPath(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!scanning.get()) {
            return true;
        }
        Uri treeUri = Uri.parse(StorageAccessUtils.buildTreeUri(path));
        if (treeUri == null) {
            return false;
        }
        int depthOffset = com.melrevik.libclean.utils.FileUtils.getPathDepthOffset(path);
        uriQueue.add(new DocumentNode(treeUri, depthOffset));
        while (!uriQueue.isEmpty()) {
            if (!scanning.get()) {
                return true;
            }
            DocumentNode node = uriQueue.poll();
            if (node == null || node.uri == null) {
                continue;
            }
            if (scanDocumentTree(node.uri, node.level)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds type-8 data from document metadata only, with the display name as both app and
     * package name, version code 0 and the document URI kept; returns null for a null file or URI.
     */
    public static ApkData buildApkDataFromDocument(DocumentFile docFile) {
        if (docFile == null || docFile.getUri() == null) {
            return null;
        }
        ApkData apkData = new ApkData();
        apkData.mAppBytes = docFile.length();
        apkData.mAppSize = com.zenretec.library.util.FileUtils.formatSize(apkData.mAppBytes);
        apkData.mApkPath = docFile.getUri().getPath();
        apkData.mlastModified = docFile.lastModified();
        apkData.mAppName = docFile.getName();
        apkData.mPackageName = docFile.getName();
        apkData.mVersionCode = 0;
        apkData.mType = 8;
        apkData.mIsDocumentFile = true;
        apkData.mUri = docFile.getUri();
        return apkData;
    }


    /**
     * 扫描线程任务
     */
    private void runScanTask(final ScanPath scanPath, final AtomicInteger taskCounter, final boolean isSync) {
        // Runs one root, then counts it done; a thrown error counts as a normal finish, not a
        // stop.
        boolean bStop;
        try {
            bStop = scanPath.isDocument
                    ? scanDocumentPath(scanPath.path) : scanFile(new File(scanPath.path), scanPath.depth);
        } catch (Throwable t) {
            bStop = false;
        }
        taskCounter.getAndDecrement();
        ThreadPoolExecutor pool;
        synchronized (scanLock) {
            // pool stays null when a newer startScan has replaced activeCounter, so a stale task
            // cannot shut down or end the new scan.
            pool = (taskCounter == activeCounter) ? executor : null;
        }
        // Example with three tasks: the first two finishes drop the count to 2 then 1 with no
        // effect; the third reaches 0, shuts the pool down, sends onScanEnd and wakes a
        // synchronous caller. A stop result ends the scan early and interrupts the rest; the
        // isShutdown check keeps later finishers from sending onScanEnd again.
        boolean bStopAll = bStop || (taskCounter.get() == 0) || (pool == null);
        if (bStopAll && pool != null && !pool.isShutdown()) {
            pool.shutdownNow();
            notifyScanEnd();
            if (isSync) {
                synchronized (scanLock) {
                    scanLock.notify(); //同步阻塞线程可以结束
                }
            }
        }
    }

    private void notifyScanEnd() {
        synchronized (listenerLock) {
            if (scanListener != null) {
                scanListener.onScanEnd();
            }
        }
    }

    public boolean isScanning() {
        return scanning.get();
    }

    public void setScanListener(ApkScanListener apkScanListener) {
        scanListener = apkScanListener;
    }

    /**
     * 开始扫描
     */
    public void startScan(final boolean isSync) {
        // Must follow setScanning(true), or it returns without any callback. Scan paths are built
        // on the first call and reused afterwards.
        try {
            if (!scanning.get()) {
                return;
            }
            if (scanPaths == null) {
                scanPaths = buildScanPaths();
            }
            // A previous scan's pool is interrupted, and clearing activeCounter both orphans its
            // tasks and releases a caller still waiting on it.
            if (executor != null) {
                executor.shutdownNow();
                //唤醒等待中的线程
                synchronized (scanLock) {
                    activeCounter = null;
                    scanLock.notify();
                }
            }
            // The thread count is the core count, less one above three: 8 cores give 7 threads, 4
            // give 3, and 2 give 2.
            int threadNum = CPU_COUNT;
            if (threadNum > 3) {
                threadNum -= 1;
            }
            executor = new ThreadPoolExecutor(threadNum, threadNum, 0,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                    new WorkerRunsPolicy()); //任务队列无限制
            uriQueue.clear();
            // Valid paths are counted before any task is queued, so an early finisher cannot bring
            // the count to zero while paths are still being submitted.
            final AtomicInteger taskCount = new AtomicInteger(0);
            for (final ScanPath scanPath : scanPaths) {
                if (scanPath == null || TextUtils.isEmpty(scanPath.path)) {
                    continue;
                }
                taskCount.getAndIncrement();
            }
            // With no valid path, onScanEnd fires at once on the calling thread.
            if (taskCount.get() == 0) {
                notifyScanEnd();
                return;
            }
            synchronized (scanLock) {
                activeCounter = taskCount;
            }
            for (final ScanPath scanPath : scanPaths) {
                if (scanPath == null || TextUtils.isEmpty(scanPath.path)) {
                    continue;
                }
                //执行任务
                executor.execute(() -> runScanTask(scanPath, taskCount, isSync));
            }
            // Synchronous mode blocks the caller until the finishing task notifies, a later
            // startScan replaces this scan, or the pool is shut down; the loop re-checks after
            // each wakeup.
            if (isSync && (executor != null && !executor.isShutdown())) {
                synchronized (scanLock) {
                    while (activeCounter == taskCount && !executor.isShutdown()) {
                        scanLock.wait(); //阻塞调用线程
                    }
                }
            }
        } catch (Throwable ignore) {
            // Any failure, including an interrupt of the wait, still sends onScanEnd.
            ignore.printStackTrace();
            notifyScanEnd();
        }
    }

    public void setScanning(boolean scanning) {
        // Clearing the flag stops running tasks at their next check; setting it allows the next
        // startScan.
        this.scanning.getAndSet(scanning);
    }

}
