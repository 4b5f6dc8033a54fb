/*
 * Button listener for the settings dialog that RetryRequestCallback opens after a permanent denial
 * in the retry flow. Each click reports one event per denied permission. The negative button files
 * the request as denied and continues the queue, while the positive button hands the request to
 * PermissionHelper.showSettingDialog to be asked again.
 */
package com.galdetix.epermission;

import static com.galdetix.epermission.PermissionHelper.PREFIX_GO_SETTING;
import static com.galdetix.epermission.PermissionHelper.PREFIX_NOT_SETTING;
import static com.galdetix.epermission.PermissionHelper.PREFS_POSITION_SETTING;
import static com.galdetix.epermission.PermissionHelper.REQUEST_FROM_FOREGROUND;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.PermissionEventReporter;

import java.util.List;

class SettingDialogListener implements OnConfirmClickListener {
  /**
   * Raw list of denied permission names, read as strings; both buttons iterate it without a null
   * check, so it must be non-null.
   */
  final List deniedList;
  final RetryRequestCallback retryCallback;

  SettingDialogListener(RetryRequestCallback retryCallback, List deniedPermissions) {
    this.retryCallback = retryCallback;
    deniedList = deniedPermissions;
  }

  @Override
  public void onNegativeClick(View view) {
    for (String permission : (List<String>) deniedList) {
      PermissionEventReporter.reportClick(retryCallback.activity, permission, "setting_dialog",
          PREFIX_NOT_SETTING, REQUEST_FROM_FOREGROUND, retryCallback.request.group);
    }
    // Closed here; on the positive path PermissionHelper.showSettingDialog closes the dialog
    // instead.
    DialogManager.dismissDialog(retryCallback.activity, PREFS_POSITION_SETTING);
    PermissionHelper.deniedPermissions.add(retryCallback.request);
    retryCallback.pending.remove(retryCallback.request);
    PermissionHelper.processNextRequest(retryCallback.activity, "",
        retryCallback.callback, retryCallback.pending, REQUEST_FROM_FOREGROUND);
  }

  @Override
  public void onPositiveClick(View view) {
    for (String permission : (List<String>) deniedList) {
      PermissionEventReporter.reportClick(retryCallback.activity, permission, "setting_dialog",
          PREFIX_GO_SETTING, REQUEST_FROM_FOREGROUND, retryCallback.request.group);
    }
    PermissionHelper.showSettingDialog(retryCallback.activity, REQUEST_FROM_FOREGROUND,
        retryCallback.request, retryCallback.pending, retryCallback.callback);
  }
}
