package com.jaltetor.upgradecore.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * Adapter that makes every DownloadListener callback a no-op except onFinish. That one forwards
 * the result to onFileReady.
 */
public abstract class FileDownloadCallback extends DownloadListener {
    public FileDownloadCallback() {
        this(null);
    }

    public FileDownloadCallback(Object tag) {
        super(tag);
    }

    public void onFileReady(File file, Progress progress) {
    }

    @Override
    public void onStart(Progress progress) {
        //do nothing
    }

    @Override
    public void onProgress(Progress progress) {
        //do nothing
    }

    @Override
    public void onError(Progress progress) {
        //do nothing
    }

    @Override
    public void onFinish(File file, Progress progress) {
        onFileReady(file, progress);
    }

    @Override
    public void onRemove(Progress progress) {
        //do nothing
    }
}
