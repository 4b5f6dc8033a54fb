/*
 * Presenter for the APK scan list. onCreateView starts a delayed pool job that either reuses the
 * shared model's cached results or runs an ApkScan. The job posts messages to PresenterHandler, so
 * model updates and view refreshes happen on the handler's thread. The check handlers keep each
 * group's mCheckedBytes and isChecked in step with its sub-items. Install and uninstall events
 * retag matching items with a new type and tip, and may move them to another group. Deletion
 * removes the file on a background pool while the model and view are updated at once.
 */
package com.zenretec.ui.manager.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.melrevik.libclean.mode.IApkModel;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.utils.FileUtils;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.manager.view.IApkView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ApkPresenter implements IApkPresenter {

	private IApkView view;

	private IApkModel model;

	private ApkScan scanner;

	private PresenterHandler handler;

	/**
	 * Time of the last path message sent. onScan uses it to allow at most one path update per 200
	 * ms.
	 */
	private long lastMessageTime;

	/**
	 * The handler is static and holds only a weak reference to the presenter, so queued messages
	 * do not keep the presenter reachable.
	 */
	private static class PresenterHandler extends Handler {

		private WeakReference<ApkPresenter> presenterRef;

		private static final int MSG_SCAN_FINISHED = 1;

		private static final int MSG_SCAN_PATH = 2;

		private static final int MSG_APK_FOUND = 3;

		private static final int MSG_REFRESH_ALL = 4;

		private static final int MSG_RECALCULATE = 5;

		private PresenterHandler(ApkPresenter presenter) {
			this.presenterRef = new WeakReference<>(presenter);
		}

		@Override
		public void handleMessage(Message msg) {
			ApkPresenter presenter = presenterRef.get();
			// After onDestroy clears the reference, any message still queued falls through to
			// default handling.
			if (presenter == null) {
				super.handleMessage(msg);
				return;
			}

			if (msg.what == MSG_SCAN_FINISHED) {
				presenter.onScanFinished();
			} else {
				// Path and found-APK messages are acted on only when obj has the expected type.
				// Otherwise the message is ignored.
				if (msg.what == MSG_SCAN_PATH && msg.obj instanceof String) {
					presenter.refreshPath((String) msg.obj);
					return;
				} else if (msg.what == MSG_APK_FOUND && msg.obj instanceof ApkSubItem) {
					presenter.addItemAndRefreshAll((ApkSubItem) msg.obj);
					return;
				} else if (msg.what == MSG_REFRESH_ALL) {
					presenter.refreshAllData();
				} else if (msg.what == MSG_RECALCULATE) {
					presenter.recalculateChecked();
				}
			}
		}
	}

	public ApkPresenter(@NonNull IApkView view) {
		handler = new PresenterHandler(this);
		this.view = view;
		this.model = ApkModelImpl.getInstance();
		this.scanner = new ApkScan();
	}

	@Override
	public void onCreate() {
		model.resetDeleteBytes();
	}

	@Override
	public void onCreateView() {
		startScan();
	}

	@Override
	public void onDestroy() {
		// Detaches the presenter and drops queued messages so none reaches the view after destroy.
		handler.presenterRef.clear();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 取消扫描操作
	 */
	@Override
	public void onStop() {
		if (scanner != null) {
			scanner.setScanning(false);
		}
	}

	/**
	 * 单个item勾选状态改变, 更新所在组的选中大小和勾选状态
	 *
	 * @param item item
	 */
	@Override
	public void onItemChecked(@NonNull ApkSubItem item) {
		if (item == null || item.mApkData == null) {
			return;
		}
		final int gType = item.mGroupType;
		boolean isGroupChanged = false;
		Iterator<ApkGroupItem> iterator = model.getApkList().iterator();
		while (iterator.hasNext()) {
			ApkGroupItem groupItem = iterator.next();
			if (groupItem == null) {
				continue;
			}
			if (groupItem.mType == gType) {
				// The caller has already flipped item.isChecked, so checking adds the item's size
				// and unchecking subtracts it. For example, a group at 40 MB minus an unchecked 15
				// MB item gives 25 MB. The group then counts as checked only when the number of
				// checked sub-items equals the list size.
				groupItem.mCheckedBytes += item.isChecked ? item.mApkData.mAppBytes : -item.mApkData.mAppBytes;
				List<ApkSubItem> subItems = groupItem.getItems();
				if (subItems != null) {
					isGroupChanged = true;
					int size = subItems.size();
					int cartCount = 0;
					ApkSubItem subItem;
					for (int i = 0; i < size; i++) {
						subItem = subItems.get(i);
						if (subItem == null) {
							continue;
						}
						if (subItem.isChecked) {
							cartCount++;
						}
					}
					groupItem.isChecked = cartCount == size;
				}
				break;
			}
		}
		if (isGroupChanged) {
			view.refreshBottom(model.getCheckedBytes());
		}
	}

	/**
	 * 组被勾选
	 *
	 * @param groupType 组类型
	 */
	@Override
	public void onGroupChecked(int groupType) {
		// The caller has already set the group's isChecked. That value is copied to every sub-item
		// with data, and mCheckedBytes is rebuilt from scratch. For example, items of 10, 20 and
		// 30 MB give 60 MB when the group is checked and 0 when it is not.
		Iterator<ApkGroupItem> iterator = model.getApkList().iterator();
		boolean isChanged = false;
		while (iterator.hasNext()) {
			ApkGroupItem groupItem = iterator.next();
			if (groupItem == null) {
				continue;
			}
			if (groupItem.mType == groupType) {
				List<ApkSubItem> subItems = groupItem.getItems();
				if (subItems == null) {
					break;
				}
				isChanged = true;
				int size = subItems.size();
				groupItem.mCheckedBytes = 0;
				ApkSubItem subItem;
				for (int i = 0; i < size; i++) {
					subItem = subItems.get(i);
					if (subItem == null) {
						continue;
					}
					if (subItem.mApkData == null) {
						continue;
					}
					subItem.isChecked = groupItem.isChecked;
					groupItem.mCheckedBytes += subItem.isChecked ? subItem.mApkData.mAppBytes : 0;
				}
				break;
			}
		}
		if (isChanged) {
			view.refreshBottom(model.getCheckedBytes());
		}
	}

	/**
	 * 从列表中删除
	 *
	 * @param item item
	 */
	@Override
	public void onItemDeleted(@NonNull ApkSubItem item) {
		if (item == null || item.mApkData == null) {
			return;
		}
		// The file is removed asynchronously, but the model's delete total grows right away. When
		// the last group disappears, the view is told cleaning is over.
		deleteApkFile(item.mApkData);
		model.addDeleteBytes(item.mApkData.mAppBytes);
		removeItem(item);
		if (model.getApkList() == null || model.getApkList().isEmpty()) {
			view.notifyCleanOver();
		}
	}

	/**
	 * 监听app的操作
	 *
	 * @param pkgName packageName
	 */
	@Override
	public void onAppInstall(@NonNull String pkgName) {
		InstalledApp app = AppDataCenter.getInstance(ActivityTracker.getContext()).getInstalledApp(pkgName);
		// Without an installed-app record for the package, the list is left unchanged.
		if (app == null) {
			return;
		}
		List<ApkSubItem> oldVersionSubItems = new ArrayList<>();
		ApkSubItem curVerSubItem = null;
		List<ApkSubItem> newVerSubItems = new ArrayList<>();
		//遍历当前列表
		for (ApkGroupItem currentGroup : model.getApkList()) {
			if (currentGroup == null) {
				continue;
			}
			// Only the first group with mType 1 is searched; the break after its loop ends the
			// scan of groups.
			if (currentGroup.mType != 1) {
				continue;
			}

			ArrayMap<String, ApkSubItem> subItemMap = currentGroup.getItemMap();
			if (subItemMap == null) {
				continue;
			}

			Set<String> packageKeys = subItemMap.keySet();
			for (String key : packageKeys) {
				ApkSubItem item = subItemMap.get(key);
				// Matching is by substring of the map key, so a longer key containing pkgName also
				// matches. Each match is sorted by comparing its versionCode with the installed
				// one: lower, equal or higher.
				if (key != null && key.contains(pkgName) && item != null) {
					if (item.mApkData == null) {
						continue;
					}

					if (item.mApkData.mVersionCode < app.versionCode) {
						//旧版本的apk
						oldVersionSubItems.add(item);
					} else if (item.mApkData.mVersionCode == app.versionCode) {
						//相同版本的
						curVerSubItem = item;
					} else {
						//新版本的
						newVerSubItems.add(item);
					}
				}
			}
			break;
		}//end foreach

		// Each item is removed while it still carries its old mGroupType, because removeItem finds
		// the group by that field. Only then is it retagged into group 0, checked and pinned, and
		// added back.
		for (ApkSubItem subItem : oldVersionSubItems) {
			//老版本
			removeItem(subItem);
			view.refreshListView();

			subItem.isChecked = true;
			subItem.isPinched = true;
			subItem.mGroupType = 0;
			subItem.mItemType = 2;
			subItem.mApkData.mType = 1;
			subItem.mApkData.mTips = ActivityTracker.getContext().getString(R.string.old_version_apk);
			addItemAndRefreshHeader(subItem);
		}

		if (curVerSubItem != null) {
			removeItem(curVerSubItem);
			view.refreshListView();

			curVerSubItem.isChecked = true;
			curVerSubItem.isPinched = true;
			curVerSubItem.mGroupType = 0;
			curVerSubItem.mItemType = 1;
			curVerSubItem.mApkData.mType = 2;
			curVerSubItem.mApkData.mTips = ActivityTracker.getContext().getString(R.string.already_install_apk);
			addItemAndRefreshHeader(curVerSubItem);
		}

		// Items with a newer version stay in their group; only their type and tip change.
		for (ApkSubItem subItem : newVerSubItems) {
			//新版本
			subItem.mApkData.mType = 7;
			subItem.mApkData.mTips = ActivityTracker.getContext().getString(R.string.new_version_apk);
			view.refreshListView();
		}
	}

	@Override
	public void onAppUninstall(@NonNull String pkgName) {
		List<ApkSubItem> uninstalledItems = new ArrayList<>();
		List<ApkSubItem> uninstalledBatchItems = new ArrayList<>();

		for (ApkGroupItem group : model.getApkList()) {
			if (group == null) {
				continue;
			}

			ArrayMap<String, ApkSubItem> subItemMap = group.getItemMap();
			if (subItemMap == null) {
				continue;
			}

			Set<String> packageKeys = subItemMap.keySet();
			for (String key : packageKeys) {
				ApkSubItem item = subItemMap.get(key);
				if (key != null && key.contains(pkgName) && item != null) {
					if (item.mApkData == null) {
						continue;
					}
					// Items in the group with mType 1 stay where they are. In other groups, only
					// items with a non-empty tip other than the duplicate tip are moved.
					if (group.mType == 1) {
						uninstalledBatchItems.add(item);
					} else if (!TextUtils.isEmpty(item.mApkData.mTips) && !item.mApkData.mTips.equals(ActivityTracker.getContext().getString(R.string.duplicate_apk))) {
						uninstalledItems.add(item);
					}
				}
			}
		}//end foreach
		// Moved items go to group 1, unchecked and pinned. As with installs, each is removed
		// before its mGroupType changes.
		for (ApkSubItem subItem : uninstalledItems) {
			removeItem(subItem);
			view.refreshListView();
			subItem.isChecked = false;
			subItem.isPinched = true;
			subItem.mGroupType = 1;
			subItem.mItemType = 0;
			// 86400000 ms is one day. A file last modified more than a day ago gets type 5,
			// otherwise type 6.
			if (System.currentTimeMillis() - subItem.mApkData.mlastModified > 86400000L) {
				subItem.mApkData.mType = 5;
				subItem.mApkData.mTips = ActivityTracker.getContext().getString(R.string.uninstall_old_apk);
			} else {
				subItem.mApkData.mType = 6;
				subItem.mApkData.mTips = ActivityTracker.getContext().getString(R.string.uninstall_new_apk);
			}
			addItemAndRefreshAll(subItem);
		}
		for (ApkSubItem subItem : uninstalledBatchItems) {
			if (System.currentTimeMillis() - subItem.mApkData.mlastModified > 86400000L) {
				subItem.mApkData.mType = 5;
				subItem.mApkData.mTips = ActivityTracker.getContext().getString(R.string.uninstall_old_apk);
			} else {
				subItem.mApkData.mType = 6;
				subItem.mApkData.mTips = ActivityTracker.getContext().getString(R.string.uninstall_new_apk);
			}
			view.refreshListView();
		}
	}

	/**
	 * 上报事件
	 *
	 * @param event event
	 */
	@Override
	public void sendEvent(@NonNull String event) {
		StatisticSpec.sendEvent(event);
	}

	/**
	 * 使用异步删除
	 *
	 * @param apkData
	 */
	private void deleteApkFile(ApkData apkData) {
		if (apkData == null) {
			return;
		}
		// An item that is a document file and has a Uri is deleted through that Uri, and its path
		// is skipped. Otherwise the path is deleted only when the file exists.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				if (apkData == null) {
					return;
				}
				if (apkData.mIsDocumentFile && apkData.mUri != null) {
					FileUtils.deleteUriFile(apkData.mUri);
					return;
				}
				if (!TextUtils.isEmpty(apkData.mApkPath) && new File(apkData.mApkPath).exists()) {
					FileUtils.deleteFile(apkData.mApkPath);
				}
			}
		});

	}

	/**
	 * 新增加了一个条目，新增，刷新三部分
	 */
	private void addItemAndRefreshAll(ApkSubItem data) {
		// Refreshes the list, header totals and groups together through refreshView. The scan and
		// uninstall paths use this method.
		model.addNewItem(data);
		view.refreshListView();
		view.refreshView(model.getTotalBytes(), model.getCheckedBytes());
		view.refreshGroup();
	}

	private void addItemAndRefreshHeader(ApkSubItem data) {
		// Same as addItemAndRefreshAll, but the header and bottom bar are refreshed separately.
		// The install path uses this method.
		model.addNewItem(data);
		view.refreshListView();
		view.refreshHeader(model.getTotalBytes());
		view.refreshBottom(model.getCheckedBytes());
		view.refreshGroup();
	}

	/**
	 * 刷新扫描的路径
	 *
	 * @param path path
	 */
	private void refreshPath(String path) {
		view.refreshPathView(path);
	}

	/**
	 * 扫描完成事件
	 */
	private void onScanFinished() {
		// Groups with null or empty item lists are dropped. Every remaining group has isAnimOver
		// set, and groups of type 0 also have isChecked set; only the group flag changes, not its
		// sub-items.
		Iterator<ApkGroupItem> iterator = model.getApkList().iterator();
		ApkGroupItem item;
		List<ApkSubItem> subItems;
		while (iterator.hasNext()) {
			item = iterator.next();
			subItems = item.getItems();
			if (subItems == null || subItems.isEmpty()) {
				iterator.remove();
			} else {
				item.isAnimOver = true;
				if (item.mType == 0) {
					item.isChecked = true;
				}
			}
		}
		if (scanner != null) {
			scanner.setScanning(false);
		}
		view.notifyScanOver(model.getTotalBytes());
	}

	/**
	 * 刷新所有数据
	 */
	private void refreshAllData() {
		view.renderNewData(model.getApkList());
		view.refreshView(model.getTotalBytes(), model.getCheckedBytes());
	}

	/**
	 * 移除指定条目
	 *
	 * @param item item
	 */
	private void removeItem(ApkSubItem item) {
		// The bottom bar is refreshed only when the removed item was checked, but the header total
		// is refreshed every time.
		if (item == null) {
			return;
		}
		final int groupType = item.mGroupType;
		Iterator<ApkGroupItem> iterator = model.getApkList().iterator();
		while (iterator.hasNext()) {
			ApkGroupItem groupItem = iterator.next();
			if (groupItem == null) {
				continue;
			}
			if (groupItem.mType == groupType) {
				groupItem.removeSubItem(item);
				if (groupItem.getItems().isEmpty()) {
					iterator.remove();
				}
				break;
			}
		}
		if (item.isChecked) {
			view.refreshBottom(model.getCheckedBytes());
		}
		view.refreshHeader(model.getTotalBytes());
	}

	/**
	 * Resets the selection to its defaults: every item in a type-0 group is checked and items in
	 * other groups are unchecked. Each group's mCheckedBytes becomes the sum of its checked items.
	 * For example, type-0 items of 5 and 7 MB give 12 MB, and any other group gives 0.
	 */
	private void recalculateChecked() {
		List<ApkGroupItem> list = model.getApkList();
		for (ApkGroupItem group : list) {
			if (group == null) {
				continue;
			}
			boolean checked = group.mType == 0;
			group.isChecked = checked;
			List<ApkSubItem> items = group.getItems();
			if (items == null) {
				continue;
			}
			group.mCheckedBytes = 0;
			long total = 0;
			for (ApkSubItem item : items) {
				if (item == null) {
					continue;
				}
				if (item.mApkData == null) {
					continue;
				}
				item.isChecked = checked;
				total += item.isChecked ? item.mApkData.mAppBytes : 0L;
			}
			group.mCheckedBytes += total;
		}
	}

	/**
	 * Runs on the pool after 200 ms. needReScan is true whenever more than 60 s have passed since
	 * the last scan. A fresh scan runs when that holds or no found paths are cached. Otherwise the
	 * model's data is reused with its default selection.
	 */
	private void startScan() {
		view.onScanStart(model.getInitialList());
		scanner.setScanListener(null);
		// The scanning flag is set before the delayed job starts, so onStop can clear it and end
		// that job's waiting loops.
		scanner.setScanning(true);
		ThreadUtils.executeDelayedOnPool(new Runnable() {
			@Override
			public void run() {
				//开始扫描
				boolean needReScan = false;
				long now = System.currentTimeMillis();
				long lastTime = model.getLastScanTime();
				List<String> caches = model.getPathList();
				if (now - lastTime > 60000L) {
					if (caches == null) {
						needReScan = true;
					} else if (caches.isEmpty()) {
						needReScan = true;
					} else {
						needReScan = true;
					}
				}
				// Reuse path: a recalculation is queued, then the job spins for up to 6 s waiting
				// for the scanning flag to drop. If the flag drops, refresh and finish messages
				// are sent at once. Otherwise a refresh is sent after 6 s and the finish message
				// follows below.
				if (caches != null && !caches.isEmpty() && !needReScan) {
					handler.sendEmptyMessage(PresenterHandler.MSG_RECALCULATE);

					long current = System.currentTimeMillis();
					while (System.currentTimeMillis() - current <= 6000L) {
						if (scanner == null || !scanner.isScanning()) {
							handler.sendEmptyMessage(PresenterHandler.MSG_REFRESH_ALL);
							handler.sendEmptyMessage(PresenterHandler.MSG_SCAN_FINISHED);
							StatisticSpec.sendEvent("cleanapp_scan_number");
							return;
						}
					}
					handler.sendEmptyMessage(PresenterHandler.MSG_REFRESH_ALL);
				} else if (scanner != null) {
					// Fresh-scan path: the start time is stored for the 60 s check, then the
					// listener is registered and the scan started. The job polls every 100 ms
					// until scanning stops or 6 s pass.
					long startTime = System.currentTimeMillis();
					model.setScanTime(startTime);
					registerScanListener();
					while (scanner.isScanning() && System.currentTimeMillis() - startTime <= 6000L) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				StatisticSpec.sendEvent("cleanapp_scan_number");
				handler.sendEmptyMessage(PresenterHandler.MSG_SCAN_FINISHED);
			}
		}, 200);
	}

	private void registerScanListener() {
		scanner.setScanListener(new ApkScan.ApkScanListener() {
			@Override
			public boolean filter(String pkg) {
				return false;
			}

			@Override
			public void findApk(ApkData apk) {
				if (apk == null) {
					return;
				}
				// The item is built and checked for repeats on the scanning thread, but it is
				// added to the model only on the handler thread through MSG_APK_FOUND.
				ApkSubItem item = createSubItem(apk);
				//检查item是否重复
				model.checkRepeat(item);
				Message msg = handler.obtainMessage(PresenterHandler.MSG_APK_FOUND);
				msg.obj = item;
				handler.sendMessage(msg);
			}


			@Override
			public void onScan(String arg) {
				long current = System.currentTimeMillis();
				// Throttles path messages. Paths reported at 0, 150 and 250 ms produce messages
				// only at 0 and 250 ms.
				if (current - lastMessageTime > 200) {
					lastMessageTime = current;
					Message msg = handler.obtainMessage(PresenterHandler.MSG_SCAN_PATH);
					msg.obj = arg;
					handler.sendMessage(msg);
				}
			}


			@Override
			public void onScanEnd() {

			}
		});
		scanner.startScan(true);
	}

	private ApkSubItem createSubItem(ApkData data) {
		ApkSubItem subItem = new ApkSubItem();
		subItem.mApkData = data;
		// Sets the group, item type, check state and tip from the data's type. Types 3, 8, 2, 1
		// and 5 go to group 0 checked. Types 7 and 6 go to group 1 and keep the default check
		// state. Any other type keeps the ApkSubItem defaults, and its tip is left unchanged.
		switch ((data.mType)) {
			case 3:
				subItem.mGroupType = 0;
				subItem.mItemType = 2;
				subItem.isChecked = true;
				data.mTips = ActivityTracker.getContext().getString(R.string.broken_apk);
				break;
			case 8:
				subItem.mGroupType = 0;
				subItem.mItemType = 2;
				subItem.isChecked = true;
				data.mTips = ActivityTracker.getContext().getString(R.string.un_read_apk);
				break;
			case 2:
				subItem.isChecked = true;
				subItem.mGroupType = 0;
				subItem.mItemType = 1;
				data.mTips = ActivityTracker.getContext().getString(R.string.already_install_apk);
				break;
			case 1:
				subItem.isChecked = true;
				subItem.mGroupType = 0;
				subItem.mItemType = 2;
				data.mTips = ActivityTracker.getContext().getString(R.string.old_version_apk);
				break;
			case 7:
				subItem.mGroupType = 1;
				subItem.mItemType = 0;
				data.mTips = ActivityTracker.getContext().getString(R.string.new_version_apk);
				break;
			case 5:
				subItem.isChecked = true;
				subItem.mGroupType = 0;

				subItem.mItemType = 0;
				data.mTips = ActivityTracker.getContext().getString(R.string.uninstall_old_apk);
				break;
			case 6:
				subItem.mGroupType = 1;
				subItem.mItemType = 0;
				data.mTips = ActivityTracker.getContext().getString(R.string.uninstall_new_apk);
				break;
			default:
				break;
		}
		return subItem;
	}
}
