package com.zalbevan.protocol.core;

/**
 * 三方sdk初始化结果回调
 */
public interface ISdkInitListener {
    void onSuccess();

    void onFailed(int code, String message);
}
