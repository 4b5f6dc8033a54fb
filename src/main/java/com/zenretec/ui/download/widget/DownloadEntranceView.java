package com.zenretec.ui.download.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 首页标题栏的下载管理入口，显示下载中、暂停与待安装的任务总数
 */
public class DownloadEntranceView extends TextView {
    private int downloadingCount;
    private int pauseNum;
    private int toInstallNum;

    public DownloadEntranceView(Context context) {
        super(context);
    }

    public DownloadEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * isNew plays a short pulse when there are tasks in progress.
     */
    public void setDownloadingCount(int count, boolean isNew) {
        downloadingCount = Math.max(count, 0);
        refreshCount();
        if (isNew && downloadingCount > 0) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }

    public void setPauseNum(int num) {
        pauseNum = Math.max(num, 0);
        refreshCount();
    }

    public void setToInstallNum(int num) {
        toInstallNum = Math.max(num, 0);
        refreshCount();
    }

    public void setDartTitle(boolean dark) {
        setTextColor(dark ? Color.BLACK : Color.WHITE);
    }

    private void refreshCount() {
        int total = downloadingCount + pauseNum + toInstallNum;
        setText(total > 0 ? String.valueOf(total) : "");
    }
}
