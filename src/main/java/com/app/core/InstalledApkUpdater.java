/*
 * Checks the installed package in the background and finds downloaded update packages.
 * checkInstalledApkChange hashes the installed APK on a new thread. Only when the MD5 differs from
 * the value stored under key_installed_apk_md5 does it save the new hash, store the hash of a copy
 * made by ApkFileCopier, send events about where the package came from, and clear the install-page
 * timestamp. getDownloadedApkFile maps an update response to a stored file path, trying the diff
 * MD5 first and then the full MD5. installDownloadedApk and hasDownloadedApk both rely on it.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.engine.ApkInstaller;

import java.io.File;
import java.util.HashMap;

/**
 * 本地安装包更新
 */
public class InstalledApkUpdater {

	private static final String TAG = "f4";

	/**
	 * Returns at once; the work runs on a new thread each call, so two quick calls can run the
	 * check at the same time.
	 */
	public static void checkInstalledApkChange() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 统计检测的时间
					long beginTime = System.currentTimeMillis();

					LogUtils.d(TAG, "AsyncCheckInstalledApkChange() start");

					File installedApkFile = new File(CommonUtil.getInstalledApkPath());
					String installedApkMd5 = MD5.getFileMd5(installedApkFile);
					// An empty hash ends the check and leaves every stored value unchanged.
					if (TextUtils.isEmpty(installedApkMd5)) {
						return;
					}

					// A matching stored hash means the installed package has not changed since the
					// last run, so the rest runs once per new package.
					if (installedApkMd5.equals(SPUtil.getValue("key_installed_apk_md5", ""))) {
						return;
					}

					String keyInstalledApk = "key_installed_apk_md5";

					LogUtils.d(TAG, "AsyncCheckInstalledApkChange() It's first time init from installed");
					LogUtils.d(TAG, "AsyncCheckInstalledApkChange() " + keyInstalledApk + " : " + installedApkMd5);
					// 保存originApk md5值
					SPUtil.setValue(keyInstalledApk, installedApkMd5);

					// 移除老的去掉extra_string的的md5值
					String keyRemoveExtraInstalledApk = "key_remove_extra_string_installed_apk_md5";
					// The old copy hash is removed first, so if the copy below fails no value from
					// an older package stays stored.
					if (!TextUtils.isEmpty(SPUtil.getValue(keyRemoveExtraInstalledApk, ""))) {
						SPUtil.remove(keyRemoveExtraInstalledApk);
					}

					// 获取去掉extra_string的originApk md5值
					Context context = CommonUtil.getContext();
					// The new installed hash is already saved at this point, so a run without a
					// context skips the copy and events for this package for good.
					if (context == null) {
						return;
					}

					File tempApk = new File(context.getFilesDir(), "remove_extra_string_"
							+ installedApkFile.getName());
					if (ApkFileCopier.copyFile(installedApkFile, tempApk)) {
						String installedApkMD5WithoutExtraString = MD5.getFileMd5(tempApk);
						// 保存去掉extra_string的originApk md5值
						SPUtil.setValue(keyRemoveExtraInstalledApk, installedApkMD5WithoutExtraString);

						LogUtils.d(TAG, "AsyncCheckInstalledApkChange() " + keyRemoveExtraInstalledApk
								+ " : " + installedApkMD5WithoutExtraString);
					}
					// The temporary copy is deleted whether or not copying succeeded.
					if (tempApk.exists()) {
						FileUtil.deleteFile(tempApk);
					}

					// The "apk_from" meta value picks the label: "diff" gives fromdiff, "full"
					// gives fromfull, and anything else, including null, gives fromunknow.
					String apk_from = ApkChannelReader.readApkMetaValue(installedApkFile, "apk_from");
					String apk_from_sdk = "";
					if ("diff".equals(apk_from)) {
						LogUtils.d(TAG, "AsyncCheckInstalledApkChange() apk from diff");
						StatisticsHelper.sendEvent(context, "app_upgrade_init_apk_from_diff");
						apk_from_sdk = "fromdiff";
					} else if ("full".equals(apk_from)) {
						LogUtils.d(TAG, "AsyncCheckInstalledApkChange() apk from full");
						StatisticsHelper.sendEvent(context, "app_upgrade_init_apk_from_full");
						apk_from_sdk = "fromfull";
					} else {
						LogUtils.d(TAG, "AsyncCheckInstalledApkChange() apk from unknow");
						StatisticsHelper.sendEvent(context, "app_upgrade_init_apk_from_unknow");
						apk_from_sdk = "fromunknow";
					}

					StatisticsHelper.sendAppUpgradeEvent(context, "initapk", apk_from_sdk, null);

					HashMap<String, String> extraData = new HashMap<String, String>();
					extraData.put("result", "success");
					StatisticsHelper.sendAppUpgradeEvent(context, "initapk", "", extraData);

					long install_page_time = SPUtil.getValue(
							"key_install_page_time", 0L);
					// A stored 0 means no install-page time was recorded; otherwise the events are
					// sent and the time is reset to 0 so they go out only once.
					if (install_page_time != 0) {
						StatisticsHelper.sendAppUpgradeEvent(context, "initapk", "", null);
						// 安装页时间距今不足二十四小时
						if (System.currentTimeMillis() - install_page_time < 24 * 60 * 60 * 1000) {
							HashMap<String, String> extraData1 = new HashMap<String, String>();
							extraData1.put("reason", "within24hours");
							StatisticsHelper.sendAppUpgradeEvent(context, "initapk", "", extraData1);
						}
						// 重置安装时间
						SPUtil.setValue("key_install_page_time", 0L);
					}

					//计算检测的时间长度
					beginTime = System.currentTimeMillis() - beginTime;
					LogUtils.d(TAG, "AsyncCheckInstalledApkChange() end  costTime: "
					+ beginTime);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 安装已下载的Apk
	 */
	public static boolean installDownloadedApk(UnityUpdateResponse updateResponse) {
		// Returns true only when a stored path exists on disk and the installer was called; false
		// means nothing was started.
		File file = getDownloadedApkFile(updateResponse);
		if (file != null && file.exists()) {
			ApkInstaller.installApk(CommonUtil.getContext(), file, updateResponse);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get downloaded apk file
	 */
	public static File getDownloadedApkFile(UnityUpdateResponse updateResponse) {
		// A null response has no file.
		if (updateResponse == null) {
			return null;
		}

		// Each MD5 is used as a preference key whose value is the file path; the diff package path
		// wins over the full package path.
		String diff_file_md5 = updateResponse.getDiff_file_md5();
		if (!TextUtils.isEmpty(diff_file_md5)) {
			String value = SPUtil.getValue(diff_file_md5, "");
			if (!TextUtils.isEmpty(value)) {
				return new File(value);
			}
		}

		String md5 = updateResponse.getMd5();
		if (!TextUtils.isEmpty(md5)) {
			String value = SPUtil.getValue(md5, "");
			if (!TextUtils.isEmpty(value)) {
				return new File(value);
			}
		}

		return null;
	}

	/**
	 * get downloaded apk file is or not exist
	 */
	public static boolean hasDownloadedApk(UnityUpdateResponse updateResponse) {
		// The same lookup as installDownloadedApk, without installing.
		File file = getDownloadedApkFile(updateResponse);
		return file != null && file.exists();
	}

}
