/*
 * Process-wide static holder for the current auth session. AuthRequestManager sets mobile and
 * access code before each request, reads the SDK key to decrypt precheck data and reads timeout
 * for its timer. Each delivered result zeros timeout, login type and limit count, but keeps
 * mobile, access code and key. The fields are plain statics with no synchronization.
 */
package com.mobile.auth;

public class AuthSessionState {
    private static String mobile = "";
    private static String accessCode = "";
    private static String sdkKey = "";
    /**
     * Milliseconds for the request timer; 0 or below means no timer is started.
     */
    private static int timeout = 0;
    private static int loginType = 0;
    private static int limitCount = 0;

    public static void setTimeout(int timeout) {
        AuthSessionState.timeout = timeout;
    }

    public static int getLoginType() {
        return loginType;
    }

    public static void setLoginType(int loginType) {
        AuthSessionState.loginType = loginType;
    }

    public static void setSdkKey(String sdkKey) {
        AuthSessionState.sdkKey = sdkKey;
    }

    public static int getLimitCount() {
        return limitCount;
    }

    public static void setMobile(String mobile) {
        AuthSessionState.mobile = mobile;
    }

    public static void setLimitCount(int limitCount) {
        AuthSessionState.limitCount = limitCount;
    }

    public static String getSdkKey() {
        return sdkKey;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static void setAccessCode(String accessCode) {
        AuthSessionState.accessCode = accessCode;
    }

    public static String getMobile() {
        return mobile;
    }

    public static String getAccessCode() {
        return accessCode;
    }
}
