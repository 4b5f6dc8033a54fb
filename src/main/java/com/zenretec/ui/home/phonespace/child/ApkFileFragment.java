package com.zenretec.ui.home.phonespace.child;

import com.melrevik.filebrowser.capacity.FileBrowserManager;
import com.melrevik.filebrowser.capacity.FileCategory;
import com.app.core.DownloadInfo;
import com.zenretec.ui.home.phonespace.child.adapter.FileLinerLayoutAdapter;

import java.util.List;

/**
 * The phone-space tab of 安装包 files.
 */
public class ApkFileFragment extends CategoryFileFragment {

    public static ApkFileFragment newInstance() {
        return new ApkFileFragment();
    }

    @Override
    protected FileCategory getCategory() {
        return FileCategory.Apk;
    }

    @Override
    protected int getAdapterType() {
        return FileLinerLayoutAdapter.TYPE_APK;
    }

    @Override
    protected String getTitle() {
        return "安装包";
    }

    @Override
    protected String getEmptyText() {
        return "没有安装包文件";
    }

    @Override
    protected String getStatisticPosition() {
        return "apk";
    }

    @Override
    protected List<DownloadInfo> loadFiles() {
        return FileBrowserManager.getInstance().getApkFiles();
    }

    @Override
    protected void removePaths(List<String> paths) {
        FileBrowserManager.getInstance().removeApkPaths(paths);
    }
}
