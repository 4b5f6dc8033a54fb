package com.zenretec.library.datacenter.model;

import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.HashSet;

/**
 * 已安装应用信息
 */
public class InstalledApp {
    public int uid;
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    /** ApplicationInfo.flags */
    public int flags;
    /** 1: user app, 0: system app */
    public int flag;
    public long lastUpdateTime;
    public long firstInstallTime;
    public HashSet<String> signatures;
    public boolean isSignedWithSysSignature;
    public long totalFileSize;
    /** totalFileSize formatted for display */
    public String size;
    public String storeLocation;
    /** 0 when under /system/app or /data/app, else 1 */
    public int store;
    /** PackageInfo.installLocation */
    public int canMove;
    public boolean isCanMoveGeted;
    public SoftReference<Drawable> iconDrawable;
    public String traceInfo;

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
            object.put("appName", appName);
            object.put("versionName", versionName);
            object.put("versionCode", versionCode);
            object.put("size", totalFileSize);
            object.put("firstInstallTime", firstInstallTime);
            object.put("lastUpdateTime", lastUpdateTime);
            object.put("isSystem", flag == 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
