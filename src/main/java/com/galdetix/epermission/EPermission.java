package com.galdetix.epermission;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.app.core.PermissionLog;
import com.app.core.PermissionPrefs;
import com.app.core.PermissionRequester2;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

/**
 * Entry of the permission SDK: the privacy dialog, runtime checks and the request flows.
 */
public class EPermission {

    private static Context appContext;
    private static boolean statistic = true;

    public static void init(Application application) {
        if (application == null) {
            return;
        }
        appContext = application.getApplicationContext();
        PermissionPrefs.init(appContext);
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setDebug(boolean debug) {
        PermissionLog.enabled = debug;
    }

    public static void setStatistic(boolean enable) {
        statistic = enable;
    }

    public static boolean isStatistic() {
        return statistic;
    }

    public static PermissionRequester2 runtime(Context context, String... permissions) {
        return new PermissionRequester2(context, permissions);
    }

    public static WindowPermission window(Context context) {
        return new WindowPermission(context);
    }

    public static boolean checkPermission(Context context, String... permissions) {
        return PermissionHelper.hasPermissions(context, permissions);
    }

    public static void checkPermission(Context context, IPermissionCheckCallback callback,
                                       String... permissions) {
        PermissionHelper.checkPermissions(context, callback, permissions);
    }

    /**
     * Asks for the permission on the first miss and then on every scene-th miss of the same
     * permission and group.
     */
    public static void checkAndRequestPermission(Context context, String permission, String group,
                                                 int scene, IPermissionSingleCheckCallback callback) {
        PermissionHelper.checkSinglePermissionLimited(context, permission, group, scene, callback);
    }

    public static void requestPermission(FragmentActivity activity, IPermissionCallback callback,
                                         PermissionRequest... requests) {
        PermissionHelper.requestPermissionBeansRetry(activity, callback, requests);
    }

    public static void checkAndShowPrivacyDialogIfNeed(FragmentActivity activity, PrivacyConfig config,
                                                       OnPrivacyCallback callback) {
        PermissionHelper.checkPrivacyWithUi(activity, config, callback);
    }
}
