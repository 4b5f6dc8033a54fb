/*
 * Runs scan work on a fixed-size thread pool and keeps an ordered list of registered tasks,
 * guarded by locking on the list itself. addTask replaces any entry with the same id and appends
 * the new one; pauseOtherTasks and runFirstTask act on that order, and removeTask drops an entry.
 */
package com.melrevik.libclean.core;

import com.melrevik.libclean.core.base.IScanTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description：扫描任务调度器，所有任务都运行在该调度器上
 *
 */
public class ScanTaskScheduler {
    private final ThreadPoolExecutor executor;//线程池
    private final ArrayList<IScanTask<?>> tasks = new ArrayList<>();//包含了当前所有的任务

    public ScanTaskScheduler(int threadCount) {
        // Core and maximum size are both threadCount, so threadCount must be at least 1. The queue
        // is unbounded, so extra work waits instead of being rejected. The 60 ms keep-alive has no
        // effect because no thread ever exceeds the core size.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void addTask(IScanTask<?> task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            Iterator<IScanTask<?>> it = tasks.iterator();
            while (it.hasNext()) {
                IScanTask<?> t = it.next();
                // Matching by id drops an earlier registration of the same task, so re-adding a
                // task moves it to the end; null entries are cleared as well.
                if (t == null || t.getId() == task.getId()) {
                    it.remove();
                }
            }
            tasks.add(task);
        }
    }

    /**
     * 将任务列表中除当前任务之外所有任务设置为等待状态
     */
    public void pauseOtherTasks(IScanTask<?> task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            if (tasks.size() > 0) {
                for (IScanTask<?> task2 : tasks) {
                    if (task2 == null || task2.getId() == task.getId()) {
                        continue;
                    }
                    task2.waiting();
                }
            }
        }
    }

    /**
     * 执行扫描任务
     */
    public void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }

    /**
     * 运行任务列表中的第一个任务
     */
    public void runFirstTask() {
        synchronized (tasks) {
            if (tasks.size() > 0) {
                IScanTask<?> task = tasks.get(0);
                if (task != null) {
                    // run is called while the list lock is held, so other changes to the list are
                    // blocked until it returns.
                    task.run();
                }
            }
        }
    }

    /**
     * 从任务列表中移除任务
     */
    public void removeTask(IScanTask<?> task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            // Matches by equals rather than by id, unlike addTask.
            tasks.remove(task);
        }
    }
}
