package com.melrevik.libclean.mode;

/**
 * 垃圾库更新请求的响应信息
 */
public class CResponseInfo {
}
