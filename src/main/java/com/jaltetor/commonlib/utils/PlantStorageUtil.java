package com.jaltetor.commonlib.utils;

import android.content.Context;

import java.io.File;

public class PlantStorageUtil {

    /**
     * The app's external files folder of that name, or the internal one when there is no external
     * storage; created when missing.
     */
    public static String getFilesDir(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            dir = new File(context.getFilesDir(), dirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
