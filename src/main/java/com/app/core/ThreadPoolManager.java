/*
 * Holds process-wide executors for general, CPU-bound, scheduled, download, serial and
 * low-priority background work. All of them are built once in the static initializer and shared
 * through static getters. Pool sizes are derived from the processor count. Each pool names its
 * threads through its own factory.
 */
package com.app.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    public static final int SCHEDULED_POOL_SIZE = 3;
    public static final int DOWNLOAD_POOL_SIZE = 2;
    public static final int BACKGROUND_MAX_THREADS = 3;
    public static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Example with 8 processors: DEFAULT_CORE_POOL_SIZE is max(2, min(7, 6)) * 2 = 12 and
     * DEFAULT_MAX_POOL_SIZE is 25; CPU_CORE_POOL_SIZE is max(2, min(7, 3)) = 3 and
     * CPU_MAX_POOL_SIZE is 17. With 2 processors they become 4, 9, 2 and 5. CPU_CORES treats a
     * non-positive count as 1.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /** 可用CPU核心数，至少为1 */
    public static final int CPU_CORES = CPU_COUNT <= 0 ? 1 : CPU_COUNT;
    /** 默认核心线程数 */
    public static final int DEFAULT_CORE_POOL_SIZE = Math.max(2, Math.min(CPU_CORES - 1, 6)) * 2;
    /** 默认最大线程数：默认核心线程数*2+1 */
    public static final int DEFAULT_MAX_POOL_SIZE = DEFAULT_CORE_POOL_SIZE * 2 + 1;
    /** CPU密集型核心线程数 */
    public static final int CPU_CORE_POOL_SIZE = Math.max(2, Math.min(CPU_CORES - 1, 3));
    /** CPU密集型最大线程数 */
    public static final int CPU_MAX_POOL_SIZE = CPU_CORES * 2 + 1;

    // ========== ThreadFactory ==========

    private static final NamedThreadFactory DEFAULT_THREAD_FACTORY = new NamedThreadFactory("TTDefaultExecutors");

    /**
     * Static fields initialize in declaration order, so the five NamedThreadFactory instances take
     * pool numbers 1 to 5 as listed; CPU threads, for example, are named
     * TTCpuExecutors-2-Thread-N.
     */
    private static final NamedThreadFactory CPU_THREAD_FACTORY = new NamedThreadFactory("TTCpuExecutors");

    private static final NamedThreadFactory SCHEDULED_THREAD_FACTORY = new NamedThreadFactory("TTScheduledExecutors");

    private static final NamedThreadFactory DOWNLOAD_THREAD_FACTORY = new NamedThreadFactory("TTDownLoadExecutors");

    private static final NamedThreadFactory SERIAL_THREAD_FACTORY = new NamedThreadFactory("TTSerialExecutors");

    /**
     * PriorityThreadFactory keeps its own pool counter, so background threads are named
     * TTBackgroundExecutors-1-Thread-N.
     */
    private static final PriorityThreadFactory BACKGROUND_THREAD_FACTORY = new PriorityThreadFactory("TTBackgroundExecutors");

    // ========== 任务队列 ==========

    private static final BlockingQueue<Runnable> DEFAULT_QUEUE = new LinkedBlockingQueue<>();
    /**
     * The default, CPU and download pools each get a dedicated unbounded queue; the serial and
     * background pools create theirs inline.
     */
    private static final BlockingQueue<Runnable> CPU_QUEUE = new LinkedBlockingQueue<>();
    private static final BlockingQueue<Runnable> DOWNLOAD_QUEUE = new LinkedBlockingQueue<>();

    // ========== 拒绝策略 ==========

    private static final RejectedExecutionHandler REJECTION_HANDLER = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // A rejected task is handed to a newly created cached pool instead of being dropped or
            // thrown back to the submitter.
            Executors.newCachedThreadPool().execute(r);
        }
    };

    // ========== 线程池实例 ==========

    private static ExecutorService defaultExecutor;
    private static ExecutorService cpuExecutor;
    private static ScheduledExecutorService scheduledExecutor;
    private static ExecutorService downloadExecutor;
    private static ExecutorService serialExecutor;
    private static ExecutorService backgroundExecutor;

    static {
        defaultExecutor = new ManagedThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, DEFAULT_QUEUE, DEFAULT_THREAD_FACTORY, REJECTION_HANDLER);
        ((ManagedThreadPoolExecutor) defaultExecutor).allowCoreThreadTimeOut(true);

        cpuExecutor = new ManagedThreadPoolExecutor(CPU_CORE_POOL_SIZE, CPU_MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, CPU_QUEUE, CPU_THREAD_FACTORY, REJECTION_HANDLER);
        ((ManagedThreadPoolExecutor) cpuExecutor).allowCoreThreadTimeOut(true);

        // Created through Executors, so unlike the other pools it gets no core timeout call and no
        // REJECTION_HANDLER.
        scheduledExecutor = Executors.newScheduledThreadPool(SCHEDULED_POOL_SIZE, SCHEDULED_THREAD_FACTORY);

        // Core and maximum are both DOWNLOAD_POOL_SIZE, so the download pool has a fixed size of
        // two threads.
        downloadExecutor = new ManagedThreadPoolExecutor(DOWNLOAD_POOL_SIZE, DOWNLOAD_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, DOWNLOAD_QUEUE, DOWNLOAD_THREAD_FACTORY, REJECTION_HANDLER);
        ((ManagedThreadPoolExecutor) downloadExecutor).allowCoreThreadTimeOut(true);

        // One thread and a FIFO queue make tasks run one at a time in submission order; no
        // rejection handler is passed here.
        serialExecutor = new ManagedThreadPoolExecutor(1, 1, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), SERIAL_THREAD_FACTORY);
        ((ManagedThreadPoolExecutor) serialExecutor).allowCoreThreadTimeOut(true);

        backgroundExecutor = new ManagedThreadPoolExecutor(0, BACKGROUND_MAX_THREADS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), BACKGROUND_THREAD_FACTORY);
        ((ManagedThreadPoolExecutor) backgroundExecutor).allowCoreThreadTimeOut(true);
    }

    /**
     * Setters replace the shared reference only; the previous executor is neither shut down nor
     * drained here, and callers that already fetched it keep using it.
     */
    public static void setCpuExecutor(ExecutorService cpuExecutorService) {
        cpuExecutor = cpuExecutorService;
    }

    public static ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public static ExecutorService getCpuExecutor() {
        return cpuExecutor;
    }

    /**
     * Returns the same instance as getDownloadExecutor.
     */
    @Deprecated
    public static ExecutorService getDownloadExecutorLegacy() {
        return downloadExecutor;
    }

    public static ExecutorService getDownloadExecutor() {
        return downloadExecutor;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public static ExecutorService getDefaultExecutor() {
        return defaultExecutor;
    }

    public static ExecutorService getSerialExecutor() {
        return serialExecutor;
    }

    public static void setBackgroundExecutor(ExecutorService executorService) {
        backgroundExecutor = executorService;
    }

    public static void setDownloadExecutor(ExecutorService executorService) {
        downloadExecutor = executorService;
    }

    public static void setDefaultExecutor(ExecutorService executorService) {
        defaultExecutor = executorService;
    }

    public static void setScheduledExecutor(ScheduledExecutorService executorService) {
        scheduledExecutor = executorService;
    }

    public static void setSerialExecutor(ExecutorService executorService) {
        serialExecutor = executorService;
    }

    /**
     * 创建普通优先级、非守护的命名线程
     */
    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by every NamedThreadFactory, so each new factory takes the next pool number.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        /**
         * Per-factory counter for the trailing thread number, starting at 1.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        NamedThreadFactory(String name) {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group when one is installed; otherwise they join
            // the group of the thread that builds the factory, which is the thread running the
            // static initializer.
            group = (securityManager != null) ? securityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            namePrefix = name + "-" + POOL_NUMBER.getAndIncrement() + "-Thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 means the platform default is used.
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to keep pool threads non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    /**
     * 创建以后台优先级运行、非守护的命名线程
     */
    private static class PriorityThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        PriorityThreadFactory(String name) {
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            namePrefix = name + "-" + POOL_NUMBER.getAndIncrement() + "-Thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // The Android priority call affects the calling thread, so it is made inside run on
            // the pool thread itself, before the task starts.
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0) {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            // Unlike NamedThreadFactory, this factory leaves the Java priority inherited from the
            // creating thread unchanged.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }
}
