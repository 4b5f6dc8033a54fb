/*
 * Talks to the upgrade server and downloads packages. buildUpdateParams gathers app, device and
 * stored user-state values into an inner map, then encodes it into one "data" entry sent beside an
 * "authkey". requestUpdateConfig posts that map and passes the parsed response or the error to
 * ResponseCallback. downloadDexUpdate and downloadFullUpdate check their arguments and hand off to
 * startDownload, which runs an OkDownload task into a folder for its purpose. Its wrapping
 * listener copies the finished file to a fixed "download.apk" on a pool thread, removes the task,
 * and then forwards the callbacks to the caller's listener.
 */
package com.jaltetor.upgradecore.engine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.galdetix.env.EnvSwitcher;
import com.statistic2345.WlbInfoUtils;
import com.jaltetor.commonlib.fastjson.Tson;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.http.NormalJsonCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.DeviceUtil;
import com.jaltetor.commonlib.utils.EncodeUtil;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.PlantStorageUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置升级
 */
public class UpdateNetHelper {
    private static final String TAG = "UpdateNetHelper";
    /**
     * Built once when the class loads, so a later change to the "upgrade" environment does not
     * change the URL.
     */
    private final static String UPDATE_URL = "https://" + getServerHost() + "/server/api3/NormalDiffApiV3";

    /**
     * The value "online" selects the production host; any other value is placed in the host name
     * as a subdomain, so a null env gives "update-app.null.example".
     */
    private static String getServerHost() {
        String env = EnvSwitcher.getProjectEnv("upgrade");
        String host = null;
        if (TextUtils.equals("online", env)) {
            host = "update.app.example";
        } else {
            host = "update-app." + env + ".example";
        }
        return host;
    }

    /**
     * A separator is appended so callers can join a file name directly onto the returned
     * directory.
     */
    public static String getDownloadDir(String dirName) {
        String downloadDir = PlantStorageUtil.getFilesDir(CommonUtil.getApplication(), dirName) + File.separator;
        return downloadDir;
    }

    /**
     * 组装升级请求参数
     */
    private static Map<String, String> buildUpdateParams(Context context, boolean isForceUpgrade) {
        // A null context falls back to the global one for the device and analytics lookups.
        Context wlbContext = context == null ? CommonUtil.getContext() : context;

        UpgradeConfig upgradeConfig = UpgradeManager.getUpgradeConfig();
        String appkey = upgradeConfig != null ? upgradeConfig.getAppkey() : "";
        String ext = upgradeConfig != null ? upgradeConfig.getExt() : "";

        JSONObject extObj;
        // Malformed or empty ext text becomes an empty object, so "ext" is always sent as a JSON
        // object string.
        try {
            extObj = new JSONObject(ext);
        } catch (JSONException e) {
            extObj = new JSONObject();
        }
        boolean needReportIgnoreTime = upgradeConfig != null && upgradeConfig.isNeedReportIgnoreTime();

        String versonCode = String.valueOf(PackageUtil.getVersionCode());
        String versionName = PackageUtil.getVersionName();
        String mIMEI = DeviceUtil.getIMEI(wlbContext);
        String mac = DeviceUtil.getMac(wlbContext);
        String imsi = DeviceUtil.getIMSI(wlbContext);
        String androidId = DeviceUtil.getAndroidId(wlbContext);
        String ostVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        String networkType = NetStateUtils.getNetworkType();
        // The preference keys are per version: versionCode 105 reads "105_first_start_time" and
        // "105_ignore_time", and each defaults to 0 when unset.
        String firstStartTimeKey = versonCode + "_first_start_time";
        String packageName = PackageUtil.getPackageName(CommonUtil.getContext());

        String ignoreTimeKey = versonCode + "_ignore_time";
        long firstStartTime = SPUtil.getValue(firstStartTimeKey, 0L);
        long ignore_time = SPUtil.getValue(ignoreTimeKey, 0L);

        // The MD5 stored under this key is sent as "old_md5", or an empty string if none was
        // stored.
        String removeInfoCodeMd5 = SPUtil.getValue("key_remove_extra_string_installed_apk_md5", "");
        String uid = WlbInfoUtils.getWlbUid(wlbContext, "");
        String uuid = WlbInfoUtils.getWlbUUid(wlbContext, "");
        String originDefaultChannel = WlbInfoUtils.getFirstInstallChannel(wlbContext);
        String defChannel = com.leon.channel.helper.ChannelReaderUtil.getChannel(CommonUtil.getContext(), "default_channel");

        Map<String, String> resultParams = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("origin_channel", originDefaultChannel);
        params.put("target_sdk_version", PackageUtil.getTargetSdkVersion() + "");
        params.put("appkey", appkey);//每个请求都要转的asdf密钥
        params.put("user_version", versionName);//当前版本号
        params.put("version", versonCode);//版本号
        params.put("old_md5", removeInfoCodeMd5); //安装文件md5
        params.put("type", "update");//固定
        params.put("channel", defChannel);//默认渠道
        params.put("updateAppVersion", "3.0");// 版本号
        params.put("os_version", Build.VERSION.RELEASE);// 平台版本号
        // The IMEI is sent only as its MD5 hash.
        params.put("uniDevice", MD5.getMd5(mIMEI));//设备标识

        //没有强制升级，并且需要上报忽略时间
        if (needReportIgnoreTime && !isForceUpgrade) {
            params.put("first_start_time", String.valueOf(firstStartTime));
            params.put("ignore_time", String.valueOf(ignore_time));
        }

        // The SDK version name and its numeric code are fixed values sent with every request.
        params.put("sdk_version", "2.2.0");
        params.put("sdk_version_code", String.valueOf(20200));
        params.put("phone_model", Build.MODEL);
        params.put("network_type", networkType);
        params.put("ext", extObj.toString());

        // 用于区分终端
        Map<String, String> wlbOtherInfo = new HashMap<>();
        wlbOtherInfo.put("mac", mac);
        wlbOtherInfo.put("imsi", imsi);
        wlbOtherInfo.put("android_id", androidId);
        wlbOtherInfo.put("uuid", uuid);

        params.put("package_name", packageName);
        params.put("dimension", Tson.toJson(wlbOtherInfo));
        params.put("uid", uid);
        params.put("os_version_code", ostVersionCode);
        params.put("phone_brand", Build.BRAND);//手机品牌

        // Only the key names are logged, never the values.
        LogUtils.d(TAG, "update params is : " + params.keySet());

        // The whole params map is encoded into "data", so only "authkey" and "data" are sent.
        resultParams.put("authkey", EncodeUtil.AUTH_KEY);
        resultParams.put("data", EncodeUtil.dateEncode(params));
        LogUtils.d(TAG, "encode update params is : " + resultParams.keySet());

        return resultParams;
    }

    /**
     * 向服务器请求升级配置
     */
    public static void requestUpdateConfig(Context context, boolean isForceUpgrade, final ResponseCallback<CommonResponse> callback) {
        // A null context or callback returns silently, so no callback is ever invoked.
        if (context == null || callback == null) {
            return;
        }
        Map<String, String> params = buildUpdateParams(context, isForceUpgrade);
        // "full_config" is the tag that HttpManager attaches to this request.
        HttpManager.startHttpForPost(UPDATE_URL, params, new NormalJsonCallback() {
            // A null parsed response is reported as error 603; other errors pass through with
            // HttpManager's own code.
            public void handleResponse(CommonResponse response) {
                if (response != null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(603, "升级配置错误");
                }
            }

            @Override
            public void onBaseSuccess(Object o) {
                handleResponse((CommonResponse) o);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        }, "full_config");// mOkGo包tag
    }

    /**
     * The tag keys both the OkDownload task and its DownloadManager progress record. Without a
     * network, onError(null) is called right away and no task is created.
     */
    private static void startDownload(final String url, String tag, final String dirName, final DownloadListener downloadListener) {
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            if (downloadListener != null) {
                downloadListener.onError(null);
            }
            return;
        }
        final DownloadTask task = OkDownload.request(tag, OkGo.get(url));
        DownloadManager downloadManager = DownloadManager.getInstance();
        Progress progress = downloadManager.get(tag);
        // A saved progress record for this tag is restored into OkDownload before the task is
        // configured and started.
        if (progress != null) {
            OkDownload.restore(progress);
        }
        // save persists the task's progress record, folder sets the download directory for the
        // purpose, and register attaches the wrapping listener under the same tag.
        task
                .save()
                .folder(getDownloadDir(dirName))
                .register(new DownloadListener(tag) {
                    @Override
                    public void onFinish(File downloadedFile, Progress progress) {
                        LogUtils.d(TAG, "download:" + url + "-->finish");
                        // The copy runs on the thread pool, so the caller's onFinish arrives on a
                        // pool thread, not the thread that delivered this callback.
                        ThreadPool.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Every finished download in the same dirName targets this one
                                    // path.
                                    File targetFile = new File(getDownloadDir(dirName), "download.apk");
                                    FileUtil.copyFileUsingFileChannels(downloadedFile, targetFile);
                                    if (!FileUtil.grantFilePermission(targetFile.getAbsolutePath())) {
                                        // A permission failure goes through the wrapper's onError,
                                        // which also removes the task before notifying the caller.
                                        onError(progress);
                                        return;
                                    }
                                    LogUtils.d(TAG, "targetFile status is:" + (targetFile.exists() ? "ready" : "not ready"));
                                    LogUtils.d(TAG, "downloadListener status is:" + (downloadListener == null ? "not ready" : "ready"));
                                    // With true, the task is removed together with its downloaded
                                    // file, which is why the copy is made first; the caller then
                                    // receives targetFile.
                                    task.remove(true);
                                    LogUtils.d(TAG, "file status is:" + (downloadedFile.exists() ? "exit " : "not exists"));
                                    if (downloadListener != null) {
                                        downloadListener.onFinish(targetFile, progress);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onError(progress);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        if (progress != null) {
                            LogUtils.d(TAG, "download:" + url + "-->progress:" + progress.fraction);
                        }
                        if (downloadListener != null) {
                            downloadListener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onError(Progress progress) {
                        if (progress != null && progress.exception != null) {
                            LogUtils.d(TAG, "download:" + url + "-->onTransError:" + progress.exception.getMessage());
                        }
                        // On error the task and its partial file are removed before the caller is
                        // told, so a later request for the same tag starts over.
                        task.remove(true);
                        if (downloadListener != null) {
                            downloadListener.onError(progress);
                        }
                    }

                    @Override
                    public void onRemove(Progress progress) {
                        LogUtils.d(TAG, "download:" + url + "-->onRemove");
                        if (downloadListener != null) {
                            downloadListener.onRemove(progress);
                        }
                    }

                    @Override
                    public void onStart(Progress progress) {
                        LogUtils.d(TAG, "download:" + url + "-->start");
                        if (downloadListener != null) {
                            downloadListener.onStart(progress);
                        }
                    }
                });
        LogUtils.d(TAG, "download task start");
        try {
            // An exception from start is only printed, and the caller's listener receives no
            // callback for it.
            task.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载热修文件
     */
    public static void downloadDexUpdate(final String url, String tag, final DownloadListener downloadListener) {
        // An empty url or tag reports onError(null) at once; the two public download methods
        // differ only in their folder, "dex_update" or "full_update".
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tag)) {
            if (downloadListener != null) {
                downloadListener.onError(null);
            }
            return;
        }
        startDownload(url, tag, "dex_update", downloadListener);
    }

    /**
     * 下载升级包
     */
    public static void downloadFullUpdate(final String url, String tag, final DownloadListener downloadListener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tag)) {
            if (downloadListener != null) {
                downloadListener.onError(null);
            }
            return;
        }
        startDownload(url, tag, "full_update", downloadListener);
    }

    /**
     * requestUpdateConfig calls exactly one of these methods per request; onError gets 603 for a
     * null response and otherwise the code from HttpManager.
     */
    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onError(int errorCode, String errorMsg);
    }

}
