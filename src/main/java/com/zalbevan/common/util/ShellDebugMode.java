package com.zalbevan.common.util;

import com.zalbevan.shell.AppConstants;

/**
 * 调试开关，跟随构建配置
 */
public final class ShellDebugMode {
    public static final boolean DEBUG = AppConstants.DEBUG;

    private ShellDebugMode() {
    }
}
