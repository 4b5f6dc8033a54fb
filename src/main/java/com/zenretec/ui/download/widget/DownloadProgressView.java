package com.zenretec.ui.download.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.interfaces.IProgressCallback;

/**
 * 下载任务进度条，进度为 0..1
 */
public class DownloadProgressView extends ProgressBar implements IProgressCallback {

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

    @Override
    public void showProgress(float percent) {
        setProgress((int) (percent * 100));
    }

    @Override
    public void showStatus(DownloadTask2 task) {
    }

    @Override
    public void showCurrentSize(String currProgress) {
    }

    @Override
    public void showSpeed(String speed) {
    }

    @Override
    public void setLeftTime(String leftTime) {
    }

    @Override
    public void setVisible(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }
}
