/*
 * Shows the recently found music files in a vertical list where the user can select all of them or
 * delete the selected ones. onCreateView binds the header views and starts an AsyncTask that asks
 * FileBrowserManager for recent music off the main thread. Its result is copied into fileList, and
 * refreshList either builds the adapter once or shows the empty view. Selection lives in the flag
 * field of the shared DownloadInfo objects: select-all writes it, updateDeleteIcon reads it, and
 * delete gathers the flagged items, confirms, drops them from the adapter's list, then deletes the
 * files on a worker thread.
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

import com.melrevik.filebrowser.capacity.FileBrowserManager;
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
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频文件
 */
public class MusicFileFragment extends BaseFragment implements View.OnClickListener,
        ICheckedStatusChangedListener {

    /**
     * Holds the last non-empty load result; it is created on the first such result and cleared and
     * refilled after that, so repeated loads never duplicate entries.
     */
    private List<DownloadInfo> fileList;

    private View emptyView;
    private RecyclerViewPlus recyclerView;
    private TextView titleView;
    private ImageView deleteButton;
    private TextView selectAllButton;
    private FileLinerLayoutAdapter adapter;
    private TextView emptyText;
    private DelConfirmDialog delConfirmDialog;
    private Context context;

    public static MusicFileFragment newInstance() {
        return new MusicFileFragment();
    }

    /**
     * The query runs in doInBackground; onPostExecute runs on the main thread. A null or empty
     * result shows the empty view and leaves fileList as it was.
     */
    private void loadMusicFiles() {
        new AsyncTask<Void, Void, List<DownloadInfo>>() {
            @Override
            protected List<DownloadInfo> doInBackground(Void... voids) {
                return FileBrowserManager.getInstance().getRecentMusic();
            }

            @Override
            protected void onPostExecute(List<DownloadInfo> files) {
                // Skips all view work when the fragment was detached before the query finished.
                if (!isAdded()) {
                    return;
                }
                if (EmptyUtils.isCollectionEmpty(files)) {
                    showEmptyView(true);
                } else {
                    if (null == fileList) {
                        fileList = new ArrayList<>();
                    } else {
                        fileList.clear();
                    }
                    fileList.addAll(files);
                    refreshList();
                }
            }
        }.execute();
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View convertView, Bundle savedInstanceState, boolean isFirstLoad) {
        super.lazyLoad(inflater, convertView, savedInstanceState, isFirstLoad);
        // Sends a show statistic each time the base class lazily loads this tab.
        StatisticSpec.sendNewEvent("show",
                "spaceTab",
                "main",
                "music");
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View convertView, Bundle savedInstanceState) {
        super.onCreateContent(inflater, convertView, savedInstanceState);
        // If the background load has not finished yet, fileList is still null, so this shows the
        // empty view until onPostExecute refreshes again.
        refreshList();
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The stored context is used to build the adapter, layout manager and delete dialog; both
        // onAttach overloads set it.
        context = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operation_all_select:
                // Does nothing when there is no adapter or it holds no files.
                if (adapter != null && !EmptyUtils.isCollectionEmpty(adapter.getFileInfos())) {
                    List<DownloadInfo> lists = adapter.getFileInfos();
                    // The button's selected state drives the toggle: when unselected, every flag
                    // is set to true and the button becomes selected; the next click clears every
                    // flag. notifyDataSetChanged then redraws the rows.
                    clickSelectAll(!v.isSelected(), lists);
                    v.setSelected(!v.isSelected());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_operation_delete:
                showDeleteConfirm();

                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_file_music, null);
        recyclerView = convertView.findViewById(R.id.rv_list);
        deleteButton = convertView.findViewById(R.id.iv_operation_delete);
        selectAllButton = convertView.findViewById(R.id.tv_operation_all_select);
        titleView = convertView.findViewById(R.id.tv_operation_name);
        titleView.setText(getString(R.string.music_file));
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        emptyView = convertView.findViewById(R.id.no_data);
        emptyText = convertView.findViewById(R.id.tv_no_data);

        // A fresh load is started every time the view is created.
        loadMusicFiles();

        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter with the view makes refreshList build a new one and attach it to
        // the new RecyclerView after recreation.
        adapter = null;
    }

    /**
     * An empty or null fileList shows the empty view. Otherwise the view is hidden, the adapter
     * and a vertical layout manager are set up only on the first call, and fileList is handed to
     * the adapter.
     */
    private void refreshList() {
        if (EmptyUtils.isCollectionEmpty(fileList)) {
            showEmptyView(true);
        } else {
            showEmptyView(false);

            if (adapter == null) {
                // This fragment is passed as the adapter's ICheckedStatusChangedListener.
                adapter = new FileLinerLayoutAdapter(this.context, 1, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
            adapter.setFileInfos(fileList);
        }
    }

    /**
     * Writes the selection marker on each non-null entry; showDeleteConfirm and updateDeleteIcon
     * read the same flag.
     */
    private void clickSelectAll(boolean checked, List<DownloadInfo> lists) {
        for (DownloadInfo infoBase : lists) {
            if (infoBase == null) {
                continue;
            }
            infoBase.flag = checked;
        }
    }

    private void showDeleteConfirm() {
        // Closes any dialog still open, so only one confirmation is ever visible.
        if (delConfirmDialog != null && delConfirmDialog.isShowing()) {
            delConfirmDialog.dismiss();
        }
        if (adapter != null && !EmptyUtils.isCollectionEmpty(adapter.getFileInfos())) {
            // Gathers the flagged non-null entries. For example, 5 files with 2 flagged give a
            // list of 2, and that count is formatted into delete_alert_default and rendered as
            // HTML. With none flagged, a toast is shown and no dialog opens.
            List<DownloadInfo> selectFiles = new ArrayList<>();
            for (DownloadInfo file : adapter.getFileInfos()) {
                if (file == null) {
                    continue;
                }
                if (file.flag) {
                    selectFiles.add(file);
                }
            }
            if (selectFiles.isEmpty()) {
                ToastUtil.showToast(getString(R.string.please_select_delete_file));
                return;
            }
            delConfirmDialog = new DelConfirmDialog(this.context);
            String content = ActivityTracker.getContext().getString(R.string.delete_alert_default, selectFiles.size());
            delConfirmDialog.setContent(Html.fromHtml(content));
            // Nothing is removed or deleted unless the dialog's delete listener fires.
            delConfirmDialog.setOnDeleteListener(() -> onDeleteConfirmed(selectFiles));
            delConfirmDialog.show();
            StatisticSpec.sendNewEvent("click",
                    "spaceTab",
                    "main",
                    "musicClean");
        }
    }

    private void onDeleteConfirmed(final List deleteFile) {
        removeAndDeleteFiles(deleteFile);
    }

    /**
     * The entries are first removed from the adapter's own list, matched with List.remove, so the
     * UI updates at once. The empty view appears when nothing is left. The file deletion then runs
     * on ThreadUtils, off the main thread.
     */
    private void removeAndDeleteFiles(List<DownloadInfo> deleteFile) {
        if (adapter != null && !EmptyUtils.isCollectionEmpty(deleteFile)) {
            List<DownloadInfo> lists = adapter.getFileInfos();
            if (EmptyUtils.isCollectionEmpty(lists)) {
                return;
            }
            for (DownloadInfo file : deleteFile) {
                lists.remove(file);
            }
            adapter.notifyDataSetChanged();
            if (lists.isEmpty()) {
                showEmptyView(true);
            }
            ThreadUtils.execute(() -> {
                for (DownloadInfo downloadInfo : deleteFile) {
                    if (downloadInfo != null) {
                        // Entries with deleted set and a non-null uri are deleted through
                        // deleteUriFile. All others go through deleteFile with the value held in
                        // versionName.
                        if (!downloadInfo.deleted || downloadInfo.uri == null) {
                            FileUtils.deleteFile(downloadInfo.versionName);
                        } else {
                            FileUtils.deleteUriFile(downloadInfo.uri);
                        }
                    }
                }
            });
        }
    }

    /**
     * The null check covers calls made before onCreateView has bound the views. The icon and text
     * are set only when the view turns visible, so repeated calls do not reset them, while hiding
     * always sets GONE.
     */
    private void showEmptyView(boolean show) {
        if (emptyView != null && emptyText != null) {
            if (show) {
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_music, 0, 0);
                    emptyText.setText(R.string.music_dir_empty);
                }
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Older Activity-based overload; it sets the same context field as the Context overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Scans the adapter's list and stops at the first flagged entry. With flags false, true, false
     * it stops at the second and shows the light icon; with none flagged it shows the plain one.
     * An empty list returns without changing the icon.
     */
    @Override
    public void updateDeleteIcon() {
        boolean selected = false;
        List<DownloadInfo> list = adapter.getFileInfos();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (DownloadInfo i : list) {
            selected = selected || i.flag;
            if (selected) {
                break;
            }
        }
        if (selected) {
            deleteButton.setImageResource(R.drawable.icon_header_residual_s_light);
        } else {
            deleteButton.setImageResource(R.drawable.icon_header_residual_s);
        }
    }

}
