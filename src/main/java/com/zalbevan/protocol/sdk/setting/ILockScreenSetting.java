package com.zalbevan.protocol.sdk.setting;

/**
 * 锁屏设置
 */
public interface ILockScreenSetting {
    /**
     * 1 开启，2 关闭
     */
    int getLockScreenSwitchState();
}
