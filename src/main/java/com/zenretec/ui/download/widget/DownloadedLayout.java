package com.zenretec.ui.download.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.interfaces.IProgressCallback;

/**
 * 下载完成后显示的区域，下载中隐藏
 */
public class DownloadedLayout extends RelativeLayout implements IProgressCallback {

    public DownloadedLayout(Context context) {
        super(context);
    }

    public DownloadedLayout(Context context, AttributeSet attrs) {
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
    }

    @Override
    public void showSpeed(String speed) {
    }

    @Override
    public void setLeftTime(String leftTime) {
    }

    @Override
    public void setVisible(boolean isVisible) {
        setVisibility(isVisible ? GONE : VISIBLE);
    }
}
