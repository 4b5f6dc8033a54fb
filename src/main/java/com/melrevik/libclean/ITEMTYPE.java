package com.melrevik.libclean;

/**
 * 信任列表中的类型，数据库按 ordinal 保存
 */
public enum ITEMTYPE {
    TITLE, CACHE, REMAIN, APKFILE
}
