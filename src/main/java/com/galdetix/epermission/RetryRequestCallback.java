/*
 * Handles the result of one system request in the retry flow (REQUEST_FROM_FOREGROUND) for the
 * head of pending. Grants and final denials file the request into PermissionHelper's shared lists,
 * drop it from pending and continue the queue. A permanent denial opens the settings dialog, and a
 * first ordinary denial of a request with granted set opens a warning dialog.
 * SettingDialogListener and WarningDialogListener read this object's fields to carry on.
 */
package com.galdetix.epermission;

import static com.galdetix.epermission.PermissionHelper.REQUEST_FROM_FOREGROUND;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.PermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.app.core.PermissionEventReporter;

import java.util.List;

final class RetryRequestCallback extends PermissionCallback {
  final List<PermissionRequest> pending;
  final String prefix;
  final PermissionRequest request;
  final IPermissionCallback callback;
  final FragmentActivity activity;

  RetryRequestCallback(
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

    // Stays false when deniedPermissions is null, so that case takes the non-settings path.
    boolean shouldShowRequestRationale = false;
    if (deniedPermissions != null) {
      shouldShowRequestRationale =
          PermissionHelper.shouldShowRequestRationale(activity, deniedPermissions.toArray(
              new String[0]));
      for (String permission : deniedPermissions) {
        if (shouldShowRequestRationale) {
          PermissionEventReporter.reportForeverDenied(activity,
              prefix, permission,
              REQUEST_FROM_FOREGROUND, request.group);
        } else {
          PermissionEventReporter.reportDenied(activity,
              prefix, permission,
              REQUEST_FROM_FOREGROUND, request.group);
        }
      }
    }
    if (shouldShowRequestRationale) {
      //跳转到应用设置界面
      DialogManager.showSettingDialog(activity, REQUEST_FROM_FOREGROUND,
          request, new SettingDialogListener(this, deniedPermissions));
    } else {
      // Without granted set, an ordinary denial is final for this batch.
      if (!request.granted) {
        PermissionHelper.deniedPermissions.add(request);
        pending.remove(request);
        PermissionHelper.processNextRequest(activity, "", callback, pending,
            REQUEST_FROM_FOREGROUND);
      } else {
        // skipIfDenied marks that the warning dialog was already shown. The first denial sets it
        // and shows the dialog, whose positive click leaves the request at the head so it is asked
        // again; a second denial clears the flag and files the request as denied.
        if (request.skipIfDenied) {
          request.skipIfDenied = false;
          PermissionHelper.deniedPermissions.add(request);
          pending.remove(request);
          PermissionHelper.processNextRequest(activity, "", callback, pending,
              REQUEST_FROM_FOREGROUND);
        } else {
          request.skipIfDenied = true;
          DialogManager.showWarningDialog(activity, REQUEST_FROM_FOREGROUND,
              request, new WarningDialogListener(this, deniedPermissions));
        }
      }
    }
  }

  @Override
  public void onPermissionsGranted(List<String> grantedPermissions) {
    if (grantedPermissions != null) {
      for (String permission : grantedPermissions) {
        PermissionEventReporter.reportGranted(activity, prefix, permission,
            REQUEST_FROM_FOREGROUND, request.group);
      }
    }
    // Cleared so a later use of this request object starts with the warning dialog available
    // again.
    request.skipIfDenied = false;
    PermissionHelper.grantedPermissions.add(request);
    pending.remove(request);
    PermissionHelper.processNextRequest(activity, "", callback, pending, REQUEST_FROM_FOREGROUND);
  }
}
