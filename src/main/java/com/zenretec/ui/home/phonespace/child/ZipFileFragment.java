/*
 * Lists compressed-archive files found by FileBrowserManager's scan and lets the user delete
 * selected ones. onCreate takes the manager's current zip list and, if the Zip category is not yet
 * scanned, starts a PollHandler that pulls the latest list through refreshFromManager every second
 * until the scan reports done, then switches the header from a spinning loading icon to the delete
 * and select-all controls. The adapter only shows checkboxes once the scan has finished. Deletion
 * removes the selected items from zipFileList and the adapter's list, tells the manager to drop
 * their paths, and deletes each file on a worker thread, either by uri or by versionName. The
 * viewDestroyed flag lets polling keep updating data without touching the adapter of a destroyed
 * view.
 */
package com.zenretec.ui.home.phonespace.child;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileCategory;
import com.melrevik.libclean.utils.FileUtils;
import com.app.core.DownloadInfo;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.home.phonespace.child.adapter.FileLinerLayoutAdapter;
import com.zenretec.ui.home.phonespace.child.callback.ICheckedStatusChangedListener;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.ui.widget.dialog.DelConfirmDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ZipFileFragment extends BaseFragment
    implements View.OnClickListener, ICheckedStatusChangedListener {

    private RecyclerViewPlus recyclerView;
    private ImageView loadingIcon;
    private ImageView deleteIcon;
    private TextView titleView;
    private TextView selectAllView;
    /**
     * True from onDestroyView until the next onCreateView; refreshFromManager checks it before
     * touching the adapter.
     */
    private boolean viewDestroyed;
    private DelConfirmDialog delConfirmDialog;
    private FileLinerLayoutAdapter adapter;
    private FileBrowserManager fileManager;
    /**
     * Created only in onCreate when the Zip scan is unfinished; its pending messages are removed
     * in onDestroy.
     */
    private Handler pollHandler;
    private View emptyView;
    private TextView emptyText;
    private Context context;


    /**
     * Holds whatever list getZipFiles last returned; onDestroy clears it.
     */
    private List<DownloadInfo> zipFileList;

    /**
     * Unlike refreshList in VideoFileFragment, this builds a new adapter on every call, which
     * happens from onCreateContent.
     */
    private void initAdapter() {
        if (zipFileList == null) {
            zipFileList = new ArrayList<>();
        }
        adapter = new FileLinerLayoutAdapter(context, 4, this);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Checkboxes depend on whether the Zip scan has finished, so nothing can be selected while
        // the list is still partial.
        adapter.showCheckBox = fileManager != null && fileManager.isCategoryScanned(FileCategory.Zip);
        adapter.setFileInfos(zipFileList);
        showEmptyView(zipFileList.isEmpty());
    }

    private void showDeleteConfirm() {
        if (delConfirmDialog != null && delConfirmDialog.isShowing()) {
            delConfirmDialog.dismiss();
        }
        if (adapter == null || EmptyUtils.isCollectionEmpty(adapter.getFileInfos())) {
            return;
        }
        // Created only when the first flagged item is found, so both null and empty mean nothing
        // was selected and lead to the toast.
        List<DownloadInfo> deleteFileTemp = null;
        for (DownloadInfo info : adapter.getFileInfos()) {
            if (info == null) {
                continue;
            }
            if (info.flag) {
                if (deleteFileTemp == null) {
                    deleteFileTemp = new ArrayList<>();
                }
                deleteFileTemp.add(info);
            }
        }
        if (EmptyUtils.isCollectionEmpty(deleteFileTemp)) {
            ToastUtil.showToast(getString(R.string.please_select_delete_file));
        } else {
            // Copied into a final variable so the dialog's lambda can capture it.
            final List deleteFileToDelete = deleteFileTemp;
            delConfirmDialog = new DelConfirmDialog(context);
            String normal = ActivityTracker.getContext().getString(R.string.delete_alert_default, deleteFileToDelete.size());
            delConfirmDialog.setContent(Html.fromHtml(normal));
            delConfirmDialog.setOnDeleteListener(
                () -> deleteFromSelection(deleteFileToDelete));
            delConfirmDialog.show();
            StatisticSpec.sendNewEvent("click", "spaceTab", "main", "rarClean");
        }
    }

    private void deleteFromSelection(final List deleteFileTemp) {
        deleteFiles(deleteFileTemp);
    }

    public static ZipFileFragment newInstance() {
        return new ZipFileFragment();
    }

    private void deleteFiles(List deleteFile) {
        if (adapter == null || EmptyUtils.isCollectionEmpty(deleteFile)) {
            return;
        }
        List<DownloadInfo> list = adapter.getFileInfos();
        if (EmptyUtils.isCollectionEmpty(list)) {
            return;
        }
        // Collects what the manager should drop. An item marked deleted with a uri contributes its
        // uri path; any other item contributes versionName. Empty strings are skipped.
        List<String> toRemoveFromWhiteList = new ArrayList<>();
        for (Object deleteFileTemp : deleteFile) {
            DownloadInfo downloadInfo = (DownloadInfo)deleteFileTemp;
            if (downloadInfo != null) {
                // Removed from both lists because zipFileList and the adapter's list are held
                // separately.
                if (zipFileList != null) {
                    zipFileList.remove(downloadInfo);
                }
                list.remove(downloadInfo);
                if (downloadInfo.uri == null || !downloadInfo.deleted) {
                    if (!TextUtils.isEmpty(downloadInfo.versionName)) {
                        toRemoveFromWhiteList.add(downloadInfo.versionName);
                    }
                } else {
                    if (!TextUtils.isEmpty(downloadInfo.uri.getPath())) {
                        toRemoveFromWhiteList.add(downloadInfo.uri.getPath());
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            showEmptyView(true);
        }
        // Runs on the main thread before any file is deleted.
        FileBrowserManager.getInstance().removeZipPaths(toRemoveFromWhiteList);
        ThreadUtils.execute(() -> {
            // Unchecked cast of the raw list. The same deleted-and-uri test as above chooses
            // between deleteUriFile and deleting by versionName.
            for (DownloadInfo fileInfo : (List<DownloadInfo>)deleteFile) {
                if (fileInfo != null) {
                    if (!fileInfo.deleted || fileInfo.uri == null) {
                        FileUtils.deleteFile(fileInfo.versionName);
                    } else {
                        FileUtils.deleteUriFile(fileInfo.uri);
                    }
                }
            }
        });
    }

    /**
     * 增量刷新数据
     */
    private void refreshFromManager() {
        if (fileManager == null) {
            return;
        }
        // A null or empty list returns with nothing changed, so a scan that has found nothing yet
        // leaves the current view as it is.
        List<DownloadInfo> tempList = fileManager.getZipFiles();
        if (EmptyUtils.isCollectionEmpty(tempList)) {
            return;
        }
        showEmptyView(false);
        // Replaced even after the view is destroyed, so the next initAdapter starts from the
        // latest data.
        zipFileList = tempList;
        if (viewDestroyed) {
            return;
        }
        if (adapter != null) {
            // Each poll rechecks the scan state, so checkboxes appear on the first refresh after
            // the scan finishes.
            adapter.showCheckBox = fileManager != null && fileManager.isCategoryScanned(FileCategory.Zip);
            adapter.setFileInfos(zipFileList);
        }
    }

    private void showEmptyView(boolean show) {
        if (emptyView != null && emptyText != null) {
            if (show) {
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_package, 0, 0);
                    emptyText.setText(R.string.zip_dir_empty);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void updateLoadingState() {
        // Returns before onCreateView has bound the views or once the fragment is no longer added.
        if (loadingIcon == null || deleteIcon == null || selectAllView == null
            || !isAdded()) {
            return;
        }
        boolean shouldShowLoading =
            (fileManager != null && !fileManager.isCategoryScanned(FileCategory.Zip));
        if (shouldShowLoading) {
            // The animation check keeps repeated calls from restarting the rotation.
            if (loadingIcon.getAnimation() == null) {
                loadingIcon.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                selectAllView.setVisibility(View.GONE);
                Animation animation =
                    AnimationUtils.loadAnimation(context,
                        R.anim.about_update_loading_rotate);
                animation.setInterpolator(new LinearInterpolator());
                loadingIcon.startAnimation(animation);
            }
        } else {
            // Once the scan is done, the spinner is stopped and hidden and the delete and
            // select-all controls are shown.
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View content, Bundle savedInstanceState,
                            boolean isUserVisible) {
        super.lazyLoad(inflater, content, savedInstanceState, isUserVisible);
        StatisticSpec.sendNewEvent("show", "spaceTab", "main", "rar");
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View content, Bundle savedInstanceState) {
        super.onCreateContent(inflater, content, savedInstanceState);
        initAdapter();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view's selected state holds the mode: one click flags every item, the next clears
        // them all.
        if (id == R.id.tv_operation_all_select) {
            if (adapter == null || EmptyUtils.isCollectionEmpty(adapter.getFileInfos())) {
                return;
            }
            List<DownloadInfo> list = adapter.getFileInfos();
            boolean isSelect = !v.isSelected();
            for (DownloadInfo info : list) {
                if (info == null) {
                    continue;
                }
                info.flag = isSelect;
            }
            v.setSelected(isSelect);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.iv_operation_delete) {
            showDeleteConfirm();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileManager = FileBrowserManager.getInstance();
        zipFileList = fileManager.getZipFiles();
        // Polling starts only for an unfinished scan, with the first poll after 1000 ms.
        if (!fileManager.isCategoryScanned(FileCategory.Zip)) {
            pollHandler = new PollHandler(this);
            pollHandler.sendEmptyMessageDelayed(PollHandler.MSG_POLL, 1000);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewDestroyed = false;
        // Inflated against the container without attaching to it, so the fragment manager adds the
        // view itself.
        View headerView = inflater.inflate(R.layout.fragment_file_zip, container, false);
        recyclerView = headerView.findViewById(R.id.rv_list);
        loadingIcon = headerView.findViewById(R.id.iv_top_loading);
        deleteIcon = headerView.findViewById(R.id.iv_operation_delete);
        selectAllView = headerView.findViewById(R.id.tv_operation_all_select);
        titleView = headerView.findViewById(R.id.tv_operation_name);
        titleView.setText(getString(R.string.zip_file));
        deleteIcon.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        emptyView = headerView.findViewById(R.id.no_data);
        emptyText = headerView.findViewById(R.id.tv_no_data);
        // Sets the header at once, because the scan may already be done or still running when the
        // view is created.
        updateLoadingState();
        return headerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollHandler != null) {
            // Drops any queued poll so the handler stops calling into this fragment after destroy.
            pollHandler.removeCallbacksAndMessages(null);
        }
        if (zipFileList != null) {
            zipFileList.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void updateDeleteIcon() {
        boolean isVideoFlag = false;
        // The fragment passes itself to the adapter as this listener; the light icon is used as
        // soon as one flagged item is found.
        List<DownloadInfo> list = adapter.getFileInfos();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (DownloadInfo info : list) {
            isVideoFlag = isVideoFlag || info.flag;
            if (isVideoFlag) {
                break;
            }
        }
        if (isVideoFlag) {
            deleteIcon.setImageResource(R.drawable.icon_header_residual_s_light);
        } else {
            deleteIcon.setImageResource(R.drawable.icon_header_residual_s);
        }
    }


    /**
     * Static and holding a WeakReference, so queued messages do not keep the fragment from being
     * collected.
     */
    private static class PollHandler extends Handler {
        public static final int MSG_POLL = 1;
        private WeakReference<ZipFileFragment> fragmentRef;

        public PollHandler(ZipFileFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null) {
                return;
            }
            final ZipFileFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Each poll refreshes, then either queues the next poll after 1000 ms or, once the
            // scan is done or there is no manager, updates the header. If the scan finishes at 2.5
            // s, polls run at about 1, 2 and 3 s, and the third shows the controls.
            if (msg.what == MSG_POLL) {
                fragment.refreshFromManager();
                boolean done =
                    fragment.fileManager == null || fragment.fileManager.isCategoryScanned(FileCategory.Zip);
                if (!done) {
                    sendEmptyMessageDelayed(MSG_POLL, 1000);
                } else {
                    fragment.updateLoadingState();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }
}
