/*
 * Runs an app update check and turns the server's answer into either an update dialog or an error
 * report. Both entry points check the context and network, then call
 * UpdateNetHelper.requestUpdateConfig and handle the result in its asynchronous callback.
 * checkUpdateWithCallback only reports codes and the converted response to the caller's callback.
 * checkUpdate also records statistics, reports through UpgradeCallbackDispatcher and, for manual
 * checks, shows a checking screen and toasts. The instance fields are set by checkUpdate and later
 * read by its callbacks, while the public static status and checkingDialog are open to code
 * outside this class.
 */
package com.jaltetor.upgradecore.engine;

import android.content.Context;
import android.content.Intent;

import com.app.core.StatisticsHelper;
import com.app.core.UpgradeStatistics;
import com.app.core.VersionTimeUtils;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.dialog.DialogLauncher;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.callback.LoadingCallback;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;

/**
 * 升级核心实现
 */
public class UpdateEngine {

    /**
     * True for a user-started check. It gates the checking screen and every toast, and is passed
     * to each statistics call; only checkUpdate sets it.
     */
    private boolean isManualCheck = false;
    private Context context;
    /**
     * Cleared at the start of each checkUpdate and filled from a successful response just before
     * dealUpdate reads it.
     */
    private UnityUpdateResponse updateConfig;

    /**
     * Stopped and set back to null by dismissCheckingDialog; no code in this class assigns a
     * non-null value.
     */
    public static LoadingCallback checkingDialog;

    //-1：初始值；0：已显示检查对话框；1：检查结束
    public static int status = -1;

    /**
     * Runs only for manual checks with a context, and sets status to 0 before starting the
     * activity with extra type 1. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity
     * context, and NO_HISTORY keeps the screen off the back stack.
     */
    private void showCheckingDialog() {
        if (isManualCheck && context != null) {
            status = 0;
            Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null for a null response. need becomes 2 (forced) when update_level is 2, or when
     * the installed version code is found in the need_update list parsed by parseCommaList. For
     * example, with level 1, a list holding 101 and 102, and installed code 102, the result is
     * forced; with installed code 103 it is not.
     */
    private UpgradeResponse convertResponse(UnityUpdateResponse response) {
        UpgradeResponse upgradeResponse = null;
        if (null != response) {
            int need = 1;
            if (response.getUpdate_level() == 2) {
                need = 2;
            } else {
                //判断当前版本号是否在需要升级的版本列表中
                String versionCodeList = response.getNeed_update();
                String versionCode = String.valueOf(PackageUtil.getVersionCode());
                if (VersionTimeUtils.containsIgnoreCase(VersionTimeUtils.parseCommaList(versionCodeList), versionCode)) {
                    need = 2;
                } else {
                    need = 1;
                }
            }
            // The first argument is the forced flag, true only when need is 2.
            upgradeResponse = new UpgradeResponse(need == 2 ? true : false, response.getPackname(), response.getUpdatelog(), response.getVersion(), response.getUser_version(), response.getDownurl(), response.getFilesize(), response.getNew_channel());
        }
        return upgradeResponse;
    }

    /**
     * Shows the update dialog only for a non-null config whose updatetype is "update" and whose
     * level is -1 or above 0. Any other case, including a null config, ends in the
     * version-is-recent toast and error 603. Needs-upgrade is reported before the type check, so
     * it is also sent for configs that end up without a dialog.
     */
    private void dealUpdate() {
        if (updateConfig != null) {
            LogUtils.d("UpdateEngineImp", "deal update, config infor is " + updateConfig.toString());
            UpgradeStatistics.reportRequestFinish(isManualCheck, true, "");
            UpgradeStatistics.reportRequestNeedUpgrade(isManualCheck);
            // Together these mean type "update" with a level of -1, 1, 2 and so on. Level 0, or
            // any level below -1, shows no dialog.
            if (("update".equals(updateConfig.getUpdatetype()) && updateConfig.getUpdate_level() == -1)
                    || ("update".equals(updateConfig.getUpdatetype()) && updateConfig.getUpdate_level() > 0)) {
                // Set before the dialog opens, so the config passed to DialogLauncher says which
                // kind of check produced it.
                updateConfig.setFromManualCheck(isManualCheck);
                DialogLauncher.showDefaultDialog(context, updateConfig);
                return;
            }
        } else {
            LogUtils.d("UpdateEngineImp", "deal update is error, config is null");
            UpgradeStatistics.reportRequestFinish(isManualCheck, false, "parsingfailed");
        }
        toastVersionIsRecent();
        UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "升级配置错误");
    }

    /**
     * Sets status to 1 even when no dialog exists. Nulling the reference after onStop makes a
     * second call a no-op for that dialog.
     */
    private void dismissCheckingDialog() {
        status = 1;
        if (checkingDialog != null) {
            checkingDialog.onStop();
            checkingDialog = null;
        }
    }

    /**
     * Like the two helpers below, this shows its toast only for manual checks and reads the text
     * from application resources.
     */
    private void toastNetworkRequestError() {
        if (isManualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_request_error));
        }
    }

    private void toastNetworkResponseError() {
        if (isManualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_response_error));
        }
    }

    private void toastVersionIsRecent() {
        if (isManualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_version_is_recent));
        }
    }

    /**
     * Keeps this.context even when it is null, but never touches isManualCheck, updateConfig,
     * status or statistics. Codes 200, 201 and 202 count as success: onSuccess gets the code, then
     * onResponse gets the converted data. Other codes pass the server's code and message through.
     */
    public void checkUpdateWithCallback(Context context, final ICheckUpdateCallback callback) {
        this.context = context;
        if (context == null) {
            if (callback != null) {
                callback.onError(602, "context为空错误");
            }
            return;
        }
        // Connectivity is checked with CommonUtil.getContext(), not the passed context.
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            if (callback != null) {
                callback.onError(601, "网络错误");
            }
            return;
        }
        // The request is always made with the manual flag set to false.
        UpdateNetHelper.requestUpdateConfig(this.context, false, new UpdateNetHelper.ResponseCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse resultData) {
                if (resultData != null) {
                    if (resultData.getCode() == 200 || resultData.getCode() == 201 || resultData.getCode() == 202) {
                        if (callback != null) {
                            callback.onSuccess(resultData.getCode());
                            // Receives null when the response carries no data.
                            callback.onResponse(convertResponse(resultData.getData()));
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onError(resultData.getCode(), resultData.getMsg());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onError(603, "升级配置错误");
                }
            }

            @Override
            public void onError(int errorCode, String exception) {
                if (callback != null) {
                    callback.onError(errorCode, exception);
                }
            }
        });
    }

    /**
     * Each path ends with exactly one dispatchErrorUpgrade or with dealUpdate, which either shows
     * the dialog or dispatches error 603. A null context gives 602, no network gives 601, and a
     * null response body gives 603.
     */
    public void checkUpdate(Context context, final boolean isManual) {
        this.context = context;
        if (context == null) {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(602, "context为空错误");
            return;
        }
        // Set only after the null check, so an early return keeps the previous mode.
        this.isManualCheck = isManual;
        // Cleared so a failed request never leaves a stale config from an earlier check.
        this.updateConfig = null;
        if (NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            UpgradeStatistics.reportStartRequest(isManual);
            LogUtils.d("UpdateEngineImp", "start check update, isManual " + isManual);
            // Shown before the request goes out, and dismissed first on every callback path.
            showCheckingDialog();
            UpdateNetHelper.requestUpdateConfig(this.context, isManual, new UpdateNetHelper.ResponseCallback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse resultData) {
                    dismissCheckingDialog();
                    if (resultData != null) {
                        if (resultData.getCode() == 200 || resultData.getCode() == 201 || resultData.getCode() == 202) {
                            // Data may be null here; convertResponse then yields null, and
                            // dealUpdate takes its null-config branch.
                            updateConfig = resultData.getData();
                            if (updateConfig != null) {
                                StatisticsHelper.setExpId(updateConfig.getTest_id());
                            }
                            // The listener gets the response before dealUpdate decides on a
                            // dialog, so it receives it even when no dialog follows.
                            UpgradeCallbackDispatcher.dispatchResponseUpgrade(convertResponse(updateConfig));
                            dealUpdate();
                        } else {
                            // A code outside 200 to 202 is recorded as a finished request with
                            // success true and reason "parsingfailed", then as no-upgrade, and the
                            // server code is passed on.
                            toastVersionIsRecent();
                            UpgradeStatistics.reportRequestFinish(isManual, true, "parsingfailed");
                            UpgradeStatistics.reportRequestNoUpgrade(isManual);
                            UpgradeCallbackDispatcher.dispatchErrorUpgrade(resultData.getCode(), resultData.getMsg());
                            LogUtils.e("UpdateEngineImp", "check update is error, error code is " + resultData.getCode() + ",error message is " + resultData.getMsg());
                        }
                        return;
                    }
                    // A null body uses the response-error toast and counts as a failed request.
                    toastNetworkResponseError();
                    UpgradeStatistics.reportRequestFinish(isManual, false, "parsingfailed");
                    UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "升级配置错误");
                }

                @Override
                public void onError(int errorCode, String exception) {
                    LogUtils.e("UpdateEngineImp", "check update is error, error code is " + errorCode + ",error message is " + exception);
                    dismissCheckingDialog();
                    toastNetworkResponseError();
                    // Transport failures are recorded as "requestfailed", and the error code is
                    // passed on unchanged.
                    UpgradeStatistics.reportRequestFinish(isManual, false, "requestfailed");
                    UpgradeCallbackDispatcher.dispatchErrorUpgrade(errorCode, exception);
                }
            });
        } else {
            LogUtils.d("UpdateEngineImp", "check update is error,because there is no net");
            // Also marks status 1 on this path, where no checking screen was shown.
            dismissCheckingDialog();
            if (isManualCheck) {
                toastNetworkRequestError();
            }
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(601, "网络错误");
            UpgradeStatistics.reportRequestFinish(isManual, false, "internetunavailable");
        }
    }
}
