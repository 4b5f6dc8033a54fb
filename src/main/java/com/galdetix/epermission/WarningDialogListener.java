/*
 * Button listener for the warning dialog that RetryRequestCallback opens after a first ordinary
 * denial in the retry flow; only the positive button acts.
 */
package com.galdetix.epermission;

import static com.galdetix.epermission.PermissionHelper.PREFIX_KNOWN;
import static com.galdetix.epermission.PermissionHelper.PREFIX_WARNING_DIALOG;
import static com.galdetix.epermission.PermissionHelper.PREFS_POSITION_WARNING;
import static com.galdetix.epermission.PermissionHelper.REQUEST_FROM_FOREGROUND;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.app.core.PermissionEventReporter;

import java.util.List;

class WarningDialogListener implements OnConfirmClickListener {
  final List deniedList;
  final RetryRequestCallback retryCallback;

  WarningDialogListener(RetryRequestCallback retryCallback, List deniedPermissions) {
    this.retryCallback = retryCallback;
    deniedList = deniedPermissions;
  }

  @Override
  public void onPositiveClick(View view) {
    // A null list skips the click events but still continues the queue.
    if (deniedList != null) {
      for (String permission : (List<String>) deniedList) {
        PermissionEventReporter.reportClick(retryCallback.activity, permission,
            "warning_dialog", PREFIX_KNOWN, REQUEST_FROM_FOREGROUND,
            retryCallback.request.group);
      }
    }
    // The request is not removed from pending, so processNextRequest asks for it again with
    // PREFIX_WARNING_DIALOG as the event source; RetryRequestCallback then sees skipIfDenied set
    // and files a second denial as final.
    DialogManager.dismissDialog(retryCallback.activity, PREFS_POSITION_WARNING);
    PermissionHelper.processNextRequest(retryCallback.activity, PREFIX_WARNING_DIALOG,
        retryCallback.callback, retryCallback.pending, REQUEST_FROM_FOREGROUND);
  }

  @Override
  public void onNegativeClick(View view) {

  }
}
