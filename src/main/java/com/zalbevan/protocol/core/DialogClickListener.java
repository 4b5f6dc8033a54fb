package com.zalbevan.protocol.core;

/**
 * 引流弹框按钮点击回调
 */
public interface DialogClickListener {
    void onButtonClick(int type);
}
