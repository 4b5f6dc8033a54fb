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
     * Types 4 and 5 share task4; the type only picks foreground or background mode, so there is no
     * task5.
     */
    public static final int TYPE_TASK_1 = 1;// 微信扫描
    public static final int TYPE_TASK_2 = 2;// QQ扫描
    public static final int TYPE_TASK_3 = 3;
    public static final int TYPE_TASK_4 = 4;// 主扫描，前台扫描
    public static final int TYPE_TASK_5 = 5;// 主扫描，后台扫描
    public static final int TYPE_TASK_6 = 6;
    public static final int TYPE_TASK_7 = 7;// 补丁扫描
    public static final int TYPE_TASK_8 = 8;// 垃圾扫描
    public static final int TYPE_TASK_9 = 9;// 隐私扫描

    private static  ScanTaskManager instance;

    private ScanTaskScheduler scheduler;

    private IScanTask<?> task1;
    private IScanTask<?> task2;
    private IScanTask<?> task3;
    private IScanTask<?> task4;
    private IScanTask<?> task6;
    private IScanTask<?> task7;
    private IScanTask<?> task8;
    private IScanTask<?> task9;

    private ScanTaskManager() {
    }

    /**
     * Returns false for an unknown type or before init has created the tasks.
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

    /**
     * Created lazily; the second null check under the class lock stops two threads from both
     * creating an instance.
     */
    public static ScanTaskManager getInstance() {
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
        switch (type) {
            case TYPE_TASK_1:
                return task1;
            case TYPE_TASK_2:
                return task2;
            case TYPE_TASK_3:
                return task3;
            case TYPE_TASK_4:
                if (task4 instanceof MainScanTask) {
                    ((MainScanTask) task4).setScanInBackground(false);
                }
                return task4;
            case TYPE_TASK_5://5
                if (task4 instanceof MainScanTask) {
                    ((MainScanTask) task4).setScanInBackground(true);
                }
                return task4;
            case TYPE_TASK_6:
                return task6;
            case TYPE_TASK_7:
                return task7;
            case TYPE_TASK_8:
                return task8;
            case TYPE_TASK_9:
                return task9;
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
        // The task is removed before runFirstTask, so the stopped task cannot be picked up again
        // as the first one.
        IScanTask<?> task = getInstance().getTask(type);
        if (task != null) {
            task.stop();
            ScanTaskManager.getInstance().removeTask(task);
            ScanTaskManager.getInstance().runFirstTask();
        }
    }

    /**
     * 运行某一个任务
     */
    public static void startTask(int type) {
        // addTask replaces any listed task with the same id and appends this one. The other tasks
        // are told to wait before this one runs.
        IScanTask<?> task = getInstance().getTask(type);
        if (task != null) {
            ScanTaskManager.getInstance().addTask(task);
            ScanTaskManager.getInstance().pauseOtherTasks(task);
            task.run();
        }
    }

    /**
     * 订阅该任务进度和扫描完成的回调
     */
    public static void subscribe2(int type, ScanTaskObserver observer) {
        if (observer == null) {
            return;
        }
        IScanTask<?> task = getInstance().getTask(type);
        if (task instanceof ObservableScanTask) {
            ((ObservableScanTask) task).subscribe(observer);
        }
    }

    /**
     * 是否未初始化
     */
    public static boolean isInInitStatus(int type) {
        // An unknown type, or one asked before init, counts as still initial.
        IScanTask<?> task = getInstance().getTask(type);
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
        // Only the first call creates tasks. Later calls keep the existing scheduler and ignore
        // threadCount. Every task shares this one scheduler.
        if (scheduler == null) {
            scheduler = new ScanTaskScheduler(threadCount);
        }
        if (task1 == null) {
            task1 = new WeChatScanTask(scheduler);
        }
        if (task2 == null) {
            task2 = new QqScanner(scheduler);
        }
        if (task3 == null) {
            task3 = new ImageScanTask2(scheduler);
        }
        if (task4 == null) {
            task4 = new MainScanTask(scheduler);
        }
        if (task6 == null) {
            task6 = new DeepCleanTask(scheduler);
        }
        if (task7 == null) {
            task7 = new PatchScanner(scheduler);
        }
        if (task8 == null) {
            task8 = new JunkScanner(scheduler);
        }
        if (task9 == null) {
            task9 = new PrivacyScanner(scheduler);
        }
    }
}
