package com.melrevik.data.exception;

/**
 * 接口请求未能拿到有效数据
 */
public class WebServiceConnectionException extends Exception {

    public WebServiceConnectionException() {
        super("web service connection failed");
    }
}
