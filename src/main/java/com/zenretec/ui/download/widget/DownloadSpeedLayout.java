package com.zenretec.ui.download.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.interfaces.IProgressCallback;

/**
 * 下载中显示的大小与速度区域
 */
public class DownloadSpeedLayout extends LinearLayout implements IProgressCallback {

    public DownloadSpeedLayout(Context context) {
        super(context);
    }

    public DownloadSpeedLayout(Context context, AttributeSet attrs) {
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
        setVisibility(isVisible ? VISIBLE : GONE);
    }
}
