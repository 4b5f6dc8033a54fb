/*
 * Button listener for the settings dialog that ForegroundRequestCallback opens in the guide flow.
 * Only the positive button acts: it reports a go-setting click per denied permission and passes
 * the request to PermissionHelper.showSettingDialog, which closes the dialog, asks again and
 * continues the queue.
 */
package com.galdetix.epermission;

import static com.galdetix.epermission.PermissionHelper.PREFIX_GO_SETTING;
import static com.galdetix.epermission.PermissionHelper.REQUEST_FROM_GUIDE;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.PermissionEventReporter;

import java.util.List;

class SettingDialogPositiveListener implements OnConfirmClickListener {
  final List deniedList;
  final ForegroundRequestCallback foregroundCallback;

  SettingDialogPositiveListener(ForegroundRequestCallback foregroundCallback, List deniedPermissions) {
    this.foregroundCallback = foregroundCallback;
    deniedList = deniedPermissions;
  }

  @Override
  public void onPositiveClick(View view) {
    // deniedList is iterated without a null check, so it must be non-null here.
    for (String permission : (List<String>) deniedList) {
      PermissionEventReporter.reportClick(foregroundCallback.activity, permission,
          "setting_dialog", PREFIX_GO_SETTING, REQUEST_FROM_GUIDE,
          foregroundCallback.request.group);
    }
    PermissionHelper.showSettingDialog(foregroundCallback.activity, REQUEST_FROM_GUIDE,
        foregroundCallback.request, foregroundCallback.pending, foregroundCallback.callback);
  }

  @Override
  public void onNegativeClick(View view) {

  }
}
