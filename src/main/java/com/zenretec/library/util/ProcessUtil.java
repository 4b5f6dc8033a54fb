package com.zenretec.library.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ProcessUtil {

    private ProcessUtil() {
    }

    /**
     * 系统锁屏所在的进程
     */
    public static List<String> getLockScreenProcessList() {
        List<String> list = new ArrayList<>();
        list.add("com.android.systemui");
        list.add("com.android.keyguard");
        return list;
    }

    /**
     * Package of the task on top, from the running task list (works before Android 5 only).
     */
    @SuppressWarnings("deprecation")
    public static String getForegroundPackageName(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getPackageName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
