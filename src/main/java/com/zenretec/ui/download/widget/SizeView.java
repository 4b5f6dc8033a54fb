package com.zenretec.ui.download.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.interfaces.IProgressCallback;

/**
 * 下载进度：已下载大小/总大小
 */
public class SizeView extends TextView implements IProgressCallback {

    public SizeView(Context context) {
        super(context);
    }

    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showProgress(float percent) {
    }

    @Override
    public void showStatus(DownloadTask2 task) {
    }

    @Override
    public void showCurrentSize(String currProgress) {
        setText(currProgress);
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
