package com.zalbevan.protocol.core;

import android.content.Context;

import java.util.HashMap;

/**
 * 三方sdk初始化参数
 */
public interface ICloudSdkParam {
    String getAppId();

    String getAppKey();

    String getAppName();

    Context getContext();

    HashMap<String, Object> getParams();
}
