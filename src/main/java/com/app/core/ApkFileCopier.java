package com.app.core;

import org.json.JSONObject;

import java.io.File;

/**
 * Copies an apk with or without the update info that is kept beside its channel (see
 * ChannelReader).
 */
public class ApkFileCopier {

    public static boolean addUpdateInfo(File source, File target, String key, String value) {
        try {
            JSONObject values = ChannelReader.readValues(source);
            values.put(key, value);
            return ChannelWriter.writeValues(source, target, values);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the apk without its extra string: the values in its comment.
     */
    public static boolean copyFile(File source, File target) {
        return ChannelWriter.writeValues(source, target, null);
    }
}
