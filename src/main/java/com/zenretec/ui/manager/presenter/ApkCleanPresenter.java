/*
 * Drives the cleaning animation that deletes the user's selected APKs one at a time. onCreate
 * collects the checked sub-items from the shared model into pendingItems and sums their sizes.
 * onCreateView hands that list to the view. Each onCleanItem call deletes the head item in the
 * background, moves its size from selectedBytes to deletedBytes, removes it from its group and
 * from the queue, then asks the view for the next animation step. Once the queue is empty, the
 * closing animation starts, and readyToShowResult reports deletedBytes.
 */
package com.zenretec.ui.manager.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.melrevik.libclean.mode.IApkModel;
import com.melrevik.libclean.utils.FileUtils;
import com.app.core.JunkScanResult2;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.manager.view.IApkCleanView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkCleanPresenter implements IApkCleanPresenter {

	private IApkModel model;

	private IApkCleanView view;

	/**
	 * 待清理的列表
	 */
	private List<Object> pendingItems;

	/**
	 * Bytes still waiting to be cleaned. collectChecked sets it, and it drops by each item's size
	 * as onCleanItem deletes that item.
	 */
	private long selectedBytes;

	/**
	 * Bytes deleted so far. collectChecked seeds it from the model's running delete total, and
	 * onCleanItem adds to it for each item.
	 */
	private long deletedBytes;

	public ApkCleanPresenter(@NonNull IApkCleanView view) {
		pendingItems = new ArrayList<>();
		this.view = view;
		this.model = ApkModelImpl.getInstance();
	}

	@Override
	public void onCreate() {
		collectChecked();
		StatisticSpec.sendEvent("cleanapp_finish_show");
	}

	@Override
	public void onCreateView() {
		view.renderAnimData(pendingItems, selectedBytes);
	}

	@Override
	public void onCleanItem() {
		// An empty queue means cleaning is over. The model's delete total is reset here because
		// deletedBytes already holds it for the result animation.
		if (pendingItems.isEmpty()) {
			view.startCleanOverAnim();
			model.resetDeleteBytes();
			return;
		} else {
			Object pendingItem = pendingItems.get(0);
			// Only the head of the queue is handled, so one call removes at most one item.
			if (pendingItem instanceof ApkSubItem) {
				ApkSubItem subItem = (ApkSubItem) pendingItem;
				if (subItem.mApkData != null) {
					deleteApkFile(subItem.mApkData);
					// Worked example: with 30 MB selected, a 10 MB item leaves the header at 20
					// MB, and deletedBytes grows by 10 MB.
					selectedBytes -= subItem.mApkData.mAppBytes;
					deletedBytes += subItem.mApkData.mAppBytes;
					view.refreshHeader(selectedBytes);
					removeItemFromGroup(subItem);

					// When the foreground main scan result is a JunkScanResult2, it is also handed
					// the deleted APK's data.
					IScanResult result = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
					if (result instanceof JunkScanResult2) {
						((JunkScanResult2) result).handleApkData(subItem.mApkData);
					}
					pendingItems.remove(pendingItem);
					view.renderNewData(pendingItems);
					view.startNextCleanAnim();
				}
			}
		}
	}

	@Override
	public void readyToShowInfoStream() {
		view.startListAnim();
	}

	@Override
	public void readyToShowResult() {
		view.startResultAnim(deletedBytes);
	}

	private void deleteApkFile(ApkData apkData) {
		if (apkData == null) {
			return;
		}
		// The deletion is queued on ThreadUtils, so the totals and list are updated without
		// waiting for it.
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
	 * A fully checked group adds all of its sub-items plus its cached mCheckedBytes. Any other
	 * group adds only its checked sub-items that have data, each with its own size. If the model
	 * list is empty, the method returns early and both totals keep their previous values.
	 */
	private void collectChecked() {
		List<ApkGroupItem> itemList = model.getApkList();
		if (itemList.isEmpty()) {
			return;
		}
		//遍历所有条目
		selectedBytes = 0L;
		for (ApkGroupItem groupItem : itemList) {
			if (groupItem == null) {
				continue;
			}
			//取当前分组下所有条目
			List<ApkSubItem> subItems = groupItem.getItems();
			if (groupItem.isChecked) {
				//全选, 加入所有子条目
				pendingItems.addAll(subItems);
				selectedBytes += groupItem.mCheckedBytes;
			} else {
				//遍历所有子条目, 找出选中的加入
				for (ApkSubItem item : subItems) {
					if (item == null || item.mApkData == null) {
						continue;
					}
					if (item.isChecked) {
						pendingItems.add(item);
						selectedBytes += item.mApkData.mAppBytes;
					}
				}
			}
		}
		deletedBytes = model.getDeleteBytes();
		// With nothing pending, the header shows the already-deleted total instead of zero. For
		// example, a 5 MB model delete total makes both totals 5 MB.
		if (pendingItems.isEmpty()) {
			selectedBytes = deletedBytes;
		}
	}

	/**
	 * Looks in the first group whose type equals the item's mGroupType. The group is dropped once
	 * it becomes empty, so the model never keeps empty groups.
	 */
	private void removeItemFromGroup(ApkSubItem item) {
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
	}
}
