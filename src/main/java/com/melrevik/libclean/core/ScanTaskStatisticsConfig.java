/*
 * String identifiers for statistics reporting, grouped by action, page and type; Page and Type
 * hold identical values.
 */
package com.melrevik.libclean.core;

public interface ScanTaskStatisticsConfig {
    public interface ActionID {
        String ACTION_SCAN_CORE = "scancore";//核心扫描

    }

    public interface Page {
        String PAGE_MAIN_SCAN = "mainScan";//主扫描
        String PAGE_QQ = "qq";//QQ扫描
        String PAGE_WECHAT = "weChat";//微信扫描
    }

    public interface Type {
        String TYPE_MAIN_SCAN = "mainScan";//主扫描
        String TYPE_QQ = "qq";//QQ扫描
        String TYPE_WECHAT = "weChat";//微信扫描
    }
}
