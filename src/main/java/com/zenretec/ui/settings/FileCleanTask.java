/*
 * Holds one batch of directory paths to clean, plus the Handler and message code used to report
 * completion.
 */
package com.zenretec.ui.settings;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 执行文件清理任务信息封装
 */
public class FileCleanTask {
    public List<String> paths = new ArrayList<String>();
    public Handler handler;
    public int messageWhat;
}
