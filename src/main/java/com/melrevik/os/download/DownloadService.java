/*
 * Runs downloads and applies record-change requests in a started service that cannot be bound.
 * onStartCommand either submits a new DownloadTask to mDownloadExecutor, for intents that carry a
 * URL and a path (optionally with POST params), or turns an id/flag pair into a message for the
 * update HandlerThread. The Future of each submitted download is stored under its URL in the
 * DownloadTaskManager futures map. The update thread either syncs canceled records or builds or
 * refreshes a DownloadTask2 from a record and starts it on mUpdateExecutor. A second HandlerThread
 * is reachable through a static handler; it stops the service once the futures map is empty, or
 * forwards id/flag pairs. mStartId holds the latest start id for stopSelf.
 */
package com.melrevik.os.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.melrevik.download.R;
import com.melrevik.os.download.dao.DownloadManager2;
import com.melrevik.os.download.dao.Downloads;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.ToastUtil;

import org.greenrobot.greendao.query.LazyList;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_CANCELED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLED;

/**
 * @brief 下载逻辑分类开始、暂停、恢复，耗时操作转移线程处理
 */
public class DownloadService extends Service {
    public static final int ACTION_NOTIFY_WHAT = 1;

    private HandlerThread mUpdateThread;
    private Handler mUpdateHandler;
    /**
     * Volatile because onStartCommand writes it on the main thread while both handler threads read
     * it.
     */
    private volatile int mStartId;



    private DownloadTaskManager mTaskManager;


    /**
     * Each pool thread asks for a 2 MiB stack.
     */
    private static final int STACK_SIZE = 1024 * 1024 * 2;

    private static final String TAG = DownloadService.class.getSimpleName();
    public static final String EXTRA_PRIMARY_KEY = "downloads.primary.key";
    public static final String EXTRA_FLAG = "downloads.flag";
    private static final String EXTRA_FILE_URL = "file_url";
    private static final String EXTRA_FILE_PATH = "file_path";
    private static final String EXTRA_NETWORK_TYPE = "network_type";

    public static final String ACTION_SHOW_NOTIFICATION = "action_show_notification";
    public static final String ACTION_HIDE_NOTIFICATION = "action_hide_notification";

	/**
	* @brief 构建线程池
	*/
    @SuppressLint("NewApi")
    private static ExecutorService createExecutor() {
        // Core and maximum size are both 2 and the queue is unbounded, so at most two tasks run at
        // once and the rest wait; allowCoreThreadTimeOut lets idle threads exit after 10 seconds.
        ExecutorService exec = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new DownloadService.PoolThreadFactory());
        ((ThreadPoolExecutor) exec).allowCoreThreadTimeOut(true);
        return exec;
    }

    /**
     * Two separate pools: DownloadTask2.start runs on the update pool and direct DownloadTask
     * submissions run on the download pool, each limited to two at a time.
     */
    private final ExecutorService mUpdateExecutor = createExecutor();
    private final ExecutorService mDownloadExecutor = createExecutor();

    /**
     * Static so other code can reach it through getNotifyHandler; it is null before onCreate and
     * after onDestroy.
     */
    private static Handler sNotifyHandler;

    private HandlerThread mNotifyThread;

    private DownloadCallbackHandler mDownloadStore;

    private static class PoolThreadFactory implements ThreadFactory {

        /**
         * Shared by all factories, so the first service instance's two pools get thread names
         * pool-1-thread-N and pool-2-thread-N.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup mGroup;
        private final AtomicInteger mThreadNumber = new AtomicInteger(1);
        private final String mNamePrefix;

        PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            mGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            mNamePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(mGroup, r, mNamePrefix + mThreadNumber.getAndIncrement(), STACK_SIZE);
            // New threads are forced to non-daemon and normal priority, whatever the creating
            // thread uses.
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

	/**
	* @brief 同步状态为490的下载记录，移除对应任务
	*/
    private void resumeStoredTasks() {
        // Locks the same monitor as processTask, so syncing and task processing never interleave.
        synchronized (mTaskManager) {
            DownloadManager2 dbManager = DownloadManager2.getInstance();
            LazyList<Downloads> list = null;
            try {
                list = dbManager.queryByStatus(STATUS_CANCELED);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Downloads downloads = list.get(i);
                        String url = downloads.getUri();
                        DownloadTask2 info = mTaskManager.getTaskByUrl(url);
                        if (info != null) {
                            // Refreshes the in-memory task from the record before its status is
                            // checked.
                            new DownloadTask2.Builder(downloads, mTaskManager).copyTo(info, false);
                            // Installed tasks keep their record and stay registered; any other
                            // status deletes the record and unregisters the task.
                            if (info.status != STATUS_INSTALLED) {
                                dbManager.delete(downloads.getId());
                                mTaskManager.removeTask(info);
                            }
                            // The file is deleted only when no Future is registered for the URL,
                            // so a running direct download keeps its file.
                            if (info.url != null && mTaskManager.getFutureTasks().get(info.url) == null) {
                                deleteApkFile(info);
                            }

                        }
                    }
                    //通知数据中心刷新数据
                    AppDataCenter center = AppDataCenter.getInstance(DownloadService.this);
                    Handler h = center.getHandler();
                    // The data center is notified once, after the loop, and only when at least one
                    // canceled record was found.
                    h.obtainMessage(AppDataCenter.MSG_ADD_NEW_DOWNLOAD).sendToTarget();
                }
            } finally {
                if (list != null) {
                    list.close();
                }
            }

        }
    }

    private final Handler.Callback mNotifyCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // stop service if download is complete
            if (msg.what == ACTION_NOTIFY_WHAT) {
                // stopSelf with an id stops the service only if no newer start request has arrived
                // since, so a later start keeps it running.
                if (mTaskManager.getFutureTasks().size() == 0) {
                    stopForegroundNotification();
                    DownloadService.super.stopSelf(mStartId);
                }
            } else {
                // Any other what value is taken as a record id, with arg1 as the flag, and is
                // forwarded to the update thread.
                if (mUpdateHandler != null)
                    sendFlagMessage(msg.what, msg.arg1);
            }
            return true;
        }

    };
    private final Handler.Callback mUpdateCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Set background priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Holds the boxed record id that sendFlagMessage put in obj.
            int id = (Integer) msg.obj;

            //根据标志位处理恢复下载动作
            final int flag = msg.arg2;
            // Here this is the Callback object, so this monitor differs from the service monitor
            // used in sendFlagMessage.
            synchronized (this) {
                // Flags 2 and 3 ignore the id and sync all canceled records; any other flag
                // processes that single record.
                if (flag == 2 || flag == 3) {
                    resumeStoredTasks();
                } else {
                    processTask(id);
                    if (mTaskManager.getFutureTasks().size() == 0) {
                        stopForegroundNotification();
                        // Uses the start id captured when the message was built, not the current
                        // mStartId.
                        DownloadService.super.stopSelf(msg.arg1);
                    }
                }
            }

            return true;
        }

    };

	/**
	* @brief 获取通知handle
	* @return 通知handle
	*/
    public static Handler getNotifyHandler() {
        return sNotifyHandler;
    }

	/**
	* @brief 下载任务参数
	* @param [in] url  下载地址
	* @param [in] path  本地保存路径
	* @param [in] onlyWifi  是否只wifi下载
	* @return 启动下载的intent，参数为空时返回null
	*/
    public static Intent buildIntent(@NonNull String url, @NonNull String path, boolean onlyWifi) {
        // Returns null when the URL or the path is empty, so callers must check before starting
        // the service.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }
        Intent intent = new Intent(AppInfo2.getContext(), DownloadService.class);
        intent.putExtra(EXTRA_FILE_URL, url);
        intent.putExtra(EXTRA_FILE_PATH, path);
        intent.putExtra(EXTRA_NETWORK_TYPE, onlyWifi);
        return intent;
    }

	/**
	* @brief 创建下载对象
	* @param [in] reader  下载参数
	* @return 下载对象
	*/
    private DownloadTask2 createTaskInfo(DownloadTask2.Builder reader) {
        return  reader ==null ? null: reader.buildTask(this, mDownloadStore, true);
    }



	/**
	* @brief 删除已经下载的文件
	* @param [in] info  下载对象
	* @return 是否删除文件成功
	*/
    private boolean deleteApkFile(DownloadTask2 info) {

        // appName is used here as the file path.
        if (info != null && !TextUtils.isEmpty(info.appName)) {
            File file = new File(info.appName);
            //只对静默下载的进行删除处理
            if (info.wifiOnly && file.exists()) {
                if (file.delete()) {
                    return true;
                }
                mTaskManager.showToast(R.string.show_status_file_error);
            }
        }
        return false;

    }

	/**
	* @brief 初始化下载，更新相关状态
	* @param [in] id  主键
	*/
    private void processTask(final int id) {
        synchronized (mTaskManager) {
            // Both exits are breaks, so the loop body runs at most once; the first break is an
            // early exit when the record no longer exists.
            while (true){
                DownloadManager2 dbManager = DownloadManager2.getInstance();
                Downloads downloads = dbManager.getById((long) id);
                if (downloads == null) {
                    break;
                }
                DownloadTask2.Builder reader = new DownloadTask2.Builder(downloads, mTaskManager);
                String url = downloads.getUri();
                DownloadTask2 task = mTaskManager.getTaskByUrl(url);
                if (task == null) {
                    // A new task gets registered, and the data center is told about it with
                    // MSG_ADD_NEW_DOWNLOAD. An existing task is refreshed from the record instead.
                    task = createTaskInfo(reader);
                    mTaskManager.putTask(task);
                    //下载通知
                    AppDataCenter center = AppDataCenter.getInstance(this);
                    Handler h = center.getHandler();
                    h.obtainMessage(AppDataCenter.MSG_ADD_NEW_DOWNLOAD).sendToTarget();
                } else {
                    updateTaskInfo(reader, task);
                }

                //刷新界面按钮
                task.refreshViews();
                //删除已安装的wifi静默安装包
                if (task.status == STATUS_INSTALLED && task.wifiOnly) {
                    if (deleteApkFile(task)) {
                        String string = getString(R.string.delete_apk_tips, task.referer);
                        ToastUtil.showToast(string);
                    }
                }
                // Every record that was found ends here, including installed ones.
                task.start(mUpdateExecutor);

                break;
            }

        }
    }

	/**
	* @brief 用下载参数更新下载对象
	* @param [in] reader, 参数
	* @param [in] info, 下载对象
	*/
    private void updateTaskInfo(DownloadTask2.Builder reader, DownloadTask2 info) {
        if (reader != null) {
            reader.copyTo(info, true);
		}
    }

	/**
	* @brief 更新下载
	* @param [in] id  主键
	* @param [in] flag  标志位
	*/	
    private void sendFlagMessage(int id, int flag) {
        synchronized (this) {
            // For id 7: flag 1 gives what 7, flag 2 gives -7, and any other flag gives -1.
            // removeMessages then drops the pending message with the same what, so repeated
            // requests keep only the latest; all other flags share -1, so such a request for id 9
            // replaces one pending for id 7.
            int whatId = -1;
            if (flag == 1) {
                whatId = id;
            } else if (flag == 2) {
                whatId = -id;
            }
            mUpdateHandler.removeMessages(whatId);
            Message message = mUpdateHandler.obtainMessage(whatId);
            // arg1 carries the start id current when the request arrived, for the later stopSelf.
            message.arg1 = mStartId;
            message.obj = id;
            message.arg2 = flag;
            message.sendToTarget();
        }

    }

	/**
	* @brief 处理通知栏显示、隐藏的action
	* @return 是否为通知栏action
	*/
    private boolean handleNotificationAction(Intent intent) {
        //获取intent的action名,取出需要的
        if (intent != null) {
            String action = intent.getAction();

            // Both notification actions consume the intent; show does nothing further here.
            if (ACTION_SHOW_NOTIFICATION.equals(action)) {
                return true;
            } else if (ACTION_HIDE_NOTIFICATION.equals(action)) {
                stopForegroundNotification();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Sends the request with a parameter Bundle; otherwise it matches startDownload.
     */
    private void startPostDownload(String url, String filePath, Bundle params) {
        DownloadTask task = new DownloadTask(this, url, filePath, params);
        try {
            Future<?> submit = mDownloadExecutor.submit(task);
            DownloadTaskManager instanceWithContext = DownloadTaskManager.getInstanceWithContext(this);
            // Registered under the URL, which the empty check in the notify callback and the
            // lookup in resumeStoredTasks both read.
            instanceWithContext.getFutureTasks().put(url, submit);
        } catch (Exception e) {
            // If submission throws, the error is printed and nothing is registered for the URL.
            e.printStackTrace();
        }
    }

    private void startDownload(String url, String filePath, boolean wifiOnly) {
        DownloadTask task = new DownloadTask(this, url, filePath, wifiOnly);
        try {
            Future<?> future = mDownloadExecutor.submit(task);
            DownloadTaskManager instanceWithContext = DownloadTaskManager.getInstanceWithContext(this);
            instanceWithContext.getFutureTasks().put(url, future);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	* @brief 任务完成，完成notify清理
	*/
    public void stopForegroundNotification() {
        // true also removes the notification.
        super.stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent i) {
        // Only startService can reach this service.
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DownloadConstants.FLAG_DISABLED) {
            Log.v(DownloadConstants.TAG, "Service onCreate");
        }


        mDownloadStore = new DownloadCallbackHandler();

        mUpdateThread = new HandlerThread(TAG + "-UpdateThread");
        mUpdateThread.start();
        mUpdateHandler = new Handler(mUpdateThread.getLooper(), mUpdateCallback);

        mNotifyThread = new HandlerThread(TAG + "-NotifyUriThread");
        mNotifyThread.start();
        // Published statically, so callers of getNotifyHandler can send to this service's notify
        // thread.
        sNotifyHandler = new Handler(mNotifyThread.getLooper(), mNotifyCallback);


        mTaskManager = DownloadTaskManager.getInstanceWithContext(this);
    }

    @Override
    public void onDestroy() {
        // The loopers quit first, then pending messages are cleared; getNotifyHandler returns null
        // afterwards.
        mNotifyThread.quit();
        mUpdateThread.quit();
        mUpdateHandler.removeCallbacksAndMessages(null);
        sNotifyHandler.removeCallbacksAndMessages(null);
        sNotifyHandler = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored before the null check, so even a null intent updates the start id that stopSelf
        // uses.
        mStartId = startId;
        if (intent == null) return Service.START_NOT_STICKY;

        //处理通知的问题
        if (handleNotificationAction(intent)) {
            return Service.START_NOT_STICKY;
        }

        final String url = intent.getStringExtra(EXTRA_FILE_URL);

        final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
        // An intent with both a URL and a path starts a download; otherwise both the primary key
        // and the flag extras must be present.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
            boolean wifiOnly = intent.getBooleanExtra(EXTRA_NETWORK_TYPE, false);

            // The "post_params" extra selects the POST download.
            Bundle bundle = intent.getBundleExtra("post_params");
            if (bundle == null) {
                startDownload(url, filePath, wifiOnly);
            } else {
                startPostDownload(url, filePath, bundle);
            }
        } else {
            // Integer.MIN_VALUE marks a missing extra, so a request that lacks either extra is
            // ignored.
            int id = intent.getIntExtra(EXTRA_PRIMARY_KEY, Integer.MIN_VALUE);
            int flag = intent.getIntExtra(EXTRA_FLAG, Integer.MIN_VALUE);
            if (id != Integer.MIN_VALUE && flag != Integer.MIN_VALUE)
                sendFlagMessage(id, flag);
        }

        // Every path returns START_NOT_STICKY, so the system does not recreate the service after
        // killing it.
        return Service.START_NOT_STICKY;
    }


}
