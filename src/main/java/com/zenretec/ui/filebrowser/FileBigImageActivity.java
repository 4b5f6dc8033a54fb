/*
 * Shows a full-screen, swipeable pager of images and acts on the image currently on screen: share,
 * set as wallpaper, delete, or permanently delete and restore. The source is picked by the
 * launching intent's EXTRA_FROM. onCreate finds the views, wires the listeners, then calls
 * loadFileList, which fills displayList from the chosen source, hands it to BigImageAdapter and
 * picks the start page. currentIndex follows the selected page and is the index every action
 * reads. The delete and restore actions remove the item from displayList and call
 * refreshAfterChange to realign the pager or finish when the list is empty. Deletions are reported
 * back by marking or removing entries in the loaded source lists, posting EventBus events, or
 * adding extras to the intent given to setResult.
 */
package com.zenretec.ui.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileBrowserUtil;
import com.melrevik.filebrowser.capacity.FileCategory;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.recyclebin.RecycleBinPresenterFactory;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.FileUtils;
import com.app.core.CompressRecordDao;
import com.app.core.DownloadInfo;
import com.app.core.CompressEvent;
import com.app.core.ImageItem2;
import com.app.core.ImageScanResult;
import com.app.core.PicCleanManager;
import com.app.core.ScanResultBase;
import com.app.core.ThreadUtils;
import com.app.core.VipViewHelper;
import com.zenretec.R;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.dumpclean.images.back.ImageDeleteEvent;
import com.zenretec.ui.filebrowser.adapter.BigImageAdapter;
import com.zenretec.ui.home.phonespace.child.RecentFileFragment;
import com.zenretec.ui.share.ShareBoard;
import com.zenretec.ui.vip.VipFunctionHelper;
import com.zenretec.ui.vip.VipPayActivity;
import com.zenretec.ui.vip.VipRechargeDialog;
import com.zenretec.ui.vip.view.VipView;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides handling clicks, it implements VipView so the VIP recharge flow started from
 * recoverCurrentFile can call back into it for payment, login and the recharge result.
 */
public class FileBigImageActivity extends BaseActivity implements View.OnClickListener, VipView {
    /**
     * EXTRA_FROM carries one of the FROM_* values below; loadFileList switches on it, and the
     * default 0 matches no case, which leaves the pager empty.
     */
    public static final String EXTRA_FROM = "key_from";
    public static final int FROM_SCAN_RESULT = 1;
    public static final int FROM_SCAN_RESULT_MODE = 2;
    public static final int FROM_GROUP_LIST = 3;
    public static final int FROM_RECENT_GROUP = 4;
    public static final int FROM_FILE_CATEGORY = 5;
    public static final int FROM_RECYCLE_BIN = 6;
    public static final int FROM_DUMP_CLEAN = 7;
    public static final int FROM_PATH_LIST = 8;

    public static final String EXTRA_FILE_PATH = "key_file_path";
    public static final String EXTRA_FILE_TYPE = "key_file_type";
    public static final String EXTRA_MODE_NAME = "key_mode_name";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_DELETED_FILE_PATH = "deleted_file_path";
    public static final String EXTRA_RECENT_ENTER_PATH = "KEY_RECENT_FILE_ENTER_PATH";
    public static final String EXTRA_RECENT_GROUP_ID = "key_recent_file_group_id";
    public static final String EXTRA_IMAGE_GROUP_ID = "key_image_back_group_id_int";
    /**
     * Put as true on the activity's own intent before setResult, so the caller can tell at least
     * one image was deleted while this screen was open.
     */
    public static final String EXTRA_IS_DELETE = "isDelete";
    /**
     * When true, the normal delete button removes files from disk instead of moving them to the
     * recycle bin; loadFileList inverts it into deleteToRecycle.
     */
    public static final String EXTRA_PERMANENTLY_DELETE = "key_permanently_delete_pic";

    private int fromType = 0;
    /**
     * Read by deleteCurrentItem to choose between recycling and permanent deletion;
     * FROM_RECYCLE_BIN forces it to false.
     */
    private boolean deleteToRecycle = true;

    private ViewPager viewPager;
    private View topBar, bottomBar, recycleBottomBar, notRecycleBottomBar;
    private TextView pagePositionText, picDescriptionText, permanentlyDeleteText;
    private ImageView vipResetImage;
    /**
     * Holds items of mixed types (FileInfo, DownloadInfo, String and whatever the recycle bin or
     * image scan supplies); each method checks the type with instanceof before pulling a path. The
     * same list object is passed to the adapter, and every removal is followed by
     * notifyDataSetChanged through refreshAfterChange.
     */
    private ArrayList<Object> displayList = new ArrayList<>();
    /**
     * Stays -1 while loadFileList searches for the start page; if no match is found, it falls back
     * to the EXTRA_POSITION extra.
     */
    private int currentIndex = -1;
    /**
     * Drops the entry that matches the deleted item from groupFileList. Deleted entries with a uri
     * are matched on the uri path, and all others on versionName, which this class uses as the
     * file path. Only the first match is removed, and an item with no uri and an empty versionName
     * removes nothing.
     */
    private void removeGroupFile(DownloadInfo info){
        if(info ==null ||EmptyUtils.isCollectionEmpty(groupFileList)){
            return;
        }
        Iterator<DownloadInfo> iterator = groupFileList.iterator();
        // The uri branch only compares against entries that are also flagged deleted and have a
        // uri, so an entry matched by path can never be removed through a uri.
        if(info.uri != null && info.deleted){
            while (iterator.hasNext()){
                DownloadInfo fileInfo = iterator.next();
                if(fileInfo != null && fileInfo.deleted && fileInfo.uri != null){
                    if(TextUtils.equals(fileInfo.uri.getPath(), info.uri.getPath())){
                        iterator.remove();
                        break;
                    }
                }
            }
        }else {
            if(!TextUtils.isEmpty(info.versionName)){
                while (iterator.hasNext()){
                    DownloadInfo fileInfo =  iterator.next();
                    if(fileInfo != null && TextUtils.equals(fileInfo.versionName, info.versionName)){
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Records a deletion in scanFileList without shrinking it, by setting checked on the first
     * matching entry. Document files are matched on uri path, and other files on path equality.
     */
    private void markDeleted(FileInfo info){
        if(scanFileList == null || info == null){
            return;
        }
        Iterator<FileInfo> iterator = scanFileList.iterator();
        // Both the deleted item and the candidate must be document files with a uri; otherwise the
        // path comparison below is used, and it does nothing when the path is empty.
        if(info.uri != null && info.isDocumentFile()){
            while (iterator.hasNext()){
                FileInfo fileInfo = iterator.next();
                if(fileInfo != null && fileInfo.isDocumentFile() && fileInfo.uri != null){
                    if(TextUtils.equals(fileInfo.uri.getPath(), info.uri.getPath())){
                        fileInfo.checked =true;
                        break;
                    }
                }
            }
        }else {
            if(!TextUtils.isEmpty(info.path)){
                while (iterator.hasNext()){
                    FileInfo fileInfo = iterator.next();
                    if(fileInfo != null && info.path.equals(fileInfo.path)){
                        fileInfo.checked =true;
                        break;
                    }
                }
            }
        }
    }
    /**
     * Used for FROM_FILE_CATEGORY deletions, so scanFileList, obtained from PicCleanManager,
     * reflects the deleted image.
     */
    private void removeFromList(FileInfo info){
        if(scanFileList == null || info == null){
            return;
        }
        Iterator<FileInfo> iterator = scanFileList.iterator();
        // For document files with a uri, the first entry whose uri path equals the deleted one is
        // removed outright through the iterator, which avoids a ConcurrentModificationException.
        if(info.uri != null && info.isDocumentFile()){
            while (iterator.hasNext()){
                FileInfo fileInfo = iterator.next();
                if(fileInfo!= null && fileInfo.isDocumentFile() && fileInfo.uri != null){
                    if(TextUtils.equals(fileInfo.uri.getPath(), info.uri.getPath())){
                        iterator.remove();
                        break;
                    }
                }
            }
        }else {
            if(!TextUtils.isEmpty(info.path)){
                while (iterator.hasNext()){
                    FileInfo fileInfo = iterator.next();
                    if(fileInfo !=null && info.path.equals(fileInfo.path)){
                        fileInfo.checked = true;
                        break;
                    }
                }
            }
        }

    }

    /**
     * 删除当前文件
     */
    private void deleteCurrentFile() {
        // Handles the permanent-delete confirmation in the recycle-bin and image-backup views.
        // Only FileInfo items carry a path here; any other item type, or an out-of-range index,
        // returns without changing anything.
        if (EmptyUtils.isCollectionEmpty(displayList))
            return;
        if (currentIndex < 0 || currentIndex >= displayList.size())
            return;
        Object item = displayList.get(currentIndex);
        String filePath = "";
        if (item instanceof FileInfo) {
            filePath = ((FileInfo) item).path;
        }
        if (TextUtils.isEmpty(filePath))
            return;
        // For FROM_DUMP_CLEAN, the file is not touched here; the path is broadcast as an
        // ImageDeleteEvent for subscribers to act on. For FROM_RECYCLE_BIN, the recycle-bin
        // presenter deletes the single file.
        if(fromType== FROM_DUMP_CLEAN){
            EventBus.getDefault().post(new ImageDeleteEvent(filePath));
        }else if (fromType == FROM_RECYCLE_BIN) {
            List<File> files = new ArrayList<>(1);
            files.add(new File(filePath));
            RecycleBinPresenterFactory.getPresenter(0).doDeleteFile(files, null);
        }
        // Removed before refreshAfterChange so the index clamp there sees the new size.
        displayList.remove(currentIndex);
        ToastUtil.show(getString(R.string.deleted));
        refreshAfterChange();
    }

    /**
     * 删除当前文件
     */
    private void deleteCurrentItem() {
        // Backs the ordinary delete button. The current item is turned into a one-element FileInfo
        // list whatever its type, so the recycle-bin presenter gets a uniform input.
        if (displayList == null || currentIndex >= displayList.size()) {
            return;
        }
        final Object currentItem = displayList.get(currentIndex);
        List<FileInfo> dumpFiles = new ArrayList<>(1);
        String deletePath = null;
        // DownloadInfo items keep their path in versionName, and String items are the path itself;
        // a new FileInfo carrying only that path stands in for them.
        if (currentItem instanceof FileInfo) {
            dumpFiles.add((FileInfo) currentItem);
            deletePath = ((FileInfo) currentItem).path;
        } else if (currentItem instanceof DownloadInfo) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.path = ((DownloadInfo) currentItem).versionName;
            dumpFiles.add(fileInfo);
            deletePath = ((DownloadInfo) currentItem).versionName;
        }else if(currentItem instanceof String){
            deletePath =(String)currentItem;
            FileInfo fileInfo = new FileInfo();
            fileInfo.path = deletePath;
            dumpFiles.add(fileInfo);
        }
        // Recycling goes through the presenter. Permanent deletion runs on a ThreadUtils worker,
        // so the success toast appears before the file is actually gone.
        if(deleteToRecycle){
            RecycleBinPresenterFactory.getPresenter(0).doRecyclingFile(dumpFiles, null);
            showToast(getString(R.string.delete_success_to_recycle_bin));
        }else{
            // Copied into an effectively final local because the lambda cannot capture the
            // reassigned deletePath.
            final String pathToDelete = deletePath;
            ThreadUtils.execute(() -> {
                if(!TextUtils.isEmpty(pathToDelete)){
                    FileUtils.deleteFile(pathToDelete);
                }
            });
            showToast(getString(R.string.delete_success));
        }
        // Reports the deletion back according to the source. This must happen before
        // displayList.remove below, because each branch reads the item at currentIndex.
        Intent i = getIntent();
        if (i != null) {
            // Both scan-result sources only mark the matching scanFileList entry as checked. For
            // example, deleting the second of five images sets checked on scanFileList's entry
            // with the same path, and the list stays at five.
            if(fromType==FROM_SCAN_RESULT || fromType==FROM_SCAN_RESULT_MODE){
                Object object = null;
                if(currentIndex < displayList.size() && currentIndex >=0){
                    object = displayList.get(currentIndex);
                    if(object instanceof FileInfo){
                        markDeleted((FileInfo)object);
                    }
                }
                i.putExtra(EXTRA_IS_DELETE, true);
            }else if(fromType == FROM_GROUP_LIST){
                Object object = null;
                if(currentIndex < displayList.size() && currentIndex >=0){
                    object = displayList.get(currentIndex);
                    if(object instanceof DownloadInfo){
                        removeGroupFile((DownloadInfo) object);
                    }
                }
                i.putExtra(EXTRA_IS_DELETE, true);
            } else if (fromType == FROM_RECENT_GROUP) {
                if (currentItem instanceof DownloadInfo) {
                    i.putExtra(EXTRA_DELETED_FILE_PATH, ((DownloadInfo) currentItem).versionName);
                    i.putExtra(EXTRA_IS_DELETE, true);
                }
            }else if(fromType == FROM_FILE_CATEGORY){
                Object object = null;
                if(currentIndex < displayList.size() && currentIndex >=0){
                    object = displayList.get(currentIndex);
                    if(object instanceof FileInfo){
                        removeFromList((FileInfo) object);
                        i.putExtra(EXTRA_DELETED_FILE_PATH, ((FileInfo) object).path);
                    }
                }
                i.putExtra(EXTRA_IS_DELETE, true);
                // Also records, through CleanConfig, the time of a picture clean.
                CleanConfig.recordCleanPicFinishTime();
            } else if (fromType == FROM_PATH_LIST) {
                // Compressed-image deletions are broadcast as a CompressEvent carrying the single
                // deleted path rather than written into result extras.
                CompressEvent event = new CompressEvent(2);
                event.paths = Collections.singletonList(deletePath);
                EventBus.getDefault().post(event);
            }
            // The same intent is reused for every deletion, so extras accumulate while
            // EXTRA_DELETED_FILE_PATH keeps only the latest path. Because it is sent with
            // RESULT_CANCELED, a caller must read the data intent and not rely on the result code.
            setResult(RESULT_CANCELED, i);
        }
        // Dropped from the pager only after all source-specific bookkeeping has read it.
        displayList.remove(currentIndex);
        refreshAfterChange();
    }

    /**
     * Restores the current image from the recycle bin or the image-backup view. In the backup
     * view, the feature is gated by VipFunctionHelper. When it is unavailable, a recharge dialog
     * is shown with a VipViewHelper, and the method returns with the list untouched.
     */
    private void recoverCurrentFile() {
        if (EmptyUtils.isCollectionEmpty(displayList)) {
            return;
        }
        if (currentIndex < 0 || currentIndex >= displayList.size()) {
            return;
        }
        if(fromType== FROM_DUMP_CLEAN){
            if(!VipFunctionHelper.isFunctionAvailable(3)) {
                VipRechargeDialog.showDialog(this, 3, new VipViewHelper(this));
                return;
            }
        }
        Object item = displayList.get(currentIndex);
        String filePath = "";
        if (item instanceof FileInfo) {
            filePath = ((FileInfo) item).path;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // For the backup view, the file is registered with the MediaStore on a worker thread, and
        // an ImageDeleteEvent for that path is posted afterwards on the same thread. For the
        // recycle bin, the presenter restores the file.
        List<File> files;
        if(fromType == FROM_DUMP_CLEAN){
            final String recoverPath = filePath;
            ThreadUtils.execute(() -> {
                FileUtils.insertIntoMediaStore(ActivityTracker.getContext(), new File(recoverPath));
                EventBus.getDefault().post(new ImageDeleteEvent(recoverPath));
            });
        } else if (fromType == FROM_RECYCLE_BIN) {
            files = new ArrayList<>(1);
            files.add(new File(filePath));
            RecycleBinPresenterFactory.getPresenter(0).doRecoverFile(files, null);
        }
        // The item leaves the pager immediately, even though a backup restore may still be running
        // in the background.
        displayList.remove(currentIndex);
        ToastUtil.showText( getString(R.string.recovered));
        refreshAfterChange();
    }

    /**
     * The source lists that loadFileList reads, kept so deletions can be recorded on them;
     * scanFileList serves the scan-result and category sources, and groupFileList serves the
     * folder-group source.
     */
    private List<FileInfo> scanFileList;
    private List<DownloadInfo> groupFileList;

    /**
     * Builds the one-based "current/total" label. For example, position 2 in a list of 5 yields
     * "3/5". A position past the end yields an empty string.
     */
    private String getPageIndexText(int currentPosition) {
        if (displayList != null && currentPosition + 1 <= displayList.size()) {
            return (currentPosition + 1) + "/" + displayList.size();
        }
        return "";
    }

    /**
     * Resolves the item's path by type and returns the formatted size of that file. The text is
     * shown only when the path names an existing regular file; a missing file or a directory gives
     * an empty string.
     */
    private String getFileSizeText(int position) {
        if (displayList == null || position >= displayList.size()) {
            return "";
        }
        String path = "";
        Object item = displayList.get(position);
        if (item instanceof DownloadInfo) {
            path = ((DownloadInfo) item).versionName;
        } else if (item instanceof FileInfo) {
            path = ((FileInfo) item).path;
        }else if(item instanceof String){
            path  = (String)item;
        }
        File file = new File(path);
        if (file != null && file.exists() && file.isFile()){
            return ActivityStackUtil.formatFileSize(file.length());
        }
        return "";
    }

    /**
     * The top-bar and bottom-bar buttons all go to onClick. Tapping the pager itself toggles both
     * bars together, and the page listener keeps currentIndex in step with swiping.
     */
    private void bindClickListeners() {
        findViewById(R.id.tv_bottom_open).setOnClickListener(this);
        findViewById(R.id.tv_bottom_del).setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.prl_top_back).setOnClickListener(this);
        findViewById(R.id.tv_bottom_set_wallpaper).setOnClickListener(this);
        viewPager.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both bars are always shown or hidden as a pair, keyed off the top bar's
                        // visibility; showHideListener in initViews repeats the same toggle for
                        // taps delivered through the adapter.
                        if (topBar.getVisibility() == View.VISIBLE) {
                            topBar.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                        }else{
                            topBar.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        viewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentIndex = position;
                        updatePageInfo(currentIndex);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );
    }

    /**
     * Fills displayList from the source named by EXTRA_FROM, builds the adapter and moves to the
     * start page. It must run after initViews, because the recycle-bin and backup branches restyle
     * views, and the adapter needs viewPager and showHideListener.
     */
    @SuppressLint("NULL_DEREFERENCE")
    private void loadFileList() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        deleteToRecycle = !intent.getBooleanExtra(EXTRA_PERMANENTLY_DELETE, false);
        fromType = intent.getIntExtra(EXTRA_FROM, 0);
        // Cleared so a repeated call does not append the same source twice.
        displayList.clear();
        // Passed to the adapter; only the folder-group source replaces this default, with the
        // selected folder name.
        String packageName = "unkown";
        switch (fromType) {
            case FROM_SCAN_RESULT:
            case FROM_SCAN_RESULT_MODE:
                // FROM_SCAN_RESULT reads the QQ scan result, and FROM_SCAN_RESULT_MODE reads
                // the WeChat one.
                IScanResult iScanResult = ScanTaskManager.getScanResult(fromType==FROM_SCAN_RESULT? ScanTaskManager.TYPE_TASK_QQ : ScanTaskManager.TYPE_TASK_WECHAT);
                int fileType = intent.getIntExtra(EXTRA_FILE_TYPE, 0);
                String modeName = intent.getStringExtra(EXTRA_MODE_NAME);

                if (iScanResult instanceof ScanResultBase) {
                    scanFileList = ((ScanResultBase) iScanResult).getModeFiles(fileType, modeName);
                    if (scanFileList != null) {
                        displayList.addAll(scanFileList);
                    }
                }
                break;
            case FROM_GROUP_LIST:
                // The "index" extra selects a folder from FileBrowserManager's picture folders; a
                // null folder list or an index past its end leaves the pager empty.
                int index = intent.getIntExtra("index", 0);
                FileBrowserManager manager = FileBrowserManager.getInstance();
                ArrayList<String> picFolders = manager.getPictureFolders();
                if (picFolders == null || index >= picFolders.size()) {
                    break;
                }
                packageName = picFolders.get(index);
                // Raw cast of the group map entry for this folder, which is used as a list of
                // DownloadInfo.
                groupFileList = (List) manager.getPictureGroups().get(packageName);
                if (groupFileList != null)
                    displayList.addAll(groupFileList);
                break;
            case FROM_RECENT_GROUP:
                String topFolder = intent.getStringExtra(EXTRA_RECENT_GROUP_ID);
                String filePath = intent.getStringExtra(EXTRA_RECENT_ENTER_PATH);
                // Needs both the group files and the entry path; if either is missing, nothing is
                // shown. The start page is the first entry whose path matches: deleted entries
                // with a uri compare the uri path, and the others compare versionName. For
                // example, entries [a, b, c] with filePath equal to b's versionName start on page
                // 1.
                List<DownloadInfo> folders = RecentFileFragment.getGroupFiles(FileCategory.Picture, topFolder);
                if (EmptyUtils.isCollectionEmpty(folders) || TextUtils.isEmpty(filePath))
                    break;
                displayList.addAll(folders);
                for (int position = 0; position < folders.size(); position++) {
                    DownloadInfo downloadInfo = folders.get(position);
                    if (downloadInfo == null)
                        continue;
                    if(downloadInfo.deleted && downloadInfo.uri != null){
                        if (TextUtils.equals(downloadInfo.uri.getPath(), filePath)) {
                            currentIndex = position;
                            break;
                        }
                    }else if (TextUtils.equals(downloadInfo.versionName, filePath)) {
                        currentIndex = position;
                        break;
                    }
                }
                break;
            case FROM_FILE_CATEGORY:
                int fileTypeFromCategory = intent.getIntExtra(EXTRA_FILE_TYPE, 0);
                String modeNameFromCategory = intent.getStringExtra(EXTRA_MODE_NAME);
                scanFileList = PicCleanManager.getInstance().getFiles(fileTypeFromCategory, modeNameFromCategory);
                if (scanFileList != null) {
                    displayList.addAll(scanFileList);
                }
                break;
            case FROM_RECYCLE_BIN:
                // Recycle-bin items are deleted for good, and the recycle-style bottom bar, with
                // permanent delete and restore, replaces the normal one.
                deleteToRecycle = false;
                notRecycleBottomBar.setVisibility(View.GONE);
                recycleBottomBar.setVisibility(View.VISIBLE);
                List recycleBinData = RecycleBinPresenterFactory.getPresenter(0).getData();
                if (!EmptyUtils.isCollectionEmpty(recycleBinData)) {
                    displayList.addAll(recycleBinData);
                }
                break;
            case FROM_DUMP_CLEAN:
                // The backup view reuses the recycle-style bar with its own styling and shows the
                // VIP badge next to the restore button.
                permanentlyDeleteText.setBackgroundResource(R.drawable.shape_btn_del_bg);
                permanentlyDeleteText.setTextColor(ContextCompat.getColor(this, R.color.gray80));
                recycleBottomBar.setBackgroundResource(R.color.black);
                notRecycleBottomBar.setVisibility(View.GONE);
                recycleBottomBar.setVisibility(View.VISIBLE);
                vipResetImage.setVisibility(View.VISIBLE);
                IScanResult scanResult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_IMAGE);
                if (scanResult instanceof ImageScanResult) {
                    Map<Integer, List<ImageItem2>> map = ((ImageScanResult)scanResult).getImageGroups();
                    int groupId = intent.getIntExtra(EXTRA_IMAGE_GROUP_ID, 0);
                    String selectedPath = intent.getStringExtra(EXTRA_FILE_PATH);
                    // Images come from the image scan result, grouped by EXTRA_IMAGE_GROUP_ID, and
                    // the start page is the first image whose path equals EXTRA_FILE_PATH.
                    List<ImageItem2> imageBackup = map.get(groupId);
                    if (imageBackup != null) {
                        displayList.addAll(imageBackup);
                        for (int position = 0; position < imageBackup.size(); position++) {
                            ImageItem2 imageItem = imageBackup.get(position);
                            if (imageItem == null)
                                continue;
                            if (TextUtils.equals(imageItem.path, selectedPath)) {
                                currentIndex = position;
                                break;
                            }
                        }
                    }
                }
                break;
            case FROM_PATH_LIST:
                String initPath = intent.getStringExtra(EXTRA_FILE_PATH);
                // Lists every path recorded by CompressRecordDao; when EXTRA_FILE_PATH is given,
                // the first equal path becomes the start page.
                List<String> imageBackup = new CompressRecordDao(this).getCompressedPaths();
                displayList.addAll(imageBackup);
                if (!TextUtils.isEmpty(initPath)) {
                    for (int position = 0; position < imageBackup.size(); position++) {
                        if (TextUtils.equals(initPath, imageBackup.get(position))) {
                            currentIndex = position;
                            break;
                        }
                    }
                }
                break;
        }
        // The window's visible display frame is given to the adapter as the area the images are
        // laid out in.
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        adapter = new BigImageAdapter(ActivityTracker.getContext(), displayList, rect, packageName);
        adapter.setListener(showHideListener);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Sources that search for a start page leave -1 when nothing matched, and the others never
        // set it, so both fall back to EXTRA_POSITION, defaulting to 0.
        if(currentIndex==-1){
            currentIndex = intent.getIntExtra(EXTRA_POSITION, 0);
        }
        viewPager.setCurrentItem(currentIndex);
        updatePageInfo(currentIndex);
    }

    private BigImageAdapter adapter;

    /**
     * Only returns early when there is no intent; it has no other effect.
     */
    private void checkIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
    }

    /**
     * Looks up every view the other methods use, and builds showHideListener, which loadFileList
     * later hands to the adapter. It must run before bindClickListeners and loadFileList.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        topBar = findViewById(R.id.rl_top);
        bottomBar = findViewById(R.id.ll_bottom);
        recycleBottomBar = findViewById(R.id.ll_bottom_recycle);
        notRecycleBottomBar = findViewById(R.id.ll_bottom_not_recycle);
        permanentlyDeleteText = (TextView) findViewAndClick(R.id.tv_permanently_delete, this);
        findViewAndClick(R.id.tv_reset, this);
        vipResetImage = (ImageView) findView(R.id.img_reset_vip);
        pagePositionText = (TextView) findViewById(R.id.tv_page_position);
        picDescriptionText = (TextView) findViewById(R.id.tv_pic_description);
        showHideListener = new BigImageAdapter.showHideListerer(){
            @Override
            public void onChange() {
                if (topBar.getVisibility() == View.VISIBLE) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }else{
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        };
    }
    /**
     * A value of -1 means the screen size has not been read yet; applyWallpaperFromFile reads it
     * lazily on first use.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    // 壁纸设置
    private void setWallpaper(int currentItem) {
        String filePath = null;
        if(displayList!=null && currentItem<displayList.size() && currentItem>=0){
            Object item = displayList.get(currentItem);
            if(item instanceof DownloadInfo){
                filePath = ((DownloadInfo)item).versionName;
            }else if(item instanceof FileInfo){
                filePath = ((FileInfo)item).path;
            }else if(item instanceof String){
                filePath = (String)item;
            }
        }
        int result = -1;
        try {
            String device = AppUtil.getSystemVersionName();
            if (!TextUtils.isEmpty(device) && "V6".equals(device)) {
                result = applyWallpaperFromFile(filePath);
            } else {
                result = FileBrowserUtil.applyWallpaper(this, new FileInputStream(filePath), null,false);
                if (result != 1) {
                    result = applyWallpaperFromFile(filePath);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (result == 1) {
            showToast(getString(R.string.set_wallpaper_success));
        } else {
            showToast(  getString(R.string.set_wallpaper_faile));
        }
    }
    /**
     * Re-syncs the pager after an item is removed at currentIndex, and closes the screen once the
     * list is empty. Removing a middle item keeps the index, so the next image slides in. Removing
     * the last one steps back: with 3 items and currentIndex 2, the size drops to 2, the index
     * equals the size, and it becomes 1.
     */
    private void refreshAfterChange() {
        if (adapter != null && displayList != null && viewPager != null
                && currentIndex >= 0) {
            // The adapter is notified before setCurrentItem so the pager does not jump to a page
            // count that no longer exists.
            adapter.notifyDataSetChanged();
            if(displayList.size()==0){
                finish();
                return;
            }
            if (currentIndex == displayList.size()) {
                currentIndex -= 1;
            }
            updatePageInfo(currentIndex);
            viewPager.setCurrentItem(currentIndex);
        }
    }
    private void updatePageInfo(int position){
        pagePositionText.setText(getPageIndexText(position));
        picDescriptionText.setText(getFileSizeText(position));
    }
    /**
     * Takes the default display's size in pixels; it is used only to size the wallpaper bitmap.
     */
    private void readScreenSize(){
        DisplayMetrics mDm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDm);
        screenWidth = mDm.widthPixels;
        screenHeight = mDm.heightPixels;
    }
    /**
     * Decodes the image in two passes. The first pass, with inJustDecodeBounds, returns no bitmap
     * and only fills in the dimensions. calculateInSampleSize then picks a downscale factor
     * against the screen size, and the second pass decodes at that factor in RGB_565, which uses
     * two bytes per pixel.
     */
    private int applyWallpaperFromFile(String fileName) {
        if(screenWidth == -1 || screenHeight == -1){
            readScreenSize();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(fileName, options);
        options.inSampleSize = AppUtil.calculateInSampleSize(options, screenWidth,
                screenHeight);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(fileName, options);
        return FileBrowserUtil.applyWallpaper(this, null, bitmap,true);
    }

    private BigImageAdapter.showHideListerer showHideListener ;

    /**
     * Dispatches the bottom and top bar buttons; each action works on the item at currentIndex.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bottom_set_wallpaper:
                setWallpaper(currentIndex);
                break;
            case R.id.tv_bottom_del:
                deleteCurrentItem();
                break;
            case R.id.iv_top_back:
            case R.id.prl_top_back:
                finish();
                break;
            case R.id.tv_bottom_open:
                shareCurrent();
                break;
            // Repeated fast taps are ignored, and the permanent delete only runs once the user
            // confirms it in the dialog.
            case R.id.tv_permanently_delete:
                if(AppUtil.isFastClick()) {
                    return;
                }
                DelConfirmDialog dialog = new DelConfirmDialog(this);
                dialog.setContent(Html.fromHtml(getString(R.string.delete_alert)));
                dialog.setOnDeleteListener(() -> deleteCurrentFile());
                dialog.show();
                break;
            case R.id.tv_reset:
                recoverCurrentFile();
                break;
            default:
                break;
        }
    }

    /**
     * The setup order matters: the layout must be inflated before the views are looked up, and
     * listeners and data are bound only after that. A page-view statistic is sent once per
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_big_image_activity_layout);
        checkIntent();
        initViews();
        bindClickListeners();
        loadFileList();
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("PicDetail")
                        .build());
    }
    /**
     * Set when payment needs a login first, so the next onResume can continue to the pay screen.
     * It is cleared there, so the check happens only once.
     */
    private boolean needVipPayCheck;

    @Override
    protected void onResume() {
        super.onResume();
        if (needVipPayCheck) {
            needVipPayCheck = false;
            if(VipFunctionHelper.isLocalNonMember()){
                VipPayActivity.start(this);
            }
        }
    }
    /**
     * Called from the VIP recharge flow. Users who are not logged in are sent to login, and the
     * payment check waits for onResume; logged-in non-members go straight to the pay screen.
     * Nothing happens once the activity is destroyed.
     */
    @Override
    public void startVipPayActivity() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (!Account.getExistedInstance().isLocalExisted()) {
            needVipPayCheck = true;
            UserCenterManager.getInstance().login();
        } else if (!Account.getExistedInstance().isMemberUser(this)) {
            VipPayActivity.start(this);
        }
    }
    /**
     * Confirms the unlock with a toast, unless the activity is already destroyed.
     */
    @Override
    public void adVipRechargeSuccess() {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        ToastUtil.showText("已成功解锁图片找回功能");
    }

    /**
     * Shows the failure message only when one was supplied and the activity is still alive.
     */
    @Override
    public void adVipRechargeFail(String s) {
        if (ActivityUtils.isFragmentActivityDestroyed(this)) {
            return;
        }
        if (!TextUtils.isEmpty(s)) {
            ToastUtil.showText(s);
        }
    }
    /**
     * Created lazily on the first share and reused after that.
     */
    private ShareBoard shareHelper;

    /**
     * Resolves the current item's path by type and hands it to the share board. The board is set
     * up even if the index check then returns. It is shown, and the share statistic sent, only
     * when it is not already showing; otherwise only its content is updated.
     */
    private void shareCurrent() {
        if(shareHelper == null){
            shareHelper = new ShareBoard(this, 2);
            shareHelper.setup();
        }
        if(EmptyUtils.isCollectionEmpty(displayList) ||currentIndex < 0 || currentIndex >= displayList.size()){
            return ;
        }
        Object item = displayList.get(currentIndex);
        String path = "";
        if(item instanceof FileInfo){
            path = ((FileInfo) item).path;
        }else if(item instanceof DownloadInfo){
            path = ((DownloadInfo) item).versionName;
        }else if(item instanceof String){
            path = (String)item;
        }
        if(TextUtils.isEmpty(path)){
            return;
        }
        shareHelper.setShareContent("","", path, "");
        if(!shareHelper.isShowing()){
            shareHelper.show();
            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder()
                            .setActionId("click")
                            .setPosition("share")
                            .setPageName("PicDetail")
                            .build());
        }
    }

    /**
     * All toasts in this class, apart from the restore and recharge ones, go through this single
     * helper.
     */
    private void showToast(String s) {
        ToastUtil.show(s);
    }
}
