package com.app.core;

import com.melrevik.libclean.tencent.model.FileInfo;

/**
 * description：记录封装类
 */
public class PrivacyTraceItem extends FileInfo {
}
