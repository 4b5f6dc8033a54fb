package com.app.core;

import android.content.ContentValues;

import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.ProgressRequestBody;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.task.PriorityRunnable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Call;

/**
 * Runs one HTTP upload as a prioritized job on OkUpload's shared thread pool, with a single
 * Progress object as the state shared by caller, worker and UI threads. Callers must save() the
 * task and have it registered in OkUpload before start(), because start() checks both and throws
 * otherwise. start() announces the start and waiting states, then queues a PriorityRunnable. run()
 * marks the task LOADING and executes the request synchronously while an upload interceptor copies
 * byte progress into the shared Progress. Every state change is written to UploadManager by tag,
 * and listeners are notified on the UI thread. pause() and remove() stop a running upload only
 * indirectly: they change the status, and the interceptor then cancels the call on its next
 * callback.
 */
public class UploadTask<T> implements Runnable {
    /**
     * Read and written by the caller, the worker thread and the UI-thread callbacks without
     * locking.
     */
    public Progress progress;
    /**
     * Keyed by listener tag, so adding a listener whose tag is already present replaces the
     * earlier one.
     */
    public Map<Object, UploadListener<T>> listeners;
    private ThreadPoolExecutor executor;
    /**
     * Null until start() creates it; pause() uses it to pull a not-yet-running job out of the
     * executor queue.
     */
    private PriorityRunnable task;

    /**
     * Builds fresh Progress from the request: the tag must be non-null, the status starts at NONE
     * and totalSize starts at -1.
     */
    public UploadTask(String tag, Request<T, ? extends Request> request) {
        HttpUtils.checkNotNull(tag, "tag == null");
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        progress.totalSize = -1;
        progress.request = request;
        executor = OkUpload.getInstance().getThreadPool().getExecutor();
        listeners = new HashMap<>();
    }

    private void notifyStart(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.NONE;
        saveProgress(progress);
        // The posted runnable captures the same Progress instance, so listeners see its fields as
        // they are when the UI thread runs, which may be later than when it was posted.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onStart(progress);
                }
            }
        });
    }

    /** 更新等待状态 */
    private void notifyWaiting(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.WAITING;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /** 更新暂停状态 */
    private void notifyPause(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.PAUSE;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /** 更新上传进度 */
    private void notifyProgress(final Progress progress) {
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    /** 更新完成状态 */
    private void notifyFinish(final Progress progress, final T t) {
        // fraction is forced to 1.0 so listeners see a complete bar even if the last interceptor
        // callback reported less.
        progress.speed = 0;
        progress.fraction = 1.0f;
        progress.status = Progress.FINISH;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    // Each listener gets the final onProgress before onFinish with the response
                    // body.
                    listener.onProgress(progress);
                    listener.onFinish(t, progress);
                }
            }
        });
    }

    /** 更新错误状态 */
    private void notifyError(final Progress progress, final Throwable throwable) {
        progress.speed = 0;
        progress.status = Progress.ERROR;
        progress.exception = throwable;
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onError(progress);
                }
            }
        });
    }

    /** 回调删除方法 */
    private void notifyRemove(final Progress progress) {
        saveProgress(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners.values()) {
                    listener.onRemove(progress);
                }
                // Clearing inside the UI runnable ensures every listener has received onRemove
                // before the map is emptied.
                listeners.clear();
            }
        });
    }

    /** 更新数据库中的进度 */
    private void saveProgress(Progress progress) {
        // The row is matched by tag, so the progress must already have been stored under that tag
        // by save() or replace().
        ContentValues contentValues = Progress.buildUpdateContentValues(progress);
        UploadManager.getInstance().update(contentValues, progress.tag);
    }

    /** 要执行上传的任务 */
    @Override
    public void run() {
        // Announced as LOADING before any bytes are sent, so the interceptor below treats the task
        // as active.
        progress.status = Progress.LOADING;
        notifyProgress(progress);

        Response<T> response;
        try {
            final Request<?, ? extends Request> request = progress.request;

            final Call call = request.getRawCall();
            request.uploadInterceptor(new ProgressRequestBody.UploadInterceptor() {
                @Override
                public void uploadProgress(Progress innerProgress) {
                    // After a cancel the call may still report progress; those reports are dropped
                    // so the shared Progress is not overwritten.
                    if (call.isCanceled()) return;               //如果上传被取消，不再更新进度
                    // pause() and remove() take effect here: once the status is no longer LOADING,
                    // the raw call is cancelled, which ends the blocking execute below.
                    if (progress.status != Progress.LOADING) {
                        call.cancel();                           //取消上传的call即可结束任务
                    } else {
                        progress.from(innerProgress);
                        notifyProgress(progress);
                    }
                }
            });
            //同步调用返回结果，允许抛出异常
            response = (Response<T>) request.adapt().execute();
        } catch (Exception e) {
            notifyError(progress, e);
            return;
        }

        //服务器返回数据判断
        if (response.isSuccessful()) {
            notifyFinish(progress, response.body());
        } else {
            // A completed but unsuccessful response is reported through the exception the response
            // carries.
            notifyError(progress, response.getException());
        }
    }

    /** 用已有进度构造任务 */
    public UploadTask(Progress progress) {
        HttpUtils.checkNotNull(progress, "progress == null");
        this.progress = progress;
        executor = OkUpload.getInstance().getThreadPool().getExecutor();
        listeners = new HashMap<>();
    }

    /**
     * Extras live on Progress and are only persisted by the next save() or state notification.
     */
    public UploadTask<T> setExtra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public UploadTask<T> setExtra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public UploadTask<T> setExtra3(Serializable extra3) {
        progress.extra3 = extra3;
        return this;
    }

    /** 暂停任务，等待中的任务通知暂停状态，正在上传的任务会停止上传 */
    public void pause() {
        // Removes the job if it is still queued; a job already running on a pool thread is not
        // affected by this.
        executor.remove(task);
        if (progress.status == Progress.WAITING) {
            notifyPause(progress);
        } else if (progress.status == Progress.LOADING) {
            // For a running upload only the fields change here, with no save or notify; the
            // interceptor notices the new status on its next callback and cancels the call.
            progress.speed = 0;
            progress.status = Progress.PAUSE;
        } else {
            OkLogger.w("only the task with status WAITING(1) or LOADING(2) can pause, current status is " + progress.status);
        }
    }

    /** 添加一个状态监听 */
    public UploadTask<T> addListener(UploadListener<T> listener) {
        // A null listener is ignored silently, not rejected.
        if (listener != null) listeners.put(listener.tag, listener);
        return this;
    }

    public UploadTask<T> setPriority(int priority) {
        progress.priority = priority;
        return this;
    }

    /** 删除一个上传任务 */
    public UploadTask<T> remove() {
        // Pausing first stops a queued or running upload before its row and registry entry are
        // deleted.
        pause();
        UploadManager.getInstance().delete(progress.tag);
        // Returns whatever OkUpload held under this tag, which may be this task or null.
        UploadTask task = OkUpload.getInstance().removeTask(progress.tag);
        notifyRemove(progress);
        return task;
    }

    /** 重新上传 */
    public void restart() {
        pause();
        // Setting NONE lets the start() below pass its WAITING and LOADING checks; for example, a
        // task stuck at LOADING 40% restarts from size 0.
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        UploadManager.getInstance().replace(progress);
        start();
    }

    /** 开始 */
    public UploadTask<T> start() {
        // Requires both the OkUpload registry entry and the database row for this tag, so save()
        // alone is not enough without registration.
        if (OkUpload.getInstance().getTask(progress.tag) == null || UploadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()！");
        }
        // A task already queued or running is not submitted a second time; the call only logs a
        // warning.
        if (progress.status == Progress.WAITING) {
            OkLogger.w("the task with tag " + progress.tag + " is already in the upload queue, current task status is " + progress.status);
            return this;
        }
        if (progress.status == Progress.LOADING) {
            OkLogger.w("the task with tag " + progress.tag + " is already in the upload queue, current task status is " + progress.status);
            return this;
        }
        notifyStart(progress);
        notifyWaiting(progress);

        //将当前任务添加到线程池
        task = new PriorityRunnable(progress.priority, this);
        executor.execute(task);
        return this;
    }

    /** 保存Task的信息到数据库 */
    public UploadTask<T> save() {
        // replace inserts the row or overwrites an existing one with the same tag.
        UploadManager.getInstance().replace(progress);
        return this;
    }

    /** 移除状态监听 */
    public void removeListener(UploadListener<T> listener) {
        HttpUtils.checkNotNull(listener, "listener == null");
        listeners.remove(listener.tag);
    }

    /** 移除状态监听 */
    public void removeListener(String tag) {
        // Removes by key, so it matches the tag listeners were added under.
        HttpUtils.checkNotNull(tag, "tag == null");
        listeners.remove(tag);
    }
}
