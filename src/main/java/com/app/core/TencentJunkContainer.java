/*
 * Holds the chat-app junk results as seven fixed categories inside a TencentContent and routes
 * scanned files to them by task type. The constructor builds the categories in display order with
 * real positions 0 to 6. put dispatches each task type's file list to an append or assign method,
 * syncDataWhenTaskCompleted marks the matching category finished, and reset empties each category
 * and re-adds it in the same order. The two cache categories keep a running size themselves; the
 * five list categories receive files through addFileToMode, after a suffix check where one
 * applies.
 */
package com.app.core;

import android.content.Context;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.melrevik.libclean.tencent.model.FileCacheItem;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListGroupItem;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.library.util.AppInfo2;

import java.util.List;

/**
 * 微信垃圾数据容器，管理微信各类扫描结果。
 * 缓存、图片、视频、语音、文件、保存的图片。
 */
public class TencentJunkContainer extends ScanResultBase {

    /**
     * Set true when any single category, or task type 10000, completes; reset clears it.
     */
    public boolean finished = false;

    /**
     * The two cache categories are FileCacheItem objects that keep their own size totals; the five
     * chat categories are ListGroupItem objects.
     */
    private FileCacheItem tempFileCategory; // 缓存
    private FileCacheItem runningCacheCategory; // 异常缓存/运行缓存
    private ListGroupItem chatPicCategory; // 聊天图片
    private ListGroupItem chatVideoCategory; // 聊天视频
    private ListGroupItem chatVoiceCategory; // 聊天语音
    private ListGroupItem receivedFilesCategory; // 接收文件
    private ListGroupItem savedChatPicCategory; // 聊天图片-保存

    public TencentJunkContainer() {
        content = new TencentContent();
        Context ctx = AppInfo2.getContext();
        // Without a context no category is created, so every category field stays null and content
        // stays empty; appendTempFiles, appendRunningCache and reset then skip the missing
        // categories.
        if (ctx == null) {
            return;
        }

        // Both cache categories use type 0 and group type 1 and start at size 0; the list
        // categories get distinct types 1 to 5 and no group type.
        tempFileCategory = new FileCacheItem(ctx.getString(R.string.rubbish_file), 0L, R.drawable.wechat_rubbish_file, ctx.getString(R.string.temp_file_info), ctx.getString(R.string.temp_file_effect));
        tempFileCategory.setType(0);
        tempFileCategory.setGroupType(1);
        tempFileCategory.setRealPosition(0);
        content.addItem(tempFileCategory);

        runningCacheCategory = new FileCacheItem(ctx.getString(R.string.running_cache), 0L, R.drawable.wechat_temp, ctx.getString(R.string.temp_file_info), ctx.getString(R.string.temp_file_effect));
        runningCacheCategory.setType(0);
        runningCacheCategory.setGroupType(1);
        runningCacheCategory.setRealPosition(1);
        content.addItem(runningCacheCategory);

        // List categories start at size 0, and all of them except received files have an empty
        // detail string.
        chatPicCategory = new ListGroupItem(ctx.getString(R.string.chat_pic), 0L, R.drawable.wechat_pic, ctx.getString(R.string.chat_pic_info), "");
        chatPicCategory.setType(2);
        chatPicCategory.setRealPosition(2);
        content.addItem(chatPicCategory);

        chatVideoCategory = new ListGroupItem(ctx.getString(R.string.chat_video), 0L, R.drawable.wechat_video, ctx.getString(R.string.qq_video_file), "");
        chatVideoCategory.setType(5);
        chatVideoCategory.setRealPosition(3);
        content.addItem(chatVideoCategory);

        chatVoiceCategory = new ListGroupItem(ctx.getString(R.string.chat_voice), 0L, R.drawable.wechat_voice, ctx.getString(R.string.chat_voice_info), "");
        chatVoiceCategory.setType(1);
        chatVoiceCategory.setRealPosition(4);
        content.addItem(chatVoiceCategory);

        receivedFilesCategory = new ListGroupItem(ctx.getString(R.string.received_files), 0L, R.drawable.wechat_pic_reserved, ctx.getString(R.string.qq_received_file_info), ctx.getString(R.string.qq_received_file_detail));
        receivedFilesCategory.setType(3);
        receivedFilesCategory.setRealPosition(5);
        content.addItem(receivedFilesCategory);

        savedChatPicCategory = new ListGroupItem(ctx.getString(R.string.saved_chat_pic), 0L, R.drawable.wechat_pic_saved, ctx.getString(R.string.saved_chat_pic_tips), "");
        savedChatPicCategory.setType(4);
        savedChatPicCategory.setRealPosition(6);
        content.addItem(savedChatPicCategory);
    }

    /**
     * 追加运行缓存扫描结果，并累加大小
     */
    private void appendRunningCache(List<FileInfo> files) {
        if (runningCacheCategory == null || files == null || files.size() <= 0) {
            return;
        }
        // Files of size 0 or less are skipped. Each accepted file sets both current and old size
        // to old size plus file size, e.g. 1000 plus 500 sets both to 1500.
        for (FileInfo fileInfo : files) {
            if (fileInfo != null && fileInfo.size > 0) {
                runningCacheCategory.getFiles().add(fileInfo);
                long size = runningCacheCategory.getOldSize() + fileInfo.size;
                runningCacheCategory.setCurrentSize(size);
                runningCacheCategory.setOldSize(size);
            }
        }
    }

    /**
     * 分类聊天图片扫描结果：筛选图片文件并分组收纳
     */
    private void assignChatPics(List<FileInfo> files) {
        String ext;
        if (files == null || files.size() <= 0) {
            return;
        }
        for (FileInfo fileInfo : files) {
            // Null entries and files of size 0 or less never reach a category.
            if (fileInfo == null || fileInfo.size <= 0) {
                continue;
            }
            // The whole path is passed to matchesSuffix with QQConstants.PIC_SUFFIX; files it
            // rejects are left out of every category.
            ext = fileInfo.path;
            if (!matchesSuffix(ext, QQConstants.PIC_SUFFIX)) {
                continue;
            }
            addFileToMode(fileInfo, chatPicCategory);
        }
    }

    /**
     * 保存接收文件扫描结果
     */
    private void assignReceivedFiles(List<FileInfo> files) {
        if (files == null || files.size() <= 0) {
            return;
        }
        // Received files take any file of positive size, with no suffix check, unlike the picture,
        // video and voice lists.
        for (FileInfo fileInfo : files) {
            if (fileInfo == null || fileInfo.size <= 0) {
                continue;
            }
            addFileToMode(fileInfo, receivedFilesCategory);
        }
    }

    /**
     * 分类聊天视频扫描结果：筛选视频文件并分组收纳
     */
    private void assignChatVideos(List<FileInfo> files) {
        String ext;
        if (files == null || files.size() <= 0) {
            return;
        }
        for (FileInfo fileInfo : files) {
            if (fileInfo == null || fileInfo.size <= 0) {
                continue;
            }
            // Same filter as chat pictures, but with QQConstants.VIDEO_SUFFIX.
            ext = fileInfo.path;
            if (!matchesSuffix(ext, QQConstants.VIDEO_SUFFIX)) {
                continue;
            }
            addFileToMode(fileInfo, chatVideoCategory);
        }
    }

    /**
     * 保存聊天图片扫描结果
     */
    private void assignSavedChatPics(List<FileInfo> files) {
        String ext;
        if (files == null || files.size() <= 0) {
            return;
        }

        for (FileInfo fileInfo : files) {
            if (fileInfo == null || fileInfo.size <= 0) {
                continue;
            }
            // Saved pictures use the same picture suffixes as chat pictures; only the target
            // category differs.
            ext = fileInfo.path;
            if (!matchesSuffix(ext, QQConstants.PIC_SUFFIX)) {
                continue;
            }

            addFileToMode(fileInfo, savedChatPicCategory);
        }
    }

    /**
     * 分类聊天语音扫描结果：筛选语音文件并分组收纳
     */
    private void assignChatVoices(List<FileInfo> files) {
        String ext;
        if (files == null || files.size() <= 0) {
            return;
        }
        for (FileInfo fileInfo : files) {
            if (fileInfo == null || fileInfo.size <= 0) {
                continue;
            }
            ext = fileInfo.path;
            if (!matchesSuffix(ext, QQConstants.VOICE_SUFFIX)) {
                continue;
            }
            addFileToMode(fileInfo, chatVoiceCategory);
        }
    }

    /**
     * 追加临时文件扫描结果，并累加大小
     */
    private void appendTempFiles(List<FileInfo> files) {
        if (tempFileCategory == null || files == null || files.size() <= 0) {
            return;
        }
        // Same accumulation as appendRunningCache, but into the temp-file category.
        for (FileInfo fileInfo : files) {
            if (fileInfo != null && fileInfo.size > 0) {
                tempFileCategory.getFiles().add(fileInfo);
                long size = tempFileCategory.getOldSize() + fileInfo.size;
                tempFileCategory.setCurrentSize(size);
                tempFileCategory.setOldSize(size);
            }
        }
    }

    /**
     * 根据类型对相应分类调用 trimModes
     */
    public void selectCategories(int selectWhich) {
        // Only the four list groups can be passed to trimModes here. 500 covers both chat pictures
        // and videos, 700 voices, 900 received files and 1100 saved pictures; any other value does
        // nothing.
        switch (selectWhich) {
            case 500:
                trimModes(chatPicCategory);
                trimModes(chatVideoCategory);
                break;
            case 700:
                trimModes(chatVoiceCategory);
                break;
            case 900:
                trimModes(receivedFilesCategory);
                break;

            case 1100:
                trimModes(savedChatPicCategory);
                break;
        }
    }

    @Override
    public void put(int taskType, List<FileInfo> list) {
        // Any code not listed, including the selection codes 500, 700, 900 and 1100, leaves the
        // list unused.
        switch (taskType) {
            case 100:
                appendTempFiles(list);
                break;
            case 200:
                appendRunningCache(list);
                break;
            case 300:
                assignChatPics(list);
                break;
            case 400:
                assignChatVideos(list);
                break;
            case 600:
                assignChatVoices(list);
                break;
            case 800:
                assignReceivedFiles(list);
                break;
            case 1000:
                assignSavedChatPics(list);
                break;
        }
    }

    @Override
    public void reset() {
        // Without content or its item list nothing is reset, not even finished.
        if (content == null || content.getItems() == null) {
            return;
        }
        // Items are cleared and then re-added. Afterwards the list holds exactly the non-null
        // categories in constructor order, each emptied by its own reset.
        content.getItems().clear();

        if (tempFileCategory != null) {
            tempFileCategory.reset();
            content.addItem(tempFileCategory);
        }

        if (runningCacheCategory != null) {
            runningCacheCategory.reset();
            content.addItem(runningCacheCategory);
        }

        if (chatPicCategory != null) {
            chatPicCategory.reset();
            content.addItem(chatPicCategory);
        }

        if (chatVideoCategory != null) {
            chatVideoCategory.reset();
            content.addItem(chatVideoCategory);
        }

        if (chatVoiceCategory != null) {
            chatVoiceCategory.reset();
            content.addItem(chatVoiceCategory);
        }

        if (receivedFilesCategory != null) {
            receivedFilesCategory.reset();
            content.addItem(receivedFilesCategory);
        }

        if (savedChatPicCategory != null) {
            savedChatPicCategory.reset();
            content.addItem(savedChatPicCategory);
        }

        finished = false;
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskType) {
        // 对应分类扫描完成后，设置其结束状态
        ScanItem scanItem = null;
        // Each completion code maps to one category: 100, 201, 301, 401, 701, 901 and 1101. Code
        // 10000 sets finished without marking a category, and other codes change nothing.
        switch (taskType) {
            case 100:
                scanItem = tempFileCategory;
                finished = true;
                break;
            case 201:
                scanItem = runningCacheCategory;
                finished = true;
                break;
            case 301:
                scanItem = chatPicCategory;
                finished = true;
                break;
            case 401:
                scanItem = chatVideoCategory;
                finished = true;
                break;
            case 701:
                scanItem = chatVoiceCategory;
                finished = true;
                break;
            case 901:
                scanItem = receivedFilesCategory;
                finished = true;
                break;
            case 1101:
                scanItem = savedChatPicCategory;
                finished = true;
                break;
            case 10000:
                finished = true;
                break;
        }

        // The finished category gets its end animation flag and its own scan-finished flag; the
        // flag is set through the concrete FileCacheItem or ListGroupItem class.
        if (scanItem != null) {
            scanItem.setInEndAnim(true);
            if (scanItem instanceof FileCacheItem) {
                ((FileCacheItem) scanItem).setScanFinished(true);
            } else if (scanItem instanceof ListGroupItem) {
                ((ListGroupItem) scanItem).setScanFinished(true);
            }
        }
    }

}
