package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenretec.library.util.ProcessUtils;

/**
 * 进程判断：主进程与包名同名
 */
public final class ProcessHelper {

    private ProcessHelper() {
    }

    public static boolean isMainProcess(Context context) {
        return context != null && TextUtils.equals(context.getPackageName(), ProcessUtils.getProcessName());
    }
}
