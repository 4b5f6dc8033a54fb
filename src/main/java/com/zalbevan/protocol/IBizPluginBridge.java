package com.zalbevan.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 插件提供给宿主的能力
 */
public interface IBizPluginBridge {
    String KEY = "key_biz_plugin_bridge";

    void interceptStartActivity(Intent intent);

    boolean dispatchDeepLink(Activity activity, Uri uriData);

    void syncExSplashState(boolean condition, String data);
}
