package com.melrevik.libclean.mode;

/**
 * 垃圾库更新接口返回的数据：flag 为 1 时需要下载 url 指向的新库
 */
public class CleanRubbishLibraryEntity {
    public String url;
    public String md5;
    public int flag;
}
