/*
 * Persists SDK config, flags and per-access-code counters in the "AUTH_UT_DATA" preferences file,
 * passing every value through CipherUtil encryption as a string. putCacheValue and getCacheValue
 * are the core pair: a value is stored via toString() and read back by parsing it into the type of
 * the supplied default, which is also the fallback on any error. Maps for platform data and
 * counters are stored as fastjson text, and incrementCounter and getCounter read, change and
 * rewrite that text. The wrappers are static synchronized on the class, so those read-modify-write
 * cycles don't interleave with each other.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.AuthConfig;

import java.util.HashMap;

public class AuthCacheStore {
    /**
     * Storing via value.toString() means true is kept as the encryption of "true"; a null value
     * throws inside the try and nothing is written.
     */
    public static <T> void putCacheValue(Context context, String storeName, String cacheKey, T value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            sharedPreferences.edit()
                    .putString(cacheKey, CipherUtil.encrypt(value.toString()))
                    .commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * The runtime type of defaultValue picks the parser: a stored "true" with default false yields
     * Boolean.TRUE. A missing key, a decrypt or parse failure, a null default or any other type
     * such as Double all end up returning defaultValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCacheValue(Context context, String storeName, String cacheKey, T defaultValue) {
        try {
            // Checking presence first lets a missing key return the default without decrypting
            // anything.
            if (hasCacheKey(context, storeName, cacheKey)) {
                SharedPreferences sharedPreferences =
                        context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
                String rawValue = CipherUtil.decrypt(sharedPreferences.getString(cacheKey, ""));

                if (defaultValue instanceof Integer) {
                    return (T) Integer.valueOf(rawValue);
                } else if (defaultValue instanceof Boolean) {
                    return (T) Boolean.valueOf(rawValue);
                } else if (defaultValue instanceof Long) {
                    return (T) Long.valueOf(rawValue);
                } else if (defaultValue instanceof String) {
                    return (T) String.valueOf(rawValue);
                }

                // Only reached when the default has none of the four handled types; the catch
                // below turns it into returning the default.
                throw new Exception("unsupported type");
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Reads the flag key "AUTH_FLAG_LIMIT_GET_CONFIG_KEY", which is separate from the counter key
     * "AUTH_LIMIT_GET_CONFIG_KEY" that clearLimits resets; returns "" when unset.
     */
    public static synchronized String getLimitConfigFlag(Context context) {
        return getCacheValue(context, "AUTH_UT_DATA",
                "AUTH_FLAG_LIMIT_GET_CONFIG_KEY", "");
    }

    /**
     * Returns null when nothing is cached under "AUTH_PL_DATA_KEY" plus prefix, or when the cached
     * text is empty; JSON parse errors here are not caught and reach the caller.
     */
    public static synchronized HashMap<String, Object> getPlatformData(Context context, String prefix) {
        String cachedPlatformData =
                getCacheValue(context, "AUTH_UT_DATA",
                        "AUTH_PL_DATA_KEY" + prefix, "");
        if (!TextUtils.isEmpty(cachedPlatformData)) {
            return JSON.parseObject(cachedPlatformData, HashMap.class);
        } else {
            return null;
        }
    }

    /**
     * The key is the fixed name plus prefix, so prefix "A" stores under "AUTH_PL_DATA_KEY"
     * followed by "A", matching what getPlatformData reads.
     */
    public synchronized static void putPlatformData(Context context, HashMap<String, Object> dateHashMap,
            String prefix) {
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_PL_DATA_KEY" + prefix,
                JSON.toJSONString(dateHashMap));
    }

    /**
     * Only tests whether the key exists and does not decrypt, so a key that holds an encrypted
     * empty string still counts as present.
     */
    public static boolean hasCacheKey(Context context, String storeName, String cacheKey) {
        SharedPreferences shares = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return shares.contains(cacheKey);
    }

    /**
     * The boolean is stored as encrypted "true" or "false" and read back by isCloseConfigFlag
     * through Boolean.valueOf.
     */
    public static synchronized void setCloseConfigFlag(Context context, boolean on) {
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_FLAG_CLOSE_GET_CONFIG_KEY", on);
    }

    public static synchronized void setLimitConfigFlag(Context context, String flag) {
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_FLAG_LIMIT_GET_CONFIG_KEY", flag);
    }

    /**
     * The counter text is a JSON map from access code to count. With stored {"a":2}, calling for
     * "a" writes {"a":3}. Calling for "b" starts a new map and writes {"b":1}, so the stored map
     * then holds only "b".
     */
    public static synchronized void incrementCounter(Context context, String cacheKey, String accessCode) {
        String countsData = getCacheValue(context, "AUTH_UT_DATA", cacheKey, "");
        HashMap<String, Integer> dataMap = null;
        int newCount = 1;

        if (!TextUtils.isEmpty(countsData)) {
            dataMap = JSON.parseObject(countsData, HashMap.class);
        }

        if (dataMap == null || dataMap.isEmpty() || !dataMap.containsKey(accessCode)) {
            dataMap = new HashMap<String, Integer>();
        } else {
            int currentCount = dataMap.get(accessCode);
            newCount = currentCount + 1;
        }

        dataMap.put(accessCode, newCount);
        putCacheValue(context, "AUTH_UT_DATA", cacheKey, JSON.toJSONString(dataMap));
    }

    public synchronized static boolean isCloseConfigFlag(Context context) {
        return getCacheValue(context, "AUTH_UT_DATA",
                "AUTH_FLAG_CLOSE_GET_CONFIG_KEY", false);
    }

    /**
     * Every counter key gets an encrypted empty string; getCounter then sees empty text and
     * returns 0 for any access code.
     */
    public static synchronized void clearLimits(Context context) {
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_LIMIT_SLS_KEY", "");
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_LIMIT_VENDOR_LIST_KEY", "");
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_LIMIT_GET_CONFIG_KEY", "");
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_LIMIT_AUTH_TOKEN_KEY", "");
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_LIMIT_LOGIN_TOKEN_KEY", "");
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_LIMIT_LOGIN_PHONE_KEY", "");
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_LIMIT_LOGIN_PAGE_KEY", "");
    }

    /**
     * Each inc/get pair shares one key, e.g. incSlsLimit and getSlsCount both use
     * "AUTH_LIMIT_SLS_KEY"; the increment wrappers delegate to incrementCounter and the count
     * getters to getCounter.
     */
    public synchronized static void incSlsLimit(Context context, String accessCode) {
        incrementCounter(context, "AUTH_LIMIT_SLS_KEY", accessCode);
    }


    /**
     * Returns null both when no config is cached and when the cached text fails to parse into
     * AuthConfig.
     */
    public synchronized static AuthConfig getSdkConfig(Context context) {
        String authConfigJson =
                getCacheValue(context, "AUTH_UT_DATA",
                        "AUTH_SDK_CONFIG_KEY", "");
        AuthConfig authConfig = null;
        if (!TextUtils.isEmpty(authConfigJson)) {
            try {
                authConfig = JSON.parseObject(authConfigJson, AuthConfig.class);
            } catch (Exception ignored) {
                return null;
            }
        }

        return authConfig;
    }

    /**
     * Returns 0 when the key is missing, empty, or lacks the access code: with {"a":3}, asking for
     * "b" gives 0 and asking for "a" gives 3.
     */
    public static synchronized int getCounter(Context context, String cacheKey, String accessCode) {
        String authLimitCount = getCacheValue(context, "AUTH_UT_DATA", cacheKey, "");
        HashMap<String, Integer> dataMap = null;
        if (!TextUtils.isEmpty(authLimitCount)) {
            dataMap = JSON.parseObject(authLimitCount, HashMap.class);
        }

        if (dataMap != null && !dataMap.isEmpty() && dataMap.containsKey(accessCode)) {
            return dataMap.get(accessCode);
        }

        return 0;
    }

    /**
     * The raw text is stored unchecked; invalid JSON is only detected later, when getSdkConfig
     * returns null for it.
     */
    public static synchronized void setSdkConfig(Context context, String configJson) {
        putCacheValue(context, "AUTH_UT_DATA",
                "AUTH_SDK_CONFIG_KEY", configJson);
    }

    public static synchronized int getSlsCount(Context context, String accessCode) {
        return getCounter(context, "AUTH_LIMIT_SLS_KEY", accessCode);
    }

    public static synchronized int getVendorListCount(Context context, String accessCode) {
        return getCounter(context, "AUTH_LIMIT_VENDOR_LIST_KEY", accessCode);
    }

    public static synchronized void incVendorList(Context context, String accessCode) {
        incrementCounter(context, "AUTH_LIMIT_VENDOR_LIST_KEY", accessCode);
    }

    public synchronized static void incGetConfig(Context context, String accessCode) {
        incrementCounter(context, "AUTH_LIMIT_GET_CONFIG_KEY", accessCode);
    }

    public synchronized static int getLoginPageCount(Context context, String accessCode) {
        return getCounter(context, "AUTH_LIMIT_LOGIN_PAGE_KEY", accessCode);
    }

    public static synchronized int getGetConfigCount(Context context, String accessCode) {
        return getCounter(context, "AUTH_LIMIT_GET_CONFIG_KEY", accessCode);
    }

    public synchronized static void incAuthToken(Context context, String accessCode) {
        incrementCounter(context, "AUTH_LIMIT_AUTH_TOKEN_KEY", accessCode);
    }

    public synchronized static int getAuthTokenCount(Context context, String accessCode) {
        return getCounter(context, "AUTH_LIMIT_AUTH_TOKEN_KEY", accessCode);
    }

    public synchronized static void incLoginToken(Context context, String accessCode) {
        incrementCounter(context, "AUTH_LIMIT_LOGIN_TOKEN_KEY", accessCode);
    }

    public synchronized static int getLoginTokenCount(Context context, String accessCode) {
        return getCounter(context, "AUTH_LIMIT_LOGIN_TOKEN_KEY", accessCode);
    }

    public synchronized static void incLoginPhone(Context context, String accessCode) {
        incrementCounter(context, "AUTH_LIMIT_LOGIN_PHONE_KEY", accessCode);
    }

    public synchronized static int getLoginPhoneCount(Context context, String accessCode) {
        return getCounter(context, "AUTH_LIMIT_LOGIN_PHONE_KEY", accessCode);
    }

    /**
     * The login-page counter read by getLoginPageCount.
     */
    public synchronized static void incLoginPage(Context context, String accessCode) {
        incrementCounter(context, "AUTH_LIMIT_LOGIN_PAGE_KEY", accessCode);
    }

}
