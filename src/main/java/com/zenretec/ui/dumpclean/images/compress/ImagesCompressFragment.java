/*
 * Scans screenshot and camera folders for pictures, lists them in a grouped grid, lets the user
 * pick images, and compresses the picked ones in the background, recording each
 * original-to-compressed pair in CompressRecordDao. startScan launches two scanners that report to
 * this fragment. After both end reports, showResults builds the group model (groups) and the
 * adapter's rows (displayItems) on the main thread; until then adapter is null, so every
 * list-editing method returns early. selectedPaths is shared by the item binder, the selection
 * handlers and the compression worker thread. CompressEvents of type 1 and 2 later refresh or trim
 * the list from the stored records.
 */
package com.zenretec.ui.dumpclean.images.compress;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.app.core.AppLog;
import com.app.core.CompressEvent;
import com.app.core.CompressRecordDao;
import com.app.core.ImageCompressItem;
import com.app.core.ImageFileUtils;
import com.app.core.ImageGroup;
import com.app.core.NonNullMarker;
import com.app.core.NotificationGroup;
import com.app.core.ThreadUtils;
import com.app.core.VipViewHelper;
import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.pic.scan.SinglePathPicScanner;
import com.melrevik.libclean.pic.scan.SizeFilteredPicScanner;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.LoadingFragment;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.dumpclean.images.compress.adapter.ImageCompressItemViewBinder;
import com.zenretec.ui.dumpclean.images.compress.adapter.ImageCompressTitleViewBinder;
import com.zenretec.ui.dumpclean.widget.EmptyView;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.vip.VipFunctionHelper;
import com.zenretec.ui.vip.VipPayActivity;
import com.zenretec.ui.vip.VipRechargeDialog;
import com.zenretec.ui.vip.view.VipView;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;
import com.zenretec.util.ActivityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;
import me.shouheng.compress.strategy.Strategies;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the scan listener for both scanners, the click listener for the compress button and the
 * VipView that the recharge flow calls back.
 */
public class ImagesCompressFragment extends LoadingFragment implements
    View.OnClickListener,
    ScanListener,
    VipView {

    private RecyclerViewPlus recyclerView;
    private EmptyView emptyView;
    private SinglePathPicScanner screenshotScanner;
    private SinglePathPicScanner picScanner;
    private MultiTypeAdapter adapter;
    private final int spanCount = 2;
    /**
     * Model of every built group, including empty ones and the compressed-records group; each
     * lookup by group id scans this list.
     */
    private List<ImageGroup> groups = new ArrayList<>();
    /**
     * Rows handed to the adapter are NotificationGroup headers and ImageCompressItem cells.
     * refreshList rebuilds them from groups, and expand, collapse and remove edit them in place.
     */
    private List<Object> displayItems = new LinkedList<>();
    /**
     * These three display names also serve as group ids and as each item's groupName, so every
     * lookup by id compares against them.
     */
    private final String screenshotDirName = ActivityTracker.getContext().getString(R.string.pic_screen_shot);
    private final String picDirName = ActivityTracker.getContext().getString(R.string.pic);
    private final String compressedGroupName = ActivityTracker.getContext().getString(R.string.compress_ed);
    private CompressRecordDao imageCache;
    /**
     * Ids of groups whose items are left out of displayItems when the list is built; the title
     * binder receives the same set.
     */
    private Set<String> expandedGroupIds = new HashSet<>();
    /**
     * Touched from the main thread and the compression worker. The wrapper makes single calls
     * atomic, but iteration needs the set's own lock, as compressSelected takes it. Insertion
     * order decides the order in which files are compressed.
     */
    private Set<String> selectedPaths = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * Results of both scanners, screenshots first. isScanEmpty and buildGroups read them after
     * scanning ends, and their order is the order of the groups.
     */
    private List<PicJunkFileType> scanTargets = null;
    /**
     * Counts end reports from the two scanners; see onScanEnd.
     */
    private AtomicInteger scanFinishCount = new AtomicInteger();
    /**
     * Cleared when a compression run starts and set when its dialog is dismissed. The worker
     * checks it before each file and again after each compression.
     */
    private AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set when login is started from startVipPayActivity, so onResume can continue to the pay
     * screen once.
     */
    private boolean pendingVipPay;
    //打开预览时该图片已选中则记录其大小
    private long previewSavedSize = 0;
    /**
     * Group of the item last opened in preview; refreshList(true) adjusts only this group's
     * header.
     */
    private String previewGroupName;

    /**
     * Fills groups and displayItems from scanTargets, then appends the compressed-records group
     * from the DAO. The screenshot group starts fully selected and puts only its header in
     * displayItems; other groups get the header followed by their items. For example, screenshots
     * of 1 MB and 3 MB put both paths in selectedPaths, set enabled, and set the header timestamp
     * to estimateCompressedSize of 4 MB.
     */
    private void buildGroups() {
        if (!isScanEmpty()) {
            for (PicJunkFileType junk : scanTargets) {
                if (junk == null) continue;
                String groupName = junk.getFileName();
                List<ListDataMode> modes = junk.getModes();
                if (TextUtils.isEmpty(groupName) || EmptyUtils.isCollectionEmpty(modes))
                    continue;
                long imageSizeSum = 0;
                boolean open = TextUtils.equals(screenshotDirName, groupName);
                if (open) {
                    expandedGroupIds.add(groupName);
                }
                //groups
                NotificationGroup group = new NotificationGroup(groupName, groupName);
                List<ImageCompressItem> arrays = new ArrayList<>();
                displayItems.add(group);
                for (ListDataMode parent : modes) {
                    if (parent == null) continue;
                    List<FileInfo> children = parent.getInfos();
                    if (EmptyUtils.isCollectionEmpty(children)) continue;
                    for (FileInfo item : children) {
                        if (item == null) continue;
                        ImageCompressItem info = new ImageCompressItem(item.path, item.time, item.size);
                        info.groupName = groupName;
                        arrays.add(info);
                        if (open) {
                            //screenshot open
                            group.enabled = true;
                            imageSizeSum += item.size;
                            selectedPaths.add(item.path);
                        } else {
                            displayItems.add(info);
                        }
                    }
                }
                //generator groups:
                group.timestamp = CompressEstimator.estimateCompressedSize(imageSizeSum);
                groups.add(new ImageGroup(groupName, group, arrays));
                // A group with no valid files keeps its entry in groups but loses the header row
                // added before its items were known.
                if (EmptyUtils.isCollectionEmpty(arrays)) {
                    displayItems.remove(group);
                }
            }
        }
        //添加已压缩记录
        List<String> compressedCaches = getImageCache().getCompressedPaths();
        if (!EmptyUtils.isCollectionEmpty(compressedCaches)) {
            NotificationGroup group = new NotificationGroup(
                compressedGroupName,
                true,
                compressedGroupName);
            // Only the header is added to displayItems. The id also goes into expandedGroupIds, so
            // refreshList keeps this group's items out of the rows as well.
            displayItems.add(group);
            expandedGroupIds.add(compressedGroupName);
            List<ImageCompressItem> arrays = new ArrayList<>();
            for (String path : compressedCaches) {
                if (TextUtils.isEmpty(path))
                    continue;
                File file = new File(path);
                if (!file.exists() || !file.isFile())
                    continue;
                ImageCompressItem info = new ImageCompressItem(file.getPath(), file.lastModified(), file.length());
                info.groupName = compressedGroupName;
                info.compressed = true;
                arrays.add(info);
            }
            // level holds the number of compressed files still on disk, after missing ones were
            // skipped; removeImage decrements it.
            group.level = arrays.size();
            groups.add(new ImageGroup(compressedGroupName, group, arrays));
        }
    }

    /**
     * Created lazily on first use; every record read and write in this class goes through this
     * getter.
     */
    private CompressRecordDao getImageCache() {
        if (imageCache == null) {
            imageCache = new CompressRecordDao(ActivityTracker.getContext());
        }
        return imageCache;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_content);
        emptyView = view.findViewById(R.id.empty_view);
        view.findViewById(R.id.tv_compress).setOnClickListener(this);
    }

    /**
     * True when there are no targets or none of them counts a picture; any one target with a
     * positive count makes the scan non-empty.
     */
    private boolean isScanEmpty() {
        if (EmptyUtils.isCollectionEmpty(scanTargets))
            return true;
        for (PicJunkFileType junk : scanTargets) {
            if (junk != null && junk.getTotalPicCount() > 0)
                return false;
        }
        return true;
    }

    /**
     * Runs on the main thread after both scans end. With an empty scan it shows the empty view and
     * never builds the adapter, so the compressed-records group is not shown either and later list
     * updates return early.
     */
    private void showResults() {
        AppLog.debugTag("ImagesCompressFragment", "扫描结束");
        hideLoadingViews();
        if (isScanEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        buildGroups();
        // Four spans per row: headers return 4 and fill a whole row, images return 1, so four
        // images sit side by side.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = displayItems.get(position);
                if (item instanceof NotificationGroup) {
                    return 4;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter = new MultiTypeAdapter();
        // The adapter is given displayItems, which later methods edit before calling
        // notifyDataSetChanged.
        adapter.setItems(displayItems);
        ImageCompressTitleViewBinder binder = new ImageCompressTitleViewBinder(expandedGroupIds);
        binder.setOnExpandStateListener(new ImageCompressTitleViewBinder.OnExpandStateListener() {
            @Override
            public void onItemCollapse(String id) {
                collapseGroup(id);
            }

            @Override
            public void onItemExpand(String id) {
                expandGroup(id);
            }
        });
        // Header taps go to selectGroup, image checks go to onItemChecked, and image taps go to
        // openItem.
        binder.setOnSelectListener(id -> selectGroup(id));
        adapter.register(NotificationGroup.class, binder);
        ImageCompressItemViewBinder itemBinder = new ImageCompressItemViewBinder(selectedPaths);
        itemBinder.setOnCheckListener((check, itemView) -> onItemChecked(check, itemView));
        itemBinder.setOnClickItemListener(item -> openItem(item));
        adapter.register(ImageCompressItem.class, itemBinder);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Compressed results open in the full-image viewer by path. Other images open the compression
     * preview. It first records the item's group and, if the item is selected, its size, which
     * refreshList(true) subtracts from that group's header when the preview reports back.
     */
    private void openItem(ImageCompressItem item) {
        if (item == null)
            return;
        if (item.compressed) {
            Intent intent = new Intent(getContext(), FileBigImageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_from", FileBigImageActivity.FROM_PATH_LIST);
            intent.putExtra("key_file_path", item.path);
            startActivity(intent);
            return;
        }
        previewGroupName = item.groupName;
        if (selectedPaths.contains(item.path)) {
            previewSavedSize = item.size;
        } else {
            previewSavedSize = 0;
        }
        ImagesCompressPreviewActivity.start(getContext(), item.path);
    }

    private void refreshAfterScan() {
        showResults();
    }


    /**
     * Updates the header of the item's group after a check change. Checking adds the item's
     * estimated size and marks the header enabled only if every child with a path is in
     * selectedPaths, so this test counts the checked item only when the binder has already added
     * it. Unchecking clears enabled and subtracts the same estimate.
     */
    private void onItemChecked(boolean check, ImageCompressItem itemView) {
        if (groups == null || itemView == null || TextUtils.isEmpty(itemView.groupName))
            return;
        String groupName = itemView.groupName;
        //改 Title
        List<ImageCompressItem> children = null;
        NotificationGroup group = null;
        for (ImageGroup igroup : groups) {
            if (igroup == null) continue;
            if (TextUtils.equals(groupName, igroup.groupId)) {
                children = igroup.items;
                group = igroup.header;
                break;
            }
        }
        if (EmptyUtils.isCollectionEmpty(children) || group == null)
            return;
        if (check) {
            group.timestamp += CompressEstimator.estimateCompressedSize(itemView.size);
            boolean complete = true;
            for (ImageCompressItem child : children) {
                if (child != null
                    && !TextUtils.isEmpty(child.path)
                    && !selectedPaths.contains(child.path)) {
                    complete = false;
                    break;
                }
            }
            group.enabled = complete;
        } else {
            group.enabled = false;
            group.timestamp -= CompressEstimator.estimateCompressedSize(itemView.size);
        }
    }

    //压缩
    private void startCompress() {
        if (groups == null)
            return;
        //我们需要获得选中的列表
        if (EmptyUtils.isCollectionEmpty(selectedPaths)) {
            ToastUtil.showToast(getString(R.string.please_select_compress_pic));
            return;
        }
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isActivityDestroyed(activity))
            return;
        // Reset so that a dismiss from an earlier run does not stop this one.
        cancelled.set(false);
        ImagesCompressingDialog dialog = new ImagesCompressingDialog(activity);
        dialog.setOnDismissListener(dismissedDialog -> onDialogDismissed(dismissedDialog));
        // The task count is the selection size at this moment; the worker copies the set again
        // when it starts.
        dialog.setTaskCount(selectedPaths.size());
        dialog.show();
        // One-element arrays act as mutable holders that the worker and main-thread lambdas can
        // update, since captured locals must be effectively final.
        long[] compressedSize = new long[]{0};
        List<String> tempCompressed = new ArrayList<>(selectedPaths.size());
        int[] failCount = new int[]{0};
        boolean[] hasFail = new boolean[]{false};
        boolean[] hasSuccess = new boolean[]{false};
        ThreadUtils.execute(() -> compressSelected(compressedSize, tempCompressed, failCount, hasFail, hasSuccess, dialog));
    }

    /**
     * Dismissing stops the worker at its next check and rebuilds the list from the records,
     * resetting every header size to 0.
     */
    private void onDialogDismissed(DialogInterface dismissedDialog) {
        cancelled.set(true);
        refreshList(false);
    }

    /**
     * Runs on a worker thread over a snapshot of selectedPaths, compressing one file at a time.
     * Each success leaves the selection and joins tempCompressed, each failure raises failCount,
     * and every file posts one progress step. With 3 files where the second fails, the dialog gets
     * 3 steps, failCount ends at 1 and tempCompressed holds 2 paths. On cancellation it returns
     * without posting onCompressFinished.
     */
    private void compressSelected(long[] compressedSize, List tempCompressed, int[] failCount, boolean[] hasFail, boolean[] hasSuccess, ImagesCompressingDialog dialog) {
        List<String> pending;
        // Iterating a synchronized set requires holding its lock. Copying first also lets
        // selectedPaths.remove run during the loop.
        synchronized (selectedPaths) {
            pending = new ArrayList<>(selectedPaths);
        }
        for (Iterator<String> iterator = pending.iterator(); iterator.hasNext(); ) {
            if (cancelled.get()) {
                //cancelled
                return;
            }
            String path = iterator.next();
            boolean success = compressFile(path, compressedSize);
            if (success) {
                selectedPaths.remove(path);
                tempCompressed.add(path);
            } else {
                failCount[0] = failCount[0] + 1;
            }
            if (!hasFail[0] && !success) {
                hasFail[0] = true;
            }
            if (!hasSuccess[0] && success) {
                hasSuccess[0] = true;
            }
            ThreadUtils.executeOnMain(() -> advanceProgress(dialog));
        }
        ThreadUtils.executeOnMain(() -> onCompressFinished(hasSuccess, tempCompressed, compressedSize, hasFail, dialog, failCount));
    }

    /**
     * Runs on the main thread after the whole batch. If anything succeeded, it posts a type 3
     * CompressEvent with the compressed paths and the summed original sizes, and this fragment's
     * own handler ignores that type. The fail count is shown if any file failed, and the
     * all-failed flag only when nothing succeeded. The dialog's final size passes through
     * estimateCompressedSize and is skipped once the fragment is detached.
     */
    private void onCompressFinished(boolean[] hasSuccess, List tempCompressed, long[] compressedSize, boolean[] hasFail, ImagesCompressingDialog dialog, int[] failCount) {
        if (hasSuccess[0]) {
            CompressEvent event = new CompressEvent(3);
            event.compressedPaths = tempCompressed;
            event.savedSize = Math.max(compressedSize[0], 0);
            EventBus.getDefault().post(event);
            StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                    .setActionId("success")
                    .setPageName("compress")
                    .setPosition("all")
                    .build());
        }
        if (hasFail[0]) {
            if (dialog != null) {
                dialog.setFailCount(failCount[0]);
            }
            StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                    .setActionId("fail")
                    .setPageName("compress")
                    .build());
        }
        if (hasFail[0] && !hasSuccess[0]) {
            if (dialog != null) {
                dialog.setCompressFailed(true);
            }
        }
        if (!isAdded()) {
            return;
        }
        if (dialog != null) {
            dialog.onCompressDone(CompressEstimator.estimateCompressedSize(compressedSize[0]));
        }
    }

    /**
     * Runs on the main thread once per processed file; skipped when the fragment is detached.
     */
    private void advanceProgress(final ImagesCompressingDialog dialog) {
        if (!isAdded() || dialog == null) {
            return;
        }
        dialog.increaseDoneCount();
    }

    /**
     * Compresses one image synchronously on the calling thread and returns true only when the
     * result was moved onto the original's path and recorded. It needs a live activity and storage
     * permission, and writes the output under a timestamp-based temp name first. On success it
     * stores the original-to-new pair, notifies the media store, and adds the original's byte
     * length, read before compression, to compressedSize[0].
     */
    private boolean compressFile(String path, long[] compressedSize) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || !file.exists())
            return false;
        long length = file.length();
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isActivityDestroyed(activity))
            return false;
        if (!PermissionManager.hasStoragePermissions(activity)) {
            return false;
        }
        // get() returns the output file directly; the listener only logs.
        File compressedFile = Compress
            .with(activity, file)
            .setQuality(90)
            .setCacheNameFactory(format -> String.valueOf(System.currentTimeMillis()).concat(".temp_zs"))
            .setCompressListener(new CompressListener() {
                @Override
                public void onSuccess(File outFile) {
                    AppLog.debugTag("ImagesCompressFragment_tag", "CompressListener>>>onSuccess()");
                }

                @Override
                public void onError(@NonNullMarker Throwable e) {
                    AppLog.debugTag("ImagesCompressFragment_tag", "CompressListener>>>onError()---" + (e == null ? "" : e.getMessage()));
                }

                @Override
                public void onStart() {
                    AppLog.debugTag("ImagesCompressFragment_tag", "CompressListener>>>onStart()");
                }
            })
            .strategy(Strategies.compressor())
            .get();// 压缩和监听


        if (compressedFile == null || !compressedFile.exists())
            return false;
        if (cancelled.get()) {
            //如果完成压缩后，任务已经取消，则不提交任何相关记录，直接退出。
            return false;
        }
        //重命名文件-避免文件名重复
        String newPath = FileUtils.moveFileResolvingDuplicates(
            compressedFile.getPath(),
            path,
            false,
            true);
        // An empty path from the move means no file is in place, so no record is written.
        if (TextUtils.isEmpty(newPath)) {
            return false;
        }
        //记录压缩记录;
        getImageCache().insert(path, newPath);
        //刷新媒体库
        FileUtils.scanMediaFile(new File(newPath), ActivityTracker.getContext());
        compressedSize[0] += length;
        return true;
    }

    /**
     * Drops one compressed result, given by its compressed path, from the records, from the
     * compressed group's model and from the rows. The labelled break leaves both loops once the
     * item is found. If the compressed group holds no match, the plain break still ends the search
     * after that group.
     */
    private void removeImage(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        //删除压缩记录
        getImageCache().deleteByCompressedPath(key);
        if (adapter == null) {
            return;
        }
        NotificationGroup group = null;
        List<ImageCompressItem> items = null;
        findGroup:
        for (ImageGroup ig : groups) {
            if (ig == null)
                continue;
            if (TextUtils.equals(
                ig.groupId,
                compressedGroupName)) {
                group = ig.header;
                items = ig.items;
                if (EmptyUtils.isCollectionEmpty(items))
                    break;
                for (Iterator<ImageCompressItem> iterator = items.iterator(); iterator.hasNext(); ) {
                    ImageCompressItem item = iterator.next();
                    if (item == null)
                        continue;
                    if (TextUtils.equals(item.path, key)) {
                        iterator.remove();
                        if (group != null) {
                            group.level--;
                            //减少已压缩数量
                        }
                        break findGroup;
                    }
                }
                break;
            }
        }
        // The scan runs backwards and only looks at compressed items. After the removal, --i
        // points at the entry just before the removed image. If that entry is a header and its
        // group has no images left, it is removed too.
        for (int i = displayItems.size() - 1; i >= 0; i--) {
            Object item = displayItems.get(i);
            if (item instanceof ImageCompressItem) {
                ImageCompressItem click = (ImageCompressItem) item;
                if (!click.compressed)
                    continue;
                if (TextUtils.equals(
                    key,
                    click.path)) {
                    displayItems.remove(item);
                    //向前找到group
                    if (--i >= 0 && i < displayItems.size()) {
                        Object parent = displayItems.get(i);
                        // items refers to the compressed group's list, so the header is removed
                        // only when that list has become empty.
                        if (parent instanceof NotificationGroup && EmptyUtils.isCollectionEmpty(items)) {
                            displayItems.remove(parent);
                        }
                    }
                    break;
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the fragment without arguments; the scan starts when its content is created.
     */
    public static ImagesCompressFragment newInstance() {
        return new ImagesCompressFragment();
    }

    /**
     * Rebuilds displayItems from groups after compression, returning early when no originals are
     * recorded. Otherwise it removes scanned items whose path is a recorded original and rebuilds
     * the compressed group from the records' existing files, creating the group if it is missing.
     * It then re-lists each group that has a header and items. Header sizes are reset to 0 when
     * postVisibleTimestamp is false, but selectedPaths is not changed.
     */
    private void refreshList(boolean postVisibleTimestamp) {
        if (adapter == null) {
            return;
        }

        List<String> originPaths = getImageCache().getOriginalPaths();
        if (EmptyUtils.isCollectionEmpty(originPaths)) {
            return;
        }
        ImageGroup compressedGroup = null;
        for (ImageGroup ig : groups) {
            if (ig == null) continue;
            if (TextUtils.equals(
                ig.groupId,
                compressedGroupName)) {
                compressedGroup = ig;
                continue;
            }
            List<ImageCompressItem> items = ig.items;
            if (EmptyUtils.isCollectionEmpty(items)) continue;
            for (Iterator<ImageCompressItem> iterator = items.iterator(); iterator.hasNext(); ) {
                ImageCompressItem item = iterator.next();
                if (item == null)
                    continue;
                if (originPaths.contains(item.path)) {
                    iterator.remove();
                }
            }
        }
        List<String> compressedList = getImageCache().getCompressedPaths();
        if (!EmptyUtils.isCollectionEmpty(compressedList)) {
            if (compressedGroup == null) {
                // Created with a null header and null items; both are filled in just below.
                compressedGroup = new ImageGroup(compressedGroupName, null, null);
                groups.add(compressedGroup);
            }
            NotificationGroup header = compressedGroup.header;
            if (header == null) {
                header = new NotificationGroup(
                    compressedGroupName,
                    true,
                    compressedGroupName);
                compressedGroup.header = header;
            } else {
                header.level = 0;
            }
            List<ImageCompressItem> compressedItems = compressedGroup.items;
            if (compressedItems == null) {
                compressedItems = new ArrayList<>();
                compressedGroup.items = compressedItems;
            } else {
                compressedItems.clear();
            }
            for (String path : compressedList) {
                if (TextUtils.isEmpty(path))
                    continue;
                File file = new File(path);
                if (!file.exists() || !file.isFile())
                    continue;
                ImageCompressItem info = new ImageCompressItem(file.getPath(),
                    file.lastModified(),
                    file.length());
                info.groupName = compressedGroupName;
                info.compressed = true;
                compressedItems.add(info);
            }
            header.level = compressedItems.size();
        }
        displayItems.clear();
        for (ImageGroup imageGroup : groups) {
            if (imageGroup == null) continue;
            List<ImageCompressItem> arrays = imageGroup.items;
            if (imageGroup.header == null || EmptyUtils.isCollectionEmpty(arrays))
                continue;
            // For example, returning from the preview of a selected 2 MB camera picture lowers the
            // camera header by estimateCompressedSize of 2 MB and leaves the other headers
            // unchanged.
            if (postVisibleTimestamp) {
                //预览返回，仅减去预览大小
                if (TextUtils.equals(imageGroup.groupId, previewGroupName)) {
                    imageGroup.header.timestamp = imageGroup.header.timestamp - CompressEstimator.estimateCompressedSize(previewSavedSize);
                }
            } else {
                //强制刷新需要重置大小
                imageGroup.header.timestamp = 0;
            }
            displayItems.add(imageGroup.header); // header
            // Groups listed in expandedGroupIds keep only their header row, matching buildGroups.
            if (expandedGroupIds.contains(imageGroup.groupId)) {
                continue;
            }
            for (ImageCompressItem item : arrays) {
                if (item == null) continue;
                displayItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the group's item rows from the adapter's list. A group's items follow its header
     * contiguously, so the loop stops at the first non-item row after anything was removed. For
     * rows [A, a1, a2, B, b1], collapsing A removes a1 and a2 and stops at B.
     */
    private void collapseGroup(String key) {
        if (adapter == null) return;
        Iterator iterator = adapter.getItems().iterator();
        boolean remove = false;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof ImageCompressItem) {
                if (TextUtils.equals(
                    ((ImageCompressItem) item).groupName,
                    key)) {
                    iterator.remove();
                    remove = true;
                }
            } else {
                if (remove)
                    break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inserts all of the group's items right after its header row; when the header is not in
     * displayItems, nothing is inserted.
     */
    private void expandGroup(String key) {
        if (adapter == null || TextUtils.isEmpty(key)) {
            return;
        }
        List<ImageCompressItem> groupItems = null;
        for (ImageGroup ig : groups) {
            if (ig == null) continue;
            if (TextUtils.equals(
                ig.groupId,
                key)) {
                groupItems = ig.items;
                break;
            }
        }
        if (EmptyUtils.isCollectionEmpty(groupItems)) {
            return;
        }
        int index = -1;
        //找到当前key在List中的下标
        for (int i = 0; i < displayItems.size(); i++) {
            Object item = displayItems.get(i);
            if (item instanceof NotificationGroup
                && TextUtils.equals(((NotificationGroup) item).groupId, key)) {
                // index points at the slot just after the header.
                index = i + 1;
                break;
            }
        }
        if (index == -1) return;
        displayItems.addAll(index, groupItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the whole group: if every item with a path is selected, all are deselected,
     * otherwise all are selected. The header size is rebuilt from scratch. For items of 1, 2 and 3
     * MB with one selected, all three are added, timestamp becomes estimateCompressedSize of 6 MB
     * and enabled is true. Toggling again removes them, leaving the estimate for 0 and enabled
     * false.
     */
    private void selectGroup(String marker) {
        if (adapter == null
            || groups == null
            || TextUtils.isEmpty(marker)) {
            return;
        }
        List<ImageCompressItem> arrays = null;
        NotificationGroup group = null;
        for (ImageGroup ig : groups) {
            if (ig != null && TextUtils.equals(
                marker,
                ig.groupId)) {
                arrays = ig.items;
                group = ig.header;
                break;
            }
        }
        if (EmptyUtils.isCollectionEmpty(arrays)
            || group == null) {
            return;
        }
        boolean selected = true;
        for (ImageCompressItem compress : arrays) {
            if (compress != null
                && !TextUtils.isEmpty(compress.path)
                && !selectedPaths.contains(compress.path)) {
                selected = false;
                break;
            }
        }
        group.timestamp = 0;
        for (ImageCompressItem compress : arrays) {
            if (compress == null
                || TextUtils.isEmpty(compress.path)) continue;
            // enabled is set only inside the loop, so a group with no item paths keeps its
            // previous value.
            group.enabled = !selected;
            //反选
            if (selected) {
                selectedPaths.remove(compress.path);
            } else {
                selectedPaths.add(compress.path);
                group.timestamp += compress.size;
            }
        }
        // timestamp holds a raw byte sum until this line converts it.
        group.timestamp = CompressEstimator.estimateCompressedSize(group.timestamp);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inflates the layout, wires the compress button and starts both scans; results arrive later
     * through onScanEnd.
     */
    @Override
    protected void onCreateContent(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        initViews(inflateAndAttach(inflater, R.layout.fragment_images_compress, (ViewGroup) container));
        startScan();
        StatisticSpec.sendNewEvent(
            new StatisticEvent.Builder()
                .setActionId("show")
                .setPageName("compress")
                .build());
    }

    /**
     * Called back through VipViewHelper; shows the reason only while the fragment is attached to a
     * live activity.
     */
    @Override
    public void adVipRechargeFail(String failReason) {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity()) || !isAdded())
            return;
        if (TextUtils.isEmpty(failReason))
            return;
        ToastUtil.showMessage(failReason);
    }

    /**
     * Uses the same guard as the failure callback before showing the unlock message.
     */
    @Override
    public void adVipRechargeSuccess() {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity()) || !isAdded())
            return;
        ToastUtil.showMessage("已成功解锁图片压缩功能");
    }

    /**
     * When VipFunctionHelper reports the function with id 2 as unavailable, the recharge dialog
     * opens with this fragment as its VipView and no compression starts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_compress: {
                boolean isFunctionAvailable = VipFunctionHelper.isFunctionAvailable(2);
                if (!isFunctionAvailable) {
                    VipRechargeDialog.showDialog(getActivity(), 2, new VipViewHelper(this));
                    return;
                }
                startCompress();
                StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder()
                        .setActionId("click")
                        .setPageName("compress")
                        .build());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Registered here and unregistered in onDestroy, so events reach the fragment for its whole
     * lifetime, including while a preview covers it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    /**
     * Clearing both listeners stops the scanners from holding this fragment as their listener
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (picScanner != null)
            picScanner.setListener(null);
        if (screenshotScanner != null)
            screenshotScanner.setListener(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears previewSavedSize on every resume, so refreshList(true) subtracts a nonzero amount
     * only if the preview's event is handled before the fragment resumes. pendingVipPay is cleared
     * before the check, so the pay screen opens at most once per login attempt, and only for a
     * local non-member.
     */
    @Override
    public void onResume() {
        super.onResume();
        previewSavedSize = 0;
        if (pendingVipPay) {
            pendingVipPay = false;
            if (VipFunctionHelper.isLocalNonMember()) {
                VipPayActivity.start(getActivity());
            }
        }
    }

    /**
     * Delivered on the main thread in posting order. Type 1 refreshes while keeping header sizes,
     * and type 2 removes each listed compressed path. Type 3, which onCompressFinished posts, and
     * any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(CompressEvent param) {
        switch (param.type) {
            case 1: {
                refreshList(true);
                break;
            }
            case 2: {
                if (param.paths != null) {
                    for (String path : param.paths) {
                        removeImage(path);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScanBegin() {

    }

    @Override
    public void onScaning() {

    }

    /**
     * Both scanners share this listener, so the count reaches 2 after two end reports; from then
     * on, each report posts refreshAfterScan to the main thread.
     */
    @Override
    public void onScanEnd() {
        if (scanFinishCount.incrementAndGet() >= 2) {
            ThreadUtils.executeOnMain(() -> refreshAfterScan());
        }
    }

    /**
     * A user who is not logged in has the intent remembered and login started, so onResume can
     * continue. A logged-in non-member gets the pay screen. A member gets nothing.
     */
    @Override
    public void startVipPayActivity() {
        if (ActivityUtils.isFragmentActivityDestroyed(getActivity()) || !isAdded())
            return;
        if (!Account.getExistedInstance().isLocalExisted()) {
            pendingVipPay = true;
            UserCenterManager.getInstance().login();
            StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("compress")
                    .setPosition("signin")
                    .build());
        } else if (!Account.getExistedInstance().isMemberUser(ActivityTracker.getContext())) {
            VipPayActivity.start(getActivity());
            StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                    .setActionId("click")
                    .setPageName("compress")
                    .setPosition("VIP")
                    .build());
        }
    }

    /**
     * Starts the screenshot and camera scans, both reporting to this fragment, then records their
     * targets with screenshots first, which fixes the group order.
     */
    private void startScan() {
        PicJunkFileType screenshotTarget = new PicJunkFileType(screenshotDirName, 0);
        screenshotScanner = new SizeFilteredPicScanner(ImageFileUtils.getScreenshotScanPaths(), screenshotTarget);
        screenshotScanner.setListener(this);
        screenshotScanner.startScan();

        PicJunkFileType cameraTarget = new PicJunkFileType(picDirName, 0);
        picScanner = new SizeFilteredPicScanner(ImageFileUtils.getDefaultCameraPaths(), cameraTarget);
        picScanner.setListener(this);
        picScanner.startScan();
        scanTargets = new ArrayList<>(2);
        scanTargets.add(screenshotTarget);
        scanTargets.add(cameraTarget);
    }
}
