package com.app.core;

import org.json.JSONObject;

import java.io.File;

/**
 * Reads a value kept with the channel in an apk (see ChannelReader), such as "apk_from".
 */
public class ApkChannelReader {

    public static String readApkMetaValue(File apk, String key) {
        JSONObject values = ChannelReader.readValues(apk);
        return values.has(key) ? values.optString(key) : null;
    }
}
