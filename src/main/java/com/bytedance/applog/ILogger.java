package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
