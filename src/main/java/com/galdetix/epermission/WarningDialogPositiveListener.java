/*
 * Button listener for the warning dialog that ForegroundRequestCallback opens in the guide flow
 * when a showRationale request is denied but not permanently; only the positive button acts.
 */
package com.galdetix.epermission;

import static com.galdetix.epermission.PermissionHelper.PREFIX_KNOWN;
import static com.galdetix.epermission.PermissionHelper.PREFIX_WARNING_DIALOG;
import static com.galdetix.epermission.PermissionHelper.PREFS_POSITION_WARNING;
import static com.galdetix.epermission.PermissionHelper.REQUEST_FROM_GUIDE;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.PermissionEventReporter;

import java.util.List;

class WarningDialogPositiveListener implements OnConfirmClickListener {
  final List deniedList;
  final ForegroundRequestCallback foregroundCallback;

  WarningDialogPositiveListener(ForegroundRequestCallback foregroundCallback, List deniedPermissions) {
    this.foregroundCallback = foregroundCallback;
    deniedList = deniedPermissions;
  }

  @Override
  public void onPositiveClick(View view) {
    // A null list skips the click events but still continues the queue.
    if (deniedList != null) {
      for (String permission : (List<String>) deniedList) {
        PermissionEventReporter.reportClick(foregroundCallback.activity, permission,
            "warning_dialog", PREFIX_KNOWN, REQUEST_FROM_GUIDE,
            foregroundCallback.request.group);
      }
    }
    DialogManager.dismissDialog(foregroundCallback.activity, PREFS_POSITION_WARNING);
    // The request stays at the head of pending, so requestSequentially asks for it again with
    // PREFIX_WARNING_DIALOG as the event source. The guide flow keeps no skip flag, so each
    // further ordinary denial brings this dialog back until a grant or a permanent denial.
    PermissionHelper.processNextRequest(foregroundCallback.activity,
        PREFIX_WARNING_DIALOG, foregroundCallback.callback, foregroundCallback.pending,
        REQUEST_FROM_GUIDE);
  }

  @Override
  public void onNegativeClick(View view) {

  }
}
