package com.zalbevan.protocol;

/**
 * 登录状态同步
 */
public interface ILoginBridge {
    String KEY = "key_login_bridge";

    void login(String passId, boolean isTourist);

    void logout();
}
