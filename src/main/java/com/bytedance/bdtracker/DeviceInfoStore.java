package com.bytedance.bdtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's own ids, made once and kept: openudid and clientudid.
 */
public class DeviceInfoStore {
    public final BaseStorage storage;

    public DeviceInfoStore(Context context) {
        storage = new OpenUdidStorage(context, "snssdk_device_id");
    }

    public String getOpenUdid() {
        return getOrCreate("openudid");
    }

    public String getClientUdid() {
        return getOrCreate("clientudid");
    }

    private synchronized String getOrCreate(String key) {
        String id = storage.getString(key);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            storage.putString(key, id);
        }
        return id;
    }
}
