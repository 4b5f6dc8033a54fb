package com.zalbevan.protocol.sdk.setting;

/**
 * 敏感权限设置
 */
public interface ISensitiveSetting {
    /**
     * 是否可以读取已安装应用列表
     */
    int canGetAppList();
}
