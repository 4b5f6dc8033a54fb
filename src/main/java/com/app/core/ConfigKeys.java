package com.app.core;

/**
 * SDK配置参数Key定义
 */
public class ConfigKeys {
    /** 请求用户信息Key */
    public static final String KEY_REQUEST_USER_INFO = "RequestUserInfo";
    /** AppKey */
    public static final String KEY_APP_KEY = "APPKEY";
    /** 环境标识 */
    public static final String KEY_ENVIRONMENT = "ENVIRONMENT";
    /** 鉴权Code */
    public static final String KEY_AUTH_CODE = "AuthCode";
    /** 是否启用Cookie */
    public static final String KEY_ENABLE_COOKIE = "EnableCookie";
    /** 是否启用协议替换 */
    public static final String KEY_ENABLE_SCHEME_REPLACE = "EnableSchemeReplace";
    /** 是否保留自定义Cookie */
    public static final String KEY_KEEP_CUSTOM_COOKIE = "KeepCustomCookie";
    /** 是否启用HTTPDNS */
    public static final String KEY_ENABLE_HTTP_DNS = "EnableHttpDns";
    /** 是否校验Content-Length */
    public static final String KEY_CHECK_CONTENT_LENGTH = "CheckContentLength";

    /** 布尔值：true */
    public static final String VALUE_TRUE = "true";
    /** 布尔值：false */
    public static final String VALUE_FALSE = "false";

    /** 环境：线上 */
    public static final String ENV_ONLINE = "online";
    /** 环境：测试 */
    public static final String ENV_TEST = "test";
    /** 环境：预发 */
    public static final String ENV_PRE = "pre";

    /** 请求开始 */
    public static final String HEADER_NET_REQ_START = "f-netReqStart";
    /** Trace ID */
    public static final String HEADER_TRACE_ID = "f-traceId";
    /** Parent Trace ID */
    public static final String HEADER_P_TRACE_ID = "f-pTraceId";
    /** 请求处理 */
    public static final String HEADER_REQ_PROCESS = "f-reqProcess";
}
