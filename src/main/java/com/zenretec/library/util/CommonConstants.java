package com.zenretec.library.util;

import android.os.Environment;

public class CommonConstants {

    /**
     * 外部存储根目录
     */
    public static final String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
}
