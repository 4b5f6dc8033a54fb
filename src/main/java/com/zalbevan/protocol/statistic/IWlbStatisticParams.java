package com.zalbevan.protocol.statistic;

/**
 * 统计初始化参数
 */
public interface IWlbStatisticParams {
    String getProjectName();

    String getAppKey();

    String getVersionName();

    int getVersionCode();

    String getSdkChannelId();

    String getSdkVersionName();
}
