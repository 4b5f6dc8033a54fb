/*
 * Turns download requests and download-button clicks into rows in the downloads database, and
 * keeps in-memory maps of DownloadTask2 objects keyed by URL and split by state. A click goes
 * through handleStatusClick: a known task is paused or resumed by rewriting its row's status,
 * while an unknown app passes network, signature and minimum-SDK checks before
 * downloadAppsInternal inserts a row through buildAndSubmitRequest and persistRequest. Status
 * changes reported through updateTaskStatus move tasks between the maps and post
 * MSG_DOWNLOAD_STATUS_CHANGE to the AppDataCenter handler. Position and resume fields set by a
 * click are read and reset by the next persisted request, so click handling and request building
 * share state. In the main process, the singleton reloads its cache from the database on a
 * background thread.
 */
package com.melrevik.os.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.melrevik.data.model.App;
import com.melrevik.download.R;
import com.zenretec.ui.widget.MarketDialog;
import com.melrevik.os.download.dao.DownloadsDao;
import com.melrevik.os.download.dao.extra.DownloadsExtra;
import com.melrevik.os.download.dao.extra.DownloadsExtraManager;
import com.melrevik.os.download.event.DownloadEvent;
import com.melrevik.os.download.interfaces.DownloadBtnStatus;
import com.melrevik.os.download.interfaces.DownloadCallback;
import com.melrevik.os.download.interfaces.DownloadCheckNetCallBack;
import com.melrevik.os.download.interfaces.DownloadFileCallback;
import com.app.core.NetworkInfoUtil;
import com.app.core.AppLog;
import com.app.core.ThreadUtils;
import com.app.core.BaseUiCallback;
import com.app.core.ApkInstallHelper;
import com.app.core.PackedIntCodec;
import com.app.core.ViewTagger;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.FileUtils;
import com.zenretec.library.util.GuardUtil;
import com.zenretec.library.util.statistic.StatisticSpec;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CANCELED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CHECKING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PAUSED_BY_APP;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PENDING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_QUEUED_FOR_WIFI;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_RUNNING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SUCCESS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_UNINSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_WAITING_TO_RETRY;

/**
 * 下载业务管理
 */

public class DownloadTaskManager {
    private final static String TAG = DownloadTaskManager.class.getSimpleName();
    /**
     * Application context, so the singleton holds no activity; it is used for strings, system
     * services, service starts and installs.
     */
    private final Context appContext;
    private com.melrevik.os.download.dao.DownloadManager2 dbHelper;
    /**
     * 所有任务
     */
    private final Map<String, DownloadTask2> allTasks = new HashMap<>();
    /**
     * 等待中任务
     */
    private final Map<String, DownloadTask2> pendingTasks = Collections.synchronizedMap(new LinkedHashMap<String, DownloadTask2>());
    /**
     * 下载中任务
     */
    private final LinkedHashMap<String, DownloadTask2> activeTasks = new LinkedHashMap<>();
    /**
     * 下载失败任务
     */
    private final LinkedHashMap<String, DownloadTask2> failedTasks = new LinkedHashMap<>();
    /**
     * 下载完成任务
     */
    private final Map<String, DownloadTask2> completedTasks = Collections.synchronizedMap(new LinkedHashMap<String, DownloadTask2>());
    /**
     * 安装中任务
     */
    private final LinkedHashMap<String, DownloadTask2> installingTasks = new LinkedHashMap<>();
    /**
     * 开始任务
     */
    private final LinkedHashMap<String, DownloadTask2> startedTasks = new LinkedHashMap<>();
    /**
     * 结束任务
     */
    private final LinkedHashMap<String, DownloadTask2> finishedTasks = new LinkedHashMap<>();
    /**
     * 所有Future
     */
    private final Map<String, Future<?>> futureTasks = new  ConcurrentHashMap<>();

    /**
     * Published through double-checked locking; volatile makes the fully built instance visible to
     * other threads as soon as it is assigned.
     */
    private static volatile DownloadTaskManager instance;
    /**
     * The first call builds the manager from AppInfo2's context. In the main process the
     * constructor starts an asynchronous reload, so the maps can still be empty when this call
     * returns.
     */
    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager(AppInfo2.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * @deprecated 请直接调用getInstance
     */
    @Deprecated
    public static DownloadTaskManager getInstanceWithContext(Context context) {
        // The given context is ignored, so callers always get the same singleton built from
        // AppInfo2.getContext().
        return getInstance();
    }

    public static class DownloadRequest {
        private Uri uri;
        private CharSequence title;
        private CharSequence description;
        private String mimeType;
        private String packageName;
        private String version;
        private int versionCode;
        public String sid;
        public String icon;
        public int sourceFrom;
        public String platform;
        public boolean startInstall = false;
        public String certMd5;
        public long fileLengthBytes;
        public long patchSize;
        public String patchUrl;
        public String lowMd5;
        public int minSdk;
        public int downPartial;
        public String adUrl;
        public int isAd;
        public int isReportUseData;
        public boolean resumeFlag;
        public String pendingPatchUrlValue;
        public boolean restartFlag;
        public boolean partialFlag;
        /**下载位置*/
        public int downloadPosition;
        /**下载位置*/
        public int savedPosition;
        public int hijackTime;
        /**一级分类id*/
        public int typeId;
        /**二级分类id*/
        public String categoryId;
        /**二级分类名*/
        public String categoryTitle;
        public int zsSoft;
        /**自动打开*/
        public int autoOpen;
        /**DeepLink*/
        public String deeplink;
        /**YybAd*/
        public int yybAd;
        /**
         * Stored as the row's allowed network types. buildAndSubmitRequest changes it to 0 only
         * when the active network is connected and is not Wi-Fi.
         */
        private int networkPolicy = 1;
        /**
         * Stays -1 unless buildAndSubmitRequest sets it. parseFileSizeLocale also returns -1 for a
         * size string it cannot parse, so -1 reaches the row as the total size in both cases.
         */
        private long fileSize = -1L;
        /**
         * Written by buildAndSubmitRequest as either STATUS_PENDING or STATUS_QUEUED_FOR_WIFI
         * before the request is persisted.
         */
        private int status;
        /**扩展字段*/
        public String extraInfo;

        public DownloadRequest(Uri uri) {
            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
                    throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
                }
                this.uri = uri;
            }
        }

        /**
         * Used by buildAndSubmitRequest; the string is parsed without the scheme check of the
         * public constructor, so any non-null URL string is kept.
         */
        DownloadRequest(String uriString) {
            if (uriString != null) {
                this.uri = Uri.parse(uriString);
            }
        }

        public DownloadRequest setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public DownloadRequest setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Builds a new Downloads entity from the request. The long sizes are narrowed with
         * intValue, so a value above Integer.MAX_VALUE wraps. For example, 3 GiB (3221225472) is
         * stored as -1073741824. The default fileSize of -1 is stored unchanged.
         */
        com.melrevik.os.download.dao.Downloads toDownloadRecord() {
            com.melrevik.os.download.dao.Downloads data = new com.melrevik.os.download.dao.Downloads();
            if (uri != null) {
                data.setUri(uri.toString());
            }
            if (title != null) {
                data.setTitle(title.toString());
            }
            if (description != null) {
                data.setDescription(description.toString());
            }
            data.setMimetype(mimeType);
            data.setTotalBytes(Long.valueOf(this.fileSize).intValue());
            data.setPackageName(packageName);
            data.setVersionName(version);
            data.setSid(sid);
            data.setIconUrl(icon);
            data.setVersionCode(versionCode);
            data.setFirstMD5("");
            data.setPlatform(platform);
            data.setSourceFrom(sourceFrom);
            data.setStartInstall(startInstall ? 1 : 0);
            data.setMinSDK(minSdk);
            data.setCertMd5(certMd5);
            data.setStatus(status);
            data.setAllowedNetworkTypes(networkPolicy);

            //补丁数据
            data.setPatchUrl(patchUrl);
            data.setPatchSize(Long.valueOf(this.patchSize).intValue());
            data.setLowMD5(lowMd5);
            data.setTargetSize(Long.valueOf(this.fileLengthBytes).intValue());

            data.setDownPartial(downPartial);
            //ad参数
            data.setShadowUrl(adUrl);
            //扩展字段
            data.setExtraInfo(extraInfo);

            data.setHijackTime(hijackTime);
            //下载标签
            data.setFlag(1);
            //一级分类id
            data.setTypeId(typeId);
            //二级分类id
            data.setCateId(categoryId);
            //二级分类名
            data.setCateTitle(categoryTitle);
            data.setZsSoft(zsSoft);
            return data;
        }

        /**
         * Provide a human-readable title for this download.
         */
        public DownloadRequest setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Held weakly so a view's callback does not keep its screen alive. The click listener sets it,
     * and downloadAppsInternal calls and drops it once.
     */
    private WeakReference<DownloadCallback> downloadCallbackRef;

    /**
     * Shared callback handler given to every task built while the cache reloads.
     * downloadAppsInternal makes its own handler for each record it only inspects.
     */
    private final DownloadCallbackHandler downloadConfig;

    /**
     * The cache is reloaded only in the main process. In other processes the maps stay empty until
     * putTask or updateTaskStatus fill them.
     */
    private DownloadTaskManager(Context context) {
        appContext = context.getApplicationContext();
        dbHelper = com.melrevik.os.download.dao.DownloadManager2.getInstance();
        downloadConfig = new DownloadCallbackHandler();
        if (ActivityStackUtil.isMainProcess()) {
            restoreDownloadsFromDb(appContext);
        }
    }

    /**
     * Looked up lazily by getConnectivityManager and then reused.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Last clicked button position, passed to the view's clickCallback.
     */
    private int dlPosition;
    /**
     * This and dlSavedPosition become the next request's downloadPosition and savedPosition and
     * are reset to -1 once persistRequest reads them, so one click's position reaches only the
     * next persisted request.
     */
    private int dlLastPosition;
    private int dlSavedPosition;
    /**
     * The four fields below are copied into the request's resumeFlag, pendingPatchUrlValue,
     * restartFlag and partialFlag. persistRequest clears them after reading, so each setting
     * applies to one request.
     */
    private boolean isResume;
    private String dlPatchUrl;
    private boolean restart;
    private boolean isPartial;

    /**
     * 下载APP
     *
     * @param apps app
     */
    public void downloadApps(boolean waitForWifi, boolean autoInstall, App... apps) {
        // Runs the space check with interception and lets the first submitted app fire a pending
        // click callback.
        downloadAppsWithSpaceCheck(waitForWifi, autoInstall, true, apps);
    }

    /**
     * 下载APP，不触发点击回调
     *
     * @param apps app
     */
    public void downloadAppsSilently(App... apps) {
        // Passes needCallBack false, so a stored click callback is left for a later call. The app
        // starts on any network and installs when done.
        downloadAppsInternal(false, true, false, true, apps);
    }

    /**
     * 下载APP
     *
     * @param apps app
     */
    public void downloadAppsNoWait(App... apps) {
        // Starts at once on any network and installs when the download finishes.
        downloadAppsAutoInstall(false, apps);
    }

    /**
     * 下载APP，自动安装
     *
     * @param apps app
     */
    public void downloadAppsAutoInstall(boolean waitForWifi, App... apps) {
        downloadApps(waitForWifi, true, apps);
    }

    /**
     * 下载APP
     *
     * @param apps              app
     * @param needIntercept for 下载空间检查
     */
    public void downloadAppsWithSpaceCheck(boolean waitForWifi, boolean autoInstall, boolean needIntercept, App... apps) {
        // needCallBack is fixed to true, so a callback stored by the last click fires for the
        // first app with a URL.
        downloadAppsInternal(waitForWifi, autoInstall, true, needIntercept, apps);
    }


    /**
     * 下载APP
     *
     * @param apps              app
     * @param needIntercept for 空间检查
     */
    public void downloadAppsInternal(final boolean waitForWifi, final boolean autoInstall, boolean needCallBack, boolean needIntercept, App... apps) {
        // A null or empty array returns before the space check.
        if (apps == null || apps.length == 0) {
            return;
        }
        //下载空间检查
        if (DownloadSpaceChecker.getInstance().checkLargestAppSpace(needIntercept, apps)) {
            return;
        }

        // A null app or one with an empty url is skipped, and later apps in the same call are
        // still downloaded.
        for (App app : apps) {
            if (app == null || TextUtils.isEmpty(app.url)) {
                continue;
            }

            // The callback is consumed by the first app with a URL. The reference is then nulled,
            // so later apps in the same batch do not fire it again.
            if (downloadCallbackRef != null && needCallBack) {
                DownloadCallback callback = downloadCallbackRef.get();
                if (callback != null) {
                    callback.downloadCallback();
                    //消除引用
                    downloadCallbackRef.clear();
                    downloadCallbackRef = null;
                }
            }

            // Existing rows with this URL decide whether to submit a new row, install the stored
            // file or requeue the old row. The lazy list is closed in finally even when a branch
            // throws.
            org.greenrobot.greendao.query.LazyList<com.melrevik.os.download.dao.Downloads> queryByUrl = dbHelper.queryByUrl(app.url);
            try {
                if (queryByUrl != null && queryByUrl.size() > 0) {
                    // Each row with the URL is handled in turn, so several old rows can submit
                    // several new requests in one pass.
                    for (int i = 0; i < queryByUrl.size(); ++i) {
                        // The task is built only to read the row's status, file path and version
                        // code. It is not added to the cache.
                        DownloadTask2 downloadTask2 = new DownloadTask2.Builder(queryByUrl.get(i), this)
                                .createTask(appContext, new DownloadCallbackHandler());
                        // For a successful or uninstalled row, a missing file or a version code
                        // that differs from the requested app gets a new row. For example, stored
                        // versionCode 10 and requested 11 downloads again. Otherwise the stored
                        // file is installed, but only when autoInstall is set.
                        if ((downloadTask2.status == STATUS_SUCCESS || downloadTask2.status == STATUS_UNINSTALLED) && !TextUtils.isEmpty(downloadTask2.appName)) {
                            File apkFile = new File(downloadTask2.appName);
                            if (!apkFile.exists() || downloadTask2.versionCode != app.versionCode) {
                                DownloadTaskManager.this.buildAndSubmitRequest(waitForWifi, autoInstall, app);
                            } else if (autoInstall) {
                                ApkInstallHelper.installFromDownload(AppInfo2.getContext(), downloadTask2);
                            }
                        } else if (downloadTask2.status == STATUS_INSTALLED) {
                            // An installed row always gets a new request, so downloading an
                            // already installed app queues a fresh row next to the old one.
                            DownloadTaskManager.this.buildAndSubmitRequest(waitForWifi, autoInstall, app);
                        } else if (downloadTask2.status == STATUS_PAUSED_BY_APP
                                || downloadTask2.status == STATUS_WAITING_TO_RETRY
                                || downloadTask2.status == STATUS_QUEUED_FOR_WIFI) {
                            // Paused, retry-waiting and Wi-Fi-queued rows are requeued by id
                            // without reading the status again. Pending, running and other rows
                            // fall through, so clicking a running download again adds nothing.
                            requeueWithValidation(waitForWifi, autoInstall, false, downloadTask2.createTime);
                        }
                    }
                } else {
                    // No row has this URL yet, so a new one is created.
                    DownloadTaskManager.this.buildAndSubmitRequest(waitForWifi, autoInstall, app);
                }
            } finally {
                if (queryByUrl != null) {
                    queryByUrl.close();
                }
            }
        }

    }

    private void buildAndSubmitRequest(boolean waitForWifi, boolean autoInstall, App app) {
        // A null app is dropped before any shared click state is read.
        if (GuardUtil.isAnyNull(app)) {
            return;
        }
        DownloadRequest request = new DownloadRequest(app.url);
        request.setTitle(app.title);
        // With a patch URL and low MD5, the declared size is the patch size. Otherwise the size
        // string is parsed with the English locale; for example "12.5MB" becomes 13107200 bytes.
        if (hasPatch(app)) {
            request.fileSize = app.patch_size;
        } else {
            request.fileSize = parseFileSizeLocale(app.fileLength);
        }
        request.packageName = app.packageName;
        request.version = app.version;
        request.sid = app.sid + "";
        request.icon = app.icon;
        if (isResume) {
            request.resumeFlag = isResume;
        }
        if (!TextUtils.isEmpty(dlPatchUrl)) {
            request.pendingPatchUrlValue = dlPatchUrl;
        }
        if (restart) {
            request.restartFlag = restart;
        }
        if (isPartial) {
            request.partialFlag = isPartial;
        }
        request.downloadPosition = dlLastPosition;
        request.savedPosition = dlSavedPosition;
        request.versionCode = app.versionCode;
        request.platform = app.mPlatform;
        request.sourceFrom = app.sourceFrom;
        request.startInstall = autoInstall;
        request.certMd5 = app.certMd5;
        request.patchUrl = app.patch_url;
        request.patchSize = app.patch_size;
        request.lowMd5 = app.low_md5;
        // Uses the plain parser, which returns 0 on failure, while fileSize above uses the locale
        // parser, which returns -1. "1,024KB" gives 0 here but 1048576 there, because only the
        // locale parser accepts the grouping comma.
        request.fileLengthBytes = parseFileSize(app.fileLength);
        request.minSdk = app.minSDK;
        request.downPartial = app.mDownPartial;
        request.hijackTime = app.hijackTime;
        //一级分类id
        request.typeId = app.type_id;
        //二级分类id
        request.categoryId = app.category_id;
        //二级分类名
        request.categoryTitle = app.category_title;
        request.zsSoft = app.zsSoft;
        //自动打开
        request.autoOpen = app.autoOpen;
        //DeepLink
        request.deeplink = app.deeplink;
        //ad
        if (app.isAd == 0) {
            request.adUrl = app.adUrl;
        }
        request.extraInfo = app.extraInfo;
        request.isAd = app.isAd;
        request.yybAd = app.yybAd;
        request.isReportUseData = app.isReportUseData;

        // Waiting for Wi-Fi always stores policy 1 and STATUS_QUEUED_FOR_WIFI, whatever the
        // current network.
        if (waitForWifi) {
            request.networkPolicy = 1;
            request.status = STATUS_QUEUED_FOR_WIFI;
            request.description = getString(R.string.item_queued_for_wifi);
        } else {
            NetworkInfo mNetworkInfo = getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                // Type 1 is ConnectivityManager.TYPE_WIFI. A connected mobile network sets policy
                // 0, while Wi-Fi and having no connection keep the default of 1.
                if (mNetworkInfo.getType() != 1) {
                    //非wifi下
                    request.networkPolicy = 0;
                }
            } else {
                //无网路下
                request.networkPolicy = 1;
            }
            request.description = getString(R.string.item_pending);
            request.status = STATUS_PENDING;
        }
        persistRequest(request);
    }

    /**
     * Inserts the row, posts a DownloadEvent built from the request, then adds the DownloadsExtra
     * row linked by the new id.
     */
    private void persistRequest(DownloadRequest request) {
        // A request without a uri returns before the shared click fields are reset, so a position
        // or resume flag waits for the next request.
        if (request == null || request.uri == null) {
            return;
        }
        try {
            com.melrevik.os.download.dao.Downloads downloads = request.toDownloadRecord();
            // The returned id links the extra row. A non-positive id still lets the event post but
            // skips the extra row.
            int downloadId = dbHelper.insert(downloads);
            // The event's fields carry request data under other names: url holds the sid, success
            // the resume flag, message the patch URL, type and status the two positions, path the
            // package name, cancelled the restart flag and paused the partial flag.
            DownloadEvent event = new DownloadEvent();
            event.url = request.sid;
            event.success = request.resumeFlag;
            event.message = request.pendingPatchUrlValue;
            // Each shared field is cleared right after its value is copied into the event, so
            // later requests start from false, null or -1.
            isResume = false;
            dlPatchUrl = null;
            // 下载位置
            event.type = request.downloadPosition;
            dlLastPosition = -1;
            event.path = request.packageName;
            event.status = request.savedPosition;
            dlSavedPosition = -1;
            event.cancelled = request.restartFlag;
            restart = false;
            event.paused = request.partialFlag;
            isPartial = false;
            EventBus.getDefault().post(event);

            if (downloadId <= 0) {
                return;
            }
            //添加ExtraTables
            DownloadsExtra downloadsExtra = new DownloadsExtra();
            downloadsExtra.setDownloadId(downloadId);
            //自动打开开关
            downloadsExtra.setAutoOpen(request.autoOpen);
            //deeplink
            downloadsExtra.setDeeplink(request.deeplink);
            //ad
            downloadsExtra.setIsAd(request.isAd);
            downloadsExtra.setYybAd(request.yybAd);
            //插入
            DownloadsExtraManager.getInstance().insert(downloadsExtra);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 获取ConnectivityManager
     */
    private ConnectivityManager getConnectivityManager() {
        // The system service is fetched once and cached. A null result is fetched again on the
        // next call.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }


    /**
     * 获取NetworkInfo
     */
    public NetworkInfo getActiveNetworkInfo() {
        // A missing ConnectivityManager returns null, and every caller in this class treats null
        // as offline.
        ConnectivityManager cManager = getConnectivityManager();
        if (cManager == null) {
            Log.w("DownloadManager", "couldn't get connectivity manager");
            return null;
        }
        return NetworkInfoUtil.getActiveNetworkInfoSafe(cManager);
    }


    /**
     * Pauses ongoing downloads.
     */
    public void pauseAll() {
        if (allTasks == null || allTasks.isEmpty()) {
            return;
        }
        // Pauses each cached task by its row id while holding the cache lock. Any exception ends
        // the loop silently, so tasks after the failing one stay as they were.
        try {
            synchronized (this.allTasks) {
                for (DownloadTask2 task : allTasks.values()) {
                    if (task == null) {
                        continue;
                    }
                    // pauseDownload reads the row and changes only pending, running or 197 rows,
                    // so finished or paused tasks are untouched.
                    pauseDownload(task.createTime);
                }
            }
        } catch (Throwable t) {
        }
    }

    public void setDownloadSource(@NonNull App app, int src) {
        // -1 means no source. Any other value is packed into sourceFrom by PackedIntCodec.
        if (app != null && src != -1) {
            app.sourceFrom = PackedIntCodec.embedSource(app.sourceFrom, src);
        }
    }

    public void handleAction(Activity activity, String title, Object data) {
        // Passes src 0, which leaves sourceFrom unchanged because only a positive src is embedded.
        handleActionWithPage(activity, title, data, 0);
    }

    /**
     * Looks up an App's task by URL, and a missing task makes handleStatusClick start a fresh
     * download. Only src greater than 0 is embedded here, while the click listener embeds any
     * value except -1.
     */
    public void handleActionWithPage(Activity activity, String title, Object data, int src) {
        if (data instanceof App) {
            Map<String, DownloadTask2> tasks = getAllTasks();
            App app = (App) data;
            DownloadTask2 downloadTask2 = tasks.get(app.url);
            if (src > 0) {
                app.sourceFrom = PackedIntCodec.embedSource(app.sourceFrom, src);
            }
            handleStatusClick(downloadTask2, (App) data, title, activity);
        } else if (data instanceof DownloadTask2) {
            handleStatusClick((DownloadTask2) data, null, title, activity);
        }
    }

    /**
     * 绑定点击处理
     *
     * @param v
     */

    public void bindClickListener(View v) {
        // The view must also carry an R.id.download_item tag, otherwise the shared listener throws
        // on click.
        if (v != null) {
            v.setOnClickListener(downloadClickListener);
        }
    }

    public void setDownloadPosition(int dp) {
        dlPosition = dp;
    }

    public void showToast(final int runText) {
        // The string resource id travels as Message.what, so callers on any thread get the toast
        // on the main looper.
        toastHandler.sendEmptyMessage(runText);
    }

    private final Handler toastHandler = new MainThreadToastHandler();

    /**
     * Bound to the main looper at construction. handleMessage reads msg.what as a string resource
     * id.
     */
    private static class MainThreadToastHandler extends Handler {
        public MainThreadToastHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(AppInfo2.getContext(), msg.what, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载按钮点击事件监听，处理下载业务。按钮文字取决于View实现的接口
     * <ul>
     * <li>DownloadBtnStatus:{@linkplain DownloadBtnStatus#getViewText()}</li>
     * <li>TextView:{@linkplain TextView#getText()}</li>
     * </ul>
     *
     * @see DownloadTaskManager#bindClickListener(View)
     * @see DownloadTaskManager#downloadAppsChecked(Activity, App...)
     * @see DownloadTaskManager#handleAction(Activity, String, Object)
     */
    private final View.OnClickListener downloadClickListener = new View.OnClickListener() {
        // Reads the tags on the clicked view to find the item, the hosting activity, the label,
        // the position and the source, then routes the item to handleStatusClick.
        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.download_item);
            if (obj == null) {
                // A view without the item tag is a programming error and fails loudly instead of
                // being ignored.
                throw new RuntimeException("the view must setTag and use R.id.download_app as the key");
            }
            // The activity comes from a tag and may be null. A null activity makes
            // downloadWithNetCheck return, so new downloads do nothing, while pause and resume do
            // not need it.
            Activity holdActivity = (Activity) ViewTagger.getViewKeyedValue(v, R.id.hold_activty);
            // Default label used for views that are neither DownloadBtnStatus nor TextView, and
            // for a Boolean false status tag, so those clicks start a plain download.
            String text = "下载";
            if (v instanceof DownloadBtnStatus || v instanceof TextView) {
                String btnText = v instanceof DownloadBtnStatus ?
                        ((DownloadBtnStatus) v).getViewText() : ((TextView) v).getText().toString();
                // The tag stored under the view's own id decides the label. Boolean false keeps
                // the default, while Boolean true, null or any other value uses the button text.
                Object status = v.getTag(v.getId());
                if (status instanceof Boolean) {
                    if (((Boolean) status)) {
                        text = btnText;
                    }
                } else {
                    //取内容
                    text = btnText;
                }

                // The position tag must hold an Integer, since it is unboxed by the cast. It sets
                // all three position fields, and the last two are used by the next persisted
                // request.
                if (v.getTag(R.id.download_position) != null) {
                    dlPosition = (int) v.getTag(R.id.download_position);
                    dlLastPosition = dlPosition;
                    dlSavedPosition = dlPosition;
                }
            }
            Object dc = v.getTag(R.id.download_result_click);

            // The callback is kept weakly and hears about the click before the task is handled.
            // Its downloadCallback fires later, only when downloadAppsInternal reaches an app with
            // a URL and needCallBack set.
            if (dc != null && dc instanceof DownloadCallback) {
                DownloadCallback callback = (DownloadCallback) dc;
                downloadCallbackRef = new WeakReference<DownloadCallback>(callback);
                callback.clickCallback(v, dlPosition, text);
            }


            if (obj instanceof App) {
                Map<String, DownloadTask2> tasks = getAllTasks();
                // The cache is keyed by download URL, so an App with no cached task goes on to a
                // fresh download.
                DownloadTask2 downloadTask2 = tasks.get(((App) obj).url);
                //按钮位置信息
                Object downloadSource = v.getTag(R.id.download_source);
                // The source tag must hold an Integer. -1 means none, and any other value is
                // packed into sourceFrom.
                if (downloadSource != null) {
                    int src = (int) downloadSource;
                    if (src != -1) {
                        ((App) obj).sourceFrom = PackedIntCodec.embedSource(((App) obj).sourceFrom, src);
                    }
                }

                handleStatusClick(downloadTask2, ((App) obj), text, holdActivity);
            } else if (obj instanceof DownloadTask2) {
                handleStatusClick((DownloadTask2) obj, null, text, holdActivity);
            }

        }
    };


    /**
     * 检查网络，有网络时回调
     *
     * @param act
     */
    public void checkNetworkThen(Activity act, DownloadCheckNetCallBack callBack) {
        // Returns silently for a missing or finishing activity. When connected, completed always
        // receives false, so downloads started through it never wait for Wi-Fi.
        if (act == null || act.isDestroyed() || act.isFinishing()) {
            return;
        }
        if (callBack == null) {
            return;
        }

        NetworkInfo mNetworkInfo = getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            callBack.completed(false);
        } else {
            showToast(R.string.no_network);
        }
    }

    /**
     * 检查网络后下载
     *
     * @param activity
     * @param appData
     * @param isUpgrade
     */
    public void downloadWithNetCheck(final Activity activity, final App appData, final boolean isUpgrade) {
        // Offline shows a toast. Upgrades go to the signature check first, and other downloads go
        // to the minimum-SDK check.
        if (activity == null) {
            return;
        }
        NetworkInfo mNetworkInfo = getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            if (isUpgrade) {
                // checkSignatureAndDownload returns without downloading when the package is not
                // installed. After a passed check, the upgrade goes on to checkMinSdkAndDownload
                // and startSingleDownload, which checks the signature again for the installed
                // package.
                checkSignatureAndDownload(activity, appData, true);
            } else {
                checkMinSdkAndDownload(activity, appData);
            }
        } else {
            showToast(R.string.no_network);
        }
    }

    /**
     * Chooses the action from the label text, so the Chinese strings must match what the views
     * show exactly. Any other label does nothing.
     */
    private void handleActionClick(final DownloadTask2 data, final Activity activity, final String newStatus, final App app) {

        // 重试 only requeues an existing row by id; without a task nothing happens.
        if ("重试".equals(newStatus)) {
            if (data != null) {
                resumeDownload(data.createTime);
            }
        } else if ("下载".equals(newStatus)
                || "升级".equals(newStatus)
                || "下载游戏".equals(newStatus)
                || "立即下载".equals(newStatus)
                || "下载安装后评论".equals(newStatus)) {

            // With only a task, its cache entry and row are removed on the database thread and a
            // new download is built from the task through toApp.
            if (app == null && data != null) {
                removeTasks(data);
                this.downloadWithNetCheck(activity, toApp(data), false);
            } else {
                // Only the 升级 label is routed as an upgrade. The other download labels take the
                // non-upgrade path.
                this.downloadWithNetCheck(activity, app, "升级".equals(newStatus));
            }
            // Counted for every download label, even when the later network, signature or SDK
            // checks stop the download.
            StatisticSpec.sendEvent("download_start");
        } else if ("安装".equals(newStatus)) {
            // Install needs a non-empty path that does not end in .patch and a non-empty regular
            // file. A .patch path or an empty name does nothing, and a missing file asks whether
            // to download again.
            if (data != null && !TextUtils.isEmpty(data.appName) && !data.appName.endsWith(".patch")) {
                File file = new File(data.appName);
                if (file.exists() && file.isFile() && file.length() > 0) {
                    ApkInstallHelper.installFromDownload(appContext, data);
                } else {
                    //文件不存在时，提示用户重新下载
                    final MarketDialog dialog = new MarketDialog(activity);
                    dialog.setTitleText(R.string.alert)
                            .setMessage(R.string.not_found_apkfile_please_retry_download)
                            .setDoubleButtons(R.string.no_zh, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();

                                }

                            }, R.string.retry_download, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The retry button removes the old task and row before
                                    // starting the new download, so the stale entry does not match
                                    // the URL.
                                    dialog.cancel();
                                    removeTasks(data);
                                    downloadWithNetCheck(activity, toApp(data), false);

                                }
                            });
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        } else if ("打开".equals(newStatus)) {
            //打开应用
            if (data != null) {
                // For a task, the package name is stored in its category field.
                FileUtils.openApp(appContext, data.category);
            } else if (app != null) {
                FileUtils.openApp(appContext, app.packageName);
            }
        }
    }

    /**
     * Rebuilds an App from a task whose fields hold other data: title holds the sid, referer the
     * title, category the package, tag the icon, sign the platform, md5 the cert MD5,
     * maxConnections the source, and pauseTime the size, formatted as text.
     */
    public App toApp(DownloadTask2 record) {
        App task = new App();
        if (GuardUtil.isAllNotNull(record)) {
            // Integer.parseInt throws NumberFormatException when the task's title is not a number.
            // A null record returns an empty App.
            task.sid = Integer.parseInt(record.title);
            task.title = record.referer;
            task.packageName = record.category;
            task.version = record.versionName;
            task.url = record.url;
            task.icon = record.tag;
            task.versionCode = record.versionCode;
            task.mPlatform = record.sign;
            task.certMd5 = record.md5;
            task.sourceFrom = record.maxConnections;
            task.fileLength = ActivityStackUtil.formatFileSize(record.pauseTime);
        }
        return task;
    }

    /**
     * 用户点击下载按钮，根据任务状态处理
     */
    private void handleStatusClick(final DownloadTask2 data, final App app, String newStatus, final Activity activity) {
        // With no cached task, the label alone decides what to do.
        if (data == null) {
            handleActionClick(null, activity, newStatus, app);
            return;
        }
        switch (data.status) {
            // Status 0, pending and running are paused by a tap, while paused and Wi-Fi-queued
            // tasks are resumed.
            case 0:
            case STATUS_PENDING:
            case STATUS_RUNNING:
                pauseDownload(data.createTime);
                break;
            case STATUS_PAUSED_BY_APP:
            case STATUS_QUEUED_FOR_WIFI:
                this.resumeDownload(data.createTime);
                break;
            // Status 197 is paused, and any thread waiting on the task's monitor is woken, as
            // notifyAllWaitingTasks does.
            case 197:
                pauseDownload(data.createTime);
                synchronized (data) {
                    data.notifyAll();
                }
                break;
            // These statuses defer to the label. For example, a successful task whose button shows
            // 安装 installs the file, and a retry-waiting one showing 重试 is resumed.
            case STATUS_WAITING_TO_RETRY:
            case STATUS_SUCCESS:
            case STATUS_INSTALLED:
            case STATUS_UNINSTALLED:
                handleActionClick(data, activity, newStatus, app);
                break;
            // Checking, installing, canceled and any other status ignore the tap.
            default:
                break;
        }
    }

    public void requeueDownload(boolean waitForWifi, boolean autoInstall, long id) {
        // The public form always checks the row's status first, so only paused, retry-waiting or
        // Wi-Fi-queued rows are requeued.
        requeueWithValidation(waitForWifi, autoInstall, true, id);
    }

    private void requeueWithValidation(boolean waitForWifi, boolean autoInstall, boolean checkStatus, long id) {
        if (checkStatus) {
            com.melrevik.os.download.dao.Downloads downloadInfo = dbHelper.getById(id);
            if (downloadInfo == null) {
                return;
            }
            // Proceeds only when the record exists and its status is 193, 194 or 196; otherwise
            // nothing is written.
            int status = downloadInfo.getStatus();
            if (status != STATUS_PAUSED_BY_APP
                    && status != STATUS_WAITING_TO_RETRY
                    && status != STATUS_QUEUED_FOR_WIFI) {
                return;
            }
            //非从暂停，等待，wifi等待中启动，返回不处理
            updateRecordForNetwork(waitForWifi, autoInstall, id, getActiveNetworkInfo());
        } else {
            // Without the status check, any existing row is requeued. In both branches the network
            // state is captured now, not when the asynchronous update runs.
            updateRecordForNetwork(waitForWifi, autoInstall, id, getActiveNetworkInfo());
        }
        return;
    }

    private void updateRecordForNetwork(final boolean waitForWifi, final boolean autoInstall, final long id, final NetworkInfo mNetworkInfo) {
        final DownloadsDao downloadsDao = dbHelper.getDownloadsDao();
        if (downloadsDao == null) {
            return;
        }
        // The row is loaded on the database thread, so a row deleted before the task runs is
        // skipped.
        dbHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                com.melrevik.os.download.dao.Downloads downloadInfo = downloadsDao.load(id);
                if (downloadInfo == null) {
                    return;
                }
                // Traced values: a Wi-Fi wait gives 1; pending on connected mobile gives 0;
                // pending on Wi-Fi or offline gives 1.
                int allowNetwork = 0;
                if (waitForWifi) {
                    downloadInfo.setStatus(STATUS_QUEUED_FOR_WIFI);
                    allowNetwork = 1;
                    downloadInfo.setDescription(getString(R.string.item_queued_for_wifi));
                } else {
                    downloadInfo.setStatus(STATUS_PENDING);
                    //无网路下
                    allowNetwork = 1;
                    if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                        if (1 != mNetworkInfo.getType()) {
                            //非wifi下
                            allowNetwork = 0;
                        }
                    }
                    downloadInfo.setDescription(getString(R.string.item_pending));
                }
                if (autoInstall) {
                    downloadInfo.setStartInstall(1);
                } else {
                    downloadInfo.setStartInstall(0);
                }
                // The policy is written only when connected. Offline leaves the stored policy as
                // it was, so a row saved with 0 keeps 0.
                if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                    downloadInfo.setAllowedNetworkTypes(allowNetwork);
                }

                downloadInfo.setSpeed(0);
                downloadInfo.setFlag(1);
                dbHelper.update(downloadInfo);
            }
        });
    }


    private String getString(int resId) {
        return appContext.getString(resId);
    }

    public void putTask(DownloadTask2 task) {
        // Only allTasks is filled here. The state maps are filled by updateTaskStatus with
        // classify set, and a later task with the same URL replaces the earlier one.
        if (GuardUtil.isAnyNull(task)) {
            return;
        }
        synchronized (this.allTasks) {
            this.allTasks.put(task.url, task);
        }
    }

    public void removeTask(DownloadTask2 task) {
        if (GuardUtil.isAnyNull(task)) {
            return;
        }
        // Clears the URL from every map under the allTasks lock, then always posts ACTION_DELETED,
        // even when the URL was not cached.
        synchronized (this.allTasks) {
            allTasks.remove(task.url);
            activeTasks.remove(task.url);
            failedTasks.remove(task.url);
            completedTasks.remove(task.url);
            pendingTasks.remove(task.url);
            installingTasks.remove(task.url);
            startedTasks.remove(task.url);
            finishedTasks.remove(task.url);
        }
        notifyStatusChanged(true, DownloadTaskManager.ACTION_DELETED, task, true);
    }

    /**
     * 移除数据项
     *
     * @param tasks
     */
    public void removeTasks(final DownloadTask2... tasks) {
        // The rows are deleted and the maps cleared on the database thread. MSG_ADD_NEW_DOWNLOAD is
        // sent at once and may be handled before that work finishes.
        dbHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                for (DownloadTask2 task : tasks) {
                    dbHelper.delete(task.createTime);
                    removeTask(task);
                }
            }
        });
        AppDataCenter.getInstance(appContext).getHandler().obtainMessage(AppDataCenter.MSG_ADD_NEW_DOWNLOAD).sendToTarget();
    }

    /**
     * 将任务标记为删除
     *
     * @param deleteFile 是否删除文件
     * @param ids        任务id
     */
    public void deleteDownloads(boolean deleteFile, long... ids) {
        // Only marks rows canceled and records whether their file should be deleted; no row or
        // file is removed here. Ids without a row are skipped, and if none remain nothing is
        // written.
        if (ids == null) {
            return;
        }
        if (ids.length < 1) {
            return;
        }
        List<com.melrevik.os.download.dao.Downloads> records = new ArrayList<>();
        for (long id : ids) {
            com.melrevik.os.download.dao.Downloads record = dbHelper.getById(id);
            if (record != null) {
                record.setStatus(STATUS_CANCELED);
                record.setDeleteFile(deleteFile ? 1 : 0);
                records.add(record);
            }
        }
        int size = records.size();
        // One row is updated alone with flag 2. For a batch, only the first row gets flag 3 and
        // the others keep their stored flag.
        if (size == 1) {
            records.get(0).setFlag(2);
            dbHelper.update(records.get(0));
        } else if (size > 1) {
            records.get(0).setFlag(3);
            dbHelper.update(records.toArray(new com.melrevik.os.download.dao.Downloads[size]));
        }
    }

    /**
     * MSG_DOWNLOAD_STATUS_CHANGE carries the task in obj and the action in arg1. Nothing is sent
     * when allowNotify is false.
     */
    private void sendStatusMessage(boolean allowNotify, int action, DownloadTask2 data) {
        if (allowNotify) {
            Message message = AppDataCenter.getInstance(appContext).
                    getHandler().obtainMessage(AppDataCenter.MSG_DOWNLOAD_STATUS_CHANGE);
            message.obj = data;
            message.arg1 = action;
            message.sendToTarget();
        }
    }

    public void notifyStatusChanged(boolean allowNotify, int action, DownloadTask2 data, boolean allowSys) {
        // Only allowNotify and action reach the message, so updateTaskStatus's pendingChanged does
        // not change what is sent.
        sendStatusMessage(allowNotify, action, data);
    }


    public void downloadFile(@NonNull String uri, @NonNull String path, DownloadFileCallback callback) {
        // Empty URL or path returns before any callback is registered.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(path)) {
            return;
        }
        downloadFileWithWifiOption(uri, path, callback, false);
    }

    public void downloadFileWithWifiOption(@NonNull String uri, @NonNull String path, DownloadFileCallback callback, boolean wifi) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(path)) {
            return;
        }
        DownloadNotifier notifier = DownloadNotifier.getInstance();
        // The callback is registered before the checks, so it is kept even when no service is
        // started.
        notifier.addCallback(uri, path, callback);
        // Returns early when the notifier's isDownloading is false; the service is started only
        // when it reports true.
        if (!notifier.isDownloading(uri, path)) {
            return;
        }

        // With wifi required and no Wi-Fi, the path is parked in the notifier.
        // restartDownloadServices starts a service for each parked path later.
        if (wifi && !isWifiConnected()) {
            notifier.addPendingPath(uri, path);
            return;
        }

        Intent intent = DownloadService.buildIntent(uri, path, wifi);
        try {
            appContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, DownloadTask2> getCompletedTasks() {
        // This getter and the ones below return the live maps without a copy, so callers see later
        // changes and can change the cache.
        return completedTasks;
    }

    public Map<String, DownloadTask2> getAllTasks() {
        // The lock covers only the read of the field. Callers that iterate the returned HashMap
        // are not synchronized with putTask or removeTask.
        synchronized (this.allTasks) {
            return allTasks;
        }
    }

    public LinkedHashMap<String, DownloadTask2> getActiveTasks() {
        return activeTasks;
    }

    public LinkedHashMap<String, DownloadTask2> getInstallingTasks() {
        return installingTasks;
    }

    public Map<String, DownloadTask2> getPendingTasks() {
        return pendingTasks;
    }

    public LinkedHashMap<String, DownloadTask2> getFailedTasks() {
        return failedTasks;
    }

    public Map<String, DownloadTask2> getStartedTasks() {
        return startedTasks;
    }

    public Map<String, Future<?>> getFutureTasks() {
        return futureTasks;
    }

    /**
     * 是否为wifi网络
     */
    public boolean isWifiConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // Checks only the network type, not isConnected, so a Wi-Fi network that is still
        // connecting counts as Wi-Fi.
        return networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType();
    }

    private boolean removeFromAllMaps(DownloadTask2 task) {
        // Returns true when the URL was in the completed, active, failed or started map. The
        // pending, installing and finished maps are left as they are.
        if (task == null) {
            return false;
        }
        // 每个列表都要移除，不能短路
        boolean removed = completedTasks.remove(task.url) != null;
        removed = activeTasks.remove(task.url) != null || removed;
        removed = failedTasks.remove(task.url) != null || removed;
        removed = startedTasks.remove(task.url) != null || removed;
        return removed;
    }

    /**
     * 更新任务状态，classify为true时同时调整各任务列表并通知
     */
    public void updateTaskStatus(final DownloadTask2 task, final int newStatus, final boolean classify) {
        if (GuardUtil.isAnyNull(task)) {
            return;
        }
        // Repeating the current status does nothing, so no map changes and no message are sent
        // twice for the same status.
        if (task.status == newStatus) {
            return;
        }
        task.status = newStatus;
        // With classify false only the status field changes; no map is touched and no message is
        // sent.
        if (!classify) {
            return;
        }
        boolean changed;
        int action;
        boolean pendingChanged;
        switch (newStatus) {
            case 0:
            case STATUS_PENDING:
            case STATUS_RUNNING:
            case 197:
            case STATUS_CHECKING:
                // The non-short-circuit | runs every put and remove. For example, a task moving
                // from failed to running is added to active and removed from failed and started,
                // and changed is true.
                changed = (activeTasks.put(task.url, task) == null)
                        | (failedTasks.remove(task.url) != null)
                        | (startedTasks.remove(task.url) != null);
                pendingChanged = pendingTasks.put(task.url, task) == null;
                finishedTasks.remove(task.url);
                action = 0;
                break;
            case STATUS_WAITING_TO_RETRY:
                // A retry-waiting task is also recorded as finished, then handled like a paused
                // one by the fall-through.
                finishedTasks.put(task.url, task);
                // 继续按193处理
            case STATUS_PAUSED_BY_APP:
                changed = (startedTasks.put(task.url, task) == null)
                        | (activeTasks.put(task.url, task) == null);
                pendingChanged = pendingTasks.remove(task.url) != null;
                action = 0;
                break;
            // A Wi-Fi-queued task goes into the failed and started maps and leaves active and
            // pending, with action 1.
            case STATUS_QUEUED_FOR_WIFI:
                changed = (failedTasks.put(task.url, task) == null)
                        | (activeTasks.remove(task.url) != null)
                        | (startedTasks.put(task.url, task) == null);
                pendingChanged = pendingTasks.remove(task.url) != null;
                action = 1;
                break;
            case STATUS_SUCCESS:
            case STATUS_INSTALLING:
                // Action 2 is sent only when the task was active, and the task always goes into
                // the completed map. For a success whose task was not active, changed is false and
                // nothing is sent.
                changed = activeTasks.remove(task.url) != null;
                action = changed ? 2 : -1;
                completedTasks.put(task.url, task);
                pendingChanged = pendingTasks.remove(task.url) != null;
                break;
            case STATUS_INSTALLED:
                // The task leaves the four maps checked by removeFromAllMaps and goes into
                // installingTasks. Action 3 is sent only if it was in one of those maps.
                changed = removeFromAllMaps(task);
                installingTasks.put(task.url, task);
                action = 3;
                pendingChanged = changed;
                break;
            case STATUS_UNINSTALLED:
                // Uninstalled moves the task from installingTasks back into completedTasks, and
                // action 4 is sent only when it was there.
                changed = installingTasks.remove(task.url) != null;
                action = changed ? 4 : -1;
                completedTasks.put(task.url, task);
                pendingChanged = false;
                break;
            default:
                changed = false;
                action = -1;
                pendingChanged = false;
                break;
        }
        // Only changed decides whether a message is posted. Action -1 is never posted, because
        // every case that sets -1 also leaves changed false.
        notifyStatusChanged(changed, action, task, pendingChanged);
    }

    /**
     * The numeric actions in updateTaskStatus match these values: 0 none, 1 added, 2 changed, 3
     * stopped, 4 completed. ACTION_DELETED is posted by removeTask.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_ADDED = 1;
    public static final int ACTION_CHANGED = 2;
    public static final int ACTION_STOPPED = 3;
    public static final int ACTION_COMPLETED = 4;
    public static final int ACTION_DELETED = 5;

    /**
     * 处理数据库对象，并保存到缓冲map
     *
     * @param context
     * @param data
     * @param nullList
     */
    private void dispatchByStatus(Context context, final DownloadTask2 data, List<DownloadTask2> nullList) {
        // Runs once for each row while the cache reloads. The cached task keeps the status read
        // from its row, and only the database row is rewritten, on the database thread.
        if (GuardUtil.isAnyNull(data, nullList)) {
            return;
        }
        final DownloadsDao downloadsDao = dbHelper.getDownloadsDao();
        switch (data.status) {
            case STATUS_PENDING:
            case STATUS_RUNNING:
            // Rows found pending, running or 197 are cached and rewritten as pending with the
            // paused description and speed 0.
            case 197: {
                this.allTasks.put(data.url, data);
                if (downloadsDao != null) {
                    dbHelper.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            com.melrevik.os.download.dao.Downloads downloadInfo = downloadsDao.load(data.createTime);
                            if (downloadInfo != null) {
                                downloadInfo.setStatus(STATUS_PENDING);
                                downloadInfo.setSpeed(0);
                                downloadInfo.setDescription(getString(R.string.item_paused));
                                downloadInfo.setFlag(1);
                                dbHelper.update(downloadInfo);
                            }
                        }
                    });
                }
                break;
            }
            // A successful row whose package is installed with a version code at least the row's
            // own is marked installed. For example, installed 12 against row 12 becomes installed,
            // while installed 11 against 12 stays successful.
            case STATUS_SUCCESS:
                this.allTasks.put(data.url, data);
                if (!TextUtils.isEmpty(data.category)) {
                    final InstalledApp mPackageInfo = AppDataCenter.getInstance(appContext).getInstalledApp(data.category);
                    if (mPackageInfo != null && downloadsDao != null) {
                        dbHelper.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                com.melrevik.os.download.dao.Downloads record = downloadsDao.load(data.createTime);
                                // toIntOrZero makes a missing version code count as 0, so any
                                // installed version marks such a row installed.
                                if (record != null && mPackageInfo.versionCode >= BaseUiCallback.toIntOrZero(record.getVersionCode())) {
                                    record.setStatus(STATUS_INSTALLED);
                                    record.setFlag(1);
                                    dbHelper.update(record);
                                }
                            }
                        });
                    }
                }
                break;
            case STATUS_CHECKING:
            // Checking or installing rows are reset to success, and rows whose path ends in .patch
            // are also collected in the caller's list.
            case STATUS_INSTALLING: {
                this.allTasks.put(data.url, data);
                if (downloadsDao != null) {
                    dbHelper.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            com.melrevik.os.download.dao.Downloads downloadInfo = downloadsDao.load(data.createTime);
                            if (downloadInfo != null) {
                                downloadInfo.setStatus(STATUS_SUCCESS);
                                downloadInfo.setFlag(1);
                                dbHelper.update(downloadInfo);
                            }
                        }
                    });
                }
                if (data.appName != null && data.appName.endsWith(".patch")) {
                    nullList.add(data);
                }
                break;
            }
            case STATUS_INSTALLED:
                this.allTasks.put(data.url, data);
                // An installed row whose package is no longer on the device is marked uninstalled.
                if (!AppDataCenter.getInstance(context).isInstalled(data.category)) {
                    if (downloadsDao != null) {
                        dbHelper.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                com.melrevik.os.download.dao.Downloads downloadInfo = downloadsDao.load(data.createTime);
                                if (downloadInfo != null) {
                                    downloadInfo.setStatus(STATUS_UNINSTALLED);
                                    downloadInfo.setFlag(1);
                                    dbHelper.update(downloadInfo);
                                }
                            }
                        });

                    }
                }
                break;
            // Status 0 and canceled rows are deleted right away, on this thread, and are not
            // cached. Their file is removed as well when deleteDownloadedFile's condition holds.
            case 0:
            case STATUS_CANCELED:
                this.dbHelper.delete(data.createTime);
                deleteDownloadedFile(data);
                break;
            default: {
                // Any other status, such as paused or Wi-Fi-queued, is cached unchanged.
                allTasks.put(data.url, data);
                break;
            }
        }
    }

    private void deleteDownloadedFile(DownloadTask2 data) {
        if (GuardUtil.isAnyNull(data)) {
            return;
        }
        if (!TextUtils.isEmpty(data.appName)) {
            File mFileStorage = new File(data.appName);
            // The file is deleted only when the task's wifiOnly field is true and the file exists.
            // A failed delete shows a toast.
            if (data.wifiOnly && mFileStorage.exists()) {
                boolean deleted = mFileStorage.delete();
                if (!deleted) {
                    showToast(R.string.show_status_file_error);
                }
            }
        }
    }

    private boolean isInvalidSid(String sid) {
        try {
            return TextUtils.isEmpty(sid) || (Integer.parseInt(sid) <= 0);
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 初始化任务
     */
    private void restoreDownloadsFromDb(final Context context) {
        // The whole load runs on a background thread while holding the allTasks lock. getTaskByUrl
        // and putTask block until the cache is filled. MSG_DOWNLOAD_LOAD_COMPLETED is sent once
        // loading ends, even when no rows exist.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask2> patches = new ArrayList<>();
                synchronized (allTasks) {
                    org.greenrobot.greendao.query.LazyList<com.melrevik.os.download.dao.Downloads> longCursor = null;
                    try {
                        longCursor = dbHelper.queryByProperty(DownloadsDao.Properties.LastModified);
                        if (longCursor != null && longCursor.size() > 0) {
                            for (int i = 0; i < longCursor.size(); ++i) {
                                // Each cached task is built with the shared downloadConfig
                                // handler, so all reloaded tasks report through one handler.
                                DownloadTask2 downloadTask = new DownloadTask2.Builder(longCursor.get(i), DownloadTaskManager.this).buildTask(context, downloadConfig, true);
                                dispatchByStatus(context, downloadTask, patches);
                            }
                        }
                        AppDataCenter.getInstance(appContext).getHandler().sendEmptyMessage(AppDataCenter.MSG_DOWNLOAD_LOAD_COMPLETED);
                    } finally {
                        if (longCursor != null) {
                            longCursor.close();
                        }
                    }
                }
                //wifi下恢复等待中的任务
                NetworkInfo mNetworkInfo = getActiveNetworkInfo();
                // Runs after the lock is released. Only a connected Wi-Fi network resumes waiting
                // rows at startup.
                if (mNetworkInfo != null && mNetworkInfo.isConnected()
                        && ConnectivityManager.TYPE_WIFI == mNetworkInfo.getType()) {
                    resumeAllPending();
                }
            }
        });
    }

    /**
     * 恢复下载
     *
     * @param primaryKey id
     */
    public void resumeDownload(long primaryKey) {
        // Resumes with auto-install on and no Wi-Fi wait, and only for rows that are paused,
        // retry-waiting or Wi-Fi-queued.
        resumeWithInstallFlag(true, primaryKey);
    }

    private void resumeWithInstallFlag(boolean autoInstall, long id) {
        requeueDownload(false, autoInstall, id);
    }

    /**
     * 恢复数据库中待继续的任务
     */
    private void resumeAllPending() {
        // Needs 10 * 1024 * 1024 = 10485760 bytes free. Otherwise a toast is shown and no row is
        // resumed.
        if (!DownloadSpaceChecker.getInstance().hasEnoughSpace(10 * 1024 * 1024)) {
            showToast(R.string.show_insufficient_space_error);
            return;
        }
        org.greenrobot.greendao.query.LazyList<com.melrevik.os.download.dao.Downloads> waitingList = null;
        try {
            waitingList = dbHelper.queryByStatus(STATUS_WAITING_TO_RETRY);
            if (waitingList != null) {
                for (int i = 0; i < waitingList.size(); ++i) {
                    com.melrevik.os.download.dao.Downloads record = waitingList.get(i);
                    boolean install = false;
                    // Retry-waiting rows keep their stored auto-install choice, and a null value
                    // counts as off. Wi-Fi-queued rows below are always resumed with auto-install
                    // on.
                    if (record.getStartInstall() != null && record.getStartInstall() == 1) {
                        install = true;
                    }
                    resumeWithInstallFlag(install, record.getId());
                }
            }
        } finally {
            if (waitingList != null) {
                waitingList.close();
            }
        }


        org.greenrobot.greendao.query.LazyList<com.melrevik.os.download.dao.Downloads> wifiPendingList = null;
        try {
            wifiPendingList = dbHelper.queryByStatus(STATUS_QUEUED_FOR_WIFI);
            if (wifiPendingList != null) {
                for (int i = 0; i < wifiPendingList.size(); ++i) {
                    com.melrevik.os.download.dao.Downloads record = wifiPendingList.get(i);
                    // Each resume checks the row's status again through requeueDownload before
                    // rewriting it.
                    resumeDownload(record.getId());
                }
            }
        } finally {
            if (wifiPendingList != null) {
                wifiPendingList.close();
            }
        }
    }

    public void resumeAndRestartServices() {
        // Requeues waiting database rows first, then starts services for the file downloads parked
        // while there was no Wi-Fi.
        resumeAllPending();
        restartDownloadServices();
    }

    private void restartDownloadServices() {
        // Entries with a null path array are removed while iterating. Parked entries that do have
        // paths are not removed here.
        Map<String, SparseArrayCompat<String>> pendingPaths = DownloadNotifier.getInstance().getPendingPaths();
        Iterator<Map.Entry<String, SparseArrayCompat<String>>> iterator = pendingPaths.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SparseArrayCompat<String>> m = iterator.next();
            SparseArrayCompat<String> paths = m.getValue();
            if (paths == null) {
                iterator.remove();
                continue;
            }
            for (int i = 0; i < paths.size(); ++i) {
                String url = paths.valueAt(i);
                // Every parked path is restarted with the Wi-Fi flag set, and a failing start is
                // printed without stopping the loop.
                Intent intent = DownloadService.buildIntent(m.getKey(), url, true);
                try {
                    appContext.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void notifyAllWaitingTasks() {
        // Finds rows whose status column is 197 and wakes any thread waiting on the matching
        // cached task. Rows without a cached task are skipped.
        String[] projection = new String[]{DownloadsDao.Properties.Uri.columnName};
        String selection = DownloadsDao.Properties.Status.columnName + " = ? ";
        String[] selectionArgs = new String[]{"197"};
        Cursor cursor = dbHelper.query(projection, selection, selectionArgs, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(0);
                    DownloadTask2 task = getTaskByUrl(url);
                    if (task != null) {
                        synchronized (task) {
                            // 通知
                            task.notifyAll();
                        }
                        continue;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 取下载任务
     *
     * @param uri
     * @return
     */
    public DownloadTask2 getTaskByUrl(String uri) {
        // Blocks while the cache reload holds the lock, so early callers wait rather than see a
        // half-filled map.
        synchronized (this.allTasks) {
            return this.allTasks.get(uri);
        }
    }

    public void downloadAppsChecked(final Activity activity, App... appData) {
        // A null activity is treated as a programming error, since the signature dialogs need one.
        if (activity == null) {
            throw new RuntimeException("The view must hold an Activity!");
        }
        NetworkInfo mNetworkInfo = getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            enqueueAppsSequentially(activity, appData);
        } else {
            showToast(R.string.no_network);
        }
    }

    private void enqueueAppsSequentially(final Activity activity, App... appData) {
        // Apps are checked one at a time because a signature dialog waits for the user. toProcess
        // holds the apps not yet checked, and finished collects those accepted. A null app makes
        // offer throw NullPointerException.
        final ArrayDeque<App> finished = new ArrayDeque<>();
        final ArrayDeque<App> toProcess = new ArrayDeque<>();
        for (App obj : appData) {
            toProcess.offer(obj);
        }
        App pending = toProcess.poll();
        processNextApp(activity, toProcess, finished, pending);
    }

    private void processNextApp(final Activity activity, final ArrayDeque<App> queue, final ArrayDeque<App> done, final App current) {
        if (GuardUtil.isAnyNull(activity, queue, done)) {
            return;
        }
        // A null current app ends the chain, and the accepted apps are then downloaded together.
        // If none were accepted, nothing happens.
        if (current == null) {
            if (done.size() > 0) {
                downloadQueuedApps(activity, done);
            }
            return;
        }

        InstalledApp mInstalledPkg = AppDataCenter.getInstance(activity).getInstalledApp(current.packageName);
        // An app that is not installed needs no signature check and is accepted directly.
        if (mInstalledPkg == null) {
            done.offer(current);
            processNextApp(activity, queue, done, queue.poll());
            return;
        }

        // An empty certMd5 skips the comparison and is accepted like a match.
        if (TextUtils.isEmpty(current.certMd5) || mInstalledPkg.signatures.contains(current.certMd5)) {
            done.offer(current);
            processNextApp(activity, queue, done, queue.poll());
        } else {
            String desc = activity.getString(R.string.check_app_signatures_update, current.title);
            final MarketDialog dialog = new MarketDialog(activity);
            dialog.setTitleText(R.string.alert)
                    .setMessage(Html.fromHtml(desc))
                    .setDoubleButtons(R.string.no_zh, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            processNextApp(activity, queue, done, queue.poll());
                        }
                    }, R.string.continue_update, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            done.offer(current);
                            processNextApp(activity, queue, done, queue.poll());

                        }
                    });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void downloadQueuedApps(final Activity activity, final ArrayDeque<App> selected) {
        if (GuardUtil.isAnyNull(selected)) {
            return;
        }
        this.checkNetworkThen(activity, new DownloadCheckNetCallBack() {
            @Override
            public void completed(boolean wifi) {
                // All accepted apps are sent as one batch with auto-install, and wifi is always
                // false here because checkNetworkThen passes false.
                downloadApps(wifi, true, selected.toArray(new App[selected.size()]));
            }
        });
    }

    private void checkSignatureAndDownload(final Activity activity, final App appData, final boolean isFromUpgrade) {
        if (GuardUtil.isAnyNull(activity, appData)) {
            return;
        }
        InstalledApp mInstalledPkg = AppDataCenter.getInstance(activity).getInstalledApp(appData.packageName);
        // An app that is not installed returns without any download or message.
        if (mInstalledPkg == null) {
            return;
        }
        if (TextUtils.isEmpty(appData.certMd5) || mInstalledPkg.signatures.contains(appData.certMd5)) {
            if (isFromUpgrade) {
                checkMinSdkAndDownload(activity, appData);
            } else {
                checkNetworkThenDownload(activity, appData);
            }
        } else {
            // A mismatch asks before continuing. Choosing to continue follows the same path as a
            // match, and cancelling ends the flow.
            String desc = String.format(activity.getString(R.string.check_app_signatures_update), appData.title);
            final MarketDialog dialog = new MarketDialog(activity);
            dialog.setTitleText(R.string.alert)
                    .setMessage(Html.fromHtml(desc))
                    .setDoubleButtons(R.string.no_zh, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    }, R.string.continue_update, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            if (isFromUpgrade) {
                                checkMinSdkAndDownload(activity, appData);
                            } else {
                                checkNetworkThenDownload(activity, appData);
                            }
                        }
                    });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void checkNetworkThenDownload(final Activity activity, final App appData) {
        // A null app returns before the network check.
        if (GuardUtil.isAnyNull(appData)) {
            return;
        }
        checkNetworkThen(activity, new DownloadCheckNetCallBack() {
            @Override
            public void completed(boolean wifi) {
                downloadApps(wifi, true, appData);
            }
        });
    }

    private void checkMinSdkAndDownload(final Activity activity, final App appData) {
        if (appData == null || activity == null) {
            return;
        }
        // For example, minSDK 26 on a device running SDK 24 shows a toast and nothing is queued.
        if (appData.minSDK > Build.VERSION.SDK_INT) {
            showToast(R.string.min_sdk_tip);
        } else {
            startSingleDownload(activity, appData);
        }
    }

    private boolean hasPatch(App data) {
        // A patch is used only when both the patch URL and the low MD5 are present.
        return !GuardUtil.isAnyNull(data) && !TextUtils.isEmpty(data.patch_url)
                && !TextUtils.isEmpty(data.low_md5);
    }

    /**
     * 已安装时先校验签名，否则检查网络后直接下载
     */
    private void startSingleDownload(final Activity holdActivity, final App appData) {
        // An installed package goes through the signature check first, while a new app goes
        // straight to the network check.
        if (appData == null || holdActivity == null) {
            return;
        }
        InstalledApp installedApp = AppDataCenter.getInstance(holdActivity).getInstalledApp(appData.packageName);
        if (installedApp != null) {
            checkSignatureAndDownload(holdActivity, appData, false);
        } else {
            checkNetworkThenDownload(holdActivity, appData);
        }
    }

    /**
     * 暂停等待中/下载中的任务
     */
    private void pauseDownload(long id) {
        com.melrevik.os.download.dao.Downloads download = dbHelper.getById(id);
        if (download == null) {
            return;
        }
        int status = download.getStatus();
        // Only statuses 190, 192 or 197 are paused. The row becomes 193 with
        // auto-install enabled and speed 0.
        if (status == STATUS_PENDING
                || status == STATUS_RUNNING
                || status == 197) {
            download.setStatus(STATUS_PAUSED_BY_APP);
            // Every pause turns auto-install on, replacing the choice stored with the row.
            download.setStartInstall(1);
            download.setSpeed(0);
            download.setDescription(getString(R.string.item_paused));
            download.setFlag(1);
            dbHelper.update(download);
        }
    }

    private static long parseFileSize(String size) {
        // The last two characters, in any case, are the unit. Strings shorter than three
        // characters, unknown units or bad numbers give 0. For example, "3.5GB" gives 3.5 * 1024^3
        // = 3758096384.
        if (!TextUtils.isEmpty(size) && size.length() >= 3) {
            try {
                String unit = size.substring(size.length() - 2, size.length());
                String value = size.substring(0, size.length() - 2);
                if ("MB".equalsIgnoreCase(unit)) {
                    return (long) (Float.parseFloat(value) * 1024 * 1024);
                } else if ("KB".equalsIgnoreCase(unit)) {
                    return (long) (Float.parseFloat(value) * 1024);
                } else if ("GB".equalsIgnoreCase(unit)) {
                    return (long) (Float.parseFloat(value) * 1024 * 1024 * 1024);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public long parseFileSizeLocale(String size) {
        // Empty input gives -1 without throwing. A one-character string makes substring throw,
        // which is logged and also gives -1.
        if (!TextUtils.isEmpty(size)) {
            try {
                String unit = size.substring(size.length() - 2, size.length());
                String value = size.substring(0, size.length() - 2);
                // The English locale makes "." the decimal mark and "," a grouping mark, so
                // "1,024KB" parses as 1024 whatever the device locale.
                NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
                float mByteCount = nf.parse(value).floatValue();
                if ("MB".equalsIgnoreCase(unit)) {
                    // longValue drops the fraction left after rounding to two places. For example,
                    // "1.3KB" is about 1331.2 and becomes 1331.
                    return new BigDecimal(mByteCount * 1024 * 1024).setScale(2, BigDecimal.ROUND_HALF_DOWN).longValue();
                } else if ("KB".equalsIgnoreCase(unit)) {
                    return new BigDecimal(mByteCount * 1024).setScale(2, BigDecimal.ROUND_HALF_DOWN).longValue();
                } else if ("GB".equalsIgnoreCase(unit)) {
                    return new BigDecimal(mByteCount * 1024 * 1024 * 1024).setScale(2, BigDecimal.ROUND_HALF_DOWN).longValue();
                }
            } catch (Exception e) {
                AppLog.errorStackTrace(TAG, e);
            }
        }
        return -1;
    }
}
