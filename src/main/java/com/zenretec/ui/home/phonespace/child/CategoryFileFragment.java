package com.zenretec.ui.home.phonespace.child;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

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

import java.util.ArrayList;
import java.util.List;

/**
 * A phone-space tab listing the files of one category found by the file scan, with select-all
 * and delete. While the scan of the category runs, the list is refreshed every second.
 */
abstract class CategoryFileFragment extends BaseFragment implements View.OnClickListener, ICheckedStatusChangedListener {

    private static final long POLL_INTERVAL_MS = 1000;

    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            refreshFiles();
            if (!FileBrowserManager.getInstance().isCategoryScanned(getCategory())) {
                pollHandler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    private Context context;
    private RecyclerViewPlus recyclerView;
    private ImageView deleteIcon;
    private View emptyView;
    private FileLinerLayoutAdapter adapter;

    protected abstract FileCategory getCategory();

    protected abstract int getAdapterType();

    protected abstract String getTitle();

    protected abstract String getEmptyText();

    protected abstract String getStatisticPosition();

    protected abstract List<DownloadInfo> loadFiles();

    protected abstract void removePaths(List<String> paths);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_file_zip, container, false);
        recyclerView = root.findViewById(R.id.rv_list);
        root.findViewById(R.id.iv_top_loading).setVisibility(View.GONE);
        deleteIcon = root.findViewById(R.id.iv_operation_delete);
        ((TextView) root.findViewById(R.id.tv_operation_name)).setText(getTitle());
        deleteIcon.setOnClickListener(this);
        root.findViewById(R.id.tv_operation_all_select).setOnClickListener(this);
        emptyView = root.findViewById(R.id.no_data);
        ((TextView) root.findViewById(R.id.tv_no_data)).setText(getEmptyText());
        return root;
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View container, Bundle savedInstanceState, boolean firstVisibleToUser) {
        super.lazyLoad(inflater, container, savedInstanceState, firstVisibleToUser);
        StatisticSpec.sendNewEvent("show", "spaceTab", "main", getStatisticPosition());
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        super.onCreateContent(inflater, container, savedInstanceState);
        adapter = new FileLinerLayoutAdapter(context, getAdapterType(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        pollHandler.post(pollTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pollHandler.removeCallbacks(pollTask);
    }

    private void refreshFiles() {
        if (adapter == null || !isAdded()) {
            return;
        }
        List<DownloadInfo> files = loadFiles();
        adapter.showCheckBox = FileBrowserManager.getInstance().isCategoryScanned(getCategory());
        adapter.setFileInfos(files == null ? new ArrayList<>() : new ArrayList<>(files));
        emptyView.setVisibility(EmptyUtils.isCollectionEmpty(files) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (adapter == null || EmptyUtils.isCollectionEmpty(adapter.getFileInfos())) {
            return;
        }
        if (v.getId() == R.id.tv_operation_all_select) {
            boolean select = !v.isSelected();
            for (DownloadInfo info : adapter.getFileInfos()) {
                if (info != null) {
                    info.flag = select;
                }
            }
            v.setSelected(select);
            adapter.notifyDataSetChanged();
            updateDeleteIcon();
        } else if (v.getId() == R.id.iv_operation_delete) {
            confirmDelete();
        }
    }

    private void confirmDelete() {
        final List<DownloadInfo> selected = new ArrayList<>();
        for (DownloadInfo info : adapter.getFileInfos()) {
            if (info != null && info.flag) {
                selected.add(info);
            }
        }
        if (selected.isEmpty()) {
            ToastUtil.showToast(getString(R.string.please_select_delete_file));
            return;
        }
        DelConfirmDialog dialog = new DelConfirmDialog(context);
        dialog.setContent(Html.fromHtml(ActivityTracker.getContext().getString(R.string.delete_alert_default, selected.size())));
        dialog.setOnDeleteListener(() -> deleteFiles(selected));
        dialog.show();
        StatisticSpec.sendNewEvent("click", "spaceTab", "main", getStatisticPosition() + "Clean");
    }

    /**
     * A file is deleted by its uri when it is marked so and has one, else by its path.
     */
    private void deleteFiles(final List<DownloadInfo> selected) {
        List<String> paths = new ArrayList<>();
        for (DownloadInfo info : selected) {
            adapter.getFileInfos().remove(info);
            String path = info.deleted && info.uri != null ? info.uri.getPath() : info.versionName;
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getFileInfos().isEmpty() ? View.VISIBLE : View.GONE);
        updateDeleteIcon();
        removePaths(paths);
        ThreadUtils.execute(() -> {
            for (DownloadInfo info : selected) {
                if (info.deleted && info.uri != null) {
                    FileUtils.deleteUriFile(info.uri);
                } else {
                    FileUtils.deleteFile(info.versionName);
                }
            }
        });
    }

    @Override
    public void updateDeleteIcon() {
        boolean anySelected = false;
        if (adapter != null && adapter.getFileInfos() != null) {
            for (DownloadInfo info : adapter.getFileInfos()) {
                if (info != null && info.flag) {
                    anySelected = true;
                    break;
                }
            }
        }
        deleteIcon.setImageResource(anySelected ? R.drawable.icon_header_residual_s_light : R.drawable.icon_header_residual_s);
    }
}
