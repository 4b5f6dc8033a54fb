package com.melrevik.libclean.core;

import static org.junit.Assert.assertEquals;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.IScanTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScanTaskSchedulerTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void aTaskOfTheSameIdReplacesTheOldOneAndOthersWait() {
        ScanTaskScheduler scheduler = new ScanTaskScheduler(1);
        IScanTask<?> first = task(1, "first");
        IScanTask<?> second = task(2, "second");
        scheduler.addTask(first);
        scheduler.addTask(second);
        scheduler.addTask(task(1, "again"));

        scheduler.pauseOtherTasks(second);
        scheduler.runFirstTask();

        // "again" replaced "first" at the end of the list: it waits while "second", now the oldest, runs
        assertEquals(List.of("again.waiting", "second.run"), calls);
    }

    private IScanTask<AbstractDataFactory<?, ?>> task(int id, String name) {
        return new IScanTask<AbstractDataFactory<?, ?>>() {
            public void run() { calls.add(name + ".run"); }
            public void stop() { }
            public boolean isScanFinish() { return false; }
            public boolean isScanning() { return false; }
            public AbstractDataFactory<?, ?> getDataFactory() { return null; }
            public void reStart() { }
            public void waiting() { calls.add(name + ".waiting"); }
            public boolean isWaiting() { return false; }
            public void notifyOtherTaskRun() { }
            public int getId() { return id; }
            public void setProtectTime(long protectTime) { }
            public boolean inInitStatus() { return true; }
            public void recycle() { }
        };
    }
}
