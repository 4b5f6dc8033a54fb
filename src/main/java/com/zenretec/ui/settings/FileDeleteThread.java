/*
 * Worker thread that, for each directory path in a FileCleanTask, deletes the direct children
 * whose names contain no dot, then sends the task's messageWhat to its Handler.
 */
package com.zenretec.ui.settings;

import android.os.Handler;

import java.io.File;
import java.util.List;

/**
 * @Desc 文件删除工作线程
 */
public class FileDeleteThread extends Thread {

    private FileCleanTask task;

    public FileDeleteThread(FileCleanTask task) {
        this.task = task;
    }

    /**
     * 删除一个文件夹下所有名称中不含"."的文件
     *
     * @param dir 文件夹
     */
    private void deleteFilesWithoutExtension(File dir) {
        if (dir == null) {
            return;
        }
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                if (!file.getName().contains(".")) {
                    file.delete();
                }
            }
        }
    }


    @Override
    public void run() {

        if (task != null) {
            List<String> paths = task.paths;
            if (paths != null) {
                for (String path : paths) {
                    File videoDir = new File(path);
                    // Paths that are missing or are not directories are skipped.
                    if (videoDir.exists() && videoDir.isDirectory()) {
                        deleteFilesWithoutExtension(videoDir);
                    }
                }
            }
        }

        // The completion message is sent even when paths is null or nothing was deleted, as long
        // as the task has a handler.
        if (task != null) {
            Handler handler = task.handler;
            if (handler != null) {
                handler.sendEmptyMessage(task.messageWhat);
            }
        }
    }
}
