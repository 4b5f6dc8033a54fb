/*
 * Holds one configuration behind ICloudSdkConfig. App id, jar channel and the third-party JSON are
 * fixed at construction, while app channel, version name and version code are filled in later
 * through setters.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.ICloudSdkConfig;

public final class SdkConfig2 implements ICloudSdkConfig {

    private final String appId;

    private final String jarChannel;
    private final String sdkConfigJson;
    /**
     * These stay null, or 0 for the version code, until setAppChannel, setSdkVersionName and
     * setSdkVersionCode run, and readers before that see those defaults.
     */
    private String appChannel;
    private String sdkVersionName;

    private int sdkVersionCode;

    public SdkConfig2(String appId, String jarChannel, String sdkConfigJson) {
        this.appId = appId;
        this.jarChannel = jarChannel;
        this.sdkConfigJson = sdkConfigJson;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    @Override
    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getJarChannel() {
        return jarChannel;
    }

    @Override
    public String getSdkConfigJson() {
        return sdkConfigJson;
    }

    @Override
    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    @Override
    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

}
