/*
 * Runs the library's privacy and permission flows: privacy dialog checks, a rate-limited
 * single-permission check, a plain check, and two queued batch flows over PermissionRequest
 * arrays. A batch is a mutable list whose head is requested through EPermission. The result
 * callback (ForegroundRequestCallback for the guide flow, RetryRequestCallback for the retry flow)
 * or a dialog listener removes the head, files it into the static grantedPermissions or
 * deniedPermissions list and calls processNextRequest. processNextRequest dispatches on
 * requestFrom to the matching sequencer until the list is empty, then notifyResult delivers the
 * totals. The static lists hold one batch at a time, since each batch start clears them.
 */
package com.galdetix.epermission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.app.core.ActivityUtils;
import com.app.core.PermissionEventReporter;
import com.app.core.PermissionPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PermissionHelper {
  /**
   * requestFrom values: they choose which sequencer processNextRequest calls and whether
   * notifyResult writes the guide flag, and they are passed along to event reports.
   */
  static final int REQUEST_FROM_GUIDE = 0;
  static final int REQUEST_FROM_FOREGROUND = 1;
  /**
   * Preference key holding the version code written by requestPermissionBeans; shouldShowGuide
   * switches to per-permission keys once the stored value is at least 20000.
   */
  static final String VERSION_KEY = "sp_sdk_version_key";
  static final int SDK_VERSION_CODE = 20002;
  static final String PREFS_FILE_SCENE = "scene";
  static final String PREFS_SHOW_PRIVACY_AGREEMENT = "show_privacy_agreement_key";
  static final String PREFS_SHOW_PERMISSION_GUIDE = "show_permission_guide_key";
  /**
   * Keys passed to DialogManager.dismissDialog to close the settings and warning dialogs.
   */
  static final String PREFS_POSITION_SETTING = "PmsSettingDialog";
  static final String PREFS_POSITION_WARNING = "PmsWarningDialog";
  /**
   * Labels passed to PermissionEventReporter.reportClick for dialog buttons; PREFIX_WARNING_DIALOG
   * is also handed to processNextRequest as the source for the next request's events.
   */
  static final String PREFIX_GO_SETTING = "#go_setting";
  static final String PREFIX_NOT_SETTING = "#not_setting";
  static final String PREFIX_KNOWN = "#known";
  static final String PREFIX_WARNING_DIALOG = "#warning_dialog";

  /**
   * Results of the current batch, shared by every callback and listener of the flow; cleared when
   * a batch starts requesting.
   */
  static List<PermissionRequest> grantedPermissions = new ArrayList<>();
  static List<PermissionRequest> deniedPermissions = new ArrayList<>();
  /**
   * Held only in this static field and starts false; shouldShowPrivacy reads it to decide whether
   * forceShow still applies.
   */
  private static boolean privacyAgreed = false;//隐私协议是否同意

  static void checkPrivacy(
      FragmentActivity activity, PrivacyConfig config,
      OnPrivacyCallback onPrivacyCallback) {
    // A dead activity or a null config returns without calling onPrivacyCallback at all.
    if (!ActivityUtils.isActivityAlive(activity) || config == null) {
      return;
    }
    if (shouldShowPrivacy(activity, config)) {
      DialogManager.showPrivacyDialog(activity, config, onPrivacyCallback);
    } else {
      if (onPrivacyCallback != null) {
        onPrivacyCallback.onPrivacyAndProtocolAgreed();
      }
    }
  }

  private static void requestPermissions(
      final Context context, final PermissionCallback callback,
      String... permission) {
    EPermission.runtime(context, permission).requestDirect(callback);
  }

  static void requestPermissionBeans(
      final FragmentActivity activity,
      final IPermissionCallback permissionCallback, PermissionRequest... requests) {
    PermissionEventReporter.loadPreference();
    PermissionEventReporter.reportCallAuthor(activity);

    //Android 6.0 以下无运行时权限，默认授予
    if (isBelowAndroidM()) {
      notifyResult(activity, permissionCallback, requests, null,true, 0);
      return;
    }

    if (activity == null) {
      // A null activity reports every request as denied, with needRetry false.
      notifyResult(activity, permissionCallback, null, requests, false, 0);
      return;
    }

    if (requests == null || requests.length == 0) {
      notifyResult(activity, permissionCallback, requests, null, true, 0);
      return;
    }

    List<PermissionRequest> requestList = new ArrayList<>();
    List<PermissionRequest> grantedList = new ArrayList<>();
    List<PermissionRequest> totalList = new ArrayList<>();
    // Sorts each non-null request: an already granted one goes to grantedList, and every ungranted
    // one goes to totalList and is also queued in requestList if it has showRationale or
    // shouldShowGuide still allows it. Example: A granted, B ungranted with showRationale, and C
    // ungranted with all guide keys false give granted [A], queue [B], denied up front [C].
    for (PermissionRequest request : requests) {
      if (request == null) {
        continue;
      }

      if (!hasPermissions(activity, request.getPermissions())) {
        if (request.showRationale) {
          requestList.add(request);
        } else {
          if (shouldShowGuide(request.getPermissions())) {
            requestList.add(request);
          }
        }
        totalList.add(request);
      } else {
        grantedList.add(request);
      }
    }

    // The version code is written only after the loop, so a run that starts with a stored value
    // below 20000 (0 when nothing is stored) still takes shouldShowGuide's legacy branch first.
    int versionKey = PermissionPrefs.getInt(VERSION_KEY, 0);
    if (versionKey < SDK_VERSION_CODE) {
      PermissionPrefs.putInt(VERSION_KEY, SDK_VERSION_CODE);
    }

    // Nothing to ask: granted and ungranted requests are reported straight away with needRetry
    // true.
    if (requestList.size() == 0) {
      try {
        notifyResult(activity, permissionCallback,
            grantedList.toArray(new PermissionRequest[0]),
            totalList.toArray(new PermissionRequest[0]), true, 0);
      } catch (Throwable e) {
        e.printStackTrace();
        notifyResult(activity, permissionCallback, null, null, true, 0);
      }
      return;
    } else {
      // Seeds the shared lists: already-granted requests count as granted, and ungranted ones left
      // out of the queue count as denied, so the final result covers the whole input.
      grantedPermissions.clear();
      deniedPermissions.clear();
      grantedPermissions.addAll(grantedList);
      for (PermissionRequest request : totalList) {
        if (!requestList.contains(request)) {
          deniedPermissions.add(request);
        }
      }
      requestSequentially(activity, "", permissionCallback, requestList);
    }
  }

  static void checkSinglePermissionLimited(
      final Context context,
      final String permission,
      final String group,
      final int scene,
      final IPermissionSingleCheckCallback callback) {
    // Counter of calls since the last system request, stored per permission and group; -1 when
    // nothing is stored yet.
    final String PERMISSION_SCENE_KEY = permission + group + PREFS_FILE_SCENE;
    int permissionScene = PermissionPrefs.getInt(PERMISSION_SCENE_KEY, -1);
    // The early returns below report the stored counter without incrementing or writing it.
    if (isBelowAndroidM()) {
      if (callback != null) {
        callback.onCheckResult(permission, permissionScene, true);
      }
      return;
    }

    if (context == null) {
      if (callback != null) {
        callback.onCheckResult(permission, permissionScene, false);
      }
      return;
    }

    if (TextUtils.isEmpty(permission)) {
      if (callback != null) {
        callback.onCheckResult(permission, permissionScene, true);
      }
      return;
    }

    boolean hasPermission = hasPermissions(context, permission);
    // Worked example with scene 3: a stored -1 becomes 0 and triggers a request; the next calls
    // store 1 and 2 and report false; the call that reaches 3 resets to 0 and requests again. A
    // scene of 0 or less never requests.
    permissionScene += 1;
    if (!hasPermission) {
      PermissionPrefs.putInt(PERMISSION_SCENE_KEY, permissionScene);
      // permissionScene 已加一，为 0 表示此前没有记录
      if (scene > 0 && (
          permissionScene == 0 || permissionScene >= scene)) {
        PermissionPrefs.putInt(PERMISSION_SCENE_KEY, 0);
        PermissionEventReporter.reportRequest(context, "", permission,
            1, group);
        // The callback gets the incremented count that led to this request, not the 0 just stored.
        final int finalPermissionScene = permissionScene;
        requestPermissions(context, new PermissionCallback() {
          @Override
          public void onPermissionsDenied(
              List<String> deniedPermissions,
              List<String> grantedPermissions) {
            // True here when EPermission reports the permission as permanently denied, which
            // selects the forever-denied event.
            boolean shouldShowRequestRationale =
                shouldShowRequestRationale(context, permission);
            if (shouldShowRequestRationale) {
              PermissionEventReporter.reportForeverDenied(context,
                  "", permission, 1, group);
            } else {
              PermissionEventReporter.reportDenied(context,
                  "", permission, 1, group);
            }

            if (callback != null) {
              callback.onCheckResult(permission, finalPermissionScene,
                  false);
            }
          }

          @Override
          public void onPermissionsGranted(List<String> grantedPermissions) {
            PermissionEventReporter.reportGranted(context,
                "", permission, 1, group);

            if (callback != null) {
              callback.onCheckResult(permission, finalPermissionScene, true);
            }
          }
        }, permission);

      } else {
        if (callback != null) {
          callback.onCheckResult(permission, permissionScene, false);
        }
      }
    } else {
      // Granting resets the counter to 0, so after a revocation the next request waits until the
      // counter climbs back to scene.
      PermissionPrefs.putInt(PERMISSION_SCENE_KEY, 0);
      if (callback != null) {
        callback.onCheckResult(permission, permissionScene, true);
      }
    }
  }

  /**
   * Same as checkPrivacy, but uses the custom privacy dialog when the config carries a
   * privacyUIConfig.
   */
  static void checkPrivacyWithUi(
      FragmentActivity activity, PrivacyConfig config,
      OnPrivacyCallback onPrivacyCallback) {
    if (!ActivityUtils.isActivityAlive(activity) || config == null) {
      return;
    }
    if (shouldShowPrivacy(activity, config)) {
      if (config.privacyUIConfig != null) {
        DialogManager.showCustomPrivacyDialog(activity, config, onPrivacyCallback);
      } else {
        DialogManager.showPrivacyDialog(activity, config, onPrivacyCallback);
      }
    } else {
      if (onPrivacyCallback != null) {
        onPrivacyCallback.onPrivacyAndProtocolAgreed();
      }
    }
  }

  static void checkPermissions(
      final Context context, final IPermissionCheckCallback callback,
      final String... permissions) {
    // Below API 23 all permissions are passed back as granted; with a null context they are all
    // passed back as denied.
    if (isBelowAndroidM()) {
      if (callback != null) {
        callback.onCheckResult(permissions, null);
      }
      return;
    }

    if (context == null) {
      if (callback != null) {
        callback.onCheckResult(null, permissions);
      }
      return;
    }

    // A null or empty array is passed back on the granted side.
    if (permissions == null || permissions.length == 0) {
      if (callback != null) {
        callback.onCheckResult(permissions, null);
      }
      return;
    }

    // Unlike the queued flows this uses request rather than requestDirect, and exceptions thrown
    // while building or delivering the result are logged and swallowed.
    EPermission.runtime(context, permissions).request(
        new PermissionCallback() {
          @Override
          public void onPermissionsDenied(List<String> deniedPermissions,
                                          List<String> grantedPermissions) {
            try {
              if (callback != null) {
                callback.onCheckResult(
                    grantedPermissions.toArray(new String[0]),
                    deniedPermissions.toArray(new String[0]));
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onPermissionsGranted(List<String> grantedPermissions) {

            try {
              if (callback != null) {
                callback.onCheckResult(
                    grantedPermissions.toArray(new String[0]), null);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * True below API 23 whatever the context; otherwise false for a null context.
   */
  static boolean hasPermissions(Context context, String... permissions) {
    return isBelowAndroidM() || (
        context != null && EPermission.runtime(context, permissions).isGranted());
  }

  static void showPrivacyDialogDirect(
      FragmentActivity activity, PrivacyConfig privacyConfig,
      OnPrivacyCallback onPrivacyCallback) {
    // Shows the default privacy dialog without consulting shouldShowPrivacy.
    if (!ActivityUtils.isActivityAlive(activity) || privacyConfig == null) {
      return;
    }

    DialogManager.showPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
  }

  static boolean shouldShowPrivacy(Context context, PrivacyConfig privacyConfig) {
    boolean shouldShow = false;
    if (context == null || privacyConfig == null) {
      return false;
    }
    // forceShow only applies until setPrivacyAgreed(true) has been called in this process.
    if (privacyConfig.forceShow && !isPrivacyAgreed()) {
      return true;
    }

    // An install counts as an update when lastUpdateTime is later than firstInstallTime; if the
    // package lookup throws, it is treated as a fresh install.
    boolean isUpdate = false;
    try {
      PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
      long firstInstallTime = packageInfo.firstInstallTime;
      long lastUpdateTime = packageInfo.lastUpdateTime;
      // 升级安装
      if (lastUpdateTime > firstInstallTime) {
        isUpdate = true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // Shows when the stored flag is true (the default) and either this is a fresh install or the
    // config asks to show it to updated installs too.
    shouldShow = PermissionPrefs.getBoolean(PREFS_SHOW_PRIVACY_AGREEMENT,
        true) && (!isUpdate || privacyConfig.userFromUpdateShow);
    return shouldShow;
  }

  static void showPrivacyUi(FragmentActivity activity, PrivacyConfig privacyConfig,
                            OnPrivacyCallback onPrivacyCallback) {
    if (!ActivityUtils.isActivityAlive(activity) || privacyConfig == null) {
      return;
    }

    // Skips shouldShowPrivacy and shows the custom dialog when privacyUIConfig is set, otherwise
    // the default one.
    if (privacyConfig.privacyUIConfig != null) {
      DialogManager.showCustomPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
    } else {
      DialogManager.showPrivacyDialog(activity, privacyConfig, onPrivacyCallback);
    }
  }

  /**
   * Runs after the settings dialog is confirmed: closes it, requests the permissions again via
   * requestChained, then continues the queue for requestFrom.
   */
  static void showSettingDialog(final FragmentActivity activity, final int requestFrom,
                                final PermissionRequest request, final List<PermissionRequest> list,
                                final IPermissionCallback permissionCallback) {
    // With a missing activity, request or permission array, the request, if any, is filed as
    // denied and removed so the queue still moves.
    if (activity == null || request == null || request.getPermissions() == null) {
      if (request != null) {
        deniedPermissions.add(request);
        list.remove(request);
      }

      processNextRequest(activity, "", permissionCallback, list, requestFrom);
      return;
    }
    DialogManager.dismissDialog(activity, PREFS_POSITION_SETTING);

    EPermission.runtime(activity, request.getPermissions())
        .requestChained(
            new PermissionCallback() {
              @Override
              public void onPermissionsGranted(List<String> grantedPermissions) {
                if (grantedPermissions != null) {
                  for (String grantedPermission : grantedPermissions) {
                    PermissionEventReporter.reportGoSettingGranted(
                        activity, grantedPermission, requestFrom,
                        request.group);
                  }
                }
                PermissionHelper.grantedPermissions.add(request);
                list.remove(request);

                processNextRequest(activity, "", permissionCallback, list, requestFrom);
              }

              @Override
              public void onPermissionsDenied(List<String> deniedPermissions,
                                              List<String> grantedPermissions) {
                if (deniedPermissions != null) {
                  for (String permission : deniedPermissions) {
                    PermissionEventReporter.reportGoSettingDenied(
                        activity,
                        permission,
                        requestFrom,
                        request.group);
                  }
                }
                try {
                  // On denial the request is neither removed nor filed, so it stays at the head of
                  // list and processNextRequest handles it again.
                  processNextRequest(activity, "", permissionCallback, list, requestFrom);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
  }

  public static boolean isPrivacyAgreed() {
    return privacyAgreed;
  }

  private static boolean isBelowAndroidM() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
  }

  /**
   * Retry-flow sequencer: looks at the head of list and either files it as granted without asking
   * or requests it with a RetryRequestCallback.
   */
  private static void requestNextSequential(final FragmentActivity activity, final String
      commandFromSource,
                                            final IPermissionCallback permissionCallback,
                                            final List<PermissionRequest> list) {
    if (activity == null) {
      notifyResult(activity, permissionCallback, null, null, false,
          REQUEST_FROM_FOREGROUND);
      return;
    }

    if (list == null || list.size() == 0) {
      notifyResult(activity, permissionCallback, null, null, false,
          REQUEST_FROM_FOREGROUND);
      return;
    }

    final PermissionRequest request = list.get(0);
    // A null or empty request, or one already granted, counts as granted without any system
    // prompt.
    if (request == null || request.getPermissions() == null || request.getPermissions().length == 0
        || hasPermissions(activity, request.getPermissions())) {
      grantedPermissions.add(request);
      list.remove(request);
      processNextRequest(activity, "", permissionCallback, list, REQUEST_FROM_FOREGROUND);
      return;
    }

    for (String permission : request.getPermissions()) {
      // Each permission is reported as requested under commandFromSource, which callers pass as
      // empty or as PREFIX_WARNING_DIALOG.
      PermissionEventReporter.reportRequest(activity, commandFromSource, permission,
          REQUEST_FROM_FOREGROUND, request.group);
    }

    requestPermissions(activity, new RetryRequestCallback(activity, commandFromSource,
        request, list, permissionCallback), request.getPermissions());
  }

  static void processNextRequest(final FragmentActivity activity, final String commandFromSource,
                                 final IPermissionCallback permissionCallback,
                                 final List<PermissionRequest> list, final int requestFrom) {
    // Called after every step of both flows; a null list ends the batch with null results and
    // needRetry false.
    if (list == null) {
      notifyResult(activity, permissionCallback, null, null, false, requestFrom);
      return;
    }
    if (list.size() > 0) {
      if (requestFrom == REQUEST_FROM_GUIDE) {
        requestSequentially(activity, commandFromSource, permissionCallback, list);
      } else {
        requestNextSequential(activity, commandFromSource, permissionCallback,
            list);
      }
    } else {
      try {
        // The flag passed as needRetry starts true; in the retry flow it turns false if any denied
        // request has showRationale. Example: a retry batch with A granted and B denied with
        // showRationale gives [A], [B], false.
        boolean needRetry = true;
        //重试时，被拒绝的集合中有需要说明的权限则不算成功
        if (requestFrom == REQUEST_FROM_FOREGROUND) {
          if (deniedPermissions != null) {
            for (PermissionRequest request : deniedPermissions) {
              if (request != null && request.showRationale) {
                needRetry = false;
                break;
              }
            }
          }
        }
        notifyResult(activity, permissionCallback,
            grantedPermissions.toArray(new PermissionRequest[0]),
            deniedPermissions.toArray(new PermissionRequest[0]), needRetry, requestFrom);
      } catch (Exception e) {
        e.printStackTrace();
        notifyResult(activity, permissionCallback, null, null, true, requestFrom);
      }
    }
  }

  private static void notifyResult(
      final Context context, final IPermissionCallback permissionCallback,
      final PermissionRequest[] grantedPermissions,
      final PermissionRequest[] deniedPermissions, final boolean needRetry,
      final int requestFrom) {

    // Only a guide-flow result with needRetry true marks the guide as done and reports
    // authorization success; a non-null callback is invoked in every case.
    if (needRetry && requestFrom == REQUEST_FROM_GUIDE) {
      PermissionPrefs.putBoolean(PREFS_SHOW_PERMISSION_GUIDE, false);
      PermissionEventReporter.reportAuthorSuccess(context);
    }

    if (permissionCallback != null) {
      permissionCallback.onRequestPermissionResult(grantedPermissions, deniedPermissions, needRetry);
    }
  }

  /**
   * Guide-flow sequencer: requests the head of list with a ForegroundRequestCallback; unlike the
   * retry sequencer it does not check hasPermissions, since requestPermissionBeans queues only
   * ungranted requests.
   */
  private static void requestSequentially(
      final FragmentActivity activity,
      final String commandFromSource,
      final IPermissionCallback permissionCallback,
      final List<PermissionRequest> list) {

    if (activity == null) {
      notifyResult(activity, permissionCallback, null, null, false, REQUEST_FROM_GUIDE);
      return;
    }
    if (list == null || list.size() == 0) {
      notifyResult(activity, permissionCallback, null, null, false, REQUEST_FROM_GUIDE);
      return;
    }
    final PermissionRequest request = list.get(0);
    if (request == null || request.getPermissions() == null || request.getPermissions().length == 0) {
      PermissionHelper.grantedPermissions.add(request);
      list.remove(request);
      processNextRequest(activity, "", permissionCallback, list, REQUEST_FROM_GUIDE);
      return;
    }
    for (String permission : request.getPermissions()) {
      // Marks each permission of a request without showRationale as guided, so shouldShowGuide
      // leaves it out of later batches.
      if (!request.showRationale) {
        //不需要授权说明的，设置本地
        PermissionPrefs.putBoolean(permission, false);
      }
      PermissionEventReporter.reportRequest(activity, commandFromSource, permission,
          REQUEST_FROM_GUIDE, null);
    }
    requestPermissions(activity, new ForegroundRequestCallback(activity, commandFromSource,
        request, list, permissionCallback), request.getPermissions());
  }

  /**
   * @param activity current activity
   * @param permissionCallback callback for result
   * @param requests permission request
   */
  static void requestPermissionBeansRetry(
      FragmentActivity activity, IPermissionCallback permissionCallback,
      PermissionRequest... requests) {
    // Results here use REQUEST_FROM_FOREGROUND, so notifyResult never touches the guide flag.
    if (isBelowAndroidM()) {
      notifyResult(activity, permissionCallback, requests, null, true,
          REQUEST_FROM_FOREGROUND);
      return;
    }
    if (activity == null) {
      notifyResult(activity, permissionCallback, null, requests, false,
          REQUEST_FROM_FOREGROUND);
      return;
    }

    if (requests == null || requests.length == 0) {
      notifyResult(activity, permissionCallback, null, null, true, REQUEST_FROM_FOREGROUND);
      return;
    }

    grantedPermissions.clear();
    deniedPermissions.clear();
    // Copied into an ArrayList because the callbacks remove from it, and a list from Arrays.asList
    // cannot shrink.
    requestNextSequential(activity, "", permissionCallback,
        new ArrayList<PermissionRequest>(Arrays.asList(requests)));
  }

  /**
   * Returns whether EPermission reports the permissions as permanently denied; callers use it to
   * pick the settings dialog or the forever-denied event.
   */
  static boolean shouldShowRequestRationale(Context context, String... permissions) {
    return EPermission.runtime(context, permissions).isPermanentlyDenied();
  }

  /**
   * @param permissions 权限数组
   * @return 是否显示权限申请引导界面
   */
  private static boolean shouldShowGuide(String[] permissions) {
    boolean showPermissionGuide = false;
    if (permissions != null && permissions.length != 0) {
      int versionKey = PermissionPrefs.getInt(VERSION_KEY, 0);
      //重新安装则 versionKey return 0
      if (versionKey >= 20000) {
        //按单个权限判断，不检查 PREFS_SHOW_PERMISSION_GUIDE
        for (String permission : permissions) {
          showPermissionGuide = PermissionPrefs.getBoolean(permission, true);
          if (showPermissionGuide) {
            return showPermissionGuide;
          }
        }
      } else {
        //旧版本使用全局的 PREFS_SHOW_PERMISSION_GUIDE
        showPermissionGuide = PermissionPrefs.getBoolean(PREFS_SHOW_PERMISSION_GUIDE, true);
        if (!showPermissionGuide) {
          for (String permission : permissions) {
            PermissionPrefs.putBoolean(permission, false);
          }
        }
      }
    }
    return showPermissionGuide;
  }

  /**
   * Sets the value read by isPrivacyAgreed and by shouldShowPrivacy's forceShow check.
   */
  public static void setPrivacyAgreed(boolean agreed) {
    privacyAgreed = agreed;
  }

}
