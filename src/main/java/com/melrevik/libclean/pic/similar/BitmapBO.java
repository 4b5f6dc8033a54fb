package com.melrevik.libclean.pic.similar;

import com.melrevik.libclean.tencent.model.FileInfo;

/**
 * 相似照片组中的一张；best 为组里建议保留的那张
 */
public class BitmapBO extends FileInfo {
    long fingerprint;
    boolean best;

    public BitmapBO(String path, long time, long size) {
        super(path, time, size);
    }

    public boolean isBest() {
        return best;
    }
}
