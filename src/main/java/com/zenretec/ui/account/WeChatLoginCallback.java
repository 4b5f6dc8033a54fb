/*
 * Receives a WeChat authorisation's code or error code and supplies the request's state value.
 */
package com.zenretec.ui.account;

public interface WeChatLoginCallback {

    /**
     * 微信授权成功
     */
    void onAuthByWeChatSucceed(String code);

    /**
     * 微信授权失败
     */
    void onAuthByWeChatFail(int errCode);

    /**
     * 获取请求的state
     */
    String getReqState();
}
