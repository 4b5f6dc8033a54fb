package com.zalbevan.shell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.common.annotation.NotProguard;
import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.protocol.ICloudSdkConfig;
import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.statistic.IBizWlb;
import com.zalbevan.shell.sdk.exsplash.ExSplashBroadcastReceiver;
import com.app.core.Logger;
import com.app.core.WlbStatisticManager;

import org.json.JSONObject;

@NotProguard
public class ShellHostBridge implements IBizHostBridge {

    private final ICloudSdkConfig config;
    private IBizWlb mBizWlb;

    public ShellHostBridge(SdkConfig2 sdkConfig) {
        this.config = sdkConfig;
    }

    @Override
    public ICloudSdkConfig getSdkConfig() {
        return config;
    }

    @Override
    public IBizWlb getWlb() {
        // Created on the first call and reused after that. There is no locking around this check.
        if (mBizWlb == null) {
            mBizWlb = new WlbStatisticManager();
        }
        return mBizWlb;
    }

    @Override
    public Boolean isExSplashDisplayed() {
        return ExSplashBroadcastReceiver.exSplashShown;
    }

    @Override
    public ILoadListenerBridge getLoadListenerBridge() {
        // Every call returns a new bridge object; nothing is cached.
        return new LoadListenerBridge();
    }

    @Override
    public ISettingBridge getSettingBridge() {
        return new SettingBridgeImpl();
    }

    @Override
    public String getLoginCache() {
        // Returns "" both when there is no login state and when building the JSON throws, so
        // callers cannot tell these cases apart.
        PluginLoginHelper.LoginState loginBridge = PluginLoginHelper.getLoginBridge();
        if (loginBridge != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("passId", loginBridge.getAccountName());
                jsonObject.put("isTourist", loginBridge.isLoggedIn());
                return jsonObject.toString();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return "";
    }

    @Override
    public ICloudLoadManagerFactory getLoadManagerFactory() {
        return LoadManagerFactory.getInstance();
    }

    @Override
    public View createThirdCustomView(Context context, String mediaType) {
        return SdkUtil.createThirdCustomView(context, mediaType);
    }

    @Override
    public ViewGroup createGdtContainer(Context context) {
        return SdkUtil.createGdtContainer(context);
    }
}
