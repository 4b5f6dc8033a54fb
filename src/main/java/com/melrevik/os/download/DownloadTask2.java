/*
 * Holds one download as a mutable record of public fields, with helpers for its UI and execution.
 * Builder.copyTo fills a task from a Downloads row and then asks DownloadTaskManager to apply the
 * row's status under the lock on its task collection. Static helpers read a single column by id
 * through DownloadManager2. Views register through registerProgressViews and are held weakly, and
 * refreshViews recomputes speed, size, remaining time and visibility and posts them to each view
 * that is still bound to this URL. start() submits a DownloadThread only for a pending task that
 * is not already running, and records the Future in the manager's futureTasks map.
 */
package com.melrevik.os.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melrevik.download.R;
import com.melrevik.os.download.dao.DownloadManager2;
import com.melrevik.os.download.dao.Downloads;
import com.melrevik.os.download.interfaces.IProgressCallback;
import com.app.core.BaseUiCallback;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.FileUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CANCELED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PAUSED_BY_APP;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PENDING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SUCCESS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_UNINSTALLED;

public class DownloadTask2 extends DownloadTaskBase {
    private static final String TAG = "OooOO0";
    public String sourceUrl = null;
    public String url = null;
    public String targetUrl = null;
    public String referer = null;
    public String sign = null;
    public String appName;
    public String versionName;
    public String savePath;
    public String md5;
    public String displayName = "";
    public String alias;
    public String title;
    public String cookie = null;
    public String iconUrl;
    public String tag;
    public int versionCode;
    public int threadCount = 0;
    public int notifyFlag = 0;
    public int retryLimit = 0;
    public int orderIndex = 0;
    public int priority = 0;
    public int errorCode = 0;
    public int networkType = 0;
    public int retryCount = 0;
    public long speed;
    public int maxConnections = 0;
    public boolean wifiOnly = false;
    public boolean installAfterDownload = false;
    public long createTime;
    public long lastUpdateTime;
    public long pauseTime;
    public long startOffset;
    /**
     * -1 stays in place when the row has no total, which keeps progress unset and
     * getRemainingTimeText negative-clamped.
     */
    public long totalSize = -1;
    public long downloadedSize = 0;
    public int status;
    public String fileName;
    public String mimeType;
    public String extra;
    public String category;
    public String signature;
    public Future<?> future;
    public String backupUrl;
    public float progress;
    /**
     * Views are held through weak references keyed by hashCode, so the task does not keep them
     * alive; cleared references are pruned in refreshViews.
     */
    private final ArrayMap<Integer, WeakReference<IProgressCallback>> progressCallbacks = new ArrayMap<>();
    private final Context context;
    private final DownloadCallbackHandler storageManager;

    /**
     * Returns an empty string when no row has that id.
     */
    public static String getFileNameById(long id){
        Downloads downloads = DownloadManager2.getInstance().getById(id);
        if(downloads!=null){
            return downloads.getFileName();
        }
        return "";
    }
    /**
     * Status 0 counts as pending as well, so start() also accepts a task whose status was never
     * set.
     */
    private boolean isPendingStatus() {
        return status == 0 || status == STATUS_PENDING;
    }
    /**
     * Returns false when no row has that id.
     */
    public static boolean isStoppedStatus(long id) {
        Downloads downloads = DownloadManager2.getInstance().getById(id);
        return downloads!=null&&(downloads.getStatus() == STATUS_PAUSED_BY_APP
                || downloads.getStatus() == STATUS_CANCELED);
    }

    /**
     * Reads priority from the getDownPartial column and gives 0 when the row is missing.
     */
    public static int getPriorityById(long id) {
        Downloads downloads = DownloadManager2.getInstance().getById(id);
        if(downloads!=null){
            return downloads.getDownPartial();
        }
        return 0;
    }
    public static int getStatusById(long id) {
        Downloads downloads = DownloadManager2.getInstance().getById(id);
        if(downloads!=null){
            return downloads.getStatus();
        }
        // A missing row is reported as STATUS_CANCELED, so callers treat it like a cancelled
        // download.
        return STATUS_CANCELED;
    }

    /**
     * Each view must carry a non-empty tag under R.id.download_url, which refreshViews later
     * compares with url; a view without one throws in debug builds and is skipped otherwise.
     */
    public synchronized void registerProgressViews(IProgressCallback... callbacks) {
        for (IProgressCallback callback : callbacks) {
            Object tag = callback.getTag(R.id.download_url);
            if (tag == null || TextUtils.isEmpty((CharSequence) tag)) {
                if (LibraryFlags.debugEnabled) {
                    throw new RuntimeException("the callback must setTag and use R.id.download_url as the key");
                } else {
                    continue;
                }
            }
            try {
                progressCallbacks.put(callback.hashCode(), new WeakReference<>(callback));
            } catch (Throwable ignored) {
            }

        }
    }
    /**
     * Treats the bytes left divided by speed as seconds, truncates and adds one; for a
     * 10,000,000-byte total, 4,000,000 downloaded and a speed of 50,000, the quotient is 120, so
     * the result is 121 and the text reads 2分1秒.
     */
    public String getRemainingTimeText() {
        if (speed <= 0) {
            return "";
        }
        double time = (totalSize - downloadedSize) / (double) speed;
        long roundTime = Double.valueOf(time).longValue() + 1;
        // A negative remainder, such as totalSize still at -1, truncates toward zero and is
        // clamped to 1, so the text shows 1秒.
        if (roundTime < 1) {
            roundTime = 1;
        }
        long remainingTime;
        long minutes;
        long seconds;
        remainingTime = roundTime;
        minutes = remainingTime / 60;
        seconds = remainingTime % 60;
        String sLeftTime = "";
        // A whole number of minutes, including exactly 60, shows only minutes, so 120 reads 2分.
        if (seconds == 0) {
            sLeftTime = minutes + "分";
        } else if (remainingTime > 60) {
            sLeftTime = minutes + "分" + seconds + "秒";
        } else if (remainingTime < 60) {
            sLeftTime = seconds + "秒";
        }
        return AppInfo2.getContext().getString(R.string.left_time) + sLeftTime;
    }

    public boolean isRunning() {
        return future != null && !future.isDone();
    }

    /**
     * Wraps one Downloads row; createTask and buildTask differ only in the hasBatch flag they pass
     * to copyTo.
     */
    public static class Builder {
        private final DownloadTaskManager downloadManager;
        private Downloads entity;

        public Builder(Downloads entity, DownloadTaskManager downloadManager) {
            this.entity = entity;
            this.downloadManager = downloadManager;
        }

        private Long toLong(Long value) {
            return BaseUiCallback.toLongOrZero(value);
        }

        public Integer toInt(Integer value) {
            return BaseUiCallback.toIntOrZero(value);
        }

        public DownloadTask2 createTask(Context context, DownloadCallbackHandler storageManager) {
            DownloadTask2 task = new DownloadTask2(context, storageManager);
            copyTo(task, false);
            return task;
        }

        /**
         * Each field is filled from one fixed entity getter whose name often differs from the
         * field's, for example title from getSid and cookie from getDescription, so the mapping
         * must be changed line by line.
         */
        public void copyTo(DownloadTask2 task, boolean hasBatch) {
            if (task == null) {
                return;
            }
            task.createTime = toLong(entity.getId());
            task.url = entity.getUri();
            task.title = entity.getSid();
            task.tag = entity.getIconUrl();
            task.versionCode = toInt(entity.getVersionCode());
            task.displayName = entity.getFirstMD5();
            task.sign = entity.getPlatform();
            task.maxConnections = toInt(entity.getSourceFrom());
            task.installAfterDownload = toInt(entity.getStartInstall()) == 1;
            task.networkType = toInt(entity.getMinSDK());
            task.appName = entity.getFileName();
            task.iconUrl = entity.getMimetype();
            task.errorCode=toInt(entity.getNumFailed());
            task.priority = toInt(entity.getIsUpdate());
            task.threadCount = toInt(entity.getSignatureError());
            task.md5 = entity.getCertMd5();
            task.lastUpdateTime = toLong(entity.getLastModified());
            task.fileName = entity.getUseragent();
            if(entity.getTotalBytes()!=null){
                task.totalSize =entity.getTotalBytes().intValue();
            }
            task.downloadedSize = toInt(entity.getCurrentBytes());
            task.mimeType = entity.getEtag();
            task.wifiOnly = toInt(entity.getDeleteFile()) == 1;
            task.retryCount = toInt(entity.getAllowedNetworkTypes());
            task.referer = entity.getTitle();
            task.cookie = entity.getDescription();
            task.category = entity.getPackageName();
            task.versionName = entity.getVersionName();
            task.speed = toInt(entity.getSpeed());
            task.savePath = entity.getPatchUrl();
            task.startOffset = toInt(entity.getPatchSize());
            task.signature = entity.getLowMD5();
            task.sourceUrl = entity.getExtraInfo();
            task.backupUrl = entity.getShadowUrl();
            task.pauseTime = toInt(entity.getTargetSize());
            task.notifyFlag = toInt(entity.getHijackTime());
            task.extra = entity.getRedirectUrl();
            task.retryLimit = toInt(entity.getTypeId());
            task.targetUrl = entity.getCateId();
            task.alias = entity.getCateTitle();
            task.orderIndex = toInt(entity.getZsSoft());
            // Progress is computed only for a positive total, which avoids dividing by zero; 250
            // of 1000 bytes gives 250 per mille.
            if (task.totalSize > 0) {
                task.progress = toProgress((int) (1000L * task.downloadedSize / task.totalSize));
            }
            // The status is applied while holding the lock on the manager's task collection, so
            // other code synchronized on that collection cannot interleave.
            synchronized (downloadManager.getAllTasks()) {
                downloadManager.updateTaskStatus(task, toInt(entity.getStatus()), hasBatch);
            }
        }

        DownloadTask2 buildTask(Context context, DownloadCallbackHandler storageManager, boolean hasBatch) {
            DownloadTask2 task = new DownloadTask2(context, storageManager);
            copyTo(task, hasBatch);
            return task;
        }
        // 进度计算的方法
        private float toProgress(int p) {
            // Maps per-mille progress p onto 1 - (1 - p/1000)^2; 250 gives 1 - 0.75 × 0.75 =
            // 0.4375, 0 gives 0 and 1000 gives 1, so the value rises fastest at the start.
            float fraction = p / 1000f;
            float remaining = fraction == 0 ? 1 : 1 - fraction;
            return 1 - remaining * remaining;
        }

    }

    /**
     * Texts are computed once and then posted to every live view whose tag still matches url,
     * either on the given activity's UI thread or, with a null activity, on the data center
     * Handler.
     */
    public synchronized void refreshViews(Activity activity) {

        if (progressCallbacks.size() <= 0) {
            return;
        }

        boolean visible;
        // Progress views are hidden once the download has succeeded or reached an install or
        // uninstall state, and shown otherwise.
        switch (status) {
            case STATUS_SUCCESS:
            case STATUS_INSTALLING:
            case STATUS_INSTALLED:
            case STATUS_UNINSTALLED:
                visible = false;
                break;
            default:
                visible = true;
                break;
        }

        // The size shown is derived from the eased progress value, so at 0.4375 of a 1000-byte
        // total it reports about 437 bytes.
        String currentSize = FileUtils.formatSize((long) (progress * totalSize)) + "/" + FileUtils.formatSizeWithPattern(totalSize, "%.1f");

        // A non-null cookie field is shown in place of the formatted speed.
        final String speedText = cookie == null ? FileUtils.formatSpeed(speed) : cookie;
        final String leftTime = getRemainingTimeText();
        final float progressValue = progress;
        for (Iterator<Map.Entry<Integer, WeakReference<IProgressCallback>>> iterator = progressCallbacks.entrySet().iterator(); iterator.hasNext();) {
            final Object urlTag;
            final WeakReference<IProgressCallback> ref = iterator.next().getValue();
            final IProgressCallback callback = ref.get();
            if (callback == null) {
                iterator.remove();
                continue;
            }
            urlTag = callback.getTag(R.id.download_url);
            // Views with no tag are kept but not updated, while views now tagged with another URL
            // are dropped, since they now belong to a different item.
            if (urlTag == null) {
                continue;
            }
            if (!urlTag.equals(url)) {
                iterator.remove();
                continue;
            }

            final boolean visibleCopy = visible;
            final String sizeText = currentSize;
            Runnable task = new Runnable() {
                public void run() {
                    IProgressCallback callback = ref.get();
                    // The tag is checked again when the Runnable runs, because the view may have
                    // been rebound to another URL after it was posted.
                    if (callback != null && urlTag.equals(callback.getTag(R.id.download_url))) {
                        callback.showSpeed(speedText);
                        callback.showProgress(progressValue);
                        callback.showStatus(DownloadTask2.this);
                        callback.setVisible(visibleCopy);
                        callback.showCurrentSize(sizeText);
                        callback.setLeftTime(leftTime);
                    }
                }
            };
            if (activity == null) {
                AppDataCenter.getInstance(context).getHandler().post(task);
            } else {
                activity.runOnUiThread(task);
            }
        }
    }

    public synchronized void refreshViews() {
        refreshViews(null);
    }

    /**
     * The synchronized block makes the pending check and the submit one step, so two concurrent
     * calls cannot both submit a thread.
     */
    public void start(ExecutorService executorService) {
        if (executorService == null) {
            return;
        }
        synchronized (this) {
            if (isPendingStatus() && !isRunning()) {
                future = executorService.submit(new DownloadThread(context, this, storageManager));
                // The Future is stored by URL in the manager's futureTasks map.
                if(url!=null && future!=null) {
                    DownloadTaskManager.getInstanceWithContext(context.getApplicationContext()).getFutureTasks().put(url,future);
                }
            }
        }
    }

    /**
     * Tasks are created only through Builder, which fills every field before the task is handed
     * out.
     */
    private DownloadTask2(Context context, DownloadCallbackHandler storageManager) {
        this.context = context;
        this.storageManager = storageManager;
    }

}
