/*
 * Fans one stream of scan data out to four sub-scanners (an APK sorter, a picture scanner, a
 * WeChat collector and a junk/config container) behind the single CleanScanBase interface. Callers
 * tag each put and sync with an outer type code, which is translated into the code the chosen
 * sub-scanner expects. operationMethod routes named commands to a sub-scanner by name in the same
 * way. When the object is built, the sub-scanners' results are attached to the shared
 * JunkScanResult if the base class has already set scanResult. reset clears the four sub-scanners
 * and then the combined result.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.tencent.model.FileInfo;

public class ScanManager extends CleanScanBase<IScanData, JunkScanResult> {
    /**
     * The four sub-scanners are created by field initializers, which Java runs before the instance
     * initializer below, so they already exist when their results are linked.
     */
    private final PicScanManager picScanner = new PicScanManager();
    private final ApkSortTask apkScanner = new ApkSortTask();
    private final WeChatDataCollector wxScanner = new WeChatDataCollector();
    private final JunkDataContainer configScanner = new JunkDataContainer();

    {
        // This runs after the superclass constructor and reads the inherited scanResult; if it is
        // still null at this point, the linking is skipped entirely.
        JunkScanResult result = scanResult;
        if (result != null){
            result.setApkScanResult(apkScanner.getScanResult());
            result.setMainScanResult(configScanner.getScanResult());
            result.setPicFileScanResult(picScanner.getScanResult());
            result.setWeChatScanResult(wxScanner.getScanResult());
        }
    }

    /**
     * These getters return the same instances held here, so a caller can drive a sub-scanner
     * directly and bypass the code translation done in put and sync.
     */
    public ApkSortTask getApkScanner() {
        return apkScanner;
    }

    public JunkDataContainer getConfigScanner() {
        return configScanner;
    }

    public WeChatDataCollector getWxScanner() {
        return wxScanner;
    }

    public PicScanManager getPicScanner() {
        return picScanner;
    }

    @Override
    protected JunkScanResult createScanResult() {
        return new JunkScanResult();
    }

    @Override
    public Object operationMethod(String methodName, Object... params) {
        // A null or empty name returns null without reaching any sub-scanner.
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }
        switch (methodName) {
            // Sort commands are passed on under their own name, but whatever the sub-scanner
            // returns is dropped and this method returns null.
            case "wxSort":
                if (wxScanner != null) {
                    wxScanner.operationMethod(methodName, params);
                }
                break;
            case "apkSort":
                if (apkScanner != null) {
                    apkScanner.operationMethod(methodName, params);
                }
                break;
            case "picSort":
                if (picScanner != null) {
                    picScanner.operationMethod(methodName, params);
                }
                break;
            // Setter-style names all go to the config container, and like the sort commands they
            // return null.
            case "setOutSdPath":
            case "setUserApps":
            case "ramSizeIn":
            case "setSdPath":
            case "setDb":
            case "setSolidKey":
            case "setTrustMode":
            case "setScanPath":
                if (configScanner != null) {
                    configScanner.operationMethod(methodName, params);
                }
                break;
            // Query names return the sub-scanner's answer directly: these two go to the picture
            // scanner, and the getters below go to the config container.
            case "getFilterPics":
            case "getNoExtentFile":
                if(picScanner != null){
                    return picScanner.operationMethod(methodName,params);
                }
                break;
            case "getSolidKey":
            case "getDb":
            case "getSdPath":
            case "getOutSdPath":
            case "getTrustMode":
            case "getUserApps":
                if(configScanner != null){
                    return configScanner.operationMethod(methodName,params);
                }
                break;
            // Unknown names fall through to the final null, so a misspelled name fails silently.
            default:
        }
        return null;
    }

    @Override
    public void put(IScanData data, int type) {
        // Outer codes are translated into each sub-scanner's own code space, and the same number
        // means different things in different scanners: outer 400 reaches the container as 700,
        // while outer 700 reaches the WeChat collector as 700. For example, put(data, 1800)
        // becomes picScanner.put(data, 400).
        switch (type) {
            // Outer codes 100, 200, 300 and 400 shift into the container's codes 200, 300, 400 and
            // 700.
            case 100:
                if (configScanner != null) {
                    configScanner.put(data, 200);
                }
                break;
            case 200:
                if (configScanner != null) {
                    configScanner.put(data, 300);
                }
                break;
            case 300:
                if (configScanner != null) {
                    configScanner.put(data, 400);
                }
                break;
            case 400:
                if (configScanner != null) {
                    configScanner.put(data, 700);
                }
                break;
            //获取微信数据
            case 500:
                // WeChat codes 500 through 1400 pass through unchanged.
                if (wxScanner != null) {
                    wxScanner.put(data, 500);
                }
                break;
            case 600:
                if (wxScanner != null) {
                    wxScanner.put(data, 600);
                }
                break;
            case 700:
                if (wxScanner != null) {
                    wxScanner.put(data, 700);
                }
                break;
            case 800:
                if (wxScanner != null) {
                    wxScanner.put(data, 800);
                }
                break;
            case 900:
                if (wxScanner != null) {
                    wxScanner.put(data, 900);
                }
                break;
            case 1000:
                if (wxScanner != null) {
                    wxScanner.put(data, 1000);
                }
                break;
            case 1100:
                if (wxScanner != null) {
                    wxScanner.put(data, 1100);
                }
                break;
            case 1200:
                if (wxScanner != null) {
                    wxScanner.put(data, 1200);
                }
                break;
            case 1300:
                if (wxScanner != null) {
                    wxScanner.put(data, 1300);
                }
                break;
            case 1400:
                if (wxScanner != null) {
                    wxScanner.put(data, 1400);
                }
                break;
            //apk数据系列
            case 1600:
                if (apkScanner != null) {
                    // Only one APK code exists at this level: outer 1600 becomes the APK sorter's
                    // 400.
                    apkScanner.put(data, 400);
                }
                break;
            //图片数据
            case 1700:
                if (picScanner != null) {
                    // Outer 1700, 1800 and 1900 map to the picture scanner's 300, 400 and 500.
                    picScanner.put(data, 300);
                }
                break;
            case 1800:
                if (picScanner != null) {
                    picScanner.put(data, 400);
                }
                break;
            case 1900:
                if (picScanner != null) {
                    picScanner.put(data, 500);
                }
                break;
            //apk和图片的重复数据
            case 1500:
                // Code 1500 is shared by two scanners, so the runtime type of the data picks the
                // target, with code 200 in both cases. Any other type, including null, matches
                // neither instanceof test and is dropped.
                if (data instanceof JunkChild) {
                    apkScanner.put(data, 200);
                } else if (data instanceof FileInfo) {
                    picScanner.put(data, 200);
                }
                break;
            // Unrecognized codes are ignored without error.
            default:
        }
    }

    @Override
    public void reset() {
        // The sub-scanners are reset first and the combined scanResult last; scanResult gets a
        // null check here for the same reason as in the instance initializer.
        if (configScanner != null) {
            configScanner.reset();
        }
        if (wxScanner != null) {
            wxScanner.reset();
        }
        if (picScanner != null) {
            picScanner.reset();
        }
        if (apkScanner != null) {
            apkScanner.reset();
        }
        if(scanResult != null){
            scanResult.reset();
        }
    }

    @Override
    public void sync(int type) {
        // This uses exactly the same code translation as put, so a sync for an outer code reaches
        // the sub-scanner and inner code that put used; changing a mapping means editing both
        // switches.
        switch (type) {
            case 100:
                if (configScanner != null) {
                    configScanner.sync(200);
                }
                break;
            case 200:
                if (configScanner != null) {
                    configScanner.sync(300);
                }
                break;
            case 300:
                if (configScanner != null) {
                    configScanner.sync(400);
                }
                break;
            case 400:
                if (configScanner != null) {
                    configScanner.sync(700);
                }
                break;
            //获取微信数据
            case 500:
                if (wxScanner != null) {
                    wxScanner.sync(500);
                }
                break;
            case 600:
                if (wxScanner != null) {
                    wxScanner.sync(600);
                }
                break;
            case 700:
                if (wxScanner != null) {
                    wxScanner.sync(700);
                }
                break;
            case 800:
                if (wxScanner != null) {
                    wxScanner.sync(800);
                }
                break;
            case 900:
                if (wxScanner != null) {
                    wxScanner.sync(900);
                }
                break;
            case 1000:
                if (wxScanner != null) {
                    wxScanner.sync(1000);
                }
                break;
            case 1100:
                if (wxScanner != null) {
                    wxScanner.sync(1100);
                }
                break;
            case 1200:
                if (wxScanner != null) {
                    wxScanner.sync(1200);
                }
                break;
            case 1300:
                if (wxScanner != null) {
                    wxScanner.sync(1300);
                }
                break;
            case 1400:
                if (wxScanner != null) {
                    wxScanner.sync(1400);
                }
                break;

            //apk数据系列
            case 1600:
                if (apkScanner != null) {
                    apkScanner.sync(400);
                }
                break;
            //图片数据
            case 1700:
                if (picScanner != null) {
                    picScanner.sync(300);
                }
                break;
            case 1800:
                if (picScanner != null) {
                    picScanner.sync(400);
                }
                break;
            case 1900:
                if (picScanner != null) {
                    picScanner.sync(500);
                }
                break;
            //apk和图片的重复数据
            case 1500:
                // Unlike put, sync has no data whose type could choose a target, so code 1500
                // syncs both the APK sorter and the picture scanner with their code 200.
                if (apkScanner != null) {
                    apkScanner.sync(200);
                }
                if (picScanner != null) {
                    picScanner.sync(200);
                }
                break;
            // Unknown codes are ignored here as they are in put.
            default:
        }
    }
}
