package com.galdetix.epermission;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.core.PermissionDialogInfo;
import com.app.core.PermissionEventReporter;
import com.app.core.PermissionPrefs;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsRuntimeDialog;

/**
 * Shows the SDK's dialogs as fragments, tagged so that they can be dismissed by position.
 */
class DialogManager {
  static final String PREFS_POSITION_PRIVACY = "PmsPrivacyDialog";
  static final String PREFS_POSITION_PRIVACY_WARNING = "PmsPrivacyWarningDialog";

  static void showPrivacyDialog(FragmentActivity activity, PrivacyConfig config,
                                OnPrivacyCallback callback) {
    showPrivacy(activity, config, new PmsPrivacyDialog(), false, callback);
  }

  /**
   * Uses the dialog that privacyUIConfig carries when it is a privacy dialog.
   */
  static void showCustomPrivacyDialog(FragmentActivity activity, PrivacyConfig config,
                                      OnPrivacyCallback callback) {
    AbstractPmsDialog custom = config.privacyUIConfig == null ? null : config.privacyUIConfig.dialog;
    PmsPrivacyDialog dialog = custom instanceof PmsPrivacyDialog
        ? (PmsPrivacyDialog) custom : new PmsPrivacyDialog();
    showPrivacy(activity, config, dialog, false, callback);
  }

  private static void showPrivacy(FragmentActivity activity, PrivacyConfig config,
                                  PmsPrivacyDialog dialog, boolean warning,
                                  OnPrivacyCallback callback) {
    try {
      dialog.setPrivacyConfig(config);
      dialog.setWarning(warning);
      dialog.legacyClickListener = new PrivacyClickHandler(activity, config, warning, callback);
      String tag = warning ? PREFS_POSITION_PRIVACY_WARNING : PREFS_POSITION_PRIVACY;
      if (show(activity, dialog, tag)) {
        PermissionEventReporter.reportDialogShow(activity, warning
            ? PermissionEventReporter.PRIVACY_WARNING_DIALOG : PermissionEventReporter.PRIVACY_DIALOG);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onError();
      }
    }
  }

  static void showSettingDialog(FragmentActivity activity, int requestFrom,
                                PermissionRequest request, OnConfirmClickListener listener) {
    showRuntimeDialog(activity, requestFrom, request, request.settingUiConfig, listener,
        PermissionHelper.PREFS_POSITION_SETTING, PermissionEventReporter.SETTING_DIALOG);
  }

  static void showWarningDialog(FragmentActivity activity, int requestFrom,
                                PermissionRequest request, OnConfirmClickListener listener) {
    showRuntimeDialog(activity, requestFrom, request, request.uiConfig, listener,
        PermissionHelper.PREFS_POSITION_WARNING, PermissionEventReporter.WARNING_DIALOG);
  }

  /**
   * A dialog that the config carries is shown with the SDK's listener added to its own.
   */
  private static void showRuntimeDialog(FragmentActivity activity, int requestFrom,
                                        PermissionRequest request, PermissionDialogInfo info,
                                        OnConfirmClickListener listener, String tag,
                                        String dialogKey) {
    AbstractPmsDialog dialog;
    if (info != null && info.dialog != null) {
      dialog = info.dialog;
      dialog.legacyClickListener = listener;
    } else {
      dialog = new PmsRuntimeDialog();
      dialog.setOnConfirmClickListener(listener);
    }
    dialog.legacyUiConfig = info;
    if (show(activity, dialog, tag) && request.getPermissions() != null) {
      for (String permission : request.getPermissions()) {
        PermissionEventReporter.reportShow(activity, permission, dialogKey, requestFrom,
            request.group);
      }
    }
  }

  private static boolean show(FragmentActivity activity, AbstractPmsDialog dialog, String tag) {
    if (activity == null || activity.isFinishing() || dialog.isAdded() || dialog.isDialogShown()) {
      return false;
    }
    FragmentManager manager = activity.getSupportFragmentManager();
    if (manager.isDestroyed()) {
      return false;
    }
    manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    return true;
  }

  static void dismissDialog(FragmentActivity activity, String tag) {
    if (activity == null) {
      return;
    }
    try {
      Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
      if (fragment instanceof AbstractPmsDialog) {
        ((AbstractPmsDialog) fragment).dismissAllowingStateLoss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Agreeing is remembered; the first refusal shows the warning when one is configured, the second
   * one is final.
   */
  private static class PrivacyClickHandler implements InnerPrivacyCallback {
    private final FragmentActivity activity;
    private final PrivacyConfig config;
    private final boolean warning;
    private final OnPrivacyCallback callback;
    private final String dialogKey;

    PrivacyClickHandler(FragmentActivity activity, PrivacyConfig config, boolean warning,
                        OnPrivacyCallback callback) {
      this.activity = activity;
      this.config = config;
      this.warning = warning;
      this.callback = callback;
      dialogKey = warning ? PermissionEventReporter.PRIVACY_WARNING_DIALOG
          : PermissionEventReporter.PRIVACY_DIALOG;
    }

    @Override
    public void onPositiveClick(View view) {
      PermissionEventReporter.reportClickEvent(activity, dialogKey,
          PermissionEventReporter.AGREE_SUFFIX);
      PermissionEventReporter.reportPrivacyAgree(activity);
      PermissionPrefs.putBoolean(PermissionHelper.PREFS_SHOW_PRIVACY_AGREEMENT, false);
      PermissionHelper.setPrivacyAgreed(true);
      dismissDialog(activity, PREFS_POSITION_PRIVACY_WARNING);
      dismissDialog(activity, PREFS_POSITION_PRIVACY);
      if (callback != null) {
        callback.onAgreeClick();
        callback.onPrivacyAndProtocolAgreed();
      }
    }

    @Override
    public void onNegativeClick(View view) {
      PermissionEventReporter.reportClickEvent(activity, dialogKey,
          PermissionEventReporter.DISAGREE_SUFFIX);
      if (!warning && config.privacyWarningUIConfig != null) {
        showPrivacy(activity, config, new PmsPrivacyDialog(), true, callback);
      } else if (callback != null) {
        callback.onDisagreeClick();
      }
    }

    @Override
    public void onPrivacyPolicyClick() {
      PermissionEventReporter.reportClickEvent(activity, dialogKey,
          PermissionEventReporter.PRIVACY_SUFFIX);
      if (callback != null) {
        callback.onPrivacyPolicyClick();
      }
    }

    @Override
    public void onUserProtocolClick() {
      PermissionEventReporter.reportClickEvent(activity, dialogKey,
          PermissionEventReporter.PROTOCOL_SUFFIX);
      if (callback != null) {
        callback.onUserProtocolClick();
      }
    }

    @Override
    public void onTeenagerProtocolClick() {
      PermissionEventReporter.reportClickEvent(activity, dialogKey,
          PermissionEventReporter.TEENAGER_SUFFIX);
      if (callback != null) {
        callback.onTeenagerProtocolClick();
      }
    }
  }
}
