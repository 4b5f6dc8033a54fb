/*
 * Calls a callback repeatedly on a dedicated HandlerThread until the callback reports it is done,
 * an optional timeout passes, or the caller cancels or releases the monitor. start() creates the
 * thread and Handler on first use, marks the monitor as working, stamps the start time, calls
 * onWorkStart and posts MonitorTask either at once or after one interval. Each run calls
 * onWorkSchedule on the worker thread and then either finishes or posts itself again. cancel()
 * stops the loop but keeps the thread for reuse, while release() quits the thread and drops the
 * callback. Changes to the working flag and to posting happen under the monitor's lock.
 */
package com.zenretec.util.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时任务监听器
 *
 */
public class TimerWorkMonitor {

    /**
     * A single Runnable instance is reused so that removeCallbacks can find and drop any pending
     * post.
     */
    private Runnable monitorTask = new MonitorTask(this);
    private Handler handler;
    private long interval;
    private long startTime = 0;
    /**
     * -1 means no timeout; any other value is compared in milliseconds against the time since the
     * latest start().
     */
    private long timeOut = -1;
    /**
     * Written under the lock, but also read by the worker thread without it, hence atomic.
     */
    private AtomicBoolean working = new AtomicBoolean(false);
    /**
     * When true, the first check runs one interval after start(); otherwise it runs as soon as the
     * worker thread picks it up.
     */
    private boolean delayed;

    private ITimerCallback callback;
    private HandlerThread workThread;

    public TimerWorkMonitor(ITimerCallback callback , long interval , boolean isDelayed) {
        this(callback , -1 , interval , isDelayed);
    }

    public TimerWorkMonitor(ITimerCallback callback , long timeOut , long interval , boolean isDelayed) {
        this.callback = callback;
        this.timeOut = timeOut;
        this.interval = interval;
        this.delayed = isDelayed;
    }

    /**
     * After this, start() builds a new thread, but the callback stays null, so the next run only
     * clears working and stops.
     */
    public void release() {
        synchronized (this){
            working.set(false);
            if(handler != null){
                handler.removeCallbacks(monitorTask);
                handler.removeCallbacksAndMessages(null);
            }
            if(workThread != null){
                workThread.quit();
                workThread = null;
            }
            callback = null;
        }


    }

    /**
     * A run already executing still finishes its current callback, but it will not post again,
     * because it re-checks working under this same lock.
     */
    public void cancel(){
        synchronized (this){
            working.set(false);
            if(handler != null){
                handler.removeCallbacks(monitorTask);
            }
        }
    }

    public boolean isWorking(){
        return working.get();
    }

    public void start() {
        synchronized (this){
            // The thread is created once and reused across start() calls until release() clears
            // it.
            if(workThread == null){
                workThread = new HandlerThread("work_monitor");
                workThread.start();
                handler = new Handler(workThread.getLooper());
            }else{
                // Restarting drops the pending run, so only one loop is active at a time.
                if(handler != null)//防重复开启任务
                    handler.removeCallbacks(monitorTask);
            }

            working.set(true);
            startTime = System.currentTimeMillis();
            // onWorkStart runs on the thread that called start(); the other two callbacks run on
            // the worker thread.
            if(callback != null)
                callback.onWorkStart(Thread.currentThread());
            // For example, with interval 500 and delayed true, the first onWorkSchedule runs about
            // 500 ms after start().
            handler.postDelayed(monitorTask, delayed ? interval : 0);
        }
    }

    private static class MonitorTask implements Runnable {

        private final TimerWorkMonitor owner;

        public MonitorTask(TimerWorkMonitor owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if(owner == null)
                return;
            if(owner.handler == null ||
                    owner.callback == null){
                owner.working.set(false);
                return;
            }
            // Drops any other queued copy of this task, so that only the post made below stays
            // pending.
            owner.handler.removeCallbacks(this);
            // schedule 成功直接停止schedule循环
            if(owner.callback.onWorkSchedule(Thread.currentThread())){
                owner.working.set(false);
                owner.callback.onWorkFinish(false , Thread.currentThread());
            }else{
                // timeOut 设置了 schedule 未完成 并且超时直接停止监控
                if(owner.timeOut != -1 && System.currentTimeMillis() - owner.startTime > owner.timeOut){
                    owner.working.set(false);
                    owner.callback.onWorkFinish(true , Thread.currentThread());
                }else{
                    // Checked under the lock shared with cancel() and release(), so the task does
                    // not post again after either has cleared working.
                    synchronized (owner){
                        if(owner.working.get())
                            owner.handler.postDelayed(owner.monitorTask , owner.interval);
                    }
                }
            }

        }
    }

    public interface ITimerCallback{

        boolean onWorkSchedule(Thread caller);

        void onWorkFinish(boolean timeout , Thread caller);

        void onWorkStart(Thread caller);
    }
}
