/*
 * Declares the configuration contract that supplies app identity, app and jar channels, SDK
 * version code and name, and a JSON string of third-party SDK settings. The KEY_ constants are
 * fixed string keys, and the KEY_THIRD_SDK_ group pairs one short key with each ad network.
 */
package com.zalbevan.protocol;

/**
 * sdk配置信息，部分sdk需要版本和appKey等配置信息
 */
public interface ICloudSdkConfig {

    String KEY_JAR_CHANNEL = "pluginJarChannel";
    String KEY_APP_ID = "appId";

    String KEY_THIRD_SDK = "thirdSdkConfig";
    String KEY_THIRD_SDK_SIGMOB = "sigmob";
    String KEY_THIRD_SDK_GDT = "gdt";
    String KEY_THIRD_SDK_CSJ = "csj";
    String KEY_THIRD_SDK_KS = "ks";
    String KEY_THIRD_SDK_BAIDU = "baidu";
    String KEY_THIRD_SDK_JD = "jd";
    String KEY_THIRD_SDK_HUAWEI = "huawei";
    String KEY_AD_SENSE = "adSenseConfig";

    /**
     * 渠道标识
     *
     * @return 返回渠道
     */
    String getAppChannel();

    /**
     * 获取应用id
     *
     * @return 返回appId
     */
    String getAppId();

    /**
     * jar channel
     *
     * @return 返回渠道id
     */
    String getJarChannel();

    /**
     * 获取第三方sdk配置
     *
     * @return json string
     */
    String getSdkConfigJson();


    /**
     * 获取版本code
     */
    int getSdkVersionCode();


    /**
     * Pairs with getSdkVersionCode. SdkConfig2 returns null here until its setter has run.
     */
    String getSdkVersionName();
}
