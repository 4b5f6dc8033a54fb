package com.melrevik.libclean.tencent.scan;

/**
 * 扫描进度回调，updateEnd 带上结束的扫描类型
 */
public interface ScanProcessListener {
    void update();

    void updateEnd(int scanType);
}
