/*
 * Fans out one StorageScanTask for each non-empty chat path from WeChatScanPaths. Each subtask is
 * rooted at the SD card path and shares this task's type and data container. The subtasks go to
 * scanTask.postRunnable, and this runnable measures nothing itself.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.core.wxscan.util.WeChatScanPaths;
import com.zenretec.library.util.CommonConstants;

public class WeChatScanTask2 extends ScanTaskRunnable {

    private final AbstractDataFactory<?, ?> dataContainer;

    public WeChatScanTask2(AbstractScanTask<?> parent, int type, AbstractDataFactory<?, ?> dataContainer) {
        super(parent, type);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        String[] chatPaths = WeChatScanPaths.getChatPaths();
        // A null or empty path list posts no subtasks.
        if (chatPaths != null && chatPaths.length > 0) {
            final String sdCardPath = CommonConstants.SDCard;
            for (String chatPath : chatPaths) {
                if (TextUtils.isEmpty(chatPath)) {
                    continue;
                }
                // The full path is plain concatenation of the SD root and the chat path, with no
                // separator inserted.
                scanTask.postRunnable(new StorageScanTask(scanTask, taskType, sdCardPath + chatPath, dataContainer));
            }
        }
    }
}
