package com.melrevik.libclean.tencent.listener;

/**
 * 扫描数据变化的回调
 */
public interface DataUpdateListener {
    void update(boolean onlyUpdateSize);

    void updateEnd();

    void removeEnd();
}
