package com.melrevik.libclean.mode;

import com.melrevik.libclean.tencent.model.FileInfo;

import java.util.List;

/**
 * 微信、QQ 的缓存项，文件逐个列出
 */
public class JunkChildTencent extends JunkChildCacheOfChild {
    public List<FileInfo> filePaths;
}
