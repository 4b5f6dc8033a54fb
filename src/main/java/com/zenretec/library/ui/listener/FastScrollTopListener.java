package com.zenretec.library.ui.listener;

/**
 * 点击当前 tab 时回到顶部
 */
public interface FastScrollTopListener {

    void scrollBackTop();
}
