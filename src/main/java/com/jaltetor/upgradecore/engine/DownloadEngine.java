/*
 * Downloads an app upgrade and hands it to the installer. Callers enter through startDownload or
 * checkAndDownload. The engine then picks either a diff package, which ApkMerger merges into a
 * full APK, or a full package, checks the file's MD5, and then either shows the install dialog or
 * launches ApkInstaller. Both paths share a static DialogCallback listener that gets progress and
 * a close signal on the main thread through mainHandler. Failures are reported through
 * UpgradeCallbackDispatcher with the codes listed in the class comment. The from value steers the
 * flow: 1 and 3 allow a retry, 1 and 2 show a dialog instead of installing, 2 proceeds once per
 * user version, and 4 skips the size ceiling in startUpgrade.
 */
package com.jaltetor.upgradecore.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.app.core.InstalledApkUpdater;
import com.app.core.UpgradeStatistics;
import com.app.core.VersionIgnoreChecker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.dialog.DialogLauncher;
import com.jaltetor.upgradecore.callback.DialogCallback;
import com.jaltetor.upgradecore.callback.FileDownloadCallback;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.ErrorPageActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;

import java.io.File;

public class DownloadEngine {
    //各类监听函回调报错
    //601    网络未连接
    //603    升级配置错误
    //604    下载地址或者md5为空
    //605    下载新包失败
    //606    md5校验失败
    //607    写入渠道信息失败
    public static DialogCallback listener;
    /**
     * Bound to the main looper so listener and toast work runs on the main thread, whatever thread
     * the download callbacks arrive on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts rather than calls directly, so onClose runs on the main thread after any progress
     * updates already queued. The first run closes and nulls the listener; later runs find null
     * and do nothing.
     */
    void clearListener() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onClose();
                    listener = null;
                }
            }
        });
    }

    /**
     * Truncates the fraction to a whole percent: 0.456 becomes 45 and 1.0 becomes 100. If the
     * listener was cleared before the runnable runs, the update is dropped.
     */
    void notifyProgress(final float fraction) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    int progress = (int) (fraction * 100);
                    listener.setProgress(progress);
                }
            }
        });
    }

    /**
     * Handles the diff package download. It keeps the engine and request arguments so a failure
     * can either retry the diff once, with canRetry passed as false, or fall back to the full
     * package through startUpgrade.
     */
    static class DexDownloadCallback extends FileDownloadCallback {

        DexDownloadCallback(DownloadEngine download, UnityUpdateResponse unityUpdateResponse, Context context, int from, boolean downLoadRetry, String md5) {
            this.engine = download;
            this.response = unityUpdateResponse;
            this.context = context;
            this.from = from;
            this.canRetry = downLoadRetry;
            this.md5 = md5;
        }

        /**
         * Receives the result of ApkMerger.mergeAsync for a diff file whose MD5 has already been
         * checked.
         */
        static class DexMergeCallback implements ApkMerger.MergeCallback {

            DexMergeCallback(DexDownloadCallback dexCallback) {
                this.dexCallback = dexCallback;
            }

            @Override
            public void onSuccess(File mergeFile) {
                dexCallback.engine.clearListener();
                SPUtil.setValue(dexCallback.md5, mergeFile.getAbsolutePath());
                if (dexCallback.from == 1 || dexCallback.from == 2) {
                    LogUtils.d("DownLoadEngine", "merge dex finish,  show dialog");
                    DialogLauncher.checkAndShowDialog(dexCallback.context, dexCallback.response, 1);
                } else {
                    LogUtils.d("DownLoadEngine", "merge dex finish, start install");
                    ApkInstaller.installApk(CommonUtil.getContext(), mergeFile, dexCallback.response);
                    UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.d("DownLoadEngine", "merge faild");
                dexCallback.engine.startUpgrade(dexCallback.context, dexCallback.response, dexCallback.from);
            }

            final DexDownloadCallback dexCallback;
        }

        @Override
        public void onFinish(File file, Progress progress) {
            onFileReady(file, progress);
        }

        @Override
        public void onFileReady(File downloadedFile, Progress progress) {
            if (downloadedFile == null || !downloadedFile.exists()) {
                LogUtils.d("DownLoadEngine", "download dex finished, file is not exist");
                UpgradeStatistics.reportFinishDownload(response, true, false, "fileempty");
                if (canRetry) {
                    engine.downloadDiffPackage(context, response, false, from);
                } else {
                    engine.startUpgrade(context, response, from);
                }
                return;
            }
            LogUtils.d("DownLoadEngine", "download dex finished, file is exist");
            UpgradeStatistics.reportFinishDownload(response, true, true, "");
            // md5 is non-empty here because downloadDiffPackage rejects empty values before it
            // builds this callback. The comparison ignores case, so upper- and lower-case hex
            // digests match.
            if (md5.equalsIgnoreCase(MD5.getFileMd5(downloadedFile))) {
                LogUtils.d("DownLoadEngine", "download dex finished,and detection pass");
                UpgradeStatistics.reportCheckDownload(response, true, true);
                // Only a verified diff is merged; the expected merge digest and the new channel
                // are passed along with it.
                ApkMerger.mergeAsync(downloadedFile, response.getDiff_check_merge_md5(),
                        response.getNew_channel(), new DexMergeCallback(this));
                return;
            }
            LogUtils.d("DownLoadEngine", "download dex finished,and detection failed");
            UpgradeStatistics.reportDialogNotShown(response, "checkmd5");
            UpgradeStatistics.reportCheckDownload(response, true, false);
            // A digest mismatch takes the same retry-then-full-package order as a missing file.
            if (canRetry) {
                engine.downloadDiffPackage(context, response, false, from);
                return;
            } else {
                engine.startUpgrade(context, response, from);
                return;
            }
        }

        @Override
        public void onProgress(Progress progress) {
            super.onProgress(progress);
            if (engine.isManualCheck(response.isFromManualCheck())) {
                engine.notifyProgress(progress.fraction);
            }
        }

        @Override
        public void onError(Progress progress) {
            LogUtils.e("DownLoadEngine", "download dex is error");
            UpgradeStatistics.reportFinishDownload(response, true, false, "requestfailed");
            if (engine.isManualCheck(response.isFromManualCheck())) {
                engine.clearListener();
                engine.showErrorPage(response.isFromManualCheck(), context, response, from);
                return;
            }
            if (canRetry) {
                engine.downloadDiffPackage(context, response, false, from);
            } else {
                engine.startUpgrade(context, response, from);
            }
        }

        final DownloadEngine engine;
        final UnityUpdateResponse response;
        final Context context;
        final int from;
        final boolean canRetry;
        final String md5;
    }

    /**
     * Rejects null input with error 603 and applies the from rules. It then moves the version
     * bookkeeping and the choice of package onto ThreadPool, away from the caller's thread.
     */
    public void startDownload(final Context context, final UnityUpdateResponse unityUpdateResponse, int from) {
        if (context == null || unityUpdateResponse == null) {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "升级配置错误");
            return;
        }
        LogUtils.d("DownLoadEngine", "deal download,from is " + from);
        boolean isRetry = false;
        // from 1 and 3 allow a retry. from 2 proceeds only the first time for a given user
        // version, marking it so a second call just reports the upgrade finished. Any other value
        // proceeds without a retry.
        if (from != 1) {
            if (from != 2) {
                if (from == 3) {
                    isRetry = true;
                }
            } else if (!VersionIgnoreChecker.isGDownloadIgnored(unityUpdateResponse.getUser_version())) {
                VersionIgnoreChecker.setGDownloadIgnored(unityUpdateResponse.getUser_version(), Boolean.TRUE);
            } else {
                UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                return;
            }
        } else {
            isRetry = true;
        }
        // Final copy so the anonymous Runnable can capture the flag.
        final boolean _isRetry = isRetry;
        ThreadPool.getInstance().addTask(new Runnable() {
            public void run() {
                // When the target version code is above the one last stored, every saved
                // OkDownload task is loaded from the database and then removed, with true asking
                // for its files to be deleted too. The new code is then stored. For example,
                // stored 120 and target 125 clears everything, while target 120 again keeps the
                // tasks.
                int lastVersionCode = SPUtil.getValue("lastVersionCode", 0);
                if (TypeConversionUtil.parseInt(unityUpdateResponse.getVersion()) > lastVersionCode) {
                    OkDownload okDownload = OkDownload.getInstance();
                    OkDownload.restore(DownloadManager.getInstance().getAll());
                    okDownload.removeAll(true);
                    SPUtil.setValue("lastVersionCode", TypeConversionUtil.parseInt(unityUpdateResponse.getVersion()));
                    LogUtils.d("DownLoadEngine", "clear okgo，version is " + unityUpdateResponse.getVersion() + " ,lastVersionCode is " + lastVersionCode);
                }
                // The diff path needs all three of URL, diff MD5 and merge MD5; missing any one
                // sends the request to the full package.
                if (!TextUtils.isEmpty(unityUpdateResponse.getDiff_downurl())
                        && !TextUtils.isEmpty(unityUpdateResponse.getDiff_file_md5())
                        && !TextUtils.isEmpty(unityUpdateResponse.getDiff_check_merge_md5())) {
                    downloadDiffPackage(context, unityUpdateResponse, _isRetry, from);
                } else {
                    downloadFullPackage(context, unityUpdateResponse, _isRetry, from);
                }
            }
        });
    }
    
    /**
     * If InstalledApkUpdater reports a ready APK, the upgrade finishes here. Otherwise, off Wi-Fi,
     * the user is asked through the download dialog; on Wi-Fi the download starts at once as from
     * 3.
     */
    public void checkAndDownload(Context context, UnityUpdateResponse unityUpdateResponse) {
        if (context == null || unityUpdateResponse == null) {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "升级配置错误");
            return;
        }
        if (InstalledApkUpdater.installDownloadedApk(unityUpdateResponse)) {
            LogUtils.d("DownLoadEngine", "target apk is reday and be installed");
            UpgradeCallbackDispatcher.dispatchFinishUpgrade();
            return;
        }
        if (!NetStateUtils.isWifiNetwork(context.getApplicationContext())) {
            LogUtils.d("DownLoadEngine", "there is not wifi");
            DialogLauncher.showDownloadDialog(context, unityUpdateResponse);
        } else {
            startDownload(context, unityUpdateResponse, 3);
        }
    }

    /**
     * Checks connectivity and the three diff fields again, because retries from
     * DexDownloadCallback reach this method without passing through startDownload.
     */
    final void downloadDiffPackage(final Context context, final UnityUpdateResponse unityUpdateResponse, boolean canRetry, int from) {
        LogUtils.d("DownLoadEngine", "start download diff package");
        String diff_downurl = unityUpdateResponse.getDiff_downurl();
        String diff_file_md5 = unityUpdateResponse.getDiff_file_md5();
        final String diff_check_merge_md5 = unityUpdateResponse.getDiff_check_merge_md5();
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            LogUtils.e("DownLoadEngine", "download net error");
            clearListener();
            showNetworkErrorToast(unityUpdateResponse.isFromManualCheck());
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(601, "网络错误");
            UpgradeStatistics.reportFinishDownload(unityUpdateResponse, true, false, "internetunavailable");
            return;
        }
        if (TextUtils.isEmpty(diff_downurl) || (TextUtils.isEmpty(diff_file_md5) || TextUtils.isEmpty(diff_check_merge_md5))) {
            LogUtils.e("DownLoadEngine", "download url or md5 error");
            clearListener();
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(604, "url或者md5错误");
            return;
        }
        startDownloadDialog(unityUpdateResponse.isFromManualCheck(), context);
        UpgradeStatistics.reportStartDownload(unityUpdateResponse, true);
        // diff_file_md5 goes both to the downloader and to the callback, which uses it to verify
        // the file and as the storage key for the merged path.
        UpdateNetHelper.downloadDexUpdate(diff_downurl, diff_file_md5, new DexDownloadCallback(this,
                unityUpdateResponse, context, from, canRetry, diff_file_md5));
    }

    /**
     * Entry to the full package after the diff path fails or a merge fails. It recomputes the
     * retry flag from from, so 1 and 3 get a fresh retry here.
     */
    final void startUpgrade(Context context, UnityUpdateResponse unityUpdateResponse, int from) {
        if (unityUpdateResponse == null) {
            clearListener();
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "升级配置错误");
            return;
        }
        boolean isRetry = false;
        if (from == 3 || from == 1) {
            isRetry = true;
        }
        // With no retry and outside from 4, a non-zero diff_g_ceil caps the diff and full sizes
        // combined at the ceiling times one million. With a ceiling of 50 the limit is 50,000,000,
        // so sizes of 10,000,000 plus 45,000,000 end the upgrade as finished without any download.
        // A zero ceiling disables the check.
        if (!isRetry && from != 4 && unityUpdateResponse.getDiff_g_ceil() != 0.0F
                && !(unityUpdateResponse.getDiff_filesize() + Long.valueOf(unityUpdateResponse.getFilesize())
                <= unityUpdateResponse.getDiff_g_ceil() * 1000.0F * 1000.0F)) {
            clearListener();
            UpgradeCallbackDispatcher.dispatchFinishUpgrade();
        } else {
            downloadFullPackage(context, unityUpdateResponse, isRetry, from);
        }
    }

    /**
     * Downloads, verifies and channel-stamps the full APK. It retries at most once, because each
     * retry passes canRetry as false.
     */
    private void downloadFullPackage(final Context context, final UnityUpdateResponse unityUpdateResponse, final boolean canRetry, final int from) {
        LogUtils.d("DownLoadEngine", "start download full package");
        final String downurl = unityUpdateResponse.getDownurl();
        final String md5 = unityUpdateResponse.getMd5();
        // The connectivity and field checks run on every call, including recursive retries from
        // the callback below.
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            LogUtils.e("DownLoadEngine", "download net error");
            clearListener();
            showNetworkErrorToast(unityUpdateResponse.isFromManualCheck());
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(601, "网络错误");
            UpgradeStatistics.reportFinishDownload(unityUpdateResponse, true, false, "internetunavailable");
            return;
        }
        if (TextUtils.isEmpty(downurl) || TextUtils.isEmpty(md5)) {
            LogUtils.e("DownLoadEngine", "download url or md5 error");
            clearListener();
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(604, "url或者md5错误");
            return;
        }
        UpgradeStatistics.reportStartDownload(unityUpdateResponse, false);
        startDownloadDialog(unityUpdateResponse.isFromManualCheck(), context);
        UpdateNetHelper.downloadFullUpdate(downurl, md5, new FileDownloadCallback() {
            @Override
            public void onFinish(File file, Progress progress) {
                onFileReady(file, progress);
            }

            @Override
            public void onFileReady(File downloadedFile, Progress progress) {
                if (downloadedFile != null && downloadedFile.exists()) {
                    LogUtils.d("DownLoadEngine", "download full finished, file is exist");
                    UpgradeStatistics.reportFinishDownload(unityUpdateResponse, false, true, "");
                    if (md5.equalsIgnoreCase(MD5.getFileMd5(downloadedFile))) {
                        LogUtils.d("DownLoadEngine", "download full finished,and detection pass");
                        UpgradeStatistics.reportCheckDownload(unityUpdateResponse, false, true);
                        // Only the channel-written copy is stored and installed. A null or missing
                        // result ends with error 607 and then falls through to the shared
                        // clearListener below.
                        File writeFullPackageChannel = ApkMerger.writeFullPackageChannel(downloadedFile, unityUpdateResponse.getNew_channel());
                        if (writeFullPackageChannel == null || !writeFullPackageChannel.exists()) {
                            UpgradeCallbackDispatcher.dispatchErrorUpgrade(607, "写入渠道信息失败");
                        } else {
                            // The path is stored under the full package MD5 as key, mirroring the
                            // diff path's storage under the diff MD5.
                            SPUtil.setValue(md5, writeFullPackageChannel.getAbsolutePath());
                            // from 1 and 2 close the listener and show the install dialog instead
                            // of installing directly.
                            if (from == 1 || from == 2) {
                                clearListener();
                                LogUtils.d("DownLoadEngine", "download full finish, show dialog");
                                DialogLauncher.checkAndShowDialog(context, unityUpdateResponse, 1);
                                return;
                            } else {
                                LogUtils.d("DownLoadEngine", "download full finish,start install");
                                ApkInstaller.installApk(CommonUtil.getContext(), writeFullPackageChannel, unityUpdateResponse);
                                UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                            }
                        }
                        // Reached after installing or after error 607, so the listener is closed
                        // in both cases.
                        clearListener();
                        return;
                    }
                    LogUtils.d("DownLoadEngine", "download full finished,and detection failed");
                    UpgradeStatistics.reportDialogNotShown(unityUpdateResponse, "checkmd5");
                    UpgradeStatistics.reportCheckDownload(unityUpdateResponse, false, false);
                    // The retry passes canRetry as false, so a second mismatch ends with a toast
                    // and error 606 instead of looping.
                    if (canRetry) {
                        downloadFullPackage(context, unityUpdateResponse, false, from);
                        return;
                    }
                    clearListener();
                    showDownloadErrorToast(unityUpdateResponse.isFromManualCheck());
                    UpgradeCallbackDispatcher.dispatchErrorUpgrade(606, "md5校验失败");
                    return;
                }
                LogUtils.d("DownLoadEngine", "download dex finished, file is not exist");
                UpgradeStatistics.reportFinishDownload(unityUpdateResponse, false, false, "fileempty");
                // A missing file gets the same single retry, then error 605.
                if (canRetry) {
                    downloadFullPackage(context, unityUpdateResponse, false, from);
                    return;
                }
                clearListener();
                showDownloadErrorToast(unityUpdateResponse.isFromManualCheck());
                UpgradeCallbackDispatcher.dispatchErrorUpgrade(605, "下载新包失败");
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.e("DownLoadEngine", "downloading" + progress.fraction);
                if (isManualCheck(unityUpdateResponse.isFromManualCheck())) {
                    notifyProgress(progress.fraction);
                }
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e("DownLoadEngine", "download full is error");
                UpgradeStatistics.reportFinishDownload(unityUpdateResponse, false, false, "requestfailed");
                if (isManualCheck(unityUpdateResponse.isFromManualCheck())) {
                    clearListener();
                    showErrorPage(unityUpdateResponse.isFromManualCheck(), context, unityUpdateResponse, from);
                    return;
                }
                if (canRetry) {
                    downloadFullPackage(context, unityUpdateResponse, false, from);
                } else {
                    clearListener();
                    showDownloadErrorToast(unityUpdateResponse.isFromManualCheck());
                    UpgradeCallbackDispatcher.dispatchErrorUpgrade(605, "下载新包失败");
                }
            }
        });
    }

    /**
     * Returns the flag unchanged, so manual-check behavior depends only on the response's
     * isFromManualCheck value.
     */
    final boolean isManualCheck(boolean isFromManualCheck) {
        return isFromManualCheck;
    }

    /**
     * Opens the progress activity with the type extra set to 2, for manual checks only. NEW_TASK
     * allows starting from a non-Activity context, and NO_HISTORY keeps the activity off the back
     * stack once the user leaves it.
     */
    private void startDownloadDialog(boolean isFromManualCheck, Context context) {
        if (!isFromManualCheck || context == null) {
            return;
        }
        Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * For manual checks only, the error page gets the response and the from value as extras.
     */
    final void showErrorPage(boolean isFromManualCheck, Context context, UnityUpdateResponse unityUpdateResponse, int from) {
        if (!isFromManualCheck || context == null) {
            return;
        }
        Intent intent = new Intent(context, ErrorPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("unityUpdateResponse", unityUpdateResponse);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Shown through mainHandler because download callbacks may arrive off the main thread.
     * Background checks show nothing.
     */
    private void showDownloadErrorToast(boolean isFromManualCheck) {
        if (isFromManualCheck) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    String text = CommonUtil.getApplication().getString(R.string.update2345_network_download_error);
                    Upgrade2345Toast.getInstance().showShort(text);
                }
            });
        }
    }

    /**
     * Same main-thread posting as the download error toast, but with the request error text, and
     * only for manual checks.
     */
    private void showNetworkErrorToast(boolean isFromManualCheck) {
        if (isFromManualCheck) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    String text = CommonUtil.getApplication().getString(R.string.update2345_network_download_request_error);
                    Upgrade2345Toast.getInstance().showShort(text);
                }
            });
        }
    }
}
