package com.zenretec.library.util;

import android.app.Application;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcessUtils {

    private static String processName;

    private ProcessUtils() {
    }

    /**
     * The name of the current process, read once: from the platform on Android 9+, else from
     * /proc/self/cmdline. Empty when neither gives one.
     */
    public static synchronized String getProcessName() {
        if (processName == null || processName.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/cmdline"));
                    String line = reader.readLine();
                    processName = line == null ? "" : line.trim();
                } catch (Throwable e) {
                    processName = "";
                } finally {
                    IoUtils.closeQuietly(reader);
                }
            }
        }
        return processName == null ? "" : processName;
    }
}
