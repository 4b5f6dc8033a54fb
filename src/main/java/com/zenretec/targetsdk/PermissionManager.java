/*
 * Shows a privacy consent dialog and then runs runtime permission requests through EPermission,
 * reporting each outcome to a PermissionCallback. requestAllPermissions is the main entry point.
 * It shows the dialog until a preference flag records agreement. Agreeing sets that flag,
 * initialises the SDKs and starts a phone-then-storage request chain, and each link runs once
 * because of one-shot flags in CleanConfig. Storage, camera and location requests each build a
 * PermissionRequest and pass it to requestPermissions, which turns the batch result into granted
 * or denied for that one request. Other helpers check existing grants, open agreement pages in
 * WebViewActivity and copy grant state into the ad SDK's permission switches.
 */
package com.zenretec.targetsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.galdetix.epermission.EPermission;
import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionDisplayInfo;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.app.core.DebugLog;
import com.app.core.PermissionDialogConfig;
import com.app.core.PermissionDialogInfo;
import com.umeng.analytics.MobclickAgent;
import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.SdkInitializer;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.ui.base.activity.WebViewActivity;
import com.zenretec.ui.mustapp.MustAppDialogManager;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds and runs the privacy-policy dialog and the system permission requests, and passes the
 * results to PermissionCallback callbacks and to the ad SDK settings.
 */
public class PermissionManager {
    /**
     * Preference key for the policy flag. isPolicyAccepted reads it, and only
     * onPrivacyAndProtocolAgreed writes true, so despite the name it means the user agreed, not
     * merely that the dialog appeared.
     */
    public static final String KEY_MAC_REQUEST = "key_mac_request";
    public static final String KEY_IMEI_REQUEST = "key_imei_request";
    public static final String KEY_POLICY_DIALOG_SHOWN = "key_policy_dialog_shown";

    /**
     * Both storage permissions are requested and checked together. requestPendingStoragePermission
     * copies items 0 and 1, so the array must keep at least two entries.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
    };
    public static final String[] PHONE_STATE_PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
    };
    public static final String[] CAMERA_PERMISSIONS = {
            "android.permission.CAMERA",
    };
    /**
     * hasPermissions needs every entry granted, so holding only coarse location still reads as
     * missing.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
    };

    /**
     * Intentionally does nothing; callers can invoke it without side effects.
     */
    public static void onActivityCreated(final Activity activity) {
    }

    /**
     * Forwards the resume to the analytics agent so session timing starts for this context.
     */
    public static void reportResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * Builds the descriptor list that requestEntryPermissions turns into dialog configs. Every
     * string comes from the shared tracker context, which must be available before this runs.
     */
    private static ArrayList<PermissionInfo> buildPermissionList() {
        ArrayList<PermissionInfo> permissionlist = new ArrayList<PermissionInfo>();

        PermissionInfo storageItem = new PermissionInfo();
        storageItem.level = 1;
        storageItem.name = "STORAGE";
        storageItem.retentionTitle = ActivityTracker.getContext().getString(R.string.permission_title);
        storageItem.retentionSubTitle = ActivityTracker.getContext().getString(R.string.permission_storage_retention_subtitle);
        storageItem.retentionContent = ActivityTracker.getContext().getString(R.string.permission_storage_retention_content);
        storageItem.settingTitle = ActivityTracker.getContext().getString(R.string.permission_title);
        storageItem.settingSubTitle = ActivityTracker.getContext().getString(R.string.permission_storage_setting_subtitle);
        storageItem.settingContent = ActivityTracker.getContext().getString(R.string.permission_storage_setting_content);
        storageItem.appNameHolder = ActivityTracker.getContext().getString(R.string.permission_appname_holder);

        PermissionInfo phoneStateItem = new PermissionInfo();
        phoneStateItem.name = "PHONESTATE";
        phoneStateItem.level = 1;
        phoneStateItem.retentionTitle = ActivityTracker.getContext().getString(R.string.permission_title);
        phoneStateItem.retentionSubTitle = ActivityTracker.getContext().getString(R.string.permission_phone_retention_subtitle);
        phoneStateItem.retentionContent = ActivityTracker.getContext().getString(R.string.permission_phone_retention_content);
        phoneStateItem.settingTitle = ActivityTracker.getContext().getString(R.string.permission_title);
        phoneStateItem.settingSubTitle = ActivityTracker.getContext().getString(R.string.permission_phone_setting_subtitle);
        phoneStateItem.settingContent = ActivityTracker.getContext().getString(R.string.permission_phone_setting_content);
        phoneStateItem.appNameHolder = ActivityTracker.getContext().getString(R.string.permission_appname_holder);

        permissionlist.add(storageItem);
        // Phone state is listed only up to API 28 (P). On newer releases the list holds only the
        // storage item, so its size is 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionlist.add(phoneStateItem);
        }
        return permissionlist;
    }

    /**
     * Exits early for a destroyed activity. Otherwise it converts the descriptor list into
     * per-entry PermissionRequest objects, then asks for read-storage and then phone state through
     * two nested EPermission calls.
     */
    private static void requestEntryPermissions(
            final FragmentActivity activity, final PermissionCallback callback) {
        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
            return;
        }
        final ArrayList<PermissionInfo> pmsList = buildPermissionList();
        // Slots follow list positions. An entry that is null or has an unknown name is skipped and
        // leaves its slot null.
        PermissionRequest[] pmsRequest = new PermissionRequest[pmsList.size()];

        PermissionDialogInfo uiConfig = null;
        for (int i = 0; i < pmsList.size(); i++) {
            PermissionInfo currentPms = pmsList.get(i);
            if (currentPms == null) {
                continue;
            }
            PermissionRequest permissionRequest = new PermissionRequest();
            // Entry permissions are optional (required is false), unlike the single-permission
            // requests further down, which set required to true.
            permissionRequest.required = false;
            if ("STORAGE".equals(currentPms.name)) {
                uiConfig = new PermissionDialogInfo();
                // Retention texts go into the first dialog and setting texts into settingUiConfig.
                // Each text has the app-name placeholder substituted.
                uiConfig.title = replaceAppName(currentPms.retentionTitle, currentPms.appNameHolder);
                uiConfig.subTitle = replaceAppName(currentPms.retentionSubTitle, currentPms.appNameHolder);
                uiConfig.content = replaceAppName(currentPms.retentionContent, currentPms.appNameHolder);
                uiConfig.background = activity.getResources().getDrawable(R.drawable.icon_permission_storage);
                permissionRequest.permissions = STORAGE_PERMISSIONS;
            } else if ("PHONESTATE".equals(currentPms.name)) {
                uiConfig = new PermissionDialogInfo();
                uiConfig.title = replaceAppName(currentPms.retentionTitle, currentPms.appNameHolder);
                uiConfig.subTitle = replaceAppName(currentPms.retentionSubTitle, currentPms.appNameHolder);
                uiConfig.content = replaceAppName(currentPms.retentionContent, currentPms.appNameHolder);
                uiConfig.background = activity.getResources().getDrawable(R.drawable.icon_permission_phone);
                permissionRequest.permissions = PHONE_STATE_PERMISSIONS;
            } else {
                continue;
            }

            permissionRequest.uiConfig = uiConfig;
            PermissionDialogInfo settingUiConfig = new PermissionDialogInfo();
            settingUiConfig.title = replaceAppName(currentPms.settingTitle, currentPms.appNameHolder);
            settingUiConfig.subTitle = replaceAppName(currentPms.settingSubTitle, currentPms.appNameHolder);
            settingUiConfig.content = replaceAppName(currentPms.settingContent, currentPms.appNameHolder);
            permissionRequest.settingUiConfig = settingUiConfig;

            pmsRequest[i] = permissionRequest;
        }
        DebugLog.debugWithTag("EPermission_shouzhu", "checkAndRequestEntryPermission");
        // The phone request starts only from inside the storage result callback, so the two system
        // prompts never overlap. Neither granted flag is read: the inner block runs on every
        // result.
        EPermission.checkAndRequestPermission(activity,
                "android.permission.READ_EXTERNAL_STORAGE",
                "_szClean", 1,
                (permission, requestCode, granted) -> EPermission.checkAndRequestPermission(activity,
                        "android.permission.READ_PHONE_STATE",
                        "_szClean", 1,
                        (phonePermission, phoneRequestCode, phoneGranted) -> {
                            // The statistics event is sent only on API 23 (M) and above.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                StatisticSpec.sendEvent("targetsdk_allpermissions_true");
                                TargetSdkStatistics.reportImeiStatus();
                            }
                            if (callback != null) {
                                callback.onPermissionsGranted(null);
                            }
                            // The device-ID switch is true only below API 28. For example, on API
                            // 28 the call is (false, false, true), and on API 26 it is (true,
                            // false, true).
                            applyAdPermissionSettings(Build.VERSION.SDK_INT < Build.VERSION_CODES.P,
                                    false, true);
                        }));
    }

    /**
     * 检测是否已有位置权限
     *
     * @return true 已经获得了位置权限不用再申请
     */
    public static boolean hasLocationPermissions(Context context) {
        // A null context counts as granted, so callers never start a request without a context.
        if (context == null) {
            return true; //兜底使用
        }
        return hasPermissions(context, LOCATION_PERMISSIONS);
    }

    /**
     * 这是是否拥有权限
     * false: 如果存在没有权限的则返回false
     * true ：所有权限都拥有
     */
    public static boolean hasPermissions(Context context, String... pmsArray) {
        // Null context, null array or empty array all count as granted. Otherwise EPermission must
        // report every listed permission as granted.
        if (context == null || pmsArray == null || pmsArray.length == 0) {
            return true;  //兜底使用
        }
        return EPermission.checkPermission(context, pmsArray);
    }

    /**
     * Reports the current grant state without prompting. Any denied permission routes to
     * onPermissionsDenied with those names. A null permission array is reported as granted, and a
     * null callback means nothing is checked or reported.
     */
    private static void checkPermissionsWithCallback(final Activity activity, String[] permission,
                                                     final PermissionCallback callback) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        if (callback != null && permission != null) {
            IPermissionCheckCallback permissionCheckCallback = new IPermissionCheckCallback() {
                @Override
                public void onCheckResult(String[] permissionGranted,
                                          String[] permissionDenied) {
                    if (permissionDenied != null && permissionDenied.length > 0) {
                        // The denied list is passed as the second argument, and the granted
                        // argument is always null.
                        List<String> pms = Arrays.asList(permissionDenied);
                        callback.onPermissionsDenied(null, pms);
                    } else {
                        callback.onPermissionsGranted(null);
                    }
                }
            };
            EPermission.checkPermission(activity, permissionCheckCallback, permission);
        } else if (callback != null) {
            callback.onPermissionsGranted(null);
        }

    }


    public static void requestStoragePermissions(
            FragmentActivity activity,
            PermissionCallback callback) {

        // A null activity or callback returns without any report, so the caller gets no result.
        if (activity == null || callback == null) {
            return;
        }

        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = STORAGE_PERMISSIONS;
        permissionRequest.required = true;
        // Storage gets no rationale dialog, whereas camera and location do.
        permissionRequest.showRationale = false;
        requestPermissions(activity, permissionRequest, callback);
    }

    /**
     * 是否拥有存储权限
     */
    public static boolean hasStoragePermissions(Context context) {
        if (context == null) {
            return true; //兜底使用
        }
        return hasPermissions(context, STORAGE_PERMISSIONS);
    }

    /**
     * Collects the policy dialog texts from resources. The main text is formatted with the app
     * name for both placeholders, then run through Html.fromHtml and flattened to a plain string,
     * so markup tags are removed and styling is lost.
     */
    private static PolicyInfo buildPolicyInfo() {
        PolicyInfo policyInfo = new PolicyInfo();
        policyInfo.title = ActivityTracker.getContext().getString(R.string.policy_title);
        String content = ActivityTracker.getContext().getString(R.string.policy_content_new, "章鱼清理大师", "章鱼清理大师");
        policyInfo.text = String.valueOf(Html.fromHtml(content));
        policyInfo.replaceHolder = ActivityTracker.getContext().getString(R.string.policy_replace_holder);
        policyInfo.privacyPolicyText = ActivityTracker.getContext().getString(R.string.policy_privacy_text);
        policyInfo.userAgreementText = ActivityTracker.getContext().getString(R.string.policy_user_agreement_text);
        policyInfo.teenagerText = ActivityTracker.getContext().getString(R.string.policy_youth_privacy_text);
        // Both links are left null, so nothing here supplies a URL. Agreement pages open through
        // the click callbacks in showPrivacyDialogAndRequest instead.
        policyInfo.privacyPolicyLink = null;
        policyInfo.userAgreementLink = null;
        policyInfo.retentionText = ActivityTracker.getContext().getString(R.string.policy_retention_text);
        policyInfo.appNameHolder = ActivityTracker.getContext().getString(R.string.policy_appname_holder);
        policyInfo.supplementText = ActivityTracker.getContext().getString(R.string.policy_request_permission);
        return policyInfo;
    }

    /**
     * Expands descriptors marked as must-have into raw permission strings. For example, a
     * must-have STORAGE entry plus a must-have PHONESTATE entry gives three strings. A null list
     * returns null, and a list with nothing marked returns an empty array, not null.
     */
    public static String[] getMustPermissions(ArrayList<PermissionInfo> privilegeList) {
        if (privilegeList == null) {
            return null;
        }

        ArrayList<String> stringArray = new ArrayList<String>();
        for (int i = 0; i < privilegeList.size(); i++) {
            PermissionInfo temp = privilegeList.get(i);
            if (temp == null) {
                continue;
            }
            if ("STORAGE".equals(temp.name) && temp.isMustPermission()) {
                stringArray.addAll(Arrays.asList(STORAGE_PERMISSIONS));
            }
            if ("PHONESTATE".equals(temp.name) && temp.isMustPermission()) {
                stringArray.addAll(Arrays.asList(PHONE_STATE_PERMISSIONS));
            }
        }
        return stringArray.toArray(new String[0]);
    }


    /**
     * Substitutes the app name for the placeholder. An empty text or an empty placeholder returns
     * the input unchanged.
     */
    private static String replaceAppName(String originStr, String replaceHolder) {
        if (TextUtils.isEmpty(originStr) || TextUtils.isEmpty(replaceHolder)) {
            return originStr;
        }
        // replaceAll treats the placeholder as a regular expression and the app name as a
        // replacement pattern. Regex metacharacters in the placeholder, or $ or backslash in the
        // app name, change the result.
        return originStr.replaceAll(replaceHolder, ActivityTracker.getContext().getString(R.string.app_name_new_logo));
    }

    /**
     * Always sends the check event, then exactly one of the true or false events, before returning
     * the overlay-permission state.
     */
    public static boolean checkFloatWindowPermission(Context context) {
        boolean hasFloatWindow = EPermission.window(context).hasPermission();
        StatisticSpec.sendEvent("targetsdk_float_check");
        if (hasFloatWindow) {
            StatisticSpec.sendEvent("targetsdk_float_true");
        } else {
            StatisticSpec.sendEvent("targetsdk_float_false");
        }
        return hasFloatWindow;
    }

    public static boolean isPolicyAccepted() {
        // Defaults to false when the key is absent, which makes a fresh install show the policy
        // dialog.
        return PreferenceUtil.getBoolean(KEY_POLICY_DIALOG_SHOWN, Boolean.FALSE).booleanValue();
    }

    /**
     * Builds the agreement page URL from the server base URL plus a fixed path, with the channel
     * appended as a query parameter.
     */
    public static void openUserAgreement() {
        final Intent intent = new Intent(ActivityTracker.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", ActivityTracker.getContext().getString(R.string.str_user_agree));
        intent.putExtra("url",
                ServerUrls.getBaseUrl() + "/template/staticPage/king_agree.html?zsChannel=" +
                        AppInfo2.getChannel());
        // The shared context is cast to Application elsewhere in this class, and Android requires
        // NEW_TASK when an activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityTracker.getContext().startActivity(intent);
    }

    /**
     * Same flow as openUserAgreement, with a different title and page path.
     */
    public static void openPrivacyPolicy() {
        Intent intent = new Intent(ActivityTracker.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", ActivityTracker.getContext().getString(R.string.str_user_secret));
        intent.putExtra("url",
                ServerUrls.getBaseUrl() + "/template/staticPage/king_secret.html?zsChannel=" +
                        AppInfo2.getChannel());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityTracker.getContext().startActivity(intent);
    }

    /**
     * Unlike the other two pages, this URL is fixed and carries no channel parameter.
     */
    public static void openYouthPrivacyPolicy() {
        Intent intent = new Intent(ActivityTracker.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", ActivityTracker.getContext().getString(R.string.str_youth_user_secret));
        intent.putExtra("url",
                "https://agreement.example/agreement/p_13/agree_59.html");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityTracker.getContext().startActivity(intent);
    }

    /**
     * Copies the three grant flags into the ad SDK's static permission switches. The app-list
     * switch is always set to true, whatever is passed in.
     */
    public static void applyAdPermissionSettings(boolean hasDevicePer, boolean hasLocationPer, boolean hasStoragePer) {
        MobadsPermissionSettings.setPermissionReadDeviceID(hasDevicePer);
        MobadsPermissionSettings.setPermissionLocation(hasLocationPer);
        MobadsPermissionSettings.setPermissionStorage(hasStoragePer);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

    /**
     * Camera and location requests, unlike storage and phone, set showRationale to true and attach a
     * custom warning dialog. A destroyed activity or a null callback ends the call with no result.
     */
    public static void requestCameraPermission(final FragmentActivity activity,
                                               final PermissionCallback callback) {
        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
            return;
        }
        if (callback == null) {
            return;
        }
        final PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = CAMERA_PERMISSIONS;
        permissionRequest.required = true;
        permissionRequest.showRationale = true;
        // Retention dialog content: the title uses the retention subtitle string without
        // substitution, and only the content has the app name inserted.
        PermissionDialogInfo dialogInfo = new PermissionDialogInfo();

        String replaceHolder = ActivityTracker.getContext().getString(R.string.permission_appname_holder);
        dialogInfo.title = ActivityTracker.getContext().getString(R.string.permission_camera_retention_subtitle);
        dialogInfo.content = replaceAppName(ActivityTracker.getContext().getString(
                R.string.permission_camera_retention_content), replaceHolder);
        dialogInfo.background = activity.getResources().getDrawable(R.drawable.bg_permission_camera);

        final CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setUiConfig(dialogInfo);
        dialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            // The positive click does nothing here, so the permission request itself must proceed
            // outside this listener.
            @Override
            public void onPositiveClick(View view) {

            }

            @Override
            public void onNegativeClick(View view) {

                // The dialog is dismissed only while the activity is alive and the dialog is
                // showing. dismissAllowingStateLoss avoids a state-loss exception once state has
                // been saved.
                if (!ActivityUtils.isFragmentActivityDestroyed(activity) && dialog.isDialogShown()) {
                    dialog.dismissAllowingStateLoss();
                }
                // Declining reports denied with both lists null, so callers cannot tell which
                // permission was refused.
                callback.onPermissionsDenied(null, null);
            }
        });
        // The dialog is stored on the config it renders, making the request's uiConfig carry both
        // the texts and the dialog instance.
        dialogInfo.dialog = dialog;
        permissionRequest.uiConfig = dialogInfo;

        PermissionDialogInfo uiConfig = new PermissionDialogInfo();
        uiConfig.title = ActivityTracker.getContext().getString(R.string.permission_title);
        uiConfig.subTitle = replaceAppName(ActivityTracker.getContext().getString(
                R.string.permission_camera_setting_subtitle), replaceHolder);
        uiConfig.content = replaceAppName(ActivityTracker.getContext().getString(
                R.string.permission_camera_setting_content), replaceHolder);
        permissionRequest.settingUiConfig = uiConfig;

        requestPermissions(activity, permissionRequest, callback);
    }

    /**
     * Runs after policy agreement. It refreshes the home state first, then chains phone state and
     * then storage, each gated by a one-shot CleanConfig flag. If the phone flag is already
     * cleared, it reports granted straight away without prompting.
     */
    private static void requestPendingStoragePermission(final FragmentActivity activity,
                                                        final PermissionCallback callback) {
        ActivityTracker.getInstance().refreshHomeState();

        if (CleanConfig.getCanRequestPhonePermission()) {
            // The flag is cleared before the request starts, so a second call while the prompt is
            // open, or on a later launch, skips the phone request.
            CleanConfig.setCanRequestPhonePermission(false);
            final PermissionRequest permissionRequest = new PermissionRequest();
            permissionRequest.permissions = PHONE_STATE_PERMISSIONS;
            permissionRequest.required = true;
            permissionRequest.showRationale = false;

            requestPermissions(activity, permissionRequest, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> permissions) {
                    // Storage follows only a phone grant. When the storage flag is already
                    // cleared, this branch makes no call to the outer callback.
                    if (CleanConfig.getCanRequestStoragePermission()) {
                        CleanConfig.setCanRequestStoragePermission(false);
                        // The same request object is reused with a new two-element array. The
                        // array reference changes, which matters because requestPermissions
                        // matches denials by array identity.
                        permissionRequest.permissions = new String[]{STORAGE_PERMISSIONS[0], STORAGE_PERMISSIONS[1]};
                        permissionRequest.required = true;
                        permissionRequest.showRationale = false;
                        // The outer callback gets the storage result directly, whether it is
                        // granted or denied.
                        PermissionManager.requestPermissions(activity, permissionRequest, callback);
                    }
                }

                @Override
                public void onPermissionsDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                    if (callback != null) {
                        // A phone denial stops the chain, so storage is never asked for and the
                        // lists are passed through unchanged.
                        callback.onPermissionsDenied(grantedPermissions, deniedPermissions);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onPermissionsGranted(null);
            }
        }
    }

    public static void requestLocationPermission(final FragmentActivity activity,
                                                 final PermissionCallback callback) {
        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Mirrors requestCameraPermission but uses the location array, strings and background.
        final PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = LOCATION_PERMISSIONS;
        permissionRequest.required = true;
        permissionRequest.showRationale = true;
        PermissionDialogInfo dialogInfo = new PermissionDialogInfo();

        String replaceHolder = ActivityTracker.getContext().getString(R.string.permission_appname_holder);
        dialogInfo.title = ActivityTracker.getContext().getString(
                R.string.permission_location_retention_subtitle);
        dialogInfo.content = replaceAppName(ActivityTracker.getContext().getString(
                R.string.permission_location_retention_content), replaceHolder);
        dialogInfo.background = activity.getResources().getDrawable(R.drawable.bg_permission_location);

        final CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setUiConfig(dialogInfo);
        dialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View view) {

            }

            @Override
            public void onNegativeClick(View view) {

                // Same dismissal guard as the camera dialog: only an alive activity with a showing
                // dialog is dismissed.
                if (!ActivityUtils.isFragmentActivityDestroyed(activity) && dialog.isDialogShown()) {
                    dialog.dismissAllowingStateLoss();
                }
                // Reports denied with null lists, just like the camera decline path.
                callback.onPermissionsDenied(null, null);
            }
        });
        dialogInfo.dialog = dialog;
        permissionRequest.uiConfig = dialogInfo;

        PermissionDialogInfo uiConfig = new PermissionDialogInfo();
        uiConfig.title = ActivityTracker.getContext().getString(R.string.permission_title);
        uiConfig.subTitle = replaceAppName(ActivityTracker.getContext().getString(
                R.string.permission_location_setting_subtitle), replaceHolder);
        uiConfig.content = replaceAppName(ActivityTracker.getContext().getString(
                R.string.permission_location_setting_content), replaceHolder);
        permissionRequest.settingUiConfig = uiConfig;

        requestPermissions(activity, permissionRequest, callback);
    }

    /**
     * Common funnel for the single-request paths. It wraps the callback so the batch result from
     * EPermission becomes one granted or denied answer for this request, and it returns silently
     * on a destroyed activity, a null callback or a null request.
     */
    public static void requestPermissions(final FragmentActivity activity,
                                          final PermissionRequest permissionRequest,
                                          final PermissionCallback callback) {
        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
            return;
        }
        if (callback == null || permissionRequest == null) {
            return;
        }

        IPermissionCallback requestCallback = new IPermissionCallback() {
            @Override
            public void onRequestPermissionResult(PermissionRequest[] granted,
                                                  PermissionRequest[] denied, boolean necessaryGranted) {
                // Null or empty denied arrays fall through to granted. The granted array and
                // necessaryGranted are never read.
                if (denied != null && denied.length > 0) {
                    for (PermissionRequest perms : denied) {
                        // A denied entry belongs to this request only if it holds the very same
                        // permission array instance, or the same non-empty permission. Denials of
                        // other entries still count as granted here.
                        if ((perms.permissions != null && permissionRequest.permissions == perms.permissions)
                                || (!TextUtils.isEmpty(perms.permission) && perms.permission.equals(permissionRequest.permission))) {
                            callback.onPermissionsDenied(null, null);
                            return;
                        }
                    }
                }
                // Reached when no denied entry matches this request, even if other entries in the
                // batch were refused.
                callback.onPermissionsGranted(null);
            }
        };
        EPermission.requestPermission(activity, requestCallback, permissionRequest);
    }

    public static void requestAllPermissions(final FragmentActivity activity,
                                             final PermissionCallback callback) {
        // A null activity reports granted and turns every ad permission switch on, without showing
        // the dialog or requesting anything.
        if (activity == null) {
            if (callback != null) {
                callback.onPermissionsGranted(null);
            }
            applyAdPermissionSettings(true, true, true);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatisticSpec.sendEvent("targetsdk_allpermissions_request");
        }
        // Any exception while building or showing the dialog is only printed. The callback then
        // receives nothing.
        try {
            showPrivacyDialogAndRequest(activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either skips straight to the pending permission chain, when agreement is already stored, or
     * builds and shows the consent dialog. The dialog's callbacks continue the flow.
     */
    private static void showPrivacyDialogAndRequest(final FragmentActivity activity,
                                                    final PermissionCallback callback) {
        // Taken before the early returns, so the elapsed time recorded on agree or disagree covers
        // the whole time the dialog was open.
        final long startTime = System.currentTimeMillis();
        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
            return;
        }
        if (isPolicyAccepted()) {
            requestPendingStoragePermission(activity, callback);
            return;
        }
        // Marks the privacy dialog as shown in the must-app dialog manager before it is built.
        MustAppDialogManager.getInstance().setPrivacyDialogShown(true);

        PolicyInfo policyInfo = buildPolicyInfo();
        PrivacyConfig config = new PrivacyConfig();
        PermissionDialogConfig uiConfig = new PermissionDialogConfig();
        // Maps policy texts onto dialog slots. The accept-button text goes to positiveText, the
        // privacy-policy text to negativeText, and the agreement text to message.
        uiConfig.title = policyInfo.title;
        uiConfig.subtitle = policyInfo.text;
        uiConfig.positiveText = policyInfo.replaceHolder;
        uiConfig.negativeText = policyInfo.privacyPolicyText;
        uiConfig.message = policyInfo.userAgreementText;
        uiConfig.guideText = policyInfo.supplementText;
        uiConfig.teenagerProtectionTitle = policyInfo.teenagerText;

        // The dialog instance is linked to the config both ways: it receives uiConfig here, and
        // uiConfig.dialog points back to it below.
        final CleanPmsPrivacyDialog privacyDialog = new CleanPmsPrivacyDialog();
        privacyDialog.setBoldText("请您阅读并同意《隐私政策》、《用户协议》与《青少年个人信息保护协议》");
        privacyDialog.setUiConfig(uiConfig);
        uiConfig.dialog = privacyDialog;
        uiConfig.showSettings = true;

        Resources r = activity.getResources();
        if (r != null) {
            ArrayList<PermissionDisplayInfo> list = new ArrayList<>(3);
            PermissionDisplayInfo item = new PermissionDisplayInfo();
            item.desc = r.getString(R.string.policy_storage_des);
            item.title = r.getString(R.string.policy_storage_name);
            item.icon = r.getDrawable(R.drawable.pms_icon_storage);
            list.add(item);

            item = new PermissionDisplayInfo();
            item.desc = r.getString(R.string.policy_phone_des);
            item.title = r.getString(R.string.policy_phone_name);
            item.icon = r.getDrawable(R.drawable.pms_icon_phone);
            list.add(item);

            item = new PermissionDisplayInfo();
            item.desc = r.getString(R.string.policy_local_des);
            item.title = r.getString(R.string.policy_local_name);
            item.icon = r.getDrawable(R.drawable.pms_icon_location);
            list.add(item);

            uiConfig.permissionItems = list;

            // The fourth item is added after the first assignment, but because permissionItems
            // holds the same list object, all four entries appear.
            item = new PermissionDisplayInfo();
            item.desc = r.getString(R.string.policy_app_list_des);
            item.title = r.getString(R.string.policy_app_list_name);
            item.icon = r.getDrawable(R.drawable.pms_icon_app);
            list.add(item);

            uiConfig.permissionItems = list;

            uiConfig.iconName = r.getString(R.string.policy_disagree);
            uiConfig.label = r.getString(R.string.policy_agree);
            // getDimension returns pixels as a float, and the cast truncates them toward zero.
            uiConfig.offset = (int) r.getDimension(R.dimen.default_fivedp);
            uiConfig.extra = (int) r.getDimension(R.dimen.default_fivedp);
        }

        // Config for the warning dialog: the same title and buttons as the main dialog, with the
        // retention text as its subtitle.
        PermissionDialogConfig warningUiConfig = new PermissionDialogConfig();
        warningUiConfig.title = policyInfo.title;
        warningUiConfig.subtitle = policyInfo.retentionText;
        warningUiConfig.positiveText = policyInfo.replaceHolder;
        warningUiConfig.negativeText = policyInfo.privacyPolicyText;
        warningUiConfig.message = policyInfo.userAgreementText;

        config.privacyUIConfig = uiConfig;
        config.privacyWarningUIConfig = warningUiConfig;
        config.userFromUpdateShow = false;
        privacyDialog.setPrivacyConfig(config);

        EPermission.checkAndShowPrivacyDialogIfNeed(
                activity, config, new OnPrivacyCallback() {
                    @Override
                    public void onAgreeClick() {
                        DebugLog.debug("onAgreeClick");
                    }

                    @Override
                    public void onPrivacyAndProtocolAgreed() {
                        DebugLog.debug("onPrivacyAndProtocolAgreed");
                        // Elapsed milliseconds since the method started. For example, starting at
                        // 1000 and agreeing at 4500 records 3500.
                        long currentTime = System.currentTimeMillis() - startTime;
                        InitStatistics.getInstance().setDialogShow(currentTime);
                        // The flag is saved before SDK initialisation, so a crash during init
                        // still skips the dialog on the next launch.
                        PreferenceUtil.putBoolean(KEY_POLICY_DIALOG_SHOWN, Boolean.TRUE);
                        // The cast requires the shared context to be the Application instance; any
                        // other context throws ClassCastException.
                        SdkInitializer.initSdks((Application) ActivityTracker.getContext());
                        requestPendingStoragePermission(activity, callback);
                    }

                    @Override
                    public void onDisagreeClick() {
                        DebugLog.debug("onDisagreeClick");
                        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
                            return;
                        }
                        long currentTime = System.currentTimeMillis() - startTime;
                        InitStatistics.getInstance().setDialogShow(currentTime);
                        // Declining closes the activity without calling the callback, so no
                        // permission result is delivered.
                        activity.finish();
                    }

                    @Override
                    public void onUserProtocolClick() {
                        DebugLog.debug("onUserProtocolClick");
                        // Each link callback first checks that the activity is alive before
                        // opening its page.
                        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
                            return;
                        }
                        openUserAgreement();
                    }

                    @Override
                    public void onPrivacyPolicyClick() {
                        DebugLog.debug("onPrivacyPolicyClick");
                        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
                            return;
                        }
                        openPrivacyPolicy();
                    }

                    @Override
                    public void onTeenagerProtocolClick() {
                        if (ActivityUtils.isFragmentActivityDestroyed(activity)) {
                            return;
                        }
                        openYouthPrivacyPolicy();
                    }

                    @Override
                    public void onError() {
                        DebugLog.debug("onError");

                    }
                });

        Log.d("HookPackageManager", "checkAndShowPrivacyDialogIfNeed");
    }
}
