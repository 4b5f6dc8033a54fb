/*
 * Handles the result of one system permission request in the guide flow (REQUEST_FROM_GUIDE) for
 * the request at the head of pending. It reports each granted or denied permission. It then either
 * files the request into PermissionHelper's shared granted or denied list, removes it from pending
 * and calls processNextRequest, or, for showRationale requests, opens a settings or warning dialog
 * whose listeners read this object's fields to continue the queue.
 */
package com.galdetix.epermission;

import static com.galdetix.epermission.PermissionHelper.REQUEST_FROM_GUIDE;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.app.core.PermissionEventReporter;

import java.util.List;

final class ForegroundRequestCallback extends PermissionCallback {

  final PermissionRequest request;
  /**
   * The same list object PermissionHelper is walking; removing request from it is what advances
   * the queue.
   */
  final List<PermissionRequest> pending;
  final IPermissionCallback callback;
  final String prefix;
  final FragmentActivity activity;

  ForegroundRequestCallback(
      FragmentActivity activity, String prefix,
      PermissionRequest request,
      List<PermissionRequest> pending, IPermissionCallback callback) {
    this.activity = activity;
    this.prefix = prefix;
    this.request = request;
    this.pending = pending;
    this.callback = callback;
  }

  @Override
  public void onPermissionsDenied(List<String> deniedPermissions,
                                  List<String> grantedPermissions) {

    try {
      // Stays false when deniedPermissions is null, which sends a showRationale request to the
      // warning dialog rather than the settings dialog.
      boolean shouldShowRequestRationale = false;
      if (deniedPermissions != null) {
        // True when EPermission reports the denied permissions as permanently denied; that picks
        // the forever-denied event and the settings dialog.
        shouldShowRequestRationale =
            PermissionHelper.shouldShowRequestRationale(activity, deniedPermissions.toArray(
                new String[0]));
        for (String permission : deniedPermissions) {
          if (shouldShowRequestRationale) {
            PermissionEventReporter.reportForeverDenied(activity,
                prefix, permission, REQUEST_FROM_GUIDE, null);
          } else {
            PermissionEventReporter.reportDenied(activity,
                prefix, permission, REQUEST_FROM_GUIDE, null);
          }
        }
      }
      if (request.showRationale) {
        if (shouldShowRequestRationale) {
          //跳转到应用设置界面
          DialogManager.showSettingDialog(activity, REQUEST_FROM_GUIDE,
              request, new SettingDialogPositiveListener(this, deniedPermissions));
        } else {
          DialogManager.showWarningDialog(activity, REQUEST_FROM_GUIDE,
              request, new WarningDialogPositiveListener(this,
                  deniedPermissions));
        }
      } else {
        // Without showRationale a denial is final for this batch: the request is filed as denied
        // and the queue moves on with an empty source prefix.
        PermissionHelper.deniedPermissions.add(request);
        pending.remove(request);
        PermissionHelper.processNextRequest(activity, "", callback, pending, REQUEST_FROM_GUIDE);
      }

    } catch (Exception e) {
      // Any exception while reporting or showing dialogs is treated as a plain denial, so the
      // queue still advances and the caller still gets a result.
      e.printStackTrace();
      PermissionHelper.deniedPermissions.add(request);
      pending.remove(request);
      PermissionHelper.processNextRequest(activity, "", callback, pending, REQUEST_FROM_GUIDE);
    }
  }

  @Override
  public void onPermissionsGranted(List<String> grantedPermissions) {
    if (grantedPermissions != null) {
      for (String permission : grantedPermissions) {
        PermissionEventReporter.reportGranted(activity, prefix, permission,
            REQUEST_FROM_GUIDE, null);
      }
    }
    PermissionHelper.grantedPermissions.add(request);
    pending.remove(request);
    PermissionHelper.processNextRequest(activity, "", callback, pending, REQUEST_FROM_GUIDE);
  }

}
