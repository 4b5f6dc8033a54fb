package com.zalbevan.protocol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.statistic.IBizWlb;

/**
 * 宿主提供给插件的能力
 */
public interface IBizHostBridge {
    String KEY = "key_biz_host_bridge";

    ICloudSdkConfig getSdkConfig();

    IBizWlb getWlb();

    /**
     * null表示还未收到开屏展示广播
     */
    Boolean isExSplashDisplayed();

    ILoadListenerBridge getLoadListenerBridge();

    ISettingBridge getSettingBridge();

    String getLoginCache();

    ICloudLoadManagerFactory getLoadManagerFactory();

    View createThirdCustomView(Context context, String mediaType);

    ViewGroup createGdtContainer(Context context);
}
