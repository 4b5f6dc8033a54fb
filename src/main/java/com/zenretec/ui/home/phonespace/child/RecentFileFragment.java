package com.zenretec.ui.home.phonespace.child;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileCategory;
import com.app.core.DateGroupedFileInfo;
import com.app.core.DownloadInfo;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;
import com.zenretec.ui.widget.multitype.MultiTypeItemBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone-space tab of recent files: the music and videos of the last days that the file scan
 * found, grouped by category and day. The groups are kept for the other screens that show one of
 * them, by its group key.
 */
public class RecentFileFragment extends BaseFragment {

    private static final Map<FileCategory, Map<String, List<DownloadInfo>>> GROUPS = new LinkedHashMap<>();

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    public static RecentFileFragment newInstance() {
        return new RecentFileFragment();
    }

    /**
     * The files of one group, or null when there is no such group.
     */
    public static synchronized List<DownloadInfo> getGroupItems(FileCategory category, String groupKey) {
        Map<String, List<DownloadInfo>> groups = GROUPS.get(category);
        return groups == null || groupKey == null ? null : groups.get(groupKey);
    }

    public static List<DownloadInfo> getGroupFiles(FileCategory category, String groupKey) {
        return getGroupItems(category, groupKey);
    }

    /**
     * Regroups the recent files and returns them in group order.
     */
    private static synchronized List<DateGroupedFileInfo> regroup() {
        GROUPS.clear();
        List<DateGroupedFileInfo> rows = new ArrayList<>();
        addGroups(FileCategory.Music, FileBrowserManager.getInstance().getRecentMusic(), rows);
        addGroups(FileCategory.Video, FileBrowserManager.getInstance().getRecentVideos(), rows);
        return rows;
    }

    private static void addGroups(FileCategory category, List<DownloadInfo> files, List<DateGroupedFileInfo> rows) {
        if (files == null) {
            return;
        }
        Map<String, List<DownloadInfo>> groups = new LinkedHashMap<>();
        for (DownloadInfo file : files) {
            DateGroupedFileInfo row = new DateGroupedFileInfo(file, category);
            String key = row.getGroupKey();
            List<DownloadInfo> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(row);
        }
        for (List<DownloadInfo> group : groups.values()) {
            for (DownloadInfo row : group) {
                rows.add((DateGroupedFileInfo) row);
            }
        }
        GROUPS.put(category, groups);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        super.onCreateContent(inflater, container, savedInstanceState);
        adapter = new MultiTypeAdapter();
        adapter.register(DateGroupedFileInfo.class, new FileRowBinder());
        adapter.setItems(Collections.emptyList());
        recyclerView.setAdapter(adapter);
        StatisticSpec.sendNewEvent("show", "spaceTab", "main", "recent");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setItems(regroup());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One file: its name, size and day, with a check box for selecting it.
     */
    private static class FileRowBinder extends MultiTypeItemBinder<DateGroupedFileInfo, RecyclerView.ViewHolder, FileRowBinder.Holder> {

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.item_file_line_layout, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, int position, @NonNull DateGroupedFileInfo item) {
            holder.name.setText(item.packageName);
            holder.size.setText(Formatter.formatFileSize(holder.itemView.getContext(), item.downloadId));
            holder.time.setText(item.dateDesc);
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(item.checked);
            holder.checkBox.setOnCheckedChangeListener((view, checked) -> item.checked = checked);
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView size;
            final TextView time;
            final CheckBox checkBox;

            Holder(View view) {
                super(view);
                name = view.findViewById(R.id.tv_name);
                size = view.findViewById(R.id.tv_size);
                time = view.findViewById(R.id.tv_time);
                checkBox = view.findViewById(R.id.cb_checked);
            }
        }
    }
}
