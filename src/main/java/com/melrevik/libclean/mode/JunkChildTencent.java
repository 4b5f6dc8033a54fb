package com.melrevik.libclean.mode;

import com.melrevik.libclean.tencent.model.FileInfo;

import java.util.List;

public class JunkChildTencent extends JunkChild {
    public String appName;
    public List<FileInfo> filePaths;
}
