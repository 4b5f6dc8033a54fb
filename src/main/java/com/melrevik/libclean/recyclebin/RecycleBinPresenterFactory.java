/*
 * Picks the recycle bin implementation for a type code: 0 gives the shared PicRecycleBinPresenter,
 * and any other value gives a presenter that does nothing. getDefaultPresenter returns the picture
 * presenter with its concrete type parameter, and syncInvalidFilesAsync runs its cleanup on a
 * worker thread.
 */
package com.melrevik.libclean.recyclebin;

import com.app.core.SortableEntry;
import com.app.core.ThreadUtils;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.io.File;
import java.util.List;

public class RecycleBinPresenterFactory {
    private RecycleBinPresenterFactory() {

    }

    public static IRecycleBinPresenter<? extends SortableEntry> getPresenter(int type) {
        if (type == 0) {
            return PicRecycleBinPresenter.getInstance();
        } else {
            // This presenter never calls OnResultListener, returns null from getData and false
            // from buildRecycleBinFolder, so callers must cope with getting no result.
            return NullPresenterHolder.INSTANCE;
        }
    }

    /**
     * Runs the cleanup through ThreadUtils.execute. PicRecycleBinPresenter.syncDeleteInvalidFiles
     * is synchronized, so it does not overlap the cleanup run by InitTask.
     */
    public static void syncInvalidFilesAsync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                getDefaultPresenter().syncDeleteInvalidFiles();
            }
        });
    }

    private static class NullPresenterHolder {
        private static final NullRecycleBinPresenter INSTANCE = new NullRecycleBinPresenter();
    }

    /**
     * Every method is empty or returns a fixed value, leaving disk and listeners untouched.
     */
    private static class NullRecycleBinPresenter implements IRecycleBinPresenter<SortableEntry> {

        @Override
        public void onInitData() {

        }

        @Override
        public boolean buildRecycleBinFolder() {
            return false;
        }

        @Override
        public String getRecycleBinPath() {
            return "";
        }

        @Override
        public void doRecyclingFile(List<? extends FileInfo> files, OnResultListener onResultListener) {

        }

        @Override
        public void doRecoverFile(List<File> files, OnResultListener onResultListener) {

        }

        @Override
        public void doDeleteFile(List<File> fileList, OnResultListener onResultListener) {

        }

        @Override
        public List<SortableEntry> getData() {
            // Returns null, not an empty list, so callers that iterate it must check first.
            return null;
        }

        @Override
        public void registerDataChangeListener(OnDataChangedListener<SortableEntry> dataChangeListener) {

        }

        @Override
        public void unregisterDataChangeListener(OnDataChangedListener<SortableEntry> dataChangeListener) {

        }

        @Override
        public void syncDeleteInvalidFiles() {

        }

    }

    /**
     * 获取默认的图片回收站删除器
     */
    public static IRecycleBinPresenter<SortableEntry> getDefaultPresenter() {
        return PicRecycleBinPresenter.getInstance();
    }
}
