/*
 * Initialises third-party ad SDKs by resolving an app id and key for each channel id and passing
 * them to LoadManagerFactory. The credentials come from two JSON sources parsed into static maps:
 * a remote init config cached in SharedPreferences and a config string passed in by the caller.
 * The remote entry is preferred when it has a non-empty app id. The remote config can also list,
 * per channel, integer auth sources that are attached to the SDK parameters. initThirdSdk drives
 * the whole path: it looks up the app name, parses each source once, then calls createAdManager
 * once for each channel with valid credentials.
 */
package com.zalbevan.shell;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkInitializer {

    private ThirdSdkInitializer() {

    }

    /**
     * Returns null both for an unknown channel and for one whose auth list is empty, so callers
     * need only a null check. For example, an entry without a shieldAuth array has an empty list
     * and is treated as absent.
     */
    private static ShieldAuthConfig getShieldAuthConfig(int sdkChannel) {
        if (null != sShieldAuthMap) {
            ShieldAuthConfig config = sShieldAuthMap.get(sdkChannel);
            if (null != config && config.isValid()) {
                return config;
            }
        }
        return null;
    }

    public static class ShieldAuthConfig {
        public List<Integer> authSources;

        private ShieldAuthConfig() {
        }

        public boolean isValid() {
            return authSources != null && authSources.size() > 0;
        }
    }

    /**
     * Falls back to an empty string when the context is null or the label lookup throws, so
     * initialisation continues without an app name instead of failing.
     */
    private static String getAppName(Context context) {
        String name = "";
        if (null != context) {
            try {
                PackageManager manager = context.getPackageManager();
                if (null != manager) {
                    ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), 0);
                    name = applicationInfo.loadLabel(manager).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return name;
    }



    private final static String TAG = "ThirdSdk";

    /**
     * Name of the private preferences file, and the key within it, from which parseConfig reads
     * the remote JSON.
     */
    public final static String SETTING_FILE_NAME = "cloud_ad_setting_file";
    public final static String INIT_CONFIG_KEY = "init_config";

    public static class ThirdSdkInfo {
        public int sdkChannel;
        public String appId;
        public String appKey;

        private ThirdSdkInfo() {
        }

        public boolean isValid() {
            // An entry counts only when appId is non-empty, while appKey may be empty. Because
            // optString yields an empty string for a missing key, an entry with no app id gives
            // way to the next source.
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public String toString() {
            return "ThirdSdkInfo{" +
                    "sdkChannel=" + sdkChannel +
                    ", appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    '}';
        }
    }

    /**
     * Remote entries keyed by adchannelid; null until a remote config with a non-empty thirdAppid
     * array has been parsed.
     */
    private static HashMap<Integer, ThirdSdkInfo> sInitConfigMap;
    private static HashMap<Integer, ThirdSdkInfo> sAssetConfigMap;
    /**
     * Auth sources per channel from the remote config; rebuilt each time the remote config is
     * parsed and holds the array.
     */
    private static HashMap<Integer, ShieldAuthConfig> sShieldAuthMap;


    /**
     * Each map is parsed only while it is still null, so the first successful parse lasts for the
     * life of the process and later calls with different data change nothing. The asset map is
     * created as soon as a thirdSdkConfig object exists, even if none of the seven child keys is
     * present, so an empty map also stops reparsing. A missing or malformed source leaves its map
     * null, and the next call retries it.
     */
    private static void parseConfig(Context hostContext, String configDataInApkOrJarAssets) {
        if (null == sAssetConfigMap) {
            if (!TextUtils.isEmpty(configDataInApkOrJarAssets)) {
                Logger.errorTagged(TAG, "parsing asset config");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(configDataInApkOrJarAssets);
                    jsonObject = jsonObject.optJSONObject("thirdSdkConfig");
                    if (null != jsonObject) {
                        sAssetConfigMap = new HashMap<>();
                        // Each child key is tied to a fixed channel id; a key absent from
                        // thirdSdkConfig adds no entry.
                        parseAssetConfig(jsonObject, "baidu", 10001, sAssetConfigMap);
                        parseAssetConfig(jsonObject, "gdt", 10002, sAssetConfigMap);
                        parseAssetConfig(jsonObject, "csj", 10009, sAssetConfigMap);
                        parseAssetConfig(jsonObject, "ks", 10016, sAssetConfigMap);
                        parseAssetConfig(jsonObject, "jd", 10036, sAssetConfigMap);
                        parseAssetConfig(jsonObject, "huawei", 10041, sAssetConfigMap);
                        parseAssetConfig(jsonObject, "sigmob", 10024, sAssetConfigMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (null != sAssetConfigMap) {
                Logger.errorTagged(TAG, "sAssetConfigMap:" + sAssetConfigMap.toString());
            }
        }
        if (null == sInitConfigMap) {
            String jsonString = null;
            if (null != hostContext) {
                SharedPreferences preferences = hostContext.getSharedPreferences(SETTING_FILE_NAME, Context.MODE_PRIVATE);
                if (null != preferences) {
                    jsonString = preferences.getString(INIT_CONFIG_KEY, "");
                }
            }
            if (!TextUtils.isEmpty(jsonString)) {
                Logger.errorTagged(TAG, "parsing initConfig");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                    jsonObject = jsonObject.optJSONObject("appInfo");
                    if (null != jsonObject) {

                        // The auth list and the app id list sit in separate try blocks, so a bad
                        // entry in one does not stop the other from being read. Within a block, an
                        // exception ends the loop but keeps the entries already put.
                        try {
                            JSONArray channelArray = jsonObject.optJSONArray("shieldAuthSourceConfig");
                            if (null != channelArray && channelArray.length() > 0) {
                                // An empty or missing array skips this line and leaves any earlier
                                // map in place.
                                sShieldAuthMap = new HashMap<>();
                                for (int i = 0; i < channelArray.length(); i++) {
                                    JSONObject channelObject = channelArray.getJSONObject(i);
                                    if (null != channelObject) {
                                        ShieldAuthConfig config = new ShieldAuthConfig();
                                        // optInt yields 0 when adchannelid is missing, so such an
                                        // entry lands under key 0, and a repeated id overwrites
                                        // the earlier entry.
                                        int adChannelId = channelObject.optInt("adchannelid");
                                        JSONArray authArray = channelObject.optJSONArray("shieldAuth");
                                        config.authSources = new ArrayList<>();
                                        for (int j = 0; null != authArray && j < authArray.length(); j++) {
                                            // getInt throws for a value that cannot be read as an
                                            // int, which ends all remaining shield auth parsing
                                            // through the catch below.
                                            config.authSources.add(authArray.getInt(j));
                                        }
                                        sShieldAuthMap.put(adChannelId, config);

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray jsonArray1 = jsonObject.optJSONArray("thirdAppid");
                            if (null != jsonArray1 && jsonArray1.length() > 0) {
                                // Created before the loop, so once this array is non-empty the map
                                // is non-null and the remote config is not parsed again, even if
                                // every entry turns out invalid.
                                sInitConfigMap = new HashMap<>();
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject node = jsonArray1.getJSONObject(i);
                                    if (null != node) {
                                        ThirdSdkInfo sdkInfo = new ThirdSdkInfo();
                                        sdkInfo.sdkChannel = node.optInt("adchannelid");
                                        sdkInfo.appId = node.optString("thirdAppid");
                                        sdkInfo.appKey = node.optString("thirdAppKey");
                                        sInitConfigMap.put(sdkInfo.sdkChannel, sdkInfo);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }


            }
            if (null != sInitConfigMap) {
                Logger.errorTagged(TAG, "sInitConfigMap:" + sInitConfigMap.toString());
            }
        }
    }

    /**
     * Used only for the asset config. The channel id comes from the caller, not from the JSON, and
     * a missing appId or appKey becomes an empty string.
     */
    private static void parseAssetConfig(@NonNull JSONObject parent, @NonNull String childName, int sourceType, @NonNull HashMap<Integer, ThirdSdkInfo> targetMap) {
        try {
            JSONObject jsonObject = parent.optJSONObject(childName);
            if (null != jsonObject) {
                ThirdSdkInfo sdkInfo = new ThirdSdkInfo();
                sdkInfo.sdkChannel = sourceType;
                sdkInfo.appId = jsonObject.optString("appId");
                sdkInfo.appKey = jsonObject.optString("appKey");
                targetMap.put(sourceType, sdkInfo);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 初始化第三方sdk
     */
    public static void initThirdSdk(Context context, boolean isMainProcess, String configDataInApkOrJarAssets, int... sdkList) {
        // With no channel ids, nothing happens, not even parsing. Otherwise the app name is read
        // once and shared by every channel, and parsing runs before the loop because
        // getThirdSdkInfo reads the maps it fills.
        if (null != sdkList && sdkList.length > 0) {
            String appName = getAppName(context);
            parseConfig(context, configDataInApkOrJarAssets);
            for (int sdkChannel : sdkList) {
                ThirdSdkInfo sdkInfo = getThirdSdkInfo(sdkChannel);
                Logger.errorTagged(TAG, "sdkInfo:" + sdkInfo);
                if (null != sdkInfo) {
                    SdkParam.Builder paramBuilder = new SdkParam.Builder();
                    // isMainProcess is passed unchanged to setSupportMultiProcess.
                    paramBuilder.setContext(context)
                            .setSupportMultiProcess(isMainProcess)
                            .setAppId(sdkInfo.appId)
                            .setAppKey(sdkInfo.appKey)
                            .setAppName(appName)
                            .setAdChannel(sdkChannel);
                    // Auth sources are attached only for channels that have a non-empty list in
                    // the remote config; for any other channel setChannelList is not called.
                    ShieldAuthConfig shieldAuthConfig = getShieldAuthConfig(sdkChannel);
                    if (null != shieldAuthConfig) {
                        paramBuilder.setChannelList(shieldAuthConfig.authSources);
                    }
                    // One manager is requested per listed id, so a channel id listed twice is
                    // requested twice.
                    LoadManagerFactory.getInstance().createAdManager(sdkChannel, paramBuilder.build());
                    Logger.errorTagged(TAG, "createAdManager channelId:" + sdkChannel);

                } else {
                    // Channels without a valid app id in either source are logged and skipped, and
                    // the loop goes on to the next id.
                    Logger.errorTagged(TAG, "initThirdSdk ThirdSdkInfo == null channelId:" + sdkChannel);
                }
            }
        }
    }

    // remote init config first, then the bundled asset config
    private static ThirdSdkInfo getThirdSdkInfo(int sdkChannelId) {

        ThirdSdkInfo sdkInfo = null;
        // For example, if the remote map holds channel 10009 with an empty appId and the asset map
        // holds it with appId "a1", the remote entry fails isValid and the asset entry is
        // returned. The result is null only when neither source has a non-empty appId.
        if (null != sInitConfigMap) {
            sdkInfo = sInitConfigMap.get(sdkChannelId);
            if (sdkInfo != null && sdkInfo.isValid()) {
                return sdkInfo;
            }
        }

        if (null != sAssetConfigMap) {
            sdkInfo = sAssetConfigMap.get(sdkChannelId);
            if (sdkInfo != null && sdkInfo.isValid()) {
                return sdkInfo;
            }
        }
        return null;
    }

}
