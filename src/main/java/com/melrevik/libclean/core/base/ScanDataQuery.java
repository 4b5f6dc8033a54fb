/*
 * Polls for completion of one scan type and reports the outcome on the main thread. initQuery
 * creates a main-looper handler and a ScanQueryTimer; startTimer or triggerTimer runs the timer on
 * a background thread, which calls sendFirstFailure, sendRetry or sendSuccess. Each of these sets
 * the loading flag and posts a message that QueryHandler turns into onFirstFailure, onRetry or
 * onSuccess. initQuery must come before the send methods, which use handler without a null check;
 * release stops the timer and drops queued messages.
 */
package com.melrevik.libclean.core.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class ScanDataQuery<T extends IScanResult<?>> {

    /**
     * Static with a weak reference so queued messages do not keep the query alive; messages that
     * arrive after it is collected are dropped.
     */
    private static class QueryHandler extends Handler {

        private static final int MSG_FIRST_FAILURE = 0X01;

        private static final int MSG_RETRY = 0X02;

        private static final int MSG_SUCCESS = 0X03;

        private final WeakReference<ScanDataQuery<?>> queryRef;

        public QueryHandler(Looper looper, ScanDataQuery<?> scanDataQuery) {
            super(looper);
            queryRef = new WeakReference<ScanDataQuery<?>>(scanDataQuery);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || queryRef == null) {
                return;
            }

            ScanDataQuery<?> scanDataQuery = queryRef.get();
            if (scanDataQuery == null) {
                return;
            }

            switch (msg.what) {
                case MSG_FIRST_FAILURE:
                    scanDataQuery.onFirstFailure();
                    break;

                case MSG_RETRY:
                    scanDataQuery.onRetry();
                    break;

                case MSG_SUCCESS:
                    scanDataQuery.onSuccess();
                    break;
            }
        }
    }

    protected QueryHandler handler;

    private final long queryTime;

    protected T result;

    protected abstract void onFirstFailure();

    protected abstract void onSuccess();

    protected abstract void onRetry();

    protected abstract void setLoading(boolean isLoading);

    public abstract T createResult();

    protected int type;

    private ScanQueryTimer timer;

    public ScanDataQuery(int type, long queryTime) {
        this.type = type;
        this.queryTime = queryTime;

        result = createResult();
    }

    public void initQuery() {
        handler = new QueryHandler(Looper.getMainLooper(), this);

        timer = new ScanQueryTimer(type, this);
        timer.setQueryInterval(queryTime);
    }

    public void startTimer() {
        if (timer != null) {
            timer.start();
        }
    }

    public void triggerTimer() {
        if (timer != null) {
            timer.trigger();
        }
    }

    public void pauseQuery() {
        if (timer != null) {
            timer.pause();
        }
    }

    /**
     * After a success the polling thread exits without setting stopped, so a timer that is running
     * but idle means the scan already finished; success is re-sent at once because no further poll
     * will come.
     */
    public void resumeQuery() {
        if (timer != null) {
            timer.resume();
            if (!timer.stopped && timer.threadIdle) {
                sendSuccess();
            }
        }
    }

    public void sendFirstFailure() {
        setLoading(false);
        handler.sendEmptyMessage(QueryHandler.MSG_FIRST_FAILURE);
    }

    public void sendRetry() {
        setLoading(false);
        handler.sendEmptyMessage(QueryHandler.MSG_RETRY);
    }

    public void sendSuccess() {
        setLoading(true);
        handler.sendEmptyMessage(QueryHandler.MSG_SUCCESS);
    }

    /**
     * Cancelling sets the timer's stop flag and clears its reference to this query; removing all
     * three message types stops callbacks that are already queued.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (handler != null) {
            handler.removeMessages(QueryHandler.MSG_FIRST_FAILURE);
            handler.removeMessages(QueryHandler.MSG_RETRY);
            handler.removeMessages(QueryHandler.MSG_SUCCESS);
            handler = null;
        }
    }

}
