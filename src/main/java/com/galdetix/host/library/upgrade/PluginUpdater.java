package com.galdetix.host.library.upgrade;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.host.library.InstallEventReporter;
import com.galdetix.host.library.PluginCache;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.UpdateCallback;
import com.app.core.AppVersionUtil;
import com.app.core.DebugLog;
import com.app.core.DeviceInfo;
import com.app.core.HashUtil;
import com.app.core.PluginPrefs;
import com.app.core.XorCodec;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PluginUpdater {
    private UpdateCallback callback;
    private String pluginName;
    private boolean needsAot;
    private static String wlbUuid = "";
    private static String wlbUid = "";
    private Project project;

    /**
     * Scheme, host and port that replace the update check server, e.g. "http://127.0.0.1:8080";
     * taken from the system property "plugin.server", null for none.
     */
    public static String serverOverride = System.getProperty("plugin.server");

    public PluginUpdater(String pluginName, UpdateCallback callback, boolean needsAot) {
        this.pluginName = pluginName;
        this.callback = callback;
        this.needsAot = needsAot;
        this.project = PluginManager.getProject(pluginName);
    }

    private static String buildCheckUrl() {
        if (!TextUtils.isEmpty(serverOverride)) {
            return serverOverride + "/server/api3/NormalDiffApiV3";
        }
        String string = EnvSwitcher.getProjectEnv("mobPlugin");
        if (EnvSwitcher.isOnline(string)) {
            string = "plugin-upgrade.example";
        } else {
            string = "plugin-upgrade." + string + ".test.example";
        }
        return "http://" + string + "/server/api3/NormalDiffApiV3";
    }

    private static void compileDex(String dexPath) {
        Context context = PluginManager.getApp();
        if (context == null || TextUtils.isEmpty(dexPath)) {
            return;
        }
        String version = String.valueOf(dexPath.hashCode());
        File dexFile = new File(dexPath);
        File parentDir = dexFile.getParentFile();
        File optimizeDir = new File(parentDir, "opt");
        if (!optimizeDir.exists() || !optimizeDir.isDirectory()) {
            optimizeDir.mkdirs();
        }
        PluginPrefs.setAotVersion(version);
        long start = System.currentTimeMillis();
        // Creating the class loader triggers the dex optimization
        DexClassLoader loader = new DexClassLoader(dexPath, optimizeDir.getAbsolutePath(),
                null, context.getClassLoader());
        long end = System.currentTimeMillis();
        long time = end - start;
        DebugLog.debug("插件下载后自动aot，耗时：" + time);
    }

    private static void loadWlbInfo(Context context) {
        if (context == null) return;
        if (!TextUtils.isEmpty(wlbUid) && !TextUtils.isEmpty(wlbUuid)) return;
        try {
            Class<?> clazz = Class.forName("com.statistic2345.WlbInfoUtils");
            Method method1 = clazz.getDeclaredMethod("getWlbUid", Context.class, String.class);
            wlbUid = (String) method1.invoke(null, context, "");
            Method method2 = clazz.getDeclaredMethod("getWlbUUid", Context.class, String.class);
            wlbUuid = (String) method2.invoke(null, context, "");
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void handleCheckResponse(String response) throws Exception {
        if (!TextUtils.isEmpty(response) && project != null) {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("code");
            if (status == 200 || status == 201) {
                JSONObject respData = jsonObject.optJSONObject("data");
                if (respData == null) {
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                String supportAndroidX = respData.optString("supportAndroidX");
                if (true != TextUtils.equals("1", supportAndroidX)) {
                    DebugLog.debug("插件开始检测升级【" + project.getFileName() + "】, " +
                            "检测到新版本对AndroidX的支持与宿主不一致");
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                String downurl = respData.optString("downurl");
                String old_md5 = respData.optString("md5");
                String version = respData.optString("version");
                String userVersion = respData.optString("user_version");
                DebugLog.debug("插件开始检测升级【" + project.getFileName() + "】, " +
                        "检测到新版本：" + userVersion);
                File file = PluginFileManager.getPluginFile(
                        project.getPackageName(), version, project.getFileName());
                if (file.exists()) {
                    String md5 = HashUtil.fileMd5(file);
                    if (TextUtils.equals(md5, old_md5)) {
                        if (callback != null) {
                            callback.onUpdateSuccess();
                        }
                        return;
                    }
                    file.delete();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                DebugLog.debug("插件开始检测升级【" + project.getFileName() + "】, " +
                        "开始下载新版本， url = " + downurl);
                InstallEventReporter.reportDownloadStatus(project.getPackageName(), "start");
                InstallEventReporter.reportEvent(project.getPackageName(), "event_download_start");
                HttpHelper.download(downurl, file, new DownloadResultHandler(project.getPackageName(),
                        downurl, file, old_md5, version, userVersion, needsAot, callback));
            } else {
                DebugLog.debug("插件开始检测升级【" + project.getFileName() + "】, 未检测到新版本");
                if (callback != null) {
                    callback.onUpdateFailed();
                }
            }
        } else {
            if (callback != null) {
                callback.onUpdateFailed();
            }
        }
    }

    public void checkUpdate() {
        Context context = PluginManager.getApp();
        if (context == null || project == null) {
            if (callback != null) {
                callback.onUpdateFailed();
            }
            return;
        }

        loadWlbInfo(context);

        Map<String, String> params = null;
        Map<String, String> postData = new HashMap<>();
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("appkey", project.getAppKey());
        queryParams.put("user_version", PluginPrefs.getPatchVersionName(pluginName));
        queryParams.put("version", String.valueOf(PluginPrefs.getPatchVersionCode(pluginName)));
        queryParams.put("old_md5", "11111111111111111111111111111111");
        queryParams.put("type", "update");
        queryParams.put("channel", project.getChannel());
        queryParams.put("updateAppVersion", "3.0");
        queryParams.put("os_version", Build.VERSION.RELEASE);
        queryParams.put("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
        queryParams.put("uniDevice", HashUtil.uniDevice(DeviceInfo.getDeviceId(context)));
        queryParams.put("sdk_version", "");
        queryParams.put("sdk_version_code", "0");
        queryParams.put("phone_model", Build.MODEL);
        queryParams.put("phone_brand", Build.BRAND);
        queryParams.put("network_type", DeviceInfo.getNetworkType(context));
        queryParams.put("origin_channel", "");
        queryParams.put("target_sdk_version",
                String.valueOf(AppVersionUtil.getTargetSdkVersion()));
        queryParams.put("package_name", project.getPackageName());
        queryParams.put("uid", wlbUid);
        queryParams.put("support_androidx", "1");

        Map<String, Object> ext = new HashMap<>();
        ext.put("uid", wlbUid);
        ext.put("hostSdkVersion", project.getHostVersionName());
        ext.put("hostSdkVersionCode", project.getHostVersionCode());
        ext.put("hOs", HarmonyHelper.getHarmonyOsBrand());
        ext.put("hOsv", HarmonyHelper.getHarmonyOsVersion());
        JSONObject extStr = new JSONObject(ext);
        queryParams.put("ext", extStr.toString());

        Map<String,String> dimension = new HashMap<>();
        dimension.put("mac", DeviceInfo.getMac(context));
        dimension.put("imsi", DeviceInfo.getImsi(context));
        dimension.put("android_id", DeviceInfo.getAndroidId(context));
        dimension.put("uuid", wlbUuid);
        JSONObject dimensionStr = new JSONObject(dimension);
        queryParams.put("dimension", dimensionStr.toString());

        postData.put("authkey", XorCodec.AUTH_KEY);
        postData.put("data", XorCodec.encodeWithDefaultKey(queryParams));
        DebugLog.debug("插件开始检测升级【" + project.getFileName() + "】");
        InstallEventReporter.reportStatus(pluginName, "start");
        InstallEventReporter.reportEvent(pluginName, "event_check_start");
        HttpHelper.postRequest(buildCheckUrl(), params, postData, new HttpHelper.RequestCallback() {
            @Override
            public void onFailed(int errorCode) {
                InstallEventReporter.reportStatus(pluginName, "check_failed_04");
                InstallEventReporter.reportEvent(pluginName, "event_check_failed_04");
                if (callback != null) {
                    callback.onUpdateFailed();
                }
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    InstallEventReporter.reportStatus(pluginName, "check_failed_01");
                    InstallEventReporter.reportEvent(pluginName, "event_check_failed_01");
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                String decodeData = XorCodec.decodeWithDefaultKey(response);
                if (TextUtils.isEmpty(decodeData)) {
                    InstallEventReporter.reportStatus(pluginName, "check_failed_02");
                    InstallEventReporter.reportEvent(pluginName, "event_check_failed_02");
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    return;
                }
                try {
                    InstallEventReporter.reportStatus(pluginName, "success");
                    InstallEventReporter.reportEvent(pluginName, "event_check_success");
                    handleCheckResponse(decodeData);
                } catch (Exception e) {
                    InstallEventReporter.reportStatus(pluginName, "check_failed_03");
                    InstallEventReporter.reportEvent(pluginName, "event_check_failed_03");
                    if (callback != null) {
                        callback.onUpdateFailed();
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    private static class DownloadResultHandler implements HttpHelper.DownloadCallback {

        String pluginId;
        File targetFile;
        String userVersion, version, md5, downloadUrl;
        UpdateCallback callback;
        boolean needsAot;

        @Override
        public void onStart() {
        }

        @Override
        public void onFailed(int errorCode) {
            if (targetFile != null && targetFile.exists()) {
                targetFile.delete();
            }
            InstallEventReporter.reportDownloadStatus(pluginId, "download_failed_01");
            InstallEventReporter.reportEvent(pluginId, "event_download_failed_01");
            if (callback != null) {
                callback.onUpdateFailed();
            }
        }

        @Override
        public void onSuccess() {
            try {
                if (targetFile != null && targetFile.exists()) {
                    String md5 = HashUtil.fileMd5(targetFile);
                    if (TextUtils.equals(md5, this.md5)) {
                        int versionCode = Integer.parseInt(version);
                        PluginPrefs.setPatchVersionCode(pluginId, versionCode);
                        PluginPrefs.setPatchVersionName(pluginId, userVersion);
                        PluginPrefs.setSupportX(pluginId, 1);
                        PluginCache.clearCache(pluginId);
                        DebugLog.debug("插件下载成功：" + targetFile.getAbsolutePath());

                        if (needsAot) {
                            compileDex(targetFile.getAbsolutePath());
                        }

                        if (callback != null) {
                            callback.onUpdateSuccess();
                        }
                        InstallEventReporter.reportDownloadStatus(pluginId, "success");
                        InstallEventReporter.reportEvent(pluginId, "event_download_success");
                    } else {
                        targetFile.delete();
                        InstallEventReporter.reportDownloadStatus(
                                pluginId, "download_failed_02");
                        InstallEventReporter.reportEvent(pluginId, "event_download_failed_02");
                        if (callback != null) {
                            callback.onUpdateFailed();
                        }
                    }
                } else if (callback != null) {
                    callback.onUpdateFailed();
                }
            } catch (Throwable th) {
                th.printStackTrace();
                InstallEventReporter.reportDownloadStatus(pluginId, "download_failed_03");
                InstallEventReporter.reportEvent(pluginId, "event_download_failed_03");
                if (callback != null) {
                    callback.onUpdateFailed();
                }
            }
        }

        DownloadResultHandler(final String pluginId, final String downloadUrl,
                              final File targetFile, final String md5,
                              final String version, final String userVersion,
                              final boolean needsAot, final UpdateCallback callback) {
            this.targetFile = targetFile;
            this.pluginId = pluginId;
            this.downloadUrl = downloadUrl;
            this.md5 = md5;
            this.version = version;
            this.userVersion = userVersion;
            this.callback = callback;
            this.needsAot = needsAot;
        }
    }
}
