/*
 * Holds one lazily created instance that owns a ScanTaskScheduler and one task object per scan
 * kind. Static methods map an integer type constant to its task and forward start, stop, status
 * and subscription calls to it. init must run first: until it does, every task field is null, so
 * the static calls do nothing and return false or null, except isInInitStatus, which returns true.
 * Starting a task registers it with the scheduler and marks the others waiting. Stopping a task
 * removes it and runs whichever task is then first in the scheduler's list.
 */
package com.melrevik.libclean.core;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.IScanTask;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.app.core.DeepCleanTask;
import com.app.core.ImageScanTask2;
import com.app.core.JunkScanner;
import com.app.core.MainScanTask;
import com.app.core.PatchScanner;
import com.app.core.PrivacyScanner;
import com.app.core.QqScanner;
import com.app.core.WeChatScanTask;

/**
 * Description：扫描任务管理类，统一管理所有扫描任务
 *
 */
public class ScanTaskManager {

    /**
     * Types 4 and 5 share mainTask; the type only picks foreground or background mode, so there is no
     * separate task for type 5.
     */
    public static final int TYPE_TASK_WECHAT = 1;// 微信扫描
    public static final int TYPE_TASK_QQ = 2;// QQ扫描
    public static final int TYPE_TASK_IMAGE = 3;
    public static final int TYPE_TASK_MAIN_FOREGROUND = 4;// 主扫描，前台扫描
    public static final int TYPE_TASK_MAIN_BACKGROUND = 5;// 主扫描，后台扫描
    public static final int TYPE_TASK_DEEP_CLEAN = 6;
    public static final int TYPE_TASK_PATCH = 7;// 补丁扫描
    public static final int TYPE_TASK_PRIVACY_TRACES = 8;// 垃圾扫描
    public static final int TYPE_TASK_LEAKAGE_RISK = 9;// 隐私扫描

    /**
     * Created on the first getInstance call; every static helper goes through it.
     */
    private static  ScanTaskManager instance;

    /**
     * Null until init runs; while it is null, addTask, pauseOtherTasks, runFirstTask and
     * removeTask do nothing.
     */
    private ScanTaskScheduler scheduler;

    private IScanTask<?> weChatTask;
    private IScanTask<?> qqTask;
    private IScanTask<?> imageTask;
    private IScanTask<?> mainTask;
    private IScanTask<?> deepCleanTask;
    private IScanTask<?> patchTask;
    private IScanTask<?> privacyTracesTask;
    private IScanTask<?> leakageRiskTask;

    private ScanTaskManager() {
    }

    /**
     * An unknown type, or a task that init has not yet created, counts as not waiting.
     */
    public static boolean isWaiting(int type) {
        IScanTask<?> task = ScanTaskManager.getInstance().getTask(type);
        if (task != null) {
            return task.isWaiting();
        }
        return false;
    }

    private void addTask(IScanTask<?> task) {
        if (scheduler != null && task != null) {
            scheduler.addTask(task);
        }
    }

    private void pauseOtherTasks(IScanTask<?> task) {
        if (scheduler != null) {
            scheduler.pauseOtherTasks(task);
        }
    }

    public static ScanTaskManager getInstance() {
        // Double-checked: the unlocked test skips locking once the instance exists, and the locked
        // test stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ScanTaskManager.class) {
                if (instance == null) {
                    instance = new ScanTaskManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取该类型任务的扫描结果
     */
    public static IScanResult<?> getScanResult(int type) {
        IScanTask<?> task = getInstance().getTask(type);
        if (task == null) {
            return null;
        }
        // Results live in the task's data factory; if either the task or its factory is absent,
        // the result is null.
        AbstractDataFactory dataFactory = task.getDataFactory();
        if (dataFactory == null) {
            return null;
        }
        return dataFactory.getScanResult();
    }

    /**
     * 根据类型获取任务
     */
    private IScanTask<?> getTask(int type) {
        // Any static method called with type 4 or 5 switches the shared main task's background
        // flag as a side effect, including status checks such as isScanning.
        switch (type) {
            case TYPE_TASK_WECHAT:
                return weChatTask;
            case TYPE_TASK_QQ:
                return qqTask;
            case TYPE_TASK_IMAGE:
                return imageTask;
            case TYPE_TASK_MAIN_FOREGROUND:
                if (mainTask instanceof MainScanTask) {
                    ((MainScanTask) mainTask).setScanInBackground(false);
                }
                return mainTask;
            case TYPE_TASK_MAIN_BACKGROUND://5
                if (mainTask instanceof MainScanTask) {
                    ((MainScanTask) mainTask).setScanInBackground(true);
                }
                return mainTask;
            case TYPE_TASK_DEEP_CLEAN:
                return deepCleanTask;
            case TYPE_TASK_PATCH:
                return patchTask;
            case TYPE_TASK_PRIVACY_TRACES:
                return privacyTracesTask;
            case TYPE_TASK_LEAKAGE_RISK:
                return leakageRiskTask;
            // Unrecognized types map to null, which every caller treats as having no task.
            default:
                return null;
        }
    }

    /**
     * 扫描是否已经完成
     */
    public static boolean isScanFinish(int type) {
        IScanTask<?> task = getInstance().getTask(type);
        return task != null && task.isScanFinish();
    }

    /**
     * 扫描是否正在进行中
     */
    public static boolean isScanning(int type) {
        IScanTask<?> task = getInstance().getTask(type);
        if (task != null) {
            return task.isScanning();
        }
        return false;
    }

    private void runFirstTask() {
        if (scheduler != null) {
            scheduler.runFirstTask();
        }
    }

    private void removeTask(IScanTask<?> task) {
        if (scheduler != null && task != null) {
            scheduler.removeTask(task);
        }
    }

    /**
     * 设置扫描任务的保护时间
     */
    public static void setProtectTime(int type, long protectTime) {
        IScanTask<?> task = getInstance().getTask(type);
        if (task == null) {
            return;
        }
        task.setProtectTime(protectTime);
    }

    /**
     * 停止单个任务
     */
    public static void stopTask(int type) {
        IScanTask<?> task = getInstance().getTask(type);
        if (task != null) {
            // Stop, then drop the task from the scheduler list, then run the task now at index 0,
            // so the earliest-added remaining task is run again.
            task.stop();
            ScanTaskManager.getInstance().removeTask(task);
            ScanTaskManager.getInstance().runFirstTask();
        }
    }

    /**
     * 运行某一个任务
     */
    public static void startTask(int type) {
        IScanTask<?> task = getInstance().getTask(type);
        if (task != null) {
            // Order matters: addTask moves this task to the end of the list, pauseOtherTasks then
            // marks every other listed task as waiting, and only after that is this task run.
            ScanTaskManager.getInstance().addTask(task);
            ScanTaskManager.getInstance().pauseOtherTasks(task);
            task.run();
        }
    }

    /**
     * 订阅该任务进度和扫描完成的回调
     */
    public static void subscribe(int type, ScanTaskObserver observer) {
        if (observer == null) {
            return;
        }
        IScanTask<?> task = getInstance().getTask(type);
        // Only observable tasks accept observers; for any other task, or for an unknown type, the
        // call is ignored.
        if (task instanceof ObservableScanTask) {
            ((ObservableScanTask) task).subscribe(observer);
        }
    }

    /**
     * 是否未初始化
     */
    public static boolean isInInitStatus(int type) {
        IScanTask<?> task = getInstance().getTask(type);
        // A missing task counts as still initializing, so this returns true before init has run.
        return task == null || task.inInitStatus();
    }


    /**
     * 取消订阅该任务进度和扫描完成的回调
     */
    public static void unsubscribe(int type, ScanTaskObserver observer) {
        if (observer == null) {
            return;
        }
        IScanTask<?> task = getInstance().getTask(type);
        if (task instanceof ObservableScanTask) {
            ((ObservableScanTask) task).unSubscribe(observer);
        }
    }

    /**
     * 初始化任务
     */
    public void init(int threadCount) {
        // Each field is created only when it is null, so repeated calls keep the existing tasks
        // and the threadCount from the first call.
        if (scheduler == null) {
            scheduler = new ScanTaskScheduler(threadCount);
        }
        if (weChatTask == null) {
            weChatTask = new WeChatScanTask(scheduler);
        }
        if (qqTask == null) {
            qqTask = new QqScanner(scheduler);
        }
        if (imageTask == null) {
            imageTask = new ImageScanTask2(scheduler);
        }
        if (mainTask == null) {
            mainTask = new MainScanTask(scheduler);
        }
        if (deepCleanTask == null) {
            deepCleanTask = new DeepCleanTask(scheduler);
        }
        if (patchTask == null) {
            patchTask = new PatchScanner(scheduler);
        }
        if (privacyTracesTask == null) {
            privacyTracesTask = new JunkScanner(scheduler);
        }
        if (leakageRiskTask == null) {
            leakageRiskTask = new PrivacyScanner(scheduler);
        }
    }
}
