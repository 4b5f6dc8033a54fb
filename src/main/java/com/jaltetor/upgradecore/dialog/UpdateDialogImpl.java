/*
 * Runs the upgrade prompt inside DialogAppInstallForUpdateActivity. show reads the update response
 * and the back-key flag from the activity's intent, inflates the configured maker's layout into
 * the activity and wires up the buttons. Those fields are shared with onClick and dismissUpdate,
 * so show must run first; until then the views are null and onClick ignores every click. Every way
 * out (cancel, confirm, ignore) reports a statistic and dispatches dismiss or finish events. When
 * isDownloadReturnPending holds, the decision goes to UpgradeDialogClickDispatcher instead of the
 * SDK's own download or ignore handling.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.core.UpdateTipsCache;
import com.app.core.UpgradeStatistics;
import com.app.core.VersionIgnoreChecker;
import com.app.core.VersionTimeUtils;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.callback.ActivityCallback;
import com.jaltetor.upgradecore.engine.DownloadEngine;
import com.jaltetor.upgradecore.engine.UpgradeCallbackDispatcher;
import com.jaltetor.upgradecore.engine.UpgradeDialogClickDispatcher;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

public class UpdateDialogImpl implements ActivityCallback {

    private TextView confirmView;
    private View cancelView;
    private IUpgradeDialogMaker upgradeDialogMaker;
    private boolean disableBackKey;
    private UnityUpdateResponse updateResponse;


    /**
     * Requires a non-null updateResponse, and every caller checks for that first. Example:
     * is_download_return 1 with the APK not ready gives true, so the host app handles the click.
     * If the APK is already ready, the result is false and the SDK acts itself.
     */
    private boolean isDownloadReturnPending() {
        return updateResponse.getIs_download_return() == 1 && !updateResponse.isTagApkReady();
    }

    /**
     * Shared by onCancel and the cancel button. It reports click code 2, while confirm uses 1 and
     * ignore uses 3. For automatic checks it records the shown version and the ignore time, unless
     * the host app handles the close.
     */
    private void dismissUpdate() {
        if (null != updateResponse) {
            UpgradeStatistics.reportDialogClick(disableBackKey, updateResponse, 2);
            if (isDownloadReturnPending()) {
                UpgradeDialogClickDispatcher.dispatchDialogClose();
            } else if (!updateResponse.isFromManualCheck()) {
                //如果不是手动检查版本号，那么刷新缓存提示记录
                UpdateTipsCache.saveCacheRecord(updateResponse.getUser_version(), updateResponse.getNotice_type());
                VersionTimeUtils.saveIgnoreTime();
            }
            UpgradeCallbackDispatcher.dispatchUpdateDialogDismiss(false, updateResponse.isTagApkReady());
        }
        // Runs even when no response was loaded, so listeners are always told that the upgrade
        // flow has ended.
        UpgradeCallbackDispatcher.dispatchFinishUpgrade();
    }


    @Override
    public void onCancel() {
        // Unlike the cancel button, this does not finish the activity itself.
        dismissUpdate();
    }

    @Override
    public void show(final DialogAppInstallForUpdateActivity activity) {
        // Both extras keep their previous values (null and false at first) if the activity has no
        // intent.
        Intent intent = activity.getIntent();
        if (null != intent) {
            updateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
            disableBackKey = intent.getBooleanExtra("disableBackKey", false);
        }

        // The config is absent if UpgradeManager was never configured. The maker then stays null,
        // and the error branch below runs.
        if (null != UpgradeManager.getUpgradeConfig()) {
            upgradeDialogMaker = UpgradeManager.getUpgradeConfig().getUpgradeDialogMaker();
        }
        if (null != upgradeDialogMaker && null != updateResponse) {
            // Because a root is passed, inflate attaches the layout and returns the root itself.
            // The FrameLayout cast therefore depends on activity.rootLayout being a FrameLayout,
            // not on the maker's layout.
            FrameLayout contentLayout = (FrameLayout) LayoutInflater.from(activity).inflate(upgradeDialogMaker.getContentViewId(), activity.rootLayout);
            upgradeDialogMaker.bindContentView(contentLayout);
            TextView versionTiTleView = upgradeDialogMaker.getVersionTiTleView();
            if (null != versionTiTleView) {
                versionTiTleView.setText(activity.getString(R.string.update2345_update_title_text, updateResponse.getUser_version()));
            }
            View downLoadFinishView = upgradeDialogMaker.getDownloadFinishView();
            if (null != downLoadFinishView) {
                // The download-finished marker is shown only when the APK is already on the
                // device.
                if (updateResponse.isTagApkReady()) {
                    downLoadFinishView.setVisibility(View.VISIBLE);
                } else {
                    downLoadFinishView.setVisibility(View.GONE);
                }
            }
            TextView contentView = upgradeDialogMaker.getContentView();
            if (null != contentView) {
                contentView.setText(updateResponse.getUpdatelog());
                // Lets a long update log scroll inside the TextView instead of being cut off.
                contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            confirmView = upgradeDialogMaker.getConfirmView();
            if (null != confirmView) {
                // The activity itself is the listener, and onClick below tells the buttons apart
                // by view id.
                confirmView.setOnClickListener(activity);
                // 如果走的是免流量升级信号返回的，替换按钮提示文字 update2345_zero_traffic_upgrade
                if (updateResponse.isTagApkReady()){
                    // For an APK that is already downloaded, the maker's own free-flow text wins,
                    // and the built-in string is used only when that text is null or empty.
                    if (!TextUtils.isEmpty(upgradeDialogMaker.getFreeFlowConfirmContent())) {
                        confirmView.setText(upgradeDialogMaker.getFreeFlowConfirmContent());
                    } else {
                        confirmView.setText(R.string.update2345_zero_traffic_upgrade);
                    }
                }
            }
            cancelView = upgradeDialogMaker.getCancelView();
            if (null != cancelView) {
                cancelView.setOnClickListener(activity);
                // With the back key disabled, the cancel button is hidden as well, so the user has
                // no way to dismiss the dialog.
                if (disableBackKey) {
                    //关闭后退键也隐藏取消按钮
                    cancelView.setVisibility(View.GONE);
                }
            }
            //忽略本次版本
            View ignoreVersionView = upgradeDialogMaker.getIgnoreVersionView();
            if (null != ignoreVersionView) {
                // Only an ignore view that the layout shows by default is handled. One that starts
                // hidden stays hidden and gets no listener.
                int visible = ignoreVersionView.getVisibility();
                if (visible == View.VISIBLE) {
                    // can_ignore equal to 1 hides the button, as does a disabled back key.
                    if (disableBackKey || updateResponse.getCan_ignore() == 1) {
                        //关闭后退键或者 can_ignore 等于1的时候 隐藏忽略按钮
                        ignoreVersionView.setVisibility(View.GONE);
                    } else {
                        ignoreVersionView.setVisibility(View.VISIBLE);
                        ignoreVersionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UpgradeStatistics.reportDialogClick(disableBackKey, updateResponse, 3);
                                if (isDownloadReturnPending()) {
                                    // The host app receives a new UpgradeResponse copied from the
                                    // response fields and decides how to ignore the version.
                                    UpgradeDialogClickDispatcher.dispatchIgnoreThisVersion(
                                            new UpgradeResponse(disableBackKey, updateResponse.getPackname(), updateResponse.getUpdatelog(), updateResponse.getVersion(), updateResponse.getUser_version(), updateResponse.getDownurl(), updateResponse.getFilesize(), updateResponse.getNew_channel()));
                                } else if (!TextUtils.isEmpty(updateResponse.getUser_version()) && !updateResponse.isFromManualCheck()) {
                                    //如果不是手动检查版本号，那么刷新版本号暂存
                                    VersionIgnoreChecker.setTihsVersionIgnored(updateResponse.getUser_version(), true);
                                }
                                //触发接口
                                UpgradeCallbackDispatcher.dispatchUpdateDialogDismiss(false, updateResponse.isTagApkReady());
                                //升级完成
                                UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                                // Finishes the dialog immediately after dispatching, so the ignore
                                // path needs no onClick handling.
                                activity.finish();
                                LogUtils.d("UpdateDialogImpl", "ignore be choosed");
                            }
                        });
                    }
                }
            }
            // The show statistic is reported only when the dialog was actually built.
            UpgradeStatistics.reportDialogShow(disableBackKey, updateResponse);
        } else {
            //触发升级配置错误通知
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "升级配置错误");
            activity.finish();
        }
    }

    @Override
    public void onClick(DialogAppInstallForUpdateActivity activity, View v) {
        // Cancel is checked first, so if both views shared an id, the cancel behaviour would
        // apply.
        int id = v.getId();
        if (null != cancelView && id == cancelView.getId()) {
            dismissUpdate();
            activity.finish();
        } else if (null != confirmView && id == confirmView.getId()) {
            if (null != updateResponse) {
                UpgradeStatistics.reportDialogClick(disableBackKey, updateResponse, 1);
                // With the back key disabled, the dialog stays open after confirm, so no dismiss
                // is dispatched.
                if (!disableBackKey) {
                    //未禁用后退键时，点击了提示更新即通知弹窗关闭
                    UpgradeCallbackDispatcher.dispatchUpdateDialogDismiss(true, updateResponse.isTagApkReady());
                }
                if (isDownloadReturnPending()) {
                    UpgradeDialogClickDispatcher.dispatchConfirmUpdate(new UpgradeResponse(disableBackKey, updateResponse.getPackname(), updateResponse.getUpdatelog(), updateResponse.getVersion(), updateResponse.getUser_version(), updateResponse.getDownurl(), updateResponse.getFilesize(), updateResponse.getNew_channel()));
                } else {
                    //默认下载
                    DownloadEngine downloadEngine = new DownloadEngine();
                    // A new engine is created for every confirm click and is given the activity
                    // together with the response.
                    downloadEngine.checkAndDownload(activity, updateResponse);
                }
                // Returning early keeps the activity open, so the non-dismissable dialog stays on
                // screen while the download proceeds.
                if (disableBackKey) {
                    //禁用后退键时点击“立即升级”不关闭弹窗
                    return;
                }
            } else {
                //升级结束
                UpgradeCallbackDispatcher.dispatchFinishUpgrade();
            }
            activity.finish();
        }
    }

    @Override
    public void onUnbind(DialogAppInstallForUpdateActivity activity) {
        if (null != upgradeDialogMaker) {
            // The maker comes from the config, which holds one instance, so the same object is
            // bound again the next time the dialog is shown.
            upgradeDialogMaker.destory();
            LogUtils.d("UpdateDialogImpl", "unbind parent");
        }
    }

}
