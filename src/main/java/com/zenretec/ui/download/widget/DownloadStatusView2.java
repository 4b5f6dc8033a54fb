package com.zenretec.ui.download.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.interfaces.DownloadBtnStatus;
import com.melrevik.os.download.interfaces.IProgressCallback;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PAUSED_BY_APP;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_PENDING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_QUEUED_FOR_WIFI;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_RUNNING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SUCCESS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_UNINSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_WAITING_TO_RETRY;

/**
 * 下载列表条目的状态按钮，文字即点击时交给 DownloadTaskManager 的动作
 */
public class DownloadStatusView2 extends TextView implements IProgressCallback, DownloadBtnStatus {

    public DownloadStatusView2(Context context) {
        super(context);
    }

    public DownloadStatusView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showStatus(DownloadTask2 task) {
        if (task == null) {
            return;
        }
        String text;
        switch (task.status) {
            case 0:
            case STATUS_PENDING:
                text = "等待中";
                break;
            case STATUS_RUNNING:
            case 197:
                text = "暂停";
                break;
            case STATUS_PAUSED_BY_APP:
            case STATUS_QUEUED_FOR_WIFI:
                text = "继续";
                break;
            case STATUS_WAITING_TO_RETRY:
                text = "重试";
                break;
            case STATUS_SUCCESS:
            case STATUS_UNINSTALLED:
                boolean fileExists = !TextUtils.isEmpty(task.appName) && new File(task.appName).exists();
                InstalledApp installed = AppDataCenter.getInstance(getContext()).getInstalledApp(task.category);
                if (installed != null && task.versionCode <= installed.versionCode) {
                    text = "打开";
                } else if (fileExists) {
                    text = "安装";
                } else {
                    text = installed == null ? "下载" : "升级";
                }
                break;
            case STATUS_INSTALLING:
                text = "安装中";
                break;
            case STATUS_INSTALLED:
                text = AppDataCenter.getInstance(getContext()).getInstalledApp(task.category) == null ? "下载" : "打开";
                break;
            default:
                return;
        }
        setText(text);
    }

    @Override
    public String getViewText() {
        return getText().toString();
    }

    @Override
    public void showProgress(float percent) {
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
    }
}
