/*
 * Adapts a mutable list of junk-scan groups to a two-level expandable list, where each group row
 * shows a total size, a tri-state check box and a scan spinner, and each child row is a junk item,
 * such as an app cache, residual folder, APK, running app or media entry. Cache children can
 * expand in place: their sub-items are spliced into the same flat child list as extra rows with a
 * second row layout. Clicks change the select states stored on the items, then call refreshData
 * and post a refresh message to the caller's handler. Dialogs can delete files, remove items,
 * shrink sizes or add entries to the ignore store, and every removal path ends with
 * refreshData(true).
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.melrevik.libclean.BackgroundAppKiller;
import com.melrevik.libclean.CleanFilterDao;
import com.melrevik.libclean.ITEMTYPE;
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
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.dumpclean.FileDetailsActivityPaths;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.main.StorageUtils;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.dumpclean.widget.FloatingGroupExpandableListView;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.util.ActivityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeepCleanExpandableListViewAdapter extends
		BaseExpandableListAdapter {

	/**
	 * Shared with the caller and changed in place. Each group's child list is flat, so it also
	 * holds the sub-items of every expanded cache, placed right after their parent cache.
	 */
	List<JunkGroup> groups;
	private static final String PACKAGE_SCHEME = "package";
	Activity activity;
	private LayoutInflater inflater;
	/**
	 * Holds the names of groups the user has collapsed, without duplicates. expandRememberedGroups
	 * expands every group whose name is not in it.
	 */
	private ArrayList<String> expandedGroupNames = new ArrayList<>();
	/**
	 * Holds each distinct non-empty type from mapGroupNameToType once, added when a group row is
	 * bound after its scan has finished.
	 */
	private List<String> reportedGroupTypes = new ArrayList<>();
	/**
	 * These values are stored on items and groups through setSelect. The toggles that use XOR with
	 * SELECT_ALL depend on NONE being 0 and ALL being 1.
	 */
	private static final int SELECT_NONE = 0;
	private static final int SELECT_ALL = 1;
	private static final int SELECT_PARTIAL = 2;

	/**
	 * Ignore-list store. insert returns whether the row was written, and the handlers remove an
	 * item from the list only when it returns true.
	 */
	CleanFilterDao ignoreListStore;
	/**
	 * Receives message code 257 after each check-state change.
	 */
	private Handler handler;
	/**
	 * Optional. Every call site checks it for null before calling onSelect.
	 */
	private OnSensitiveFileListener sensitiveFileListener;

	/**
	 * The inflater and the ignore store are built from the application context. Dialogs and
	 * intents use the activity itself.
	 */
	public DeepCleanExpandableListViewAdapter(Activity activity, List<JunkGroup> groups, Handler handler) {
		this.activity = activity;
		this.groups = groups;
		inflater = LayoutInflater.from(activity.getApplicationContext());
		this.handler = handler;
		ignoreListStore = new CleanFilterDao(activity.getApplicationContext());
	}

	/**
	 * Pushes one state onto every child of the group. A cache child takes the new state only when
	 * it has at least one sub-item, and then its sub-items take it too, so a cache with an empty
	 * sub-list keeps its old state.
	 */
	private void applyGroupSelect(int targetSelect, JunkGroup group) {
		if (group == null) {
			return;
		}

		List<JunkChild> junkChilds = group.getChildrenItems();
		if (junkChilds == null || junkChilds.size() <= 0) {
			return;
		}

		for (JunkChild junkChild : junkChilds) {
			if (junkChild instanceof JunkChildCache) {
				List<JunkChild> childCaches = ((JunkChildCache) junkChild).childCacheOfChild;
				if (childCaches != null && childCaches.size() > 0) {
					for (JunkChild childCache : childCaches) {
						childCache.setSelect(targetSelect);
					}
					junkChild.setSelect(targetSelect);
				}
			} else {
				junkChild.setSelect(targetSelect);
			}
		}
	}

	/**
	 * Derives the group's tri-state from its children, and the first child decides which uniform
	 * state to test for. For example, [ALL, ALL, NONE] gives PARTIAL, [NONE, NONE] gives NONE, and
	 * a first child already PARTIAL gives PARTIAL without scanning the rest. An empty or null list
	 * gives NONE.
	 */
	private int getGroupSelectState(JunkGroup group) {

		if (group == null) {
			return SELECT_NONE;
		}
		List<JunkChild> junkChilds = group.getChildrenItems();

		if (junkChilds == null || junkChilds.size() == 0) {
			return SELECT_NONE;
		}
		JunkChild firstChild = junkChilds.get(0);
		if (SELECT_ALL == firstChild.getSelect()) {
			for (JunkChild child : junkChilds) {
				boolean selectAll = SELECT_ALL == child.getSelect();
				if (!selectAll) {
					return SELECT_PARTIAL;
				}
			}
			return SELECT_ALL;
		} else if (firstChild.getSelect() == SELECT_NONE) {
			for (JunkChild child : junkChilds) {
				boolean selectNone = SELECT_NONE == child.getSelect();
				if (!selectNone) {
					return SELECT_PARTIAL;
				}
			}
			return SELECT_NONE;
		} else if (SELECT_PARTIAL == firstChild.getSelect()) {
			return SELECT_PARTIAL;
		} else {
			return SELECT_NONE;
		}
	}

	/**
	 * Same rule as getGroupSelectState, applied to a cache's own sub-items. For example, three
	 * sub-items with two selected give PARTIAL.
	 */
	private int getCacheSelectState(JunkChildCache childCache) {

		if (childCache == null) {
			return SELECT_NONE;
		}
		List<JunkChild> junkChilds = childCache.childCacheOfChild;
		if (junkChilds == null || junkChilds.size() == 0) {
			return SELECT_NONE;
		}
		JunkChild firstChild = junkChilds.get(0);
		if (SELECT_ALL == firstChild.getSelect()) {
			for (JunkChild child : junkChilds) {
				boolean selectAll = SELECT_ALL == child.getSelect();
				if (!selectAll) {
					return SELECT_PARTIAL;
				}
			}
			return SELECT_ALL;
		} else if (firstChild.getSelect() == SELECT_NONE) {
			for (JunkChild child : junkChilds) {
				boolean selectNone = SELECT_NONE == child.getSelect();
				if (!selectNone) {
					return SELECT_PARTIAL;
				}
			}
			return SELECT_NONE;
		} else if (SELECT_PARTIAL == firstChild.getSelect()) {
			return SELECT_PARTIAL;
		} else {
			return SELECT_NONE;
		}
	}

	/**
	 * Group check box handler. NONE or PARTIAL goes to ALL and ALL goes to NONE, and the result is
	 * applied to the group and then cascaded to its children.
	 */
	private View.OnClickListener createGroupClickListener(final JunkGroup group) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (group == null) {
					return;
				}
				try {
					int groupSelect = group.getSelect();
					int targetSelect = SELECT_NONE;
					// Only the selecting direction notifies the sensitive-file listener, and only
					// for the two group names tested below.
					if (groupSelect == SELECT_PARTIAL || groupSelect == SELECT_NONE) {
						targetSelect = SELECT_ALL;

						// 选中“微信垃圾”或“垃圾图片”分组时通知敏感文件监听
						if ("微信垃圾".equals(group.getName()) || "垃圾图片".equals(group.getName())) {
							if (sensitiveFileListener != null) {
								sensitiveFileListener.onSelect();
							}
						}
					}
					// getGroupView recomputes the group state from its children on the next bind,
					// so the children set here decide what is shown.
					group.setSelect(targetSelect);
					applyGroupSelect(targetSelect, group);

					// Exceptions from the whole toggle are caught and printed, so a failed toggle
					// leaves the states as they were when it stopped.
					sendRefreshMessage();

					refreshData(false);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Binds the row's check box to handleChildClick with the item and its group position captured
	 * at bind time.
	 */
	private View.OnClickListener createChildClickListener(final JunkChild child, final int groupPos) {
		return view -> handleChildClick(child, groupPos, view);
	}

	/**
	 * Toggles one child row. A selected child becomes NONE, and so do all of a cache's sub-items.
	 * An unselected child becomes ALL, and a cache cascades ALL to its sub-items. A non-cache
	 * child selected in one of the two sensitive groups notifies the listener.
	 */
	private void handleChildClick(final JunkChild child, final int groupPos, View v) {
		if (child == null) {
			return;
		}
		if (child.getSelect() == SELECT_ALL) {
			// Clearing any child clears the stored group state at once. getGroupView then
			// recomputes the real tri-state from the children.
			groups.get(groupPos).setSelect(SELECT_NONE);
			if (child instanceof JunkChildCache) {
				child.setSelect(SELECT_NONE);
				for (JunkChild childOfChild : ((JunkChildCache) child).childCacheOfChild) {
					childOfChild.setSelect(SELECT_NONE);
				}
			} else {
				child.setSelect(SELECT_NONE);
			}
		} else if (child instanceof JunkChildCache) {
			// Unlike applyGroupSelect, this cascade runs even when the sub-list is empty. A null
			// sub-list would make the loop throw.
			child.setSelect(SELECT_ALL);
			for (JunkChild childOfChild : ((JunkChildCache) child).childCacheOfChild) {
				childOfChild.setSelect(SELECT_ALL);
			}
		} else {
			child.setSelect(SELECT_ALL);
			// The sensitive-group check runs only for non-cache children being selected.
			if (groups != null && groups.get(groupPos) != null) {
				String groupName = groups.get(groupPos).getName();
				if ("微信垃圾".equals(groupName) || "垃圾图片".equals(groupName)) {
					if (sensitiveFileListener != null) {
						sensitiveFileListener.onSelect();
					}
				}
			}
		}
		// Unlike the group handler, this refreshes the list before posting the message.
		refreshData(false);
		sendRefreshMessage();
	}

	/**
	 * Expands or collapses a cache row by editing the group's flat child list. It re-reads the
	 * child at childPos instead of trusting the captured object, and does nothing when that
	 * position no longer holds a cache.
	 */
	private View.OnClickListener createExpandListener(final JunkChildCache junkChildCache, final int groupPos, final int childPos) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (junkChildCache == null) {
					return;
				}

				if (groupPos >= groups.size()) {
					return;
				}
				List<JunkChild> childItems = groups.get(groupPos)
						.getChildrenItems();

				JunkChild junkChild = null;
				// An out-of-range childPos leaves junkChild null, and the instanceof test below
				// then returns.
				if (childPos < childItems.size()) {
					junkChild = childItems.get(childPos);
				}
				if (!(junkChild instanceof JunkChildCache)) {
					return;
				}

				List<JunkChild> childItemsOfChild = ((JunkChildCache) junkChild).childCacheOfChild;

				// isExpanded is read and flipped on the captured cache, while the sub-list comes
				// from the child currently at childPos.
				if (junkChildCache.isExpanded) {
					v.findViewById(R.id.junk_child_subscript).setVisibility(
							View.GONE);
					// Collapsing removes the sub-item rows from the flat list. The cache's own
					// sub-list keeps them.
					junkChildCache.isExpanded = false;
					// 删除展开的item
					childItems.removeAll(childItemsOfChild);
				} else {
					v.findViewById(R.id.junk_child_subscript).setVisibility(
							View.VISIBLE);
					// Expanding inserts the sub-items just after the cache row. For example, a
					// cache at index 2 with 3 sub-items puts them at indices 3 to 5 and shifts the
					// later rows down by 3.
					junkChildCache.isExpanded = true;
					// 增加界面的数据
					childItems.addAll(childPos + 1, childItemsOfChild);
				}
				// refreshData(false) rebinds the rows without dropping anything. getChildView then
				// sets the subscript from isExpanded.
				refreshData(false);
			}
		};
	}

	/**
	 * Opens the residual-folder dialog for the bound item.
	 */
	private View.OnClickListener createResidualClickListener(final JunkChildResidual junkChild, final int groupPos) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showResidualDialog(junkChild, groupPos);
			}
		};
	}

	/**
	 * Opens the APK details dialog for the bound item.
	 */
	private View.OnClickListener createApkClickListener(final JunkChildApk junkChild, final int groupPos) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showApkDialog(junkChild, groupPos);
			}
		};
	}

	/**
	 * Click on a sub-item row opens a dialog with its tip and size, and the clear button deletes
	 * it.
	 */
	private View.OnClickListener createCacheOfChildClickListener(final JunkChildCacheOfChild junkChild, final int groupPos) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (junkChild == null) {
					return;
				}

				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dialog_clean2)
						.setTitleText(junkChild.name)
						.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
							@Override
							public void onCustomViewAdd(View customView) {
								if (customView == null) {
									return;
								}

								customView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
								customView.findViewById(R.id.ll).setVisibility(View.GONE);

								TextView dialog_message = (TextView) customView
										.findViewById(R.id.dialog_message);
								TextView dialog_size = (TextView) customView
										.findViewById(R.id.dialog_size);
								TextView dialogcheckbox = (TextView) customView
										.findViewById(R.id.dialogcheckbox);
								// An empty tip falls back to the default suggestion text.
								String tip = junkChild.fileTip;
								if (!TextUtils.isEmpty(tip)) {
									dialog_message.setText(tip);
								} else {
									dialog_message.setText(activity.getString(R.string.clean_suggest_default));
								}
								dialog_size.setText(activity.getString(R.string.size_format, FileSizeUtil.formatSize(junkChild.size)));
								dialogcheckbox.setVisibility(View.GONE);
							}

						}).setDoubleButtons(R.string.no_zh, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						}, R.string.clear, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clear removes the sub-item from the flat list, from its parent
								// cache's sub-list and from both sizes. For example, a 5 MB
								// sub-item under a 20 MB cache in a 100 MB group leaves 15 MB and
								// 95 MB.
								dialog.cancel();
								groups.get(groupPos)
										.getChildrenItems()
										.remove(junkChild);
								// 更新缓存大小
								JunkChildCache target = findCacheByPackage(groupPos,
										junkChild.packageName);
								// When no cache with the package is found, target is null. The
								// exception is caught and printed, and the group size and refresh
								// still run.
								try {
									target.childCacheOfChild.remove(junkChild);
									target.size -= junkChild.size;
								} catch (Exception e) {
									e.printStackTrace();
								}
								// 视图更新
								groups.get(groupPos).setSize(groups.get(groupPos).getSize()
										- junkChild.size);
								// The list is updated before the asynchronous delete starts.
								// refreshData(true) also drops a cache left without sub-items and
								// a group left empty.
								refreshData(true);
								final ArrayList<String> paths = junkChild.paths;
								if(paths!=null){
									StorageUtils.deleteFilesAsync(paths);
								}
							}
						});
				// The dialog is not shown once the activity is finishing.
				if (!activity.isFinishing()) {
					dialog.show();
				}
			}
		};
	}

	/**
	 * 文件长按事件
	 */
	private View.OnLongClickListener createCacheOfChildLongClickListener(final JunkChildCacheOfChild junkChild, final int groupPos) {
		return view -> showCacheOfChildLongDialog(junkChild, groupPos, view);
	}

	/**
	 * Long press on an APK row offers to add its path to the ignore list. Returning true consumes
	 * the press even when it does nothing.
	 */
	private View.OnLongClickListener createApkLongClickListener(final JunkChildApk junkChild, final int groupPos) {
		return new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (junkChild == null || junkChild.mApkData == null) {
					return true;
				}

				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dia_add_trust2)
						.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
							@Override
							public void onCustomViewAdd(View customView) {
								if (customView == null) {
									return;
								}
								ImageView iconImage = (ImageView) customView
										.findViewById(R.id.iv_icon);
								TextView nameTV = (TextView) customView
										.findViewById(R.id.tv_name);
								iconImage.setImageURI(junkChild.mApkData.mIconUri);
								nameTV.setText(junkChild.name);
							}

						}).setSingleButton(R.string.join_ignore_list, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								// file_name and file_path both take the APK path, and file_type
								// takes the APKFILE ordinal.
								ContentValues values = new ContentValues();
								values.put("file_name",
										junkChild.mApkData.mApkPath);
								values.put("file_path",
										junkChild.mApkData.mApkPath);
								values.put("file_size",
										junkChild.size);
								values.put("file_type",
										ITEMTYPE.APKFILE.ordinal());
								// The row disappears only when the store reports a successful
								// insert.
								if (ignoreListStore.insert(values)) {
									groups.get(groupPos)
											.getChildrenItems()
											.remove(junkChild);
									refreshData(true);
								}
							}
						});
				if (!activity.isFinishing()) {
					dialog.show();
				}

				return true;
			}
		};
	}

	/**
	 * Long press on a cache row offers to ignore the whole app cache, keyed by package name.
	 */
	private View.OnLongClickListener createCacheLongClickListener(final JunkChildCache junkChild, final int groupPos) {
		return new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				if (junkChild == null) {
					return true;
				}
				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dia_add_trust2)
						.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
							@Override
							public void onCustomViewAdd(View customView) {
								if (customView == null) {
									return;
								}
								ImageView iconImage = (ImageView) customView
										.findViewById(R.id.iv_icon);
								TextView nameTV = (TextView) customView
										.findViewById(R.id.tv_name);
								nameTV.setText(junkChild.name);
								iconImage.setImageURI(UriUtil.parseUriOrNull("app://"
										+ junkChild.packageName));
							}

						}).setSingleButton(R.string.join_ignore_list, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								// The package name is stored as file_path, and file_type takes the
								// CACHE ordinal.
								ContentValues values = new ContentValues();
								values.put("file_name",
										junkChild.name);
								values.put("file_path",
										junkChild.packageName);
								values.put("file_size",
										junkChild.size);
								values.put("file_type",
										ITEMTYPE.CACHE.ordinal());
								if (ignoreListStore.insert(values)) {
									// When expanded, the sub-item rows are removed first.
									// Otherwise they would stay in the flat list without their
									// parent row.
									if (junkChild.isExpanded) {
										groups.get(groupPos)
												.getChildrenItems()
												.removeAll(
														junkChild.childCacheOfChild);
									}
									groups.get(groupPos).getChildrenItems()
											.remove(junkChild);
									refreshData(true);
								}
							}
						});
				if (!activity.isFinishing()) {
					dialog.show();
				}
				return true;
			}
		};
	}

	/**
	 * Toggles a sub-item's own state, then sets the parent cache's state from all its sub-items
	 * through getCacheSelectState.
	 */
	private View.OnClickListener createCacheOfChildCheckListener(final JunkChildCacheOfChild junkChild, final int groupPos, final int childPos) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (junkChild == null) {
					return;
				}
				List<JunkChild> junkChildren = groups.get(groupPos)
						.getChildrenItems();

				// Both branches find the parent as the first cache in the group with the same
				// package name.
				if (junkChild.getSelect() == SELECT_ALL) {

					junkChild.setSelect(SELECT_NONE);
					// Inline form of findCacheByPackage. break stops at the first matching cache.
					for (JunkChild child : junkChildren) {
						if (child instanceof JunkChildCache) {
							JunkChildCache childCache = (JunkChildCache) child;

							if (childCache.packageName.equals(junkChild.packageName)) {
								int cacheSelect = getCacheSelectState(childCache);
								child.setSelect(cacheSelect);
								break;
							}
						}
					}
				} else {

					// Selecting one sub-item can leave the parent PARTIAL. For example, 1 of 4
					// sub-items selected gives PARTIAL.
					junkChild.setSelect(SELECT_ALL);
					JunkChildCache childCache = findCacheByPackage(groupPos,
							junkChild.packageName);
					if (childCache != null) {
						int cacheSelect = getCacheSelectState(childCache);
						childCache.setSelect(cacheSelect);
					}
				}

				sendRefreshMessage();

				refreshData(false);
			}
		};
	}

	/**
	 * Linear search of the group's flat child list for the first cache whose package name equals
	 * the argument. Returns null when there is none.
	 */
	final JunkChildCache findCacheByPackage(int groupPosition, String packageName) {
		for (JunkChild child : groups.get(groupPosition).getChildrenItems()) {
			if (child instanceof JunkChildCache) {
				JunkChildCache cache = (JunkChildCache) child;
				if (cache.packageName.equals(packageName)) {
					return cache;
				}
			}
		}
		return null;
	}

	/**
	 * 腾讯类小项点击，弹出提示框
	 */
	private View.OnClickListener createTencentClickListener(final JunkChildTencent junkChild) {

		// A null item yields a null listener, so the recycled row loses whatever click handler it
		// had.
		if (junkChild == null) {
			return null;
		}

		return view -> showTencentDialog(junkChild, view);
	}


	private View.OnClickListener createPicClickListener(final JunkChildPic junkChildPic) {

		// Also returns null when the item has no file, so such rows do not respond to clicks.
		if (junkChildPic == null || junkChildPic.mPicFile == null) {
			return null;
		}

		return view -> openPicDetail(junkChildPic, view);
	}

	/**
	 * 微信项跳转详情
	 */
	private View.OnClickListener createWxClickListener(final JunkChildWx junkChildWx) {

		// Returns null when the item has no mode set.
		if (junkChildWx == null || junkChildWx.mode == null) {
			return null;
		}

		return view -> openWxDetail(junkChildWx, view);
	}


	/**
	 * 短视频
	 */
	private View.OnClickListener createVideoClickListener(final JunkChildVideo junkChildVideo) {

		// Shows an information dialog on click. Nothing is deleted.
		if (junkChildVideo == null) {
			return null;
		}

		return view -> showVideoDialog(junkChildVideo, view);
	}

	/**
	 * Running-app row dialog. For flag 0 the right button toggles the check and its label depends
	 * on the current state. For any other flag the right button removes the app from the list and
	 * calls killApp on it.
	 */
	private View.OnClickListener createRamClickListener(final InstalledAppAndRAM appAndRAM, final int groupPos) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appAndRAM == null) {
					return;
				}
				int rightButtonResId;
				// The button label is fixed when the dialog is built. A state change made
				// elsewhere while it is open does not update it.
				if (appAndRAM.getApp().flag == 0) {
					if (1 == appAndRAM.getSelect()) {
						rightButtonResId = R.string.not_checked;
					} else {
						rightButtonResId = R.string.check;
					}
				} else {
					rightButtonResId = R.string.clear;
				}

				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dialog_clean_ram2)
						.setTitleText(appAndRAM.name)
						.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
							@Override
							public void onCustomViewAdd(View customView) {
								if (customView == null) {
									return;
								}

								TextView tvRamSize = (TextView) customView
										.findViewById(R.id.tv_ram_size);
								TextView tvForcedStop = (TextView) customView
										.findViewById(R.id.tv_forced_stop);
								// The forced-stop link is hidden for flag 0 apps and bound to an
								// app-settings intent for the others.
								if (appAndRAM.getApp().flag == 0) {
									tvForcedStop.setVisibility(View.GONE);
								}
								tvRamSize
										.setText(FileSizeUtil.formatSize(appAndRAM.size));

								tvForcedStop.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
										try {
											// Opens the system app-details screen for the package
											// using the "package" URI scheme, with request code
											// 17.
											Intent packageSetintent = new Intent(
													Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											Uri packageURI = Uri.fromParts(PACKAGE_SCHEME,
													appAndRAM.app.packageName, null);
											packageSetintent.setData(packageURI);
											activity.startActivityForResult(packageSetintent,
													17);
										} catch (Exception e) {
											// When the details screen cannot be opened, the
											// general settings screen is tried. A second failure
											// is ignored.
											Intent i = new Intent(Settings.ACTION_SETTINGS);
											try {
												activity.startActivity(i);
											} catch (Exception e1) {

											}
										}
									}
								});

							}

						}).setDoubleButtons(R.string.no_zh, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						}, rightButtonResId, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								// The flag is read again when the button is pressed, with the same
								// branch as when the label was chosen.
								if (appAndRAM.getApp().flag == 0) {
									int curSelect = appAndRAM.getSelect();
									// XOR with SELECT_ALL flips 0 and 1. For example, 0 ^ 1 is 1
									// and 1 ^ 1 is 0.
									appAndRAM.setSelect(curSelect ^= SELECT_ALL);
								} else {
									groups.get(groupPos)
											.getChildrenItems()
											.remove(appAndRAM);
									groups.get(groupPos).setSize(
											groups.get(groupPos).getSize()
													- appAndRAM.size);
									// The row is removed and the size reduced before killApp is
									// called. refreshData(true) then drops the group if it is
									// empty.
									BackgroundAppKiller.killApp(
											activity.getApplicationContext(),
											appAndRAM);
								}
								refreshData(true);
							}
						});
				if (!activity.isFinishing()) {
					dialog.show();
				}
			}
		};
	}

	/**
	 * Long-press variant that only toggles the check state, with the button label chosen from the
	 * current state.
	 */
	private View.OnLongClickListener createRamLongClickListener(final InstalledAppAndRAM appAndRAM) {
		return new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (appAndRAM == null) {
					return true;
				}
				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dia_add_trust2)
						.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
							@Override
							public void onCustomViewAdd(View customView) {
								if (customView == null) {
									return;
								}
								ImageView iconImage = (ImageView) customView
										.findViewById(R.id.iv_icon);
								TextView nameTV = (TextView) customView
										.findViewById(R.id.tv_name);
								iconImage.setImageURI(UriUtil.parseUriOrNull("app://"
										+ appAndRAM.getApp().packageName));
								nameTV.setText(appAndRAM.name);
							}

						}).setSingleButton(
								activity.getString(appAndRAM.getSelect() == SELECT_ALL ? R.string.not_checked : R.string.check),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
										int curSelect = appAndRAM.getSelect();
										// Same XOR toggle as the click dialog. No row is removed,
										// so refreshData(false) is enough.
										appAndRAM.setSelect(curSelect ^= SELECT_ALL);
										refreshData(false);
									}
								});
				if (!activity.isFinishing()) {
					dialog.show();
				}

				return true;
			}
		};
	}

	/**
	 * Long press on a residual row offers to ignore it, keyed by package name with the REMAIN
	 * ordinal.
	 */
	private View.OnLongClickListener createResidualLongClickListener(final JunkChildResidual junkChild, final int groupPos) {
		return new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				if (junkChild == null) {
					return false;
				}

				final MarketDialog dialog = new MarketDialog(activity);
				dialog.setCustomLayout(R.layout.dia_add_trust2)
						.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
							@Override
							public void onCustomViewAdd(View customView) {
								if (customView == null) {
									return;
								}
								ImageView iconImage = (ImageView) customView
										.findViewById(R.id.iv_icon);
								TextView nameTV = (TextView) customView
										.findViewById(R.id.tv_name);
								iconImage
										.setImageResource(R.drawable.big_file_folder);
								nameTV.setText(junkChild.name);
							}

						}).setSingleButton(R.string.join_ignore_list, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								ContentValues values = new ContentValues();
								values.put("file_name",
										junkChild.name);
								values.put("file_path",
										junkChild.packageName);
								values.put("file_size",
										junkChild.size);
								values.put("file_type",
										ITEMTYPE.REMAIN.ordinal());
								if (ignoreListStore.insert(values)) {
									groups.get(groupPos)
											.getChildrenItems()
											.remove(junkChild);
									refreshData(true);
								}
							}
						});
				if (!activity.isFinishing()) {
					dialog.show();
				}

				// Returning false leaves the long press unconsumed, so the release can also
				// deliver a click to the row's click listener.
				return false;
			}
		};
	}

	/**
	 * Returns null for an out-of-range group or child, or a null child list. getChildView then
	 * returns the view unbound.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition < groups.size()) {
			JunkGroup group = groups.get(groupPosition);
			if (group != null && group.getChildrenItems() != null) {
				List<JunkChild> junkChildren = groups.get(groupPosition)
						.getChildrenItems();
				if (childPosition >= junkChildren.size()) {
					return null;
				}
				return junkChildren.get(childPosition);
			}

		}

		return null;
	}

	/**
	 * The id is the position, which shifts when rows are spliced in or removed. hasStableIds
	 * returns false for this reason.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Binds one child row. getChildType picks one of two layouts and view holders. The item's
	 * class then picks the fields and listeners to set on the reused view, so every branch has to
	 * reset anything another class might have set.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		// Type 1 rows use the three-level layout, and their holders have null fields for the type
		// 0 views, and the reverse.
		int childType = getChildType(groupPosition, childPosition);
		ChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ChildViewHolder();
			// Holders are only created here. A recycled view's tag is reused, which relies on the
			// list handing back views of the same type.
			switch (childType) {
				case 0:
					convertView = inflater.inflate(R.layout.junk_item_child,
							parent, false);
					holder.name = (TextView) convertView
							.findViewById(R.id.junk_name);
					holder.label = (TextView) convertView
							.findViewById(R.id.junk_label);
					holder.size = (TextView) convertView
							.findViewById(R.id.file_size);
					holder.checkBox = (ImageView) convertView
							.findViewById(R.id.junk_child_check);
					holder.icon = (ImageView) convertView
							.findViewById(R.id.junk_icon);
					holder.subscript = (FrameLayout) convertView
							.findViewById(R.id.junk_child_subscript);
					holder.layout = (LinearLayout) convertView
							.findViewById(R.id.junk_layout);
					break;
				// This case inflates through its own LayoutInflater built from the application
				// context.
				case 1:
					convertView = LayoutInflater.from(
							activity.getApplicationContext()).inflate(
							R.layout.junk_item_three_level, parent, false);
					holder.threeLevelLayout = (LinearLayout) convertView
							.findViewById(R.id.ll_three);
					holder.typeName = (TextView) convertView
							.findViewById(R.id.cache_type_name);
					holder.typeSize = (TextView) convertView
							.findViewById(R.id.cache_type_size);
					holder.typeIcon = (ImageView) convertView
							.findViewById(R.id.cache_type_icon);
					holder.typeCheck = (ImageView) convertView
							.findViewById(R.id.cache_type_check);
			}
			// An unknown type leaves convertView null, and no tag is set.
			if (convertView != null) {
				convertView.setTag(holder);
			}
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// The child lookup happens after inflation, so a missing child still returns an inflated
		// but unbound row.
		JunkChild child = (JunkChild) getChild(groupPosition, childPosition);
		if (child == null) {
			return convertView;
		}

		// All seven classes share the type 0 layout. Name, size, check state and the check-box
		// handler are set for all of them before the per-class fields.
		if (child instanceof JunkChildCache ||
				child instanceof JunkChildResidual || child instanceof JunkChildApk || child instanceof InstalledAppAndRAM ||
				child instanceof JunkChildVideo || child instanceof JunkChildPic || child instanceof JunkChildWx) {
			holder.name.setText(child.name);
			holder.size.setText(FileSizeUtil.formatSize(child.size));
			holder.setCheckState(child.getSelect());
			// A new listener is created on every bind, capturing the current item and group
			// position.
			holder.checkBox.setOnClickListener(createChildClickListener(child, groupPosition));

			if (child instanceof JunkChildCache) {
				JunkChildCache cacheChild = (JunkChildCache) child;
				// The subscript is visible while the cache is collapsed and hidden once it is
				// expanded.
				if (!cacheChild.isExpanded) {
					holder.subscript.setVisibility(View.VISIBLE);
				} else {
					holder.subscript.setVisibility(View.GONE);
				}
				// The fixed package name "com.android.system.cache" gets the suggest label. Other
				// caches show their own tip, with the size text set again.
				if ("com.android.system.cache"
						.equals(cacheChild.packageName)) {
					holder.label.setText(R.string.junk_suggest_title);
				} else {
					holder.size.setText(FileSizeUtil.formatSize(child.size));
					holder.label.setText(cacheChild.tip);
				}
				if ("com.android.system.cache".equals(cacheChild.packageName)) {
					holder.icon.setImageResource(R.drawable.system_cache_icon);
				} else if ("adsdk".equals(cacheChild.packageName)) {
					holder.icon.setImageResource(R.drawable.big_file_folder);
				} else {
					holder.icon.setImageURI(UriUtil.parseUriOrNull("app://"
							+ cacheChild.packageName));
				}
				// Tapping the row body expands or collapses the cache. The check box is bound
				// separately above.
				holder.layout
						.setOnClickListener(createExpandListener(cacheChild,
								groupPosition, childPosition));
			} else if (child instanceof JunkChildResidual) {

				JunkChildResidual residualChild = (JunkChildResidual) child;
				holder.icon.setImageResource(R.drawable.big_file_folder);
				holder.subscript.setVisibility(View.GONE);
				holder.label.setText(R.string.junk_suggest_title);
				holder.layout.setOnClickListener(createResidualClickListener(
						residualChild, groupPosition));
			} else if (child instanceof JunkChildApk && ((JunkChildApk) child).mApkData != null) {

				// An APK item without data matches no branch below, so it keeps the icon, label
				// and row listener of the view's previous use.
				JunkChildApk apkChild = (JunkChildApk) child;
				holder.icon
						.setImageURI(((JunkChildApk) child).mApkData.mIconUri);
				holder.subscript.setVisibility(View.GONE);

				// The label joins tips and version. For example, tips "X" and version "2.0" give
				// "[X]2.0".
				String desc = "[" + apkChild.mApkData.mTips + "]"
						+ apkChild.mApkData.mAppVersion;
				holder.label.setText(desc);
				holder.layout
						.setOnClickListener(createApkClickListener(apkChild,
								groupPosition));

			} else if (child instanceof InstalledAppAndRAM) {

				InstalledAppAndRAM appAndRam = (InstalledAppAndRAM) child;
				holder.subscript.setVisibility(View.GONE);
				// Flag 0 and flag 1 get different labels. Other values leave the label unset.
				if (appAndRam.getApp().flag == 0) {
					holder.label.setText(R.string.system_app_enable_clean);
				} else if (appAndRam.getApp().flag == 1) {
					holder.label.setText(R.string.use_app_suggest_clean);
				}
				holder.layout.setOnClickListener(createRamClickListener(
						appAndRam, groupPosition));
				holder.icon
						.setImageURI(UriUtil.parseUriOrNull("app://" + appAndRam.getApp().packageName));
			} else if (child instanceof JunkChildVideo) {

				JunkChildVideo junkChildVideo = (JunkChildVideo) child;
				holder.subscript.setVisibility(View.GONE);
				Uri iconUri = junkChildVideo.mIconUri;
				if (iconUri != null) {
					holder.icon.setImageURI(iconUri);
				} else {
					holder.icon.setImageResource(R.drawable.clear_ic_shortvideo_file);
				}
				holder.label.setText(R.string.junk_suggest_title);
				// Long-press listeners are cleared here because recycled type 0 rows may carry a
				// handler from another item.
				holder.layout.setOnLongClickListener(null);
				holder.layout
						.setOnClickListener(createVideoClickListener(junkChildVideo));
			} else if (child instanceof JunkChildWx) {

				JunkChildWx junkChildWx = (JunkChildWx) child;
				holder.subscript.setVisibility(View.GONE);
				// These rows always show the icon of one fixed package, whatever the item.
				holder.icon.setImageURI(UriUtil.parseUriOrNull("app://com.tencent.mm"));
				holder.label.setText(R.string.junk_careful);
				holder.layout.setOnLongClickListener(null);
				holder.layout
						.setOnClickListener(createWxClickListener(junkChildWx));
			} else if (child instanceof JunkChildPic) {

				JunkChildPic junkChildPic = (JunkChildPic) child;
				holder.subscript.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.clear_ic_shortvideo_file);
				holder.label.setText(R.string.junk_careful);
				holder.layout.setOnLongClickListener(null);
				holder.layout
						.setOnClickListener(createPicClickListener(junkChildPic));
			}

		} else if (child instanceof JunkChildTencent) {
			// This test must stay ahead of the JunkChildCacheOfChild branch: the item is passed to
			// createCacheOfChildCheckListener as that type, so the later branch would also match
			// it.
			JunkChildTencent junkChild = (JunkChildTencent) child;
			holder.typeName.setText(junkChild.name);
			holder.typeSize.setText(FileSizeUtil.formatSize(junkChild.size));
			holder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
			holder.typeCheck.setVisibility(View.VISIBLE);
			// The three-level check uses the selected state only, with no partial look.
			holder.typeCheck.setSelected(junkChild.getSelect() == SELECT_ALL);
			holder.threeLevelLayout.setOnClickListener(createTencentClickListener(junkChild));
			holder.threeLevelLayout.setOnLongClickListener(null);
			// The check shares the sub-item toggle, so it also recomputes the state of a cache
			// with the same package name.
			holder.typeCheck.setOnClickListener(createCacheOfChildCheckListener(
					junkChild, groupPosition, childPosition));
		} else if (child instanceof JunkChildCacheOfChild) {
			JunkChildCacheOfChild junkChild = (JunkChildCacheOfChild) child;
			holder.typeName.setText(junkChild.name);
			holder.typeSize.setText(FileSizeUtil.formatSize(junkChild.size));
			// Type 0 sub-items are shown with no check box and no listeners, only their app icon.
			if (junkChild.type == 0) {
				holder.typeCheck.setVisibility(View.INVISIBLE);
				holder.threeLevelLayout.setOnClickListener(null);
				holder.threeLevelLayout.setOnLongClickListener(null);
				holder.typeIcon.setImageURI(UriUtil.parseUriOrNull("app://"
						+ junkChild.packageName));
			} else {
				holder.typeCheck.setVisibility(View.VISIBLE);
				holder.typeIcon.setImageResource(R.drawable.junk_app_logo_cache);
				holder.typeCheck.setSelected(junkChild.getSelect() == SELECT_ALL);
				holder.threeLevelLayout
						.setOnClickListener(createCacheOfChildClickListener(junkChild,
								groupPosition));
				holder.threeLevelLayout
						.setOnLongClickListener(createCacheOfChildLongClickListener(junkChild,
								groupPosition));
				holder.typeCheck.setOnClickListener(createCacheOfChildCheckListener(
						junkChild, groupPosition, childPosition));
			}
		}
		return convertView;
	}

	/**
	 * Returns 1 for the two sub-item classes and 0 for everything else, including an out-of-range
	 * group. childPosition is not range-checked here.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		JunkGroup group = null;
		List<JunkChild> junkChildren = null;
		if (groups != null && groupPosition < groups.size() && groupPosition > -1) {
			group = groups.get(groupPosition);
			junkChildren = group.getChildrenItems();
		}
		if (junkChildren != null && junkChildren.size() > 0
				&& (junkChildren.get(childPosition) instanceof JunkChildTencent
				|| junkChildren.get(childPosition) instanceof JunkChildCacheOfChild)) {
			return 1;
		}
		return 0;
	}

	/**
	 * A group shows no rows while its scan is running, while it cannot expand, or when its list is
	 * empty or null, even if it is marked expanded.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == -1) {
			return 0;
		}
		try{
			if (groups == null || groups.size() == 0 || groups.get(groupPosition).getChildrenItems() == null || groups.get(groupPosition).getChildrenItems().size() == 0) {
				return 0;
			} else if (!groups.get(groupPosition).isCanExpand() || !groups.get(groupPosition).isScanCompleted()) {
				return 0;
			}
		}catch (Exception e){
			// Any exception, such as an out-of-range group, is logged and counted as no children.
			Log.i("wdh",e.toString());
			return  0;
		}
		return groups.get(groupPosition).getChildrenItems().size();
	}

	/**
	 * Returns the group at the position. Only a null list is guarded.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		if (groups == null) {
			return null;
		}
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		if (groups == null) {
			return 0;
		}
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds a group row: name, icon, size, spinner, divider lines and check state. The whole bind
	 * runs in a try, so an exception leaves the recycled view partly updated.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		try {
			JunkGroup group = groups.get(groupPosition);
			GroupViewHolder holder = null;
			if (convertView == null) {
				holder = new GroupViewHolder();
				// Inflated with a null parent, so the layout's root layout parameters are not
				// applied.
				convertView = inflater.inflate(R.layout.junk_item_group_deep_clean, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.header_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.header_count);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.header_icon);
				holder.checkBox = (ImageView) convertView
						.findViewById(R.id.header_check);
				holder.bottomLine = convertView
						.findViewById(R.id.view_line_bottom);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.header_subtitle);
				holder.topLine = convertView.findViewById(R.id.view_line_top);
				holder.progress = (LoadingAnimImageView) convertView.findViewById(R.id.junk_sort_item_ram_progress);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			// A new listener per bind, capturing the group object at this position.
			holder.checkBox.setOnClickListener(createGroupClickListener(group));

			holder.count.setText(FileSizeUtil.formatSize(group.getSize()));

			// The group named "运行缓存" is shown under the title "放心清理" with its own icon and
			// subtitle and no expand arrow. Other groups show their name and an up or down arrow.
			if (TextUtils.equals("运行缓存", group.getName())) {
				holder.name.setText("放心清理");
				holder.icon.setImageResource(R.drawable.ic_fangxin);
				holder.subtitle.setVisibility(View.VISIBLE);
			} else {
				holder.name.setText(group.getName());
				holder.subtitle.setVisibility(View.GONE);
				if (isExpanded) {
					holder.icon.setImageResource(R.drawable.junk_group_arrow_up);
				} else {
					holder.icon
							.setImageResource(R.drawable.junk_group_arrow_down);
				}
			}

			// After the scan, the spinner is stopped and the check box and size are shown, and the
			// group's type is recorded. During the scan, only the spinner shows.
			if (group.isScanCompleted()) {
				holder.progress.setVisibility(View.GONE);
				holder.progress.stopAnim();
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.count.setVisibility(View.VISIBLE);

				// 记录分组类型
				recordGroupType(group);
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.progress.setVisibility(View.VISIBLE);
				holder.progress.startAnim();
				holder.count.setVisibility(View.GONE);
			}
			// With three groups: position 0 shows neither line, position 1 shows only the top
			// line, and position 2 shows both. A single collapsed group at position 0 shows the
			// bottom line.
			int maxGroupPos = groups == null ? 0 : groups.size() - 1;

			if (groupPosition == 0) {
				holder.topLine.setVisibility(View.GONE);
				if (isExpanded) {
					holder.bottomLine.setVisibility(View.GONE);
				} else {
					if (maxGroupPos == 0) {
						holder.bottomLine.setVisibility(View.VISIBLE);
					} else {
						holder.bottomLine.setVisibility(View.GONE);
					}
				}

			} else if (groupPosition == maxGroupPos) {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.GONE);
			}
			// The group state is recomputed from its children on every bind and stored back, so
			// the group click handler reads a state that matches the last bind.
			int groupSelect = getGroupSelectState(group);
			group.setSelect(groupSelect);
			holder.setCheckState(groupSelect);
		} catch (Exception e) {
			// Bind errors are printed, and the view is returned as it stands.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 记录被折叠的分组名
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		// The upper bound accepts groups.size(), and get at that index would throw.
		if (groupPosition >= 0 && groupPosition <= groups.size()) {
			JunkGroup group = groups.get(groupPosition);
			if (group == null) {
				return;
			}
			String name = group.getName();
			// A linear scan keeps each name in the list at most once.
			boolean recorded = false;
			for (String recordedName : expandedGroupNames) {
				if (TextUtils.equals(recordedName, name)) {
					recorded = true;
					break;
				}
			}
			if (!recorded) {
				expandedGroupNames.add(name);
			}
		}
	}

	/**
	 * 发送消息
	 */
	private void sendRefreshMessage() {

		// Code 257 is posted on the handler given at construction. The receiver decides what it
		// means.
		Message message = Message.obtain();
		message.what = 257;
		handler.sendMessage(message);
	}

	/**
	 * Ids are plain positions that change as rows are inserted and removed.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Rows handle their own clicks through the listeners set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Must match the number of values getChildType returns.
	 */
	@Override
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * Removes every APK child whose path starts with the directory of the given file. Nothing
	 * happens when the path is empty or the file no longer exists. The test is a directory
	 * prefix, so a path such as "/a/bc/x.apk" does not match the directory "/a/b".
	 */
	final void removeApksInSameDir(String path, int groupPos) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File pathFile = new File(path);
		if (!pathFile.exists()) {
			return;
		}

		String parent = pathFile.getParent();
		List<JunkChild> childList = groups.get(groupPos).getChildrenItems();
		// Matches are collected first and removed afterwards, because removing inside the for-each
		// loop would make the iterator fail.
		List<JunkChildApk> toRemoveList = new ArrayList<>();
		for (JunkChild junkChild : childList) {
			if (junkChild instanceof JunkChildApk) {
				JunkChildApk junkChildApk = (JunkChildApk) junkChild;
				ApkData apkData = junkChildApk.mApkData;
				// An APK item without data is kept. The path is not normalized, so an equivalent
				// path spelled differently does not match.
				if (apkData != null && apkData.mApkPath.startsWith(parent + File.separator)) {
					toRemoveList.add(junkChildApk);
				}
			}
		}
		childList.removeAll(toRemoveList);
	}

	/**
	 * Adds a group's type to reportedGroupTypes the first time it is seen. Groups whose names map
	 * to "" are skipped.
	 */
	private void recordGroupType(JunkGroup group) {
		if (group == null) {
			return;
		}

		String type = mapGroupNameToType(group.getName());
		if (!TextUtils.isEmpty(type) && !reportedGroupTypes.contains(type)) {
			reportedGroupTypes.add(type);
		}
	}

	/**
	 * Expands every group whose name the user has not collapsed. Called again after data changes,
	 * this keeps user-collapsed groups closed.
	 */
	public void expandRememberedGroups(FloatingGroupExpandableListView listView) {

		if (groups == null || listView == null) {
			return;
		}

		for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
			JunkGroup group = groups.get(groupIndex);
			if (group == null) {
				continue;
			}

			boolean alreadyExpand = false;
			for (String name : expandedGroupNames) {
				if (TextUtils.equals(name, group.getName())) {
					alreadyExpand = true;
					break;
				}
			}

			// Groups are matched by name, so two groups with the same name share one collapsed
			// entry.
			if (!alreadyExpand) {
				listView.expandGroup(groupIndex);
			}
		}
	}

	/**
	 * Maps three fixed group names to "app", "photo" and "weixin". Any other name, and an empty or
	 * null one, gives "".
	 */
	public String mapGroupNameToType(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}

		switch (name) {
			case "无用安装包":
				return "app";
			case "垃圾图片":
				return "photo";
			case "微信垃圾":
				return "weixin";
			default:
				return "";
		}
	}

	/**
	 * APK details dialog with size, version, date and path. It offers to ignore the whole folder,
	 * or to clear this APK and delete the file.
	 */
	private void showApkDialog(final JunkChildApk junkChild,
							   final int groupPosition) {
		if (junkChild == null || junkChild.mApkData == null) {
			return;
		}
		final String path = junkChild.mApkData.mApkPath;

		final MarketDialog dialog = new MarketDialog(activity);
		dialog.setCustomLayout(R.layout.dialog_clean2).setTitleText(R.string.apk_file)
				.setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
					@Override
					public void onCustomViewAdd(View customView) {
						if (customView == null) {
							return;
						}
						// The shared dialog_clean2 layout has two panes. The APK dialog shows the
						// ll pane and hides the rl pane.
						customView.findViewById(R.id.rl).setVisibility(View.GONE);
						customView.findViewById(R.id.ll).setVisibility(View.VISIBLE);

						TextView fileSizeTextView = (TextView) customView.findViewById(R.id.tv_file_size);
						TextView versionTextView = (TextView) customView.findViewById(R.id.tv_version);
						TextView dateTextView = (TextView) customView.findViewById(R.id.tv_date);
						TextView pathTextView = (TextView) customView.findViewById(R.id.tv_path);
						TextView goDetailsTextView = (TextView) customView.findViewById(R.id.tv_go_details);
						// The details link adds the APK's folder to the ignore list and removes
						// every APK from that folder, this one included.
						goDetailsTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
								File file = new File(path);
								if (file.exists()) {
									String parent = file.getParent();
									ContentValues values = new ContentValues();
									values.put("file_name", parent);
									values.put("file_path", parent);
									values.put("file_type", ITEMTYPE.APKFILE.ordinal());
									// The insert result is not checked. The removal below runs
									// anyway, and it too does nothing when the file no longer
									// exists.
									ignoreListStore.insert(values);
								}
								// 同目录下的apk也应该移除
								removeApksInSameDir(path, groupPosition);
								refreshData(true);
							}
						});

						fileSizeTextView.setText(FileSizeUtil.formatSize(junkChild.size));
						versionTextView.setText(junkChild.mApkData.mAppVersion);
						dateTextView.setText(DateUtils2.formatDate(junkChild.mApkData.mlastModified));
						pathTextView.setText(path);
					}
				}).setDoubleButtons(R.string.no_zh, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				}, R.string.clear, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is removed and the group size reduced before the asynchronous
						// delete starts, so the list updates at once.
						dialog.cancel();
						groups.get(groupPosition).getChildrenItems().remove(junkChild);
						groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - junkChild.size);
						refreshData(true);
						StorageUtils.deleteFileAsync(new File(path));
					}
				});
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 残留文件弹出界面
	 */
	private void showResidualDialog(final JunkChildResidual junkChild, final int groupPosition) {
		if (junkChild == null) {
			return;
		}

		// Residual-folder dialog that uses the rl pane. Its check-box text lists the number of
		// paths and opens a detail screen of them.
		final MarketDialog dialog = new MarketDialog(activity);
		dialog.setCustomLayout(R.layout.dialog_clean2).setTitleText(R.string.header_residual).setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
			@Override
			public void onCustomViewAdd(View customView) {
				if (customView == null) {
					return;
				}

				customView.findViewById(R.id.rl).setVisibility(View.VISIBLE);
				customView.findViewById(R.id.ll).setVisibility(View.GONE);

				TextView dialog_message = (TextView) customView.findViewById(R.id.dialog_message);
				TextView dialog_size = (TextView) customView.findViewById(R.id.dialog_size);
				TextView dialog_checkbox = (TextView) customView.findViewById(R.id.dialogcheckbox);
				// The detail screen receives the item's name and its list of directories.
				dialog_checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, FileDetailsActivityPaths.class);
						intent.putExtra("title_name", junkChild.name);
						intent.putStringArrayListExtra("dirs", junkChild.paths);
						activity.startActivity(intent);
					}
				});
				// The message shows the item's name, or the default suggestion when the name is
				// empty.
				String tip = junkChild.name;
				if (!TextUtils.isEmpty(tip)) {
					dialog_message.setText(tip);
				} else {
					dialog_message.setText(activity.getString(R.string.clean_suggest_default));
				}
				dialog_size.setText(activity.getString(R.string.size_format, FileSizeUtil.formatSize(junkChild.size)));
				// The path count is put into an HTML string resource and rendered through
				// Html.fromHtml.
				dialog_checkbox.setText(Html.fromHtml(activity.getString(R.string.contain_number_file, junkChild.paths.size())));
			}
		}).setDoubleButtons(R.string.no_zh, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		}, R.string.clear, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal, size update and refresh run before the asynchronous delete of every
				// path.
				dialog.cancel();
				groups.get(groupPosition).getChildrenItems().remove(junkChild); //移除item
				groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - junkChild.size);
				//视图更新
				refreshData(true);
				StorageUtils.deleteFilesAsync(junkChild.paths);
			}
		});
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Long-press dialog that adds every path of a sub-item to the ignore list, then removes it
	 * from the flat list and from its parent cache, and shrinks both sizes.
	 */
	private boolean showCacheOfChildLongDialog(final JunkChildCacheOfChild childCacheOfChild, final int groupPosition, View v) {
		if (childCacheOfChild == null) {
			return false;
		}

		final MarketDialog dialog = new MarketDialog(activity);
		dialog.setCustomLayout(R.layout.dia_add_trust2).setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
			@Override
			public void onCustomViewAdd(View customView) {
				if (customView == null) {
					return;
				}
				ImageView iconImage = (ImageView) customView.findViewById(R.id.iv_icon);
				TextView nameTV = (TextView) customView.findViewById(R.id.tv_name);
				iconImage.setImageURI(UriUtil.parseUriOrNull("app://" + childCacheOfChild.packageName));
				nameTV.setText(childCacheOfChild.name);
			}
		}).setSingleButton(R.string.join_ignore_list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// With no paths, the dialog closes and nothing is ignored or removed.
				ArrayList<String> paths = childCacheOfChild.paths;
				if (paths == null) {
					return;
				}
				// file_name joins the app name and the item name directly, with no separator.
				String fileName = childCacheOfChild.appName + childCacheOfChild.name;
				for (String path : paths) {
					ContentValues values = new ContentValues();
					values.put("file_name", fileName);
					values.put("file_path", path);
					values.put("file_size", childCacheOfChild.size);
					values.put("file_type", ITEMTYPE.CACHE.ordinal());
					// One row per path, each carrying the item's full size. Insert results are not
					// checked before the removal below.
					ignoreListStore.insert(values);
				}
				// Unlike the clear dialog, a missing parent cache is checked for null here rather
				// than caught.
				groups.get(groupPosition).getChildrenItems().remove(childCacheOfChild);
				// 更新缓存大小
				JunkChildCache target = findCacheByPackage(groupPosition, childCacheOfChild.packageName);
				if (target != null) {
					target.childCacheOfChild.remove(childCacheOfChild);
					target.size -= childCacheOfChild.size;
				}
				// 视图更新
				groups.get(groupPosition).setSize(groups.get(groupPosition).getSize() - childCacheOfChild.size);
				refreshData(true);
			}
		});
		if (!activity.isFinishing()) {
			dialog.show();
		}

		// Returning true consumes the long press, so no click follows on release and the clear
		// dialog for this sub-item is not opened.
		return true;
	}


	/**
	 * Information-only dialog that shows the app name, item name and size, and a single button
	 * that closes it.
	 */
	private void showTencentDialog(final JunkChildTencent junkChildTencent, View v) {

		final MarketDialog dialog = new MarketDialog(activity);
		dialog.setCustomLayout(R.layout.dialog_clean_tip).setTitleText(junkChildTencent.name).setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
			@Override
			public void onCustomViewAdd(View customView) {
				if (customView == null) {
					return;
				}

				TextView tvClean = (TextView) customView.findViewById(R.id.tv_clean_dialog_tip_des);
				TextView tvSize = (TextView) customView.findViewById(R.id.tv_clean_dialog_tip_size);
				if (tvClean != null && tvSize != null) {
					// Strings come from ActivityTracker's context rather than from the adapter's
					// activity.
					tvClean.setText(ActivityTracker.getContext().getString(R.string.clean_dialog_tencent_tip, junkChildTencent.appName, junkChildTencent.name));
					tvSize.setText(ActivityTracker.getContext().getString(R.string.clean_dialog_tip_size) + FileSizeUtil.formatSize(junkChildTencent.size));
				}
			}
		}).setSingleButton(R.string.clean_dialog_tip_txt, v1 -> dialog.cancel());

		// Uses ActivityUtils.isActivityDestroyed rather than isFinishing as the guard before
		// showing.
		if (!ActivityUtils.isActivityDestroyed(activity)) {
			dialog.show();
		}
	}

	/**
	 * Opens the detail activity with the "deep_clean" action, with delete hidden, at the item's
	 * mDeepCleanPos.
	 */
	private void openPicDetail(final JunkChildPic junkChildWx, View v) {
		if (!ActivityUtils.isActivityDestroyed(activity)) {
			Intent intent = new Intent(activity, TencentDetailActivity.class);
			intent.setAction("deep_clean");
			intent.putExtra("extra_hide_delete", true);
			intent.putExtra("wechat_position", junkChildWx.mDeepCleanPos);
			activity.startActivity(intent);
		}
	}

	/**
	 * Same launch as openPicDetail, using this item's mDeepCleanPos.
	 */
	private void openWxDetail(final JunkChildWx junkChildWx, View v) {
		if (!ActivityUtils.isActivityDestroyed(activity)) {
			Intent intent = new Intent(activity, TencentDetailActivity.class);
			intent.setAction("deep_clean");
			intent.putExtra("extra_hide_delete", true);
			intent.putExtra("wechat_position", junkChildWx.mDeepCleanPos);
			activity.startActivity(intent);
		}
	}

	/**
	 * 短视频提示框
	 */
	private void showVideoDialog(final JunkChildVideo junkChildVideo, View v) {
		final MarketDialog dialog = new MarketDialog(activity);
		// The title appends "缓存" to the video item's name.
		dialog.setCustomLayout(R.layout.dialog_clean_tip).setTitleText(junkChildVideo.name + "缓存").setCustomViewAddListener(new MarketDialog.OnCustomViewAddListener() {
			@Override
			public void onCustomViewAdd(View customView) {
				if (customView == null) {
					return;
				}

				TextView tvClean = (TextView) customView.findViewById(R.id.tv_clean_dialog_tip_des);
				TextView tvSize = (TextView) customView.findViewById(R.id.tv_clean_dialog_tip_size);
				if (tvClean != null && tvSize != null) {
					tvClean.setText(ActivityTracker.getContext().getString(R.string.clean_dialog_video_tip, junkChildVideo.name));
					tvSize.setText(ActivityTracker.getContext().getString(R.string.clean_dialog_tip_size) + FileSizeUtil.formatSize(junkChildVideo.size));
				}
			}
		}).setSingleButton(R.string.clean_dialog_tip_txt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		if (!ActivityUtils.isActivityDestroyed(activity)) {
			dialog.show();
		}
	}


	/**
	 * Optionally prunes, then notifies the list. Pruning drops every group whose child list is
	 * null or empty, and in each remaining group at most one cache that has no sub-items.
	 */
	public void refreshData(boolean removeEmptyData) {

		if (removeEmptyData) {
			// An explicit iterator allows removing groups while walking the list.
			Iterator<JunkGroup> it = groups.iterator();
			while (it.hasNext()) {
				JunkGroup group = it.next();
				if (group.getChildrenItems() == null
						|| group.getChildrenItems().size() == 0) {
					it.remove();
					continue;
				}

				List<JunkChild> groupChildren = group.getChildrenItems();
				// Only the first empty cache in each group is removed per call.
				for (JunkChild junkChild : groupChildren) {
					if (junkChild instanceof JunkChildCache) {
						List<JunkChild> childOfChild = ((JunkChildCache) junkChild).childCacheOfChild;
						if (childOfChild == null || childOfChild.size() == 0) {
							// The break right after the removal keeps the for-each loop from
							// advancing its iterator past the change.
							groupChildren.remove(junkChild);
							break;
						}
					}
				}
			}
		}
		// Called in both modes, so every caller gets a rebind of all visible rows.
		notifyDataSetChanged();
	}

	public void setSensitiveFileListener(OnSensitiveFileListener sensitiveFileListener) {
		this.sensitiveFileListener = sensitiveFileListener;
	}

	/**
	 * Called when a child or group in one of the two sensitive groups becomes selected.
	 */
	public static interface OnSensitiveFileListener {
		void onSelect();
	}

	/**
	 * Holds the views for both row layouts. For a given row, only the fields of its own layout are
	 * non-null.
	 */
	@SuppressLint("NewApi")
	static final class ChildViewHolder {

		TextView typeName;
		TextView name;
		TextView label;
		TextView size;
		ImageView checkBox;
		FrameLayout subscript;
		ImageView icon;
		LinearLayout layout;
		LinearLayout threeLevelLayout;
		TextView typeSize;
		ImageView typeIcon;
		ImageView typeCheck;

		public ChildViewHolder() {

		}

		/**
		 * On API 11 and later, ALL is shown as selected and PARTIAL as activated. PARTIAL leaves
		 * the selected flag as it was. Older versions swap images, and PARTIAL looks the same as
		 * NONE.
		 */
		public void setCheckState(int checkState) {


			if (Build.VERSION.SDK_INT >= 11) {
				if (checkState == SELECT_ALL) {
					checkBox.setActivated(false);
					checkBox.setSelected(true);

				} else if (checkState == SELECT_NONE) {
					checkBox.setActivated(false);
					checkBox.setSelected(false);
				} else if (checkState == SELECT_PARTIAL) {
					// The activated look is expected to take priority over selected in the
					// drawable, since selected is not cleared here.
					checkBox.setActivated(true);

				}
			} else {
				if (checkState == SELECT_ALL) {
					checkBox.setImageResource(R.drawable.checkbox_select);

				} else if (checkState == SELECT_NONE) {
					checkBox.setImageResource(R.drawable.clean_checkbox_normal);
				} else if (checkState == SELECT_PARTIAL) {
					checkBox.setImageResource(R.drawable.clean_checkbox_normal);

				}
			}
		}

	}


	/**
	 * Holds the views of a group row, reused through the row's tag.
	 */
	@SuppressLint("NewApi")
	static final class GroupViewHolder {
		TextView name;
		TextView count;
		ImageView icon;
		ImageView checkBox;
		View bottomLine;
		TextView subtitle;
		View topLine;
		LoadingAnimImageView progress;

		public GroupViewHolder() {

		}

		/**
		 * Same mapping as ChildViewHolder.setCheckState, applied to the group's check box.
		 */
		public void setCheckState(int checkState) {
			if (Build.VERSION.SDK_INT >= 11) {
				if (checkState == SELECT_ALL) {
					checkBox.setActivated(false);
					checkBox.setSelected(true);

				} else if (checkState == SELECT_NONE) {
					checkBox.setActivated(false);
					checkBox.setSelected(false);
				} else if (checkState == SELECT_PARTIAL) {
					checkBox.setActivated(true);

				}
			} else {
				if (checkState == SELECT_ALL) {
					checkBox.setImageResource(R.drawable.checkbox_select);

				} else if (checkState == SELECT_NONE) {
					checkBox.setImageResource(R.drawable.clean_checkbox_normal);
				} else if (checkState == SELECT_PARTIAL) {
					checkBox.setImageResource(R.drawable.clean_checkbox_normal);

				}
			}
		}

	}
}
