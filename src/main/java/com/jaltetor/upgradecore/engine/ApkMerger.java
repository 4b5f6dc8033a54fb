/*
 * Builds an installable upgrade APK in one of two ways: by stamping a channel onto a downloaded
 * full package, or by applying a diff patch to the installed APK after its channel is stripped.
 * Both paths end the same way: write the channel into a copy named "<channel>-<name>", add an
 * "apk_from" marker ("full" or "diff") in place, grant file permissions, then delete the inputs.
 * Every step sends a statistics event, and any failed step or exception returns null. mergeAsync
 * runs the diff path on the shared thread pool and posts the result through mainHandler, so
 * MergeCallback runs on the main looper.
 */
package com.jaltetor.upgradecore.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.core.ApkFileCopier;
import com.app.core.ChannelReader;
import com.app.core.ChannelWriter;
import com.app.core.StatisticsHelper;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.upgradecore.patch.ApkPatcher;
import com.jaltetor.upgradecore.patch.SamplePatchApplierImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 安装包合成类
 */
public class ApkMerger {
    private static final String TAG = "e";
    /**
     * Shared static handler bound to the main looper; mergeAsync uses it to hand merge results
     * back to the main thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 给完整包添加渠道号
     *
     * @param fullApk 完整包
     * @return 添加渠道号的完整包
     */
    public static File writeFullPackageChannel(File fullApk, String channel) {
        if (fullApk == null || !fullApk.exists()) {
            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_file_not_exist");
            return null;
        }
        StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_start");
        String fullChannel = ChannelReader.readChannel(fullApk);
        if (!TextUtils.isEmpty(fullChannel) && (TextUtils.isEmpty(channel) || TextUtils.equals(channel, fullChannel))) {
            LogUtils.i(TAG, "full apk has writed channel , channel:" + fullChannel);
            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_success");
            return fullApk;
        }
        try {
            // The installed APK's channel is used only when the caller passed none, so the upgrade
            // keeps the channel of the current install.
            if (TextUtils.isEmpty(channel)) {
                String packagePath = CommonUtil.getInstalledApkPath();
                if (!TextUtils.isEmpty(packagePath)) {
                    channel = ChannelReader.readChannel(new File(packagePath));
                }
            }
            if (TextUtils.isEmpty(channel)) {
                LogUtils.e(TAG, "read installed apk channel failed, channel:" + channel);
                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_read_installed_apk_channel_failed");
                return null;
            }
            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_start_write_channel");
            String apkName = channel + "-" + fullApk.getName();
            // The output sits next to the input: channel "c1" with "app.apk" gives "c1-app.apk" in
            // the same directory.
            final File upgradeApk = new File(fullApk.getParent(), apkName);
            if (ChannelWriter.writeChannel(fullApk, upgradeApk, channel)) {
                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_success");
                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_start_write_update_info");
                // Source and destination are the same file, so the "apk_from=full" marker is
                // written into the channel-stamped copy itself.
                if (ApkFileCopier.addUpdateInfo(upgradeApk, upgradeApk, "apk_from", "full")) {
                    StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_success");
                    // The original is deleted only after permissions are granted; if addUpdateInfo
                    // or this step fails, both the original and the stamped copy stay on disk.
                    if (FileUtil.grantFilePermission(upgradeApk.getAbsolutePath())) {
                        StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_add_permission_success");
                        //删除未写入渠道的安装包文件
                        FileUtil.deleteFile(fullApk);
                        LogUtils.i(TAG, "merge full apk success , FileName:" + upgradeApk.getName());
                        return upgradeApk;
                    } else {
                        StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_add_permission_failed");
                    }
                } else {
                    LogUtils.e(TAG, "upgrade apk write channel failed");
                    StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_failed");
                }
            } else {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_full_package_file_unknown");
        }
        // Reached by every failure branch and by the catch block.
        return null;
    }

    /**
     * Start events are sent at once on the caller's thread; the merge itself runs on ThreadPool.
     * It counts as a success only if mergeDiffApk returned a file that still exists. A null
     * callback is allowed, and then only the events are sent.
     */
    public static void mergeAsync(final File diffFile, final String fullApkMd5, final String channel, final MergeCallback callback) {
        final Context context = CommonUtil.getContext();
        StatisticsHelper.sendEvent(context, "app_upgrade_merge_start");
        Map<String, String> pairs = new HashMap<>();
        pairs.put("result", "start");
        StatisticsHelper.sendAppUpgradeEvent(context, "merge", "", pairs);
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final File mergedFile = mergeDiffApk(diffFile, fullApkMd5, channel);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> pairs = new HashMap<>();
                        if (mergedFile != null && mergedFile.exists()) {
                            pairs.put("result", "success");
                            StatisticsHelper.sendEvent(context, "app_upgrade_merge_success");
                            if (callback != null) {
                                callback.onSuccess(mergedFile);
                            }
                        } else {
                            pairs.put("result", "failure");
                            StatisticsHelper.sendEvent(context, "app_upgrade_merge_failure");
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                        // Each call sends the "merge" upgrade event twice, first with result
                        // "start" and then with "success" or "failure".
                        StatisticsHelper.sendAppUpgradeEvent(context, "merge", "", pairs);
                    }
                });
            }
        });
    }

    /**
     * 合成新的应用包
     *
     * @param diffFile   差分包
     * @param fullApkMd5 正确的原始应用包md5
     * @param channel    写入新应用包的渠道号，为空时使用已安装应用包的渠道号
     * @return 合成的新应用包，合成失败返回null
     */
    private static File mergeDiffApk(File diffFile, String fullApkMd5, String channel) {
        if (diffFile == null || !diffFile.exists()) {
            LogUtils.e(TAG, diffFile + " not exists");
            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_diff_file_not_exist");
            return null;
        }
        if (TextUtils.isEmpty(fullApkMd5)) {
            LogUtils.e(TAG, diffFile + "fullApkMd5 is null");
            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_full_file_md5_null");
            return null;
        }
        LogUtils.d(TAG, "diffFile : " + diffFile.getAbsolutePath());
        LogUtils.d(TAG, "fullApkMd5 : " + fullApkMd5);

        try {
            // If the installed path is null, new File throws NullPointerException, which the outer
            // catch turns into a null result.
            final String installedApkPath = CommonUtil.getInstalledApkPath();
            File installedApk = new File(installedApkPath);
            String installedChannel = ChannelReader.readChannel(installedApk);
            if (TextUtils.isEmpty(channel)) {
                channel = installedChannel;
            }
            if (TextUtils.isEmpty(channel)) {
                LogUtils.e(TAG, "read installed apk channel failed, channel:" + channel);
                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_read_installed_apk_channel_failed");
                return null;
            }
            //生成无渠道的当前apk
            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_start_remove_channel");
            // The intermediate names are fixed, so every merge in the same diff directory reuses
            // the same "remove_channel_base.apk" and "upgrade_base.apk" paths.
            File removeChannelApk = new File(diffFile.getParent(), "remove_channel_base.apk");
            // The channel is stripped before patching, so the patch always starts from a base that
            // does not depend on which channel is installed.
            if (ChannelWriter.removeChannel(installedApk, removeChannelApk)) {
                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_remove_channel_success");
                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_start_update_apk");
                long startMilli = System.currentTimeMillis();
                LogUtils.i(TAG, "start merge update apk");
                ApkPatcher patcher = new SamplePatchApplierImpl();
                File upgradeApk = new File(diffFile.getParent(), "upgrade_base.apk");
                // The result of apply is not inspected; whether the patch worked is judged only by
                // the MD5 comparison that follows.
                patcher.apply(removeChannelApk.getAbsolutePath(), diffFile.getAbsolutePath(), upgradeApk.getAbsolutePath());
                LogUtils.i(TAG, "end merge update apk, costTime:" + (System.currentTimeMillis() - startMilli));
                // 检测合成出来的应用程序md5值是否正确
                String md5Str = MD5.getFileMd5(upgradeApk);
                // The comparison is an exact, case-sensitive string match, so an uppercase hex
                // digest fails against the same digest in lowercase.
                if (!TextUtils.isEmpty(md5Str) && md5Str.equals(fullApkMd5)) {
                    StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_update_apk_success");
                    StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_start_write_channel");
                    // With channel "c1" the final file is "c1-upgrade_base.apk" in the diff's
                    // directory.
                    String apkName = channel + "-" + upgradeApk.getName();
                    final File upgradeChannelApk = new File(diffFile.getParent(), apkName);
                    if (ChannelWriter.writeChannel(upgradeApk, upgradeChannelApk, channel)) {
                        StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_write_channel_success");
                        StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_start_write_update_info");
                        if (ApkFileCopier.addUpdateInfo(upgradeChannelApk, upgradeChannelApk, "apk_from", "diff")) {
                            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_write_update_info_success");
                            if (FileUtil.grantFilePermission(upgradeChannelApk.getAbsolutePath())) {
                                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_add_permission_success");
                                //删除老版本apk文件和差分包文件
                                FileUtil.deleteFile(diffFile);
                                FileUtil.deleteFile(removeChannelApk);
                                FileUtil.deleteFile(upgradeApk);
                                LogUtils.i(TAG, "merge apk success , FileName:" + upgradeChannelApk.getName());
                                return upgradeChannelApk;
                            } else {
                                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_add_permission_failed");
                            }
                        } else {
                            LogUtils.e(TAG, "upgrade apk write channel failed");
                            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_write_update_info_failed");
                        }
                    } else {
                        LogUtils.e(TAG, "upgrade apk write channel failed");
                        StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_write_channel_failed");
                    }
                } else {
                    // On a mismatch the patched file's size and both hashes are logged to help
                    // diagnose a bad patch or a wrong base.
                    LogUtils.e(TAG, "UpgradeApk size:" + upgradeApk.length() + " md5:" + md5Str);
                    LogUtils.e(TAG, "fullApkMd5 md5:" + fullApkMd5);
                    LogUtils.e(TAG, "check update apk md5 failed");
                    StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_check_update_apk_md5_failed");
                }
            } else {
                LogUtils.e(TAG, "remove installed apk channel failed");
                StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_remove_channel_failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "merge apk failed for unknow reason, Exception:" + e.toString());
            StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_unknow_reason");
        }
        return null;
    }

    /**
     * mergeAsync calls exactly one of these methods per merge, on the main thread.
     */
    public interface MergeCallback {
        void onSuccess(File file);

        void onFailure();
    }
}
