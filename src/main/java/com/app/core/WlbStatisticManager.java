/*
 * Sends SDK statistics (events, launch marks and error reports) to a WlbStatistic client that is
 * built on first use, and reads user and device identifiers from the same library. init must run
 * first, because it stores the application context and the parameters that getClient checks on
 * every call. The client is built on the first valid request and reused after that. While
 * parameters are invalid, each method quietly returns null or does nothing. An error report
 * attaches the host app's version, read from PackageManager into static fields while they are
 * still empty.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalbevan.protocol.statistic.IBizWlb;
import com.zalbevan.protocol.statistic.IWlbStatisticParams;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.WlbPropEvent;
import com.statistic2345.WlbStatistic;
import com.statistic2345.annotations.Nullable;
import com.statistic2345.util.WlbOAIDUtils;
import com.statistic2345.util.WlbUtilities;

/**
 * Wlb统计代理实现
 */
public class WlbStatisticManager implements IBizWlb {

    private static final String TAG = "BizWlbStatistic";

    private IWlbStatisticParams params;
    private Context context;
    private IWlbClient client;

    /**
     * Static, so every instance shares the host app version once it is loaded.
     */
    private static String appVersionCode;
    private static String appVersionName;

    @Override
    public void init(@NonNull Context context, @NonNull IWlbStatisticParams params) {
        // A null context leaves any earlier context in place; keeping the application context
        // avoids holding on to an Activity.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.params = params;
    }

    /**
     * App key, project name and version name must be non-empty, but version code and channel are
     * not checked.
     */
    private boolean isParamsInvalid() {
        return params == null
                || context == null
                || TextUtils.isEmpty(params.getAppKey())
                || TextUtils.isEmpty(params.getProjectName())
                || TextUtils.isEmpty(params.getVersionName());
    }

    @Nullable
    public IWlbClient getClient() {
        if (isParamsInvalid()) {
            Logger.errorTagged(TAG, "初始化参数错误");
            return null;
        }
        if (client != null) {
            return client;
        }

        try {
            // If the build throws, the message is logged and null is returned, leaving client
            // unset so the next call tries to build again.
            client = WlbStatistic.newClientBuilder(context)
                    .projectName(params.getProjectName())
                    .appKey(params.getAppKey())
                    .versionName(params.getVersionName())
                    .versionCode(params.getVersionCode())
                    .channel(params.getSdkChannelId())
                    .build();

            client.setVersionCode(params.getVersionCode());
            client.setVersionName(params.getVersionName());

            return client;
        } catch (Throwable throwable) {
            Logger.error(throwable.getMessage());
            return null;
        }
    }

    public WlbPropEvent createPropEvent(@NonNull String eventKey, String type, String pageName, String position) {
        IWlbClient client = getClient();
        if (client == null) {
            return null;
        }
        // Returns the event unsent, so postEvent and postEventNow can choose send or sendNow.
        return client.newPropEvent(eventKey)
                .pageName(pageName)
                .type(type)
                .position(position);
    }

    @Override
    public void postEvent(@NonNull String eventKey, String type, String pageName, String position) {
        WlbPropEvent event = createPropEvent(eventKey, type, pageName, position);
        // A null event means the parameters are invalid or the client could not be built, and the
        // event is dropped.
        if (event == null) return;
        event.send();
    }

    @Override
    public void postEventNow(@NonNull String eventKey, String type, String pageName, String position) {
        WlbPropEvent event = createPropEvent(eventKey, type, pageName, position);
        if (event == null) return;
        event.sendNow();
    }

    @Override
    public void postEvent(@NonNull String eventKey) {
        IWlbClient client = getClient();
        if (client == null) return;
        client.onEvent(eventKey);
    }

    @Override
    public void onSdkLaunch() {
        IWlbClient client = getClient();
        if (client != null) {
            client.onSdkLaunch();
        }
    }

    @Override
    public void reportError(String tag, Throwable throwable) {
        IWlbClient client = getClient();
        if (client != null) {
            String msg = WlbUtilities.getStackTraceString(throwable);
            if (msg == null) {
                msg = "";
            }
            String appVersionDetail = "";
            // Loads only while either value is empty. If loading fails they stay null and print
            // literally, as in "app versionCode = null".
            if (TextUtils.isEmpty(appVersionCode) || TextUtils.isEmpty(appVersionName)) {
                loadAppVersion();
            }
            appVersionDetail = "app versionCode = " + appVersionCode + ", app versionName = " + appVersionName + "\n";
            appVersionDetail += msg;
            // For example, plugin 1.2, SDK 3.4 and host 56/5.6 give "plugin version = 1.2, sdk
            // version = 3.4", a newline, "app versionCode = 56, app versionName = 5.6", a newline,
            // then the stack trace.
            client.reportError(tag, "plugin version = " + params.getVersionName() + ", sdk version = " + params.getSdkVersionName() + "\n" + appVersionDetail);
        }
    }

    /**
     * 加载当前宿主app的版本号和版本名称
     */
    private void loadAppVersion() {
        if (context == null) {
            return;
        }
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return;
            }
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            if (info == null) {
                return;
            }
            // From API 28 the long version code is used, which includes the major part; older
            // releases only have the int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = String.valueOf(info.getLongVersionCode());
            } else {
                appVersionCode = String.valueOf(info.versionCode);
            }
            appVersionName = info.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户唯一标识: WLBQID
     */
    @Override
    public String getWlbQUid() {
        // Any throwable here becomes "", while getWlbUid below has no catch, so its exceptions
        // reach the caller.
        try {
            return WlbInfoUtils.getWlbQUid(context, "");
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return "";
    }

    /**
     * 获取用户唯一标识: WLBUID
     */
    @Override
    public String getWlbUid() {
        return WlbInfoUtils.getWlbUid(context, "");
    }

    /**
     * 获取当前设备的OAID
     */
    @Override
    public String getOaid() {
        return WlbOAIDUtils.getOaid();
    }

}
