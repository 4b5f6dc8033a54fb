/*
 * Updates stored download records when a package is installed or removed. It queries the downloads
 * table for rows whose package name matches the broadcast's package. For each row it schedules
 * work through DownloadManager2.runAsync, which reloads the record by id, changes it and writes it
 * back. On install, a record becomes installed if the installed version code is at least the
 * record's. On a removal that is not part of a replacement, installed records go back to
 * uninstalled, and successful downloads have their signature error cleared. The cursor is closed
 * in the finally block, and the async work relies only on the captured ids.
 */
package com.melrevik.os.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.melrevik.os.download.dao.DownloadManager2;
import com.melrevik.os.download.dao.Downloads;
import com.melrevik.os.download.dao.DownloadsDao;
import com.app.core.AppLog;
import com.app.core.BaseUiCallback;
import com.app.core.PackageBroadcastHelper;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SUCCESS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_UNINSTALLED;

/**
 * @brief app安装广播接收
 */
public class AppInstallReceiver extends BroadcastReceiver {

	private static final String TAG = "AppInstallReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {

		if (intent == null) {
			return;
		}
		String packageName = null;
		if (intent.getData() != null) {
			packageName = intent.getData().getSchemeSpecificPart();
			AppLog.logTag(TAG, "packageName:" + packageName);
		}
		String action = intent.getAction();
		// 安装监听，移除过滤
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			// Runs on every install broadcast, before the query and whether or not any download
			// record matches.
			PackageBroadcastHelper.forget(packageName);
		}
		AppLog.infoTag(TAG, action);
        final DownloadManager2 dbManager = DownloadManager2.getInstance();
		// Only these five columns are read here; each async step reloads the full entity by id.
		Cursor cursor = dbManager.query(new String[]{DownloadsDao.Properties.Id.columnName
				, DownloadsDao.Properties.SourceFrom.columnName
				, DownloadsDao.Properties.VersionCode.columnName
				, DownloadsDao.Properties.Status.columnName
				, DownloadsDao.Properties.SignatureError.columnName}
				, DownloadsDao.Properties.PackageName.columnName + " = ? ", new String[]{packageName}, null);
		try {
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						final long id = cursor.getLong(cursor.getColumnIndex(DownloadsDao.Properties.Id.columnName));
						// The installed app is looked up again for each matching row, always for
						// the same package name.
						InstalledApp app = AppDataCenter.getInstance(AppInfo2.getContext()).loadInstalledApp(packageName, true);
						if (app != null) {
							final DownloadsDao downloadsDao = dbManager.getDownloadsDao();
							if (downloadsDao != null) {
								final InstalledApp installedApp = app;
								// The update is deferred, so the runnable captures id and
								// installedApp as finals rather than reading the cursor, which is
								// closed by then.
								dbManager.runAsync(new Runnable() {
									@Override
									public void run() {
										Downloads downloads = downloadsDao.load(id);
										// Example: installed versionCode 120 against a record
										// version "110" passes and the record is marked installed;
										// against "130" the record is left unchanged.
										if (downloads != null && installedApp.versionCode >= BaseUiCallback.toIntOrZero(downloads.getVersionCode())) {
											downloads.setDeleteFile(1);
											downloads.setStatus(STATUS_INSTALLED);
											downloads.setFlag(1);
											dbManager.update(downloads);
										}
									}
								});
							}
						}
					}
				}
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// During an app update the removal broadcast carries EXTRA_REPLACING true, and the
				// whole branch is skipped, leaving the records to the install broadcast that
				// follows.
				boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
				final DownloadsDao downloadsDao = dbManager.getDownloadsDao();
				if (!isReplacing && cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						// Index 0 is the Id column because Id is first in the query's projection.
						final long id = cursor.getLong(0);
						int status = cursor.getInt(cursor.getColumnIndex(DownloadsDao.Properties.Status.columnName));
						if (status == STATUS_INSTALLED) {
							if (downloadsDao != null) {
								dbManager.runAsync(new Runnable() {
									@Override
									public void run() {
										Downloads downloads = downloadsDao.load(id);
										if (downloads != null) {
											downloads.setStatus(STATUS_UNINSTALLED);
                                            downloads.setStartInstall(1);
											downloads.setSignatureError(0);
											downloads.setFlag(1);
											dbManager.update(downloads);
										}
									}
								});
							}
						} else if (status == STATUS_SUCCESS) {
							// A successful download only needs its signature error flag cleared,
							// and only when the flag is exactly 1.
							int signatureError = cursor.getInt(cursor.getColumnIndex(DownloadsDao.Properties.SignatureError.columnName));
							if (signatureError == 1 && downloadsDao != null) {
								dbManager.runAsync(new Runnable() {
									@Override
									public void run() {
										Downloads downloads = downloadsDao.load(id);
										if (downloads != null) {
											downloads.setSignatureError(0);
											downloads.setFlag(1);
											dbManager.update(downloads);
										}
									}
								});
							}
						}
					}
				}
			}
		} finally {
			if (cursor != null) {
				try {
					// A failure while closing is only printed, so it cannot escape onReceive.
					cursor.close();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

}
