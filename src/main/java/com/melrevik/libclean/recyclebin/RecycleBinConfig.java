/*
 * Holds the two storage paths the picture recycle bin uses, both built from CommonConstants.SDCard
 * and the app's package name and both ending in '/'. getInstance creates the single instance with
 * double-checked locking on a volatile field, so the Context given on the first call fixes the
 * paths for good. A null Context on that call leaves both paths null.
 */
package com.melrevik.libclean.recyclebin;

import android.content.Context;

import com.zenretec.library.util.CommonConstants;

public class RecycleBinConfig {

    public static volatile RecycleBinConfig instance;
    private String recycleBinPath;
    private String dcimPath;

    private RecycleBinConfig(Context context) {
        if (null != context) {
            String sdCardPath = CommonConstants.SDCard;
            this.recycleBinPath = sdCardPath + "/" + context.getPackageName() + "/RecycleBin/" + "Pic/";
            // 默认指向我们的文件夹下面
            this.dcimPath = sdCardPath + "/DCIM/" + context.getPackageName() + "/";
        }
    }

    public static RecycleBinConfig getInstance(Context context) {
        if (null == instance) {
            synchronized (RecycleBinConfig.class) {
                if (null == instance) {
                    instance = new RecycleBinConfig(context);
                }
            }
        }
        return instance;
    }

    public String getDcimPath() {
        return dcimPath;
    }

    public String getRecycleBinPath() {
        return recycleBinPath;
    }
}
