/*
 * Static access to identifiers read through the SDK bridge singleton. init must run first: it
 * caches whether the SDK is available and sets the enabled flag in FeatureFlags. Until then,
 * isAvailable and every getter throw a RuntimeException. Each getter passes the application
 * context and a fixed id-type string to the bridge.
 */
package com.app.core;

import android.content.Context;

/**
 * Retrieves the GUID, OUID, AUID and DUID device identities from the SDK.
 */
public class DeviceIds {

    public static void init(Context context) {
        // Availability is computed once here, and isAvailable returns this cached value rather
        // than asking the bridge again.
        FeatureFlags.available = SdkBridge.SdkBridgeHolder.INSTANCE.isAvailable(context.getApplicationContext());
        FeatureFlags.enabled = true;
    }

    public static boolean isAvailable() {
        if (FeatureFlags.enabled) {
            return FeatureFlags.available;
        }
        throw new RuntimeException("SDK Need Init First!");
    }

    public static String getGuid(Context context) {
        if (FeatureFlags.enabled) {
            return SdkBridge.SdkBridgeHolder.INSTANCE.getId(context.getApplicationContext(), "GUID");
        }
        throw new RuntimeException("SDK Need Init First!");
    }

    public static String getOuid(Context context) {
        if (FeatureFlags.enabled) {
            return SdkBridge.SdkBridgeHolder.INSTANCE.getId(context.getApplicationContext(), "OUID");
        }
        throw new RuntimeException("SDK Need Init First!");
    }

    public static String getAuid(Context context) {
        if (FeatureFlags.enabled) {
            return SdkBridge.SdkBridgeHolder.INSTANCE.getId(context.getApplicationContext(), "AUID");
        }
        throw new RuntimeException("SDK Need Init First!");
    }

    public static String getDuid(Context context) {
        if (FeatureFlags.enabled) {
            return SdkBridge.SdkBridgeHolder.INSTANCE.getId(context.getApplicationContext(), "DUID");
        }
        throw new RuntimeException("SDK Need Init First!");
    }
}
