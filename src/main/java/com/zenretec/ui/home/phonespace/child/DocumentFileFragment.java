package com.zenretec.ui.home.phonespace.child;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileCategory;
import com.app.core.DownloadInfo;
import com.zenretec.ui.home.phonespace.child.adapter.FileLinerLayoutAdapter;

import java.util.List;

/**
 * The phone-space tab of 文档 files.
 */
public class DocumentFileFragment extends CategoryFileFragment {

    public static DocumentFileFragment newInstance() {
        return new DocumentFileFragment();
    }

    @Override
    protected FileCategory getCategory() {
        return FileCategory.Doc;
    }

    @Override
    protected int getAdapterType() {
        return FileLinerLayoutAdapter.TYPE_DOCUMENT;
    }

    @Override
    protected String getTitle() {
        return "文档";
    }

    @Override
    protected String getEmptyText() {
        return "没有文档文件";
    }

    @Override
    protected String getStatisticPosition() {
        return "document";
    }

    @Override
    protected List<DownloadInfo> loadFiles() {
        return FileBrowserManager.getInstance().getDocFiles();
    }

    @Override
    protected void removePaths(List<String> paths) {
        FileBrowserManager.getInstance().removeDocPaths(paths);
    }
}
