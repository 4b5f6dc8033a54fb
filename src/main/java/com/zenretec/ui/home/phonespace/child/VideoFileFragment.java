/*
 * Shows the device's recent videos in a list where the user can select items and delete them. On
 * view creation an AsyncTask fetches recent videos from FileBrowserManager off the main thread,
 * copies them into fileList and calls refreshList, which creates the RecyclerView adapter once per
 * view and hands it the list. Select-all and delete both work on each item's flag: deletion
 * gathers the flagged items, asks for confirmation, removes them from the adapter's list right
 * away and then deletes the files on a worker thread. The context field is set in onAttach, and
 * refreshList, the dialog and file deletion all depend on it.
 */
package com.zenretec.ui.home.phonespace.child;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileBrowserUtil;
import com.melrevik.filebrowser.capacity.FileCategory;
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
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class VideoFileFragment extends BaseFragment
    implements View.OnClickListener, ICheckedStatusChangedListener {

    private RecyclerViewPlus recyclerView;
    private ImageView deleteIcon;
    private TextView titleView;
    private TextView selectAllView;
    private DelConfirmDialog delConfirmDialog;
    private FileLinerLayoutAdapter adapter;
    private View emptyView;
    private TextView emptyText;
    /**
     * Set in both onAttach overloads; used to build the adapter, layout manager and dialog and to
     * delete files.
     */
    private Context context;

    /**
     * Kept across loads: it is cleared and refilled rather than replaced.
     */
    private List<DownloadInfo> fileList;

    private void loadVideoFiles() {
        new AsyncTask<Void, Void, List<DownloadInfo>>() {
            @Override
            protected void onPostExecute(List<DownloadInfo> result) {
                // The task can finish after the fragment is detached, and this check stops it from
                // touching views or resources then.
                if (!isAdded())
                    return;
                // A null or empty result only shows the empty view, so fileList and the adapter
                // keep whatever they held before.
                if (EmptyUtils.isCollectionEmpty(result)) {
                    showEmptyView(true);
                } else {
                    if (fileList == null) {
                        fileList = new ArrayList<>();
                    } else {
                        fileList.clear();
                    }
                    fileList.addAll(result);
                    refreshList();
                }
            }

            @Override
            protected List<DownloadInfo> doInBackground(Void... params) {
                // Runs on a background thread; its result reaches onPostExecute on the main
                // thread.
                return FileBrowserManager.getInstance().getRecentVideos();
            }
        }.execute();
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Also runs from onCreateContent, which can happen before the load finishes; fileList is
        // then still null and the empty view shows.
        if (EmptyUtils.isCollectionEmpty(fileList)) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
            // onDestroyView nulls the adapter, so each new view gets a fresh adapter bound to its
            // own RecyclerView.
            if (adapter == null) {
                adapter = new FileLinerLayoutAdapter(context, 2, this);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            }
            // The list is handed over again on every refresh, including the first.
            adapter.setFileInfos(fileList);
        }
    }

    /**
     * 删除文件
     */
    private void deleteVideoFiles(final List deleteFile) {
        // The list is raw, so each element is cast and null entries are skipped. Files are
        // identified by status (the media row id) and versionName.
        for (Object deleteFileTemp : deleteFile) {
            DownloadInfo downloadInfo = (DownloadInfo)deleteFileTemp;
            if (downloadInfo != null) {
                // Runs on the ThreadUtils worker started by removeAndDelete, after the items have
                // already left the list.
                FileBrowserUtil.deleteFile(context, downloadInfo.status,
                    downloadInfo.versionName, FileCategory.Video);
            }
        }
    }

    /**
     * Called by the dialog's delete listener with the snapshot of flagged items taken when the
     * dialog was opened.
     */
    private void onDeleteConfirmed(final List deleteFile) {
        removeAndDelete(deleteFile);
    }

    private void removeAndDelete(final List deleteFile) {
        if (adapter == null || EmptyUtils.isCollectionEmpty(deleteFile)) {
            return;
        }
        // Items are removed from the adapter's own list, which List.remove matches by equals, so
        // the rows disappear before the files are actually deleted.
        List<DownloadInfo> list = adapter.getFileInfos();
        if (EmptyUtils.isCollectionEmpty(list)) {
            return;
        }
        for (Object deleteFileTemp : deleteFile) {
            list.remove(deleteFileTemp);
        }
        adapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            showEmptyView(true);
        }
        // File deletion is moved off the main thread and starts only after the list and empty view
        // are updated.
        ThreadUtils.execute(() -> deleteVideoFiles(deleteFile));
    }

    public static VideoFileFragment newInstance() {
        return new VideoFileFragment();
    }

    private void showDeleteConfirm() {
        // Dismisses any open dialog first, so at most one confirmation is showing.
        if (delConfirmDialog != null && delConfirmDialog.isShowing()) {
            delConfirmDialog.dismiss();
        }
        if (adapter == null || EmptyUtils.isCollectionEmpty(adapter.getFileInfos())) {
            return;
        }
        // Collects only items whose flag is true; with five items and two flagged the list holds
        // two, and that count is put into the delete_alert_default text.
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : adapter.getFileInfos()) {
            if (info == null) {
                continue;
            }
            if (info.flag) {
                list.add(info);
            }
        }
        if (list.isEmpty()) {
            ToastUtil.showToast(getString(R.string.please_select_delete_file));
        } else {
            delConfirmDialog = new DelConfirmDialog(context);
            // The count is formatted into the string resource and the result is parsed as HTML for
            // the dialog body.
            String normal = ActivityTracker.getContext().getString(R.string.delete_alert_default, list.size());
            delConfirmDialog.setContent(Html.fromHtml(normal));
            delConfirmDialog.setOnDeleteListener(() -> onDeleteConfirmed(list));
            delConfirmDialog.show();
            StatisticSpec.sendNewEvent("click", "spaceTab", "main", "videoClean");
        }
    }

    private void showEmptyView(boolean show) {
        if (emptyView != null && emptyText != null) {
            if (show) {
                // Skips resetting the drawable and text when the empty view is already visible.
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_video, 0, 0);
                    emptyText.setText(R.string.video_dir_empty);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View content, Bundle savedInstanceState,
                            boolean isUserVisible) {
        super.lazyLoad(inflater, content, savedInstanceState, isUserVisible);
        StatisticSpec.sendNewEvent("show", "spaceTab", "main", "video");
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View content, Bundle savedInstanceState) {
        super.onCreateContent(inflater, content, savedInstanceState);
        refreshList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view's selected state holds the current mode: a click while unselected sets every
        // flag true and marks the view selected, and the next click clears them all.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View headerView = inflater.inflate(R.layout.fragment_file_video, null);
        recyclerView = headerView.findViewById(R.id.rv_list);
        deleteIcon = headerView.findViewById(R.id.iv_operation_delete);
        selectAllView = headerView.findViewById(R.id.tv_operation_all_select);
        titleView = headerView.findViewById(R.id.tv_operation_name);
        titleView.setText(getString(R.string.video_file));
        deleteIcon.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        emptyView = headerView.findViewById(R.id.no_data);
        emptyText = headerView.findViewById(R.id.tv_no_data);
        // Loading starts on every view creation, so returning to this fragment fetches the list
        // again.
        loadVideoFiles();
        return headerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets refreshList build a new adapter for the next view instead of reusing one bound to
        // the old RecyclerView.
        adapter = null;
    }

    @Override
    public void updateDeleteIcon() {
        boolean isVideoFlag = false;
        // The fragment passes itself to the adapter as this listener. The loop stops at the first
        // flagged item, and the light icon is used when any item is flagged.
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


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }
}
