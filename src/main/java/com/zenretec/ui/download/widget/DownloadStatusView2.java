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
            case 190:
                text = "等待中";
                break;
            case 192:
            case 197:
                text = "暂停";
                break;
            case 193:
            case 196:
                text = "继续";
                break;
            case 194:
                text = "重试";
                break;
            case 200:
            case 603:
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
            case 601:
                text = "安装中";
                break;
            case 602:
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
