/*
 * Holds process-wide app metadata in static fields that the app fills through the setters, notably
 * the Application context that the other utilities read via getContext. getChannel reads the
 * distribution channel on demand, records whether that read came back empty, and falls back to the
 * value given to setFlavor. setContext and setFlavor should therefore run before the first call to
 * getChannel.
 */
package com.zenretec.library.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppInfo2 {

    private static String versionName;
    private static int versionCode;
    private static String channel;
    private static String appName;
    private static String packageName;
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static final String DEFAULT_CHANNEL = "zhushou_default";
    public static final String CHANNEL_FAILURE = "catchchannel_failure";

    /**
     * Updated on each channel read; true when the reader returned nothing or threw.
     */
    private static final AtomicBoolean channelMissing = new AtomicBoolean(false);
    private static String flavor;

    public static void setAppName(String name) {
        appName = name;
    }

    public static Context getContext() {

        return context;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getChannel() {
        // The read runs only while channel is empty and a context exists; once a non-empty value,
        // read or flavor, is stored, later calls return it directly.
        if (TextUtils.isEmpty(channel) && getContext() != null) {
            try {
                channel = ChannelReaderUtil.getChannel(getContext());
            } catch (Throwable e) {
            }
            channelMissing.set(TextUtils.isEmpty(channel));
        }

        if (TextUtils.isEmpty(channel)) {
            // If flavor is also empty, channel stays empty and the next call retries the read.
            channel = flavor;
        }

        return channel;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setContext(Application application) {
        context = application;

    }

    public static boolean isChannelMissing() {
        return channelMissing.get();
    }

    public static void setFlavor(String channel) {
        flavor = channel;
    }

    public static void setPackageName(String packageName) {
        AppInfo2.packageName = packageName;
    }

    public static void setVersionCode(int versionCode) {
        AppInfo2.versionCode = versionCode;
    }

    public static void setVersionName(String versionName) {
        AppInfo2.versionName = versionName;
    }
}
