/*
 * Deletes scanned junk on the IntentService worker thread, one queued intent at a time. The FOO
 * action walks the junk groups captured from CleanStateManager's clean data in onCreate and sends
 * each child to a cleaner for its type. The delete action reads the scan-item list that
 * startDeleteAction stored in CleanStateManager and deletes those items. Files are removed by
 * plain path, by DocumentFile URI through the storage access helpers, or in a batch through the
 * recycle bin presenter. onDestroy empties the junk groups and drops the shared clean data, so a
 * later service instance sees no FOO work until new clean data is stored.
 */
package com.melrevik.libclean;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.app.core.CleanStateManager;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildPic;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildTencent;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.JunkChildWx;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.FileCacheItem;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.ListGroupItem;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.scan.ScanResult2;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.melrevik.libclean.utils.FileUtils;
import com.melrevik.libclean.utils.FileUtils2;
import com.melrevik.libclean.utils.SpUtils;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class BackgroundDoSomethingService extends IntentService {
	/**
	 * onHandleIntent compares these action strings to choose between cleanSelectedJunk and
	 * cleanTencentTypes.
	 */
	private static final String actionFooKey = "com.melrevik.ui.dumpclean.action.FOO";
	private static final String actionDeleteKey = "com.melrevik.ui.dumpclean.action.delete";

	private static final String extraParam1Key = "com.melrevik.ui.dumpclean.extra.PARAM1";
	private static final String extraParam2Key = "com.melrevik.ui.dumpclean.extra.PARAM2";

	/**
	 * Assigned in onCreate and reassigned on every delete action, which clears it when done.
	 */
	private List<ScanItem> scanTypes;

	/**
	 * The list object taken from ScanResult2 in onCreate, shared by every FOO intent handled
	 * before onDestroy clears it and sets it to null.
	 */
	private List<JunkGroup> junkGroups;

	public BackgroundDoSomethingService() {
		// This string becomes the name of the IntentService worker thread.
		super("DackgroundDoSomethingService");
	}

	/**
	 * Splits every file entry of the group into document-backed and path-based lists. Each entry
	 * is removed from its mode as it is sorted, so the group ends up empty. Path-based files go to
	 * recycle bin presenter 0 in one call, while document files are deleted one by one by URI.
	 * Modes that are null, report empty, or have no infos are skipped.
	 */
	private void cleanTencentMode(ListGroupItem modeGroup) {
		if (modeGroup == null)
			return;
		List<ListDataMode> modes = modeGroup.getModes();
		ArrayList<FileInfo> docFiles = new ArrayList<FileInfo>();
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		if (modes != null && modes.size() > 0) {
			for (ListDataMode mode : modes) {

				if (mode != null && !mode.isEmpty() && mode.getInfos() != null) {
					List<FileInfo> fileInfos = mode.getInfos();
					if (fileInfos == null) {
						continue;
					}
					// iterator.remove drops entries while walking without a
					// ConcurrentModificationException. Null entries are skipped before the remove,
					// so they stay in the list.
					Iterator<FileInfo> iterator = fileInfos.iterator();
					while (iterator.hasNext()) {
						FileInfo fileInfo = iterator.next();
						if (fileInfo == null) {
							continue;
						}
						if (fileInfo.isDocumentFile()) {
							docFiles.add(fileInfo);
						} else {
							files.add(fileInfo);
						}
						iterator.remove();
					}
				}
			}
		}

		if (files.size() > 0) {
			RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(files, null);
		}

		if (docFiles.size() > 0) {

			for (FileInfo docFile : docFiles) {
				// Document entries without a URI are skipped and are not deleted.
				if (null == docFile || null == docFile.uri) {
					continue;
				}
				DocumentFile document = DocumentFile.fromSingleUri(
						AppInfo2.getContext(), docFile.uri);
				if (document == null)
					continue;
				document.delete();
			}

		}
	}

	/**
	 * Reads the total size of the data partition as block count times block size. For example,
	 * 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes. cleanCacheItem calls this for the
	 * selected system-cache entry instead of deleting files.
	 */
	private void probeDataStorage() {
		getPackageManager();
		File usefulness = Environment.getDataDirectory();
		if (usefulness != null && usefulness.exists()) {
            StatFs info = new StatFs(usefulness.getAbsolutePath());
            long total = info.getBlockCountLong() * info.getBlockSizeLong();
        }
	}

	private void deleteApk(JunkChildApk junkChild) {
		// mApkPath must be non-null even for a document-backed APK, or nothing is deleted. A
		// select flag of 0 also returns without deleting.
		if (junkChild == null || junkChild.mApkData == null || junkChild.mApkData.mApkPath == null)
			return;

		if (junkChild.getSelect() == 0) {
			return;
		}
		final ApkData apkData = junkChild.mApkData;
		// Document-backed APKs are deleted by URI and return at once. Only the others reach the
		// path-based delete below.
		if (apkData.mIsDocumentFile && apkData.mUri != null) {
			DocumentFile document = DocumentFile.fromSingleUri(
					AppInfo2.getContext(), junkChild.mApkData.mUri);
			if (document == null)
				return;
			document.delete();
			return;
		}
		FileUtils.deleteRegularFile(new File(junkChild.mApkData.mApkPath));
	}

	private void cleanCacheItem(JunkChildCache junkChildCache) {
		if (junkChildCache == null || junkChildCache.childCacheOfChild == null
				|| junkChildCache.childCacheOfChild.size() == 0)
			return;
		// The system-cache entry deletes no files. Every other package is cleaned child by child,
		// and the select flag of each child is checked, not the flag of the parent.
		if ("com.android.system.cache".equals(junkChildCache.packageName)) {
			if (junkChildCache.getSelect() != 0) {
				probeDataStorage();
			}
		} else {
			List<JunkChild> cacheOfChilds = junkChildCache.childCacheOfChild;
			for (JunkChild cacheOfChild : cacheOfChilds) {
				if (cacheOfChild instanceof JunkChildTencent) {// 腾讯
					JunkChildTencent junkChildTencent = (JunkChildTencent) cacheOfChild;
					List<FileInfo> apps = junkChildTencent.filePaths;
					if (apps != null
							&& junkChildTencent.getSelect() != 0) {
						Iterator<FileInfo> iterator = apps.iterator();
						while (iterator.hasNext()) {
							FileInfo fileInfo = iterator.next();
							// A failure on one file is swallowed, and the entry is still removed
							// from filePaths, so it is not tried again later.
							try {
								if (fileInfo.isDocumentFile()
										&& fileInfo.uri != null) {
									DocumentFile document = DocumentFile
											.fromSingleUri(
													AppInfo2.getContext(),
													fileInfo.uri);
									if (document != null)
										document.delete();
								} else {
									FileUtils.deleteFile(fileInfo.path);
								}
							} catch (Exception e) {
							}
							iterator.remove();
						}
					}
				} else if (cacheOfChild instanceof JunkChildCacheOfChild) {
					JunkChildCacheOfChild realCacheOfChild = (JunkChildCacheOfChild) cacheOfChild;
					ArrayList<String> dataPaths = realCacheOfChild.paths;
					ArrayList<String> documentPaths = realCacheOfChild.documentPaths;
					// Document paths are processed only when dataPaths is non-null. A null
					// documentPaths list is then treated as empty.
					if (cacheOfChild.getSelect() != 0
							&& dataPaths != null) {
						for (String path : dataPaths) {
							if (TextUtils.isEmpty(path))
								continue;
							FileUtils.deleteChildren(new File(path));
						}
						for (String documentPath : documentPaths != null ? documentPaths : new ArrayList<String>()) {
							if (TextUtils.isEmpty(documentPath))
								continue;
							StorageAccessUtils.delete(documentPath);
						}
					}

				}
			}
		}
	}

	private void cleanPicItem(JunkChildPic junkChildPic) {
		if (junkChildPic == null || junkChildPic.mPicFile == null)
			return;

		// Reads the select field directly; any non-zero value sends the picture group to
		// cleanTencentMode.
		if (junkChildPic.select == 0) {
			return;
		}
		cleanTencentMode(junkChildPic.mPicFile);
	}

	private void cleanVideoItem(JunkChildVideo junkChildVideo) {
		if (junkChildVideo == null || junkChildVideo.cachePaths == null
				|| junkChildVideo.cachePaths.size() == 0)
			return;

		// cachePaths must be non-empty and select non-zero before the batch delete runs.
		if (junkChildVideo.getSelect() == 0)
			return;

		FileUtils2.deleteFiles(junkChildVideo.cachePaths);
	}

	private void cleanResidualItem(JunkChildResidual junkChildResidual) {
		if (junkChildResidual == null)
			return;
		// Returns only when both path lists are null or empty. One usable list is enough to go on.
		if ((junkChildResidual.paths == null || junkChildResidual.paths.size() == 0)
				&& (junkChildResidual.docPaths == null || junkChildResidual.docPaths
						.size() == 0))
			return;
		if (junkChildResidual.getSelect() == 0) {
			return;
		}

		if (junkChildResidual.paths != null) {
			for (String s : junkChildResidual.paths) {
				// Plain paths are deleted recursively, and document paths then go through
				// StorageAccessUtils.
				FileUtils.deleteRecursively(new File(s));
			}
		}
		if (junkChildResidual.docPaths != null) {
			for (String s : junkChildResidual.docPaths) {
				StorageAccessUtils.delete(s);
			}
		}
	}

	private void cleanWxItem(JunkChildWx junkChildWx) {
		if (junkChildWx == null || junkChildWx.mode == null)
			return;

		// Same rule as cleanPicItem: a non-zero select flag sends the mode group to
		// cleanTencentMode.
		if (junkChildWx.select == 0) {
			return;
		}
		cleanTencentMode(junkChildWx.mode);
	}

	private void cleanTencentType(ScanItem scanItem) {
		// ListGroupItem goes through cleanTencentMode. FileCacheItem files are deleted one by one
		// and removed from getFiles(). Any other ScanItem type is ignored.
		if (scanItem instanceof ListGroupItem) {
			cleanTencentMode((ListGroupItem) scanItem);
		} else if (scanItem instanceof FileCacheItem) {
			FileCacheItem cacheItem = (FileCacheItem) scanItem;
			Iterator<FileInfo> iterator = cacheItem.getFiles().iterator();
			while (iterator.hasNext()) {
				final FileInfo fileInfo = iterator.next();

				if (fileInfo == null)
					continue;
				if (fileInfo.isDocumentFile()) {
					FileUtils.deleteUriFile(fileInfo.uri);
				} else {
					FileUtils.deleteFile(fileInfo.path);
				}
				iterator.remove();
			}
		}
	}

	/**
	 * Rereads the shared type list into scanTypes and walks a copy of it, then drops the shared
	 * type list and clears its own.
	 */
	private void cleanTencentTypes() {
		scanTypes = CleanStateManager.getInstance().getTypeList();
		if (scanTypes == null)
			return;
		// The loop walks a copy, so changes to the shared list during cleaning can't break the
		// iteration.
		ArrayList<ScanItem> justCleanCachesAgain = new ArrayList<>(scanTypes);

		for (ScanItem type : justCleanCachesAgain) {
			cleanTencentType(type);
		}
		justCleanCachesAgain.clear();
		// 清除缓存
		CleanStateManager.getInstance().setTypeList(null);
		scanTypes.clear();
	}

	private void cleanSelectedJunk() {
		if (junkGroups == null)
			return;
		// Records CleanStateManager's isIdle() under cleanResultCacheKey and stores the clean
		// timestamp before any file is deleted.
		CleanPrefs.setBoolean(BackgroundDoSomethingService.this,
				CleanPrefs.cleanResultCacheKey, CleanStateManager
						.getInstanceForContext(AppInfo2.getContext()).isIdle());
		SpUtils.putCommit("clear_date", System.currentTimeMillis());

		ArrayList<JunkGroup> justCleanCachesAgain = new ArrayList<JunkGroup>(
				junkGroups);
		for (JunkGroup junkGroup : justCleanCachesAgain) {
			if (junkGroup == null)
				continue;

			// For the group with exactly this name, the last RAM clean time is stamped whenever
			// the group itself is selected, whatever its children's flags are.
			if ("运行缓存".equals(junkGroup.getName())) {
				if (junkGroup.getSelect() == 1) {
					CleanRamPrefs.setLastCleanRamTime(System.currentTimeMillis());
				}
			}
			final List<JunkChild> strs = junkGroup.getChildrenItems();

		JUNKCHILDLABEL:
			for (JunkChild junkChild : strs) {
				if (junkChild instanceof JunkChildCache) {// 缓存

					cleanCacheItem((JunkChildCache) junkChild);

				} else if (junkChild instanceof JunkChildResidual) {// 垃圾残留

					// Residual and APK children go on only with a select flag of exactly 1. Their
					// cleaners reject only 0, so a value such as 2 is skipped here.
					if (junkChild.getSelect() != 1)
						continue;

					cleanResidualItem((JunkChildResidual) junkChild);

				} else if (junkChild instanceof JunkChildApk) {//安装包残留

					if (junkChild.getSelect() != 1)
						continue;

					deleteApk((JunkChildApk) junkChild);

				} else if (junkChild instanceof InstalledAppAndRAM) {// 终止后台应用

					/**根据清理勾选状态来批量终止应用*/
					BackgroundAppKiller.killBackgroundApps(
							BackgroundDoSomethingService.this, strs);

					// The labelled break ends this group's walk, so any children after the first
					// app entry in the same group are not cleaned.
					break JUNKCHILDLABEL;
				} else if (junkChild instanceof JunkChildVideo) {// 缓存视频

					cleanVideoItem((JunkChildVideo) junkChild);

				} else if (junkChild instanceof JunkChildWx) {// 微信

					cleanWxItem((JunkChildWx) junkChild);

				} else if (junkChild instanceof JunkChildPic) {// 图片

					cleanPicItem((JunkChildPic) junkChild);
				}
			}

		}
	}

	/**
	 * Starts this service to perform action Foo with the given parameters. If
	 * the service is already performing a task this action will be queued.
	 * 
	 * @see IntentService
	 */
	public static void startFooAction(Context context, String param1,
			String param2) {
		// A null context starts nothing. param1 and param2 are attached as extras.
		if (context == null)
			return;
		Intent intent = new Intent(context,
				BackgroundDoSomethingService.class);
		intent.setAction(BackgroundDoSomethingService.actionFooKey);
		intent.putExtra(BackgroundDoSomethingService.extraParam1Key, param1);
		intent.putExtra(BackgroundDoSomethingService.extraParam2Key, param2);
		// startService can throw when the platform refuses to start a service. The exception is
		// only logged, and no cleaning happens.
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts this service to perform the delete action. If the service is
	 * already performing a task this action will be queued. The list reaches
	 * the service through CleanStateManager's type list, which onCreate reads.
	 * 
	 * @see IntentService
	 */
	public static void startDeleteAction(Context context,
			ArrayList<ScanItem> deleteList) {
		if (context == null)
			return;
		// The list is stored before the intent is sent, so cleanTencentTypes can find it when the
		// action runs.
		CleanStateManager.getInstanceForContext(context).setTypeList(deleteList);
		Intent intent = new Intent(context,
				BackgroundDoSomethingService.class);
		intent.setAction(BackgroundDoSomethingService.actionDeleteKey);
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the shared scan state once, when the service is created. An IntentService stays alive
	 * while intents are queued, so every queued clean action works on the junk groups captured
	 * here, not on later scans; the delete action rereads the type list each time.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		final ScanResult2 cleanData = CleanStateManager.getInstance()
				.getCleanData();
		if (cleanData != null) {
			junkGroups = cleanData.junkGroups;
			// selectSize of the scan is kept as the total size to be cleaned.
			totalSize = cleanData.selectSize;
		}
		scanTypes = CleanStateManager.getInstance().getTypeList();
	}

	// 清理垃圾总大小
	long totalSize;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (junkGroups != null) {
			// junkGroups points to the same list object as cleanData.junkGroups, so clearing it
			// also empties the list in that ScanResult2.
			junkGroups.clear();
			junkGroups = null;
		}
		// Dropping the shared clean data means the next onCreate finds null and leaves junkGroups
		// unset.
		CleanStateManager.getInstanceForContext(
				BackgroundDoSomethingService.this).setCleanData(null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or an unknown action is ignored.
		if (intent != null) {
			final String action = intent.getAction();
			if (BackgroundDoSomethingService.actionFooKey.equals(action)) {
				cleanSelectedJunk();
			} else if (BackgroundDoSomethingService.actionDeleteKey
					.equals(action)) {
				cleanTencentTypes();
			}
		}
	}
}
