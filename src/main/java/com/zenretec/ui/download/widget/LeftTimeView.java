package com.zenretec.ui.download.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.interfaces.IProgressCallback;

/**
 * 剩余下载时间
 */
public class LeftTimeView extends TextView implements IProgressCallback {

    public LeftTimeView(Context context) {
        super(context);
    }

    public LeftTimeView(Context context, AttributeSet attrs) {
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
        setText(leftTime);
    }

    @Override
    public void setVisible(boolean isVisible) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }
}
