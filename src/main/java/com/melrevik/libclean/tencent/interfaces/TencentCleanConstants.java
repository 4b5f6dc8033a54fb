package com.melrevik.libclean.tencent.interfaces;

/**
 * 微信、QQ 共用的常量
 */
public interface TencentCleanConstants {
    String[] VOICE_SUFFIX = new String[]{".amr"};
}
