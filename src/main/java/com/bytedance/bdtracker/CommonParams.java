/*
 * Builds the query parameters that outgoing requests share and appends them to URLs.
 * fillCommonParams gathers values into a caller-supplied map in a fixed order: device and OS
 * facts, then values taken from a JSON object (or from AppLog headers when that object is null)
 * through the ParamSpec table, then level-dependent identifiers, then the AppLog config, then
 * extra params from an optional provider, then new-user-mode extras. Later puts overwrite earlier
 * ones, so this order decides which source wins. appendParamsToUrl adds the map to a URL's query,
 * and buildUrls picks base URLs from the task's UrlConfig and runs each one through it.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IExtraParams;
import com.bytedance.applog.Level;
import com.bytedance.applog.UrlConfig;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CommonParams {
    /**
     * Fixed table that maps JSON keys to query keys, filled in the static block below;
     * fillCommonParams walks it in order.
     */
    public static final ParamSpec[] commonParamSpecs;
    /**
     * Optional hook set from outside; when non-null, its map for the given level is merged in
     * without replacing keys already present.
     */
    public static volatile IExtraParams extraParamsProvider;

    @Nullable
    public static <T> T getOptValue(JSONObject params, String key, T def, Class<T> clazz) {
        if (params == null) {
            return AppLog.getHeaderValue(key, def, clazz);
        } else {
            T t = null;
            Object tmp = params.opt(key);
            if (tmp != null && null != clazz) {
                try {
                    t = clazz.cast(tmp);
                } catch (Throwable e) {
                    Logger.debug("U SHALL NOT PASS!", e);
                }
            }
            return t != null ? t : def;
        }
    }

    /**
     * Does nothing unless context, map and level are all non-null. Writes into map in place; keys
     * from later steps replace earlier ones, except the extra provider params, which only fill
     * gaps.
     */
    public static void fillCommonParams(final Context context, JSONObject jsonObject, boolean addSsmix, final Map<String, String> map, Level level) {
        if (context != null && map != null && level != null) {
            // _rticket is the current wall-clock time in milliseconds, so each call yields a new
            // value.
            map.put("_rticket", String.valueOf(System.currentTimeMillis()));
            map.put("device_platform", "android");
            if (addSsmix) {
                map.put("ssmix", "a");
            }

            String resolution = UIUtils.getScreenResolution(context);
            if (!TextUtils.isEmpty(resolution)) {
                map.put("resolution", resolution);
            }

            int dpi = UIUtils.getDpi(context);
            if (dpi > 0) {
                map.put("dpi", String.valueOf(dpi));
            }

            map.put("device_type", Build.MODEL);
            map.put("device_brand", Build.BRAND);
            map.put("language", context.getResources().getConfiguration().locale.getLanguage());
            map.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
            String ver = Build.VERSION.RELEASE;
            // Caps the release string at 10 characters, e.g. "12.1.0-beta-x" becomes "12.1.0-bet".
            if (ver != null && ver.length() > 10) {
                ver = ver.substring(0, 10);
            }

            map.put("os_version", ver);
            String conn = NetworkUtils.getNetworkAccessType(context);
            if (!TextUtils.isEmpty(conn)) {
                map.put("ac", conn);
            }

            // Copies the toString of each spec'd value under its destination key, e.g. JSON
            // install_id becomes query iid and an Integer version_code 42 becomes "42"; missing or
            // wrongly typed values are skipped.
            int i = 0;
            for (int length = commonParamSpecs.length; i < length; ++i) {
                ParamSpec spec = commonParamSpecs[i];
                Object value = getOptValue(jsonObject, spec.srcKey, null, spec.valueType);
                if (value != null) {
                    map.put(spec.dstKey, value.toString());
                }
            }


            // A non-empty tweaked_channel takes precedence over channel, and an empty result adds
            // nothing; either may still be replaced by the config channel further down.
            String channel = getOptValue(jsonObject, "tweaked_channel", "", String.class);
            if (TextUtils.isEmpty(channel)) {
                channel = getOptValue(jsonObject, "channel", "", String.class);
            }

            if (!TextUtils.isEmpty(channel)) {
                map.put("channel", channel);
            }

            String cdid = getOptValue(jsonObject, "cdid", (String) null, String.class);
            if (!TextUtils.isEmpty(cdid)) {
                map.put("cdid", cdid);
            }

            boolean isNewUserMode = DeviceRegisterFactory.isNewUserMode(context);
            // Only Level L0 adds aliyun_uuid and openudid, and in new-user mode it also adds
            // mac_address and a udid that passes StringUtils2.isValidId; from here on channel and
            // cdid serve as scratch variables for other values.
            if (level == Level.L0) {
                if (isNewUserMode) {
                    String mc = getOptValue(jsonObject, "mc", null, String.class);
                    String udid = getOptValue(jsonObject, "udid", null, String.class);
                    if (!TextUtils.isEmpty(mc)) {
                        map.put("mac_address", mc);
                    }

                    if (StringUtils2.isValidId(udid)) {
                        map.put("uuid", udid);
                    }
                }

                channel = getOptValue(jsonObject, "aliyun_uuid", (String) null, String.class);
                if (!TextUtils.isEmpty(channel)) {
                    map.put("aliyun_uuid", channel);
                }
            }

            channel = getOptValue(jsonObject, "build_serial", (String) null, String.class);
            if (!TextUtils.isEmpty(channel)) {
                map.put("build_serial", channel);
            }

            if (level == Level.L0) {
                channel = getOptValue(jsonObject, "openudid", (String) null, String.class);
                if (!TextUtils.isEmpty(channel)) {
                    map.put("openudid", channel);
                }
            }
            // When the AppLog config exists, its values replace the same keys set earlier from the
            // JSON object, such as aid, channel, app_name and the version codes; aid and the three
            // version-code numbers are always written, the string values only when non-empty.
            TrackerCallback initConfig = AppLog.getUriConfig();
            if (initConfig != null) {
                map.put("aid", String.valueOf(initConfig.getAid()));
                cdid = initConfig.getTweakedChannel();
                if (TextUtils.isEmpty(cdid)) {
                    cdid = initConfig.getChannel();
                }

                if (!TextUtils.isEmpty(cdid)) {
                    map.put("channel", cdid);
                }

                cdid = initConfig.getAppName();
                if (!TextUtils.isEmpty(cdid)) {
                    map.put("app_name", cdid);
                }

                map.put("version_code", String.valueOf(initConfig.getVersionCode()));
                cdid = initConfig.getVersionName();
                if (!TextUtils.isEmpty(cdid)) {
                    map.put("version_name", cdid);
                }

                map.put("manifest_version_code", String.valueOf(initConfig.getManifestVersionCode()));
                map.put("update_version_code", String.valueOf(initConfig.getUpdateVersionCode()));
                cdid = initConfig.getAbVersion();
                if (!TextUtils.isEmpty(cdid)) {
                    map.put("ab_version", cdid);
                }

                cdid = initConfig.getAbClient();
                if (!TextUtils.isEmpty(cdid)) {
                    map.put("ab_client", cdid);
                }

                cdid = initConfig.getAbGroup();
                if (!TextUtils.isEmpty(cdid)) {
                    map.put("ab_group", cdid);
                }

                cdid = initConfig.getAbFeature();
                if (!TextUtils.isEmpty(cdid)) {
                    map.put("ab_feature", cdid);
                }

                // abflag is added only when positive, so 0 or negative flags are left out.
                long flags = initConfig.getAbFlag();
                if (flags > 0L) {
                    map.put("abflag", String.valueOf(flags));
                }
            }

            // Provider failures are logged and swallowed so the fill still completes; entries with
            // empty keys or values, and keys already in the map, are skipped.
            try {
                Map<String, String> extraParams = extraParamsProvider == null ? null : extraParamsProvider.getExtraParams(level);
                if (extraParams != null && !extraParams.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = extraParams.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (entry != null) {
                            String key = entry.getKey();
                            cdid = entry.getValue();
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(cdid) && !map.containsKey(key)) {
                                map.put(key, cdid);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.debug("U SHALL NOT PASS!", e);
            }

            // Runs last, so new-user-mode extras replace any key set above, including keys from
            // the extra provider.
            if (AppLog.isNewUserModeEnabled(context)) {
                map.putAll(NewUserModeUtil.getInstance(context).extraParams);
            }

        }
    }

    /**
     * Picks the base URLs: the extra list when useExtra is set; otherwise the app log list for
     * remoteIndex 0, the single fallback URL for remoteIndex 1 (or the app log list when no
     * fallback is configured), and none for any other index, which gives an empty result. Each URL
     * then gets the common params at Level L1 with ssmix and is passed through UrlPostProcessor
     * with its default options.
     */
    public static String[] buildUrls(TaskManager core, JSONObject configParams, boolean useExtra, int remoteIndex) {
        UrlConfig uc = core.getUrlConfig();
        String[] baseUrls;
        if (useExtra) {
            baseUrls = uc.getExtraUrls();
        } else if (remoteIndex == 0) {
            baseUrls = uc.getAppLogUrls();
        } else if (remoteIndex != 1) {
            baseUrls = new String[0];
        } else {
            baseUrls = TextUtils.isEmpty(uc.getFallbackUrl()) ? uc.getAppLogUrls() : new String[]{uc.getFallbackUrl()};
        }

        String[] urls = new String[baseUrls.length];
        boolean enableSendTrace = AppLog.isSendEnabled();
        for (int i = 0, len = urls.length; i < len; ++i) {
            String url = baseUrls[i];
            urls[i] = url;
            // The tt_data marker goes in before the common params; appendParamsToUrl parses the
            // existing query, so the params follow it and never replace it.
            if (enableSendTrace) {
                urls[i] = url + "?tt_data=a";
            }

            // fillCommonParams runs once per URL, so each URL gets its own _rticket, and Level L1
            // leaves out the identifiers that only L0 adds.
            urls[i] = appendParamsToUrl(core.context, configParams, urls[i], true, Level.L1);
            urls[i] = UrlPostProcessor.process(urls[i], UrlPostProcessor.defaultOptions);
        }

        return urls;
    }

    /**
     * Returns url unchanged when context is null or url is empty. Otherwise each common param is
     * appended unless the URL already has a parameter of that name or the value is empty, so
     * existing query values win; HashMap iteration means the appended order is not fixed.
     */
    public static String appendParamsToUrl(Context context, JSONObject params, String url, boolean addSsmix, Level level) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Set<String> paramNames = uri.getQueryParameterNames();
            Uri.Builder builder = uri.buildUpon();
            Map<String, String> commonParams = new HashMap<>();
            fillCommonParams(context, params, addSsmix, commonParams, level);
            Iterator<Map.Entry<String, String>> iterator = commonParams.entrySet().iterator();

            while (true) {
                String name;
                Map.Entry<String, String> entry;
                // The inner loop skips names already in the query and the outer loop skips empty
                // values; the only exit is when the iterator runs out.
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return builder.build().toString();
                        }

                        entry = iterator.next();
                        name = entry.getKey();
                    } while (paramNames.contains(name));
                } while (TextUtils.isEmpty(entry.getValue()));

                builder.appendQueryParameter(name, entry.getValue());
            }
        } else {
            return url;
        }
    }

    static {
        // Source and destination keys match except install_id to iid and app_version to
        // version_name; the version codes must be Integer, the rest String.
        commonParamSpecs = new ParamSpec[]{new ParamSpec("aid", "aid", String.class), new ParamSpec("google_aid", "google_aid", String.class), new ParamSpec("carrier", "carrier", String.class), new ParamSpec("mcc_mnc", "mcc_mnc", String.class), new ParamSpec("sim_region", "sim_region", String.class), new ParamSpec("device_id", "device_id", String.class), new ParamSpec("bd_did", "bd_did", String.class), new ParamSpec("install_id", "iid", String.class), new ParamSpec("clientudid", "clientudid", String.class), new ParamSpec("app_name", "app_name", String.class), new ParamSpec("app_version", "version_name", String.class), new ParamSpec("version_code", "version_code", Integer.class), new ParamSpec("manifest_version_code", "manifest_version_code", Integer.class), new ParamSpec("update_version_code", "update_version_code", Integer.class), new ParamSpec("sdk_version_code", "sdk_version_code", Integer.class)};
    }


    /**
     * One row of the mapping table: srcKey is looked up in the JSON or the AppLog headers, the
     * value must cast to valueType, and dstKey is the query parameter name.
     */
    public static class ParamSpec {
        public final String srcKey;
        public final String dstKey;
        public final Class valueType;

        public ParamSpec(String srcKey, String dstKey, Class valueType) {
            this.srcKey = srcKey;
            this.dstKey = dstKey;
            this.valueType = valueType;
        }
    }
}
