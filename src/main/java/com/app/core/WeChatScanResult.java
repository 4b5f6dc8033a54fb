/*
 * Collects one chat app's scan results into eight fixed items. Three file-cache items (rubbish,
 * temporary, cache) keep a flat file list, and five ListGroupItems (chat pictures, videos, voice,
 * received files, saved pictures) split their files into age buckets through addFileToMode.
 * Scanners feed batches through put with a numeric code, trimModesForType orders the buckets of
 * one kind, and syncDataWhenTaskCompleted marks the matching item finished and sets taskCompleted.
 * buildGroup turns the non-empty list items into a JunkGroup, and reset empties every item and
 * restores the original order so the same object can scan again.
 */
package com.app.core;

import android.content.Context;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildWx;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.interfaces.TencentCleanConstants;
import com.melrevik.libclean.tencent.model.FileCacheItem;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ListGroupItem;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 微信扫描结果存放类
 */
public class WeChatScanResult extends ScanResultBase {
    // 微信垃圾文件
    private FileCacheItem rubbishFileMode;
    // 微信临时文件
    private FileCacheItem tempFileMode;
    // 微信缓存文件
    private FileCacheItem cacheFileMode;
    // 微信聊天图片
    private ListGroupItem chatPicMode;
    // 微信聊天视频
    private ListGroupItem chatVideoMode;
    // 微信聊天录音
    private ListGroupItem chatVoiceMode;
    // 微信接收的文件
    private ListGroupItem receivedFilesMode;
    // 微信保存的图片
    private ListGroupItem collectedPicMode;

    /**
     * Set to true by syncDataWhenTaskCompleted for any recognised completion code and back to
     * false by reset; nothing in this class reads it.
     */
    public boolean taskCompleted = false;

    /**
     * The order of items in content and each item's real position both run 0 to 7 in the order
     * built below. The type set on each list item is the value getModeFiles compares against:
     * pictures 2, videos 5, voice 1, received files 3, saved pictures 4.
     */
    public WeChatScanResult() {
        content = new TencentContent();

        Context sContext = AppInfo2.getContext();
        // Without an application context no item is created. Content stays empty and every item
        // field stays null, so put adds nothing, buildGroup returns null, and reset only clears
        // the flag.
        if (sContext == null) {
            return;
        }

        // 微信垃圾文件
        rubbishFileMode = new FileCacheItem(sContext.getString(R.string.rubbish_file),
                0, R.drawable.wechat_rubbish_file,
                sContext.getString(R.string.temp_file_info), sContext.getString(R.string.temp_file_effect));
        // The three file-cache items share type 0 and group type 1. They are not ListGroupItems,
        // so getModeFiles never returns their files, and files are appended to a flat list instead
        // of age buckets.
        rubbishFileMode.setType(0);
        rubbishFileMode.setGroupType(1);
        rubbishFileMode.setRealPosition(0);
        content.addItem(rubbishFileMode);
        // 微信临时文件
        tempFileMode = new FileCacheItem(sContext.getString(R.string.temp_file),
                0, R.drawable.wechat_temp,
                sContext.getString(R.string.temp_file_info), sContext.getString(R.string.temp_file_effect));
        tempFileMode.setType(0);
        tempFileMode.setGroupType(1);
        tempFileMode.setRealPosition(1);
        content.addItem(tempFileMode);

        // 微信缓存文件
        cacheFileMode = new FileCacheItem(sContext.getString(R.string.cache_file),
                0, R.drawable.wechat_cache,
                sContext.getString(R.string.cache_file_info), sContext.getString(R.string.cache_file_effect));
        cacheFileMode.setType(0);
        cacheFileMode.setGroupType(1);
        cacheFileMode.setRealPosition(2);
        content.addItem(cacheFileMode);
        // 微信聊天图片
        chatPicMode = new ListGroupItem(sContext.getString(R.string.chat_pic),
                0, R.drawable.wechat_pic,
                sContext.getString(R.string.chat_pic_info), "");
        chatPicMode.setType(2);
        chatPicMode.setRealPosition(3);
        content.addItem(chatPicMode);

        // 微信聊天视频
        chatVideoMode = new ListGroupItem(sContext.getString(R.string.chat_video),
                0, R.drawable.wechat_video,
                sContext.getString(R.string.chat_video_info), "");
        chatVideoMode.setType(5);
        chatVideoMode.setRealPosition(4);
        content.addItem(chatVideoMode);

        // 微信聊天语音
        chatVoiceMode = new ListGroupItem(sContext.getString(R.string.chat_voice),
                0, R.drawable.wechat_voice,
                sContext.getString(R.string.chat_voice_info), "");
        chatVoiceMode.setType(1);
        chatVoiceMode.setRealPosition(5);
        content.addItem(chatVoiceMode);

        // 接收的文件
        receivedFilesMode = new ListGroupItem(sContext.getString(R.string.received_files),
                0, R.drawable.wechat_pic_reserved,
                sContext.getString(R.string.qq_received_file_info),
                sContext.getString(R.string.qq_received_file_detail));
        receivedFilesMode.setType(3);
        receivedFilesMode.setRealPosition(6);
        content.addItem(receivedFilesMode);

        // 微信保存的图片
        collectedPicMode = new ListGroupItem(sContext.getString(R.string.collected_pic),
                0, R.drawable.wechat_pic_saved,
                sContext.getString(R.string.saved_chat_pic_tips), "");
        collectedPicMode.setType(4);
        collectedPicMode.setRealPosition(7);
        content.addItem(collectedPicMode);
    }

    /**
     * Appends each file of positive size to the temporary item and adds its size to both its
     * current and old size. Null or non-positive entries are skipped, and nothing happens when the
     * item was never created.
     */
    private void addTempFiles(List<FileInfo> infos) {
        if (tempFileMode == null || infos == null || infos.size() <= 0) {
            return;
        }

        for (FileInfo item : infos) {
            if (item == null || item.size <= 0) {
                continue;
            }

            tempFileMode.getFiles().add(item);
            long size = tempFileMode.getOldSize() + item.size;
            tempFileMode.setCurrentSize(size);
            tempFileMode.setOldSize(size);
        }
    }

    /**
     * Keeps only files whose path ends in a picture suffix and puts them by age into the
     * saved-pictures item.
     */
    private void addCollectedPics(List<FileInfo> infos) {
        if (infos == null || infos.size() <= 0) {
            return;
        }

        for (FileInfo item : infos) {
            if (matchesSuffix(item.path, WeChatConstants.PIC_SUFFIX)) {
                addFileToMode(item, collectedPicMode);
            }
        }
    }

    /**
     * Builds the same flat running total as addTempFiles, but into the rubbish item.
     */
    private void addRubbishFiles(List<FileInfo> infos) {
        if (rubbishFileMode == null || infos == null || infos.size() <= 0) {
            return;
        }

        for (FileInfo item : infos) {
            if (item == null || item.size <= 0) {
                continue;
            }

            rubbishFileMode.getFiles().add(item);
            long size = rubbishFileMode.getOldSize() + item.size;
            rubbishFileMode.setCurrentSize(size);
            rubbishFileMode.setOldSize(size);
        }
    }

    /**
     * Only files with a voice suffix reach the voice item; the other files in the list are
     * dropped.
     */
    private void addVoiceFiles(List<FileInfo> infos) {
        if (infos == null || infos.size() <= 0) {
            return;
        }

        for (FileInfo item : infos) {
            if (item == null || item.size <= 0) {
                continue;
            }

            if (matchesSuffix(item.path, TencentCleanConstants.VOICE_SUFFIX)) {
                addFileToMode(item, chatVoiceMode);
            }
        }
    }

    /**
     * Builds the same flat running total, into the cache item. Put codes 300 and 400 both end
     * here, so batches under either code add to one total, and a file passed under both is counted
     * twice.
     */
    private void addCacheFiles(List<FileInfo> infos) {
        if (cacheFileMode == null || infos == null || infos.size() <= 0) {
            return;
        }

        for (FileInfo item : infos) {
            if (item == null || item.size <= 0) {
                continue;
            }

            cacheFileMode.getFiles().add(item);
            long size = cacheFileMode.getOldSize() + item.size;
            cacheFileMode.setCurrentSize(size);
            cacheFileMode.setOldSize(size);
        }
    }

    private void addCacheFilesAgain(List<FileInfo> infos) {
        addCacheFiles(infos);
    }

    /**
     * Builds the summary group from the five list items in the order pictures, videos, voice,
     * received files, saved pictures, giving each child a deep-clean position of 1 to 5 in that
     * order. The three file-cache items are not included. A child is added only when its old size
     * is non-zero, and the group size is the sum of those sizes.
     */
    public JunkGroup buildGroup() {
        JunkGroup group = new JunkGroup();
        group.setName("微信垃圾");
        List<JunkChild> chils = new ArrayList<>();
        group.setChildrenItems(chils);
        group.setSelect(0);
        group.setCanExpand(true);

        // For example, old sizes of 300 for pictures and 200 for voice, with the rest zero, give
        // two children and a group size of 500.
        if (chatPicMode != null && chatPicMode.getOldSize() != 0) {
            JunkChildWx child5 = new JunkChildWx();
            child5.mode = chatPicMode;
            child5.setSelect(0);
            child5.name = chatPicMode.getFileName();
            child5.size = chatPicMode.getOldSize();
            child5.mDeepCleanPos=1;
            chils.add(child5);
            group.setSize(group.getSize() + chatPicMode.getOldSize());
        }

        if (chatVideoMode != null && chatVideoMode.getOldSize() != 0) {
            JunkChildWx child1 = new JunkChildWx();
            child1.mode = chatVideoMode;
            child1.setSelect(0);
            child1.name = chatVideoMode.getFileName();
            child1.size = chatVideoMode.getOldSize();
            child1.mDeepCleanPos=2;
            chils.add(child1);
            group.setSize(group.getSize() + chatVideoMode.getOldSize());
        }

        if (chatVoiceMode != null && chatVoiceMode.getOldSize() != 0) {
            JunkChildWx child = new JunkChildWx();
            child.mode = chatVoiceMode;
            child.setSelect(0);
            child.name = chatVoiceMode.getFileName();
            child.size = chatVoiceMode.getOldSize();
            child.mDeepCleanPos=3;
            chils.add(child);
            group.setSize(group.getSize() + chatVoiceMode.getOldSize());
        }

        if (receivedFilesMode != null && receivedFilesMode.getOldSize() != 0) {
            JunkChildWx child2 = new JunkChildWx();
            child2.mode = receivedFilesMode;
            child2.setSelect(0);
            child2.name = receivedFilesMode.getFileName();
            child2.size = receivedFilesMode.getOldSize();
            child2.mDeepCleanPos=4;
            chils.add(child2);
            group.setSize(group.getSize() + receivedFilesMode.getOldSize());
        }

        if (collectedPicMode != null && collectedPicMode.getOldSize() != 0) {
            JunkChildWx child3 = new JunkChildWx();
            child3.mode = collectedPicMode;
            child3.setSelect(0);
            child3.name = collectedPicMode.getFileName();
            child3.size = collectedPicMode.getOldSize();
            child3.mDeepCleanPos=5;
            chils.add(child3);
            group.setSize(group.getSize() + collectedPicMode.getOldSize());
        }

        // Returns null instead of an empty group when no list item holds any size, so callers must
        // handle null.
        if (group.getSize() == 0) {
            return null;
        }

        return group;
    }

    // 按时间分类重新整理对应项的列表
    public void trimModesForType(int type) {
        // Trim codes are separate from the put codes. 800 trims pictures and videos, 1000 trims
        // voice, 1200 trims received files and 1400 trims saved pictures. Other codes are
        // ignored.
        switch (type) {
            case 800:
                // 微信聊天图片和视频
                trimModes(chatPicMode);
                trimModes(chatVideoMode);
                break;
            case 1200:
                // 接收的文件
                trimModes(receivedFilesMode);
                break;
            case 1000:
                // 微信聊天录音
                trimModes(chatVoiceMode);
                break;
            case 1400:
                trimModes(collectedPicMode);
                break;
            default:
                break;
        }
    }

    /**
     * Each getter returns its item typed as ScanItem, or null when the constructor had no context.
     */
    public ScanItem getChatPicMode() {
        return chatPicMode;
    }

    public ScanItem getChatVideoMode() {
        return chatVideoMode;
    }

    public ScanItem getReceivedFilesMode() {
        return receivedFilesMode;
    }

    public ScanItem getChatVoiceMode() {
        return chatVoiceMode;
    }

    public ScanItem getCollectedPicMode() {
        return collectedPicMode;
    }

    // 微信接收的文件
    public void addReceivedFiles(List<FileInfo> infos) {
        // Every file of positive size goes to the received-files item, with no suffix filter.
        if (infos == null || infos.size() <= 0) {
            return;
        }

        for (FileInfo item : infos) {
            if (item == null || item.size <= 0) {
                continue;
            }
            addFileToMode(item, receivedFilesMode);
        }
    }

    // 微信聊天图片
    public void addChatPics(List<FileInfo> infos) {
        // Chat pictures are put into buckets without any suffix check.
        if (infos == null || infos.size() <= 0) {
            return;
        }

        for (FileInfo item : infos) {
            if (item == null || item.size <= 0) {
                continue;
            }
            addFileToMode(item, chatPicMode);
        }
    }

    // 微信聊天视频
    public void addChatVideos(List<FileInfo> infos) {
        if (infos == null || infos.size() <= 0) {
            return;
        }

        // In the video batch, paths ending in .jpg are treated as chat pictures.
        String[] picSuffixs = {".jpg"};
        for (FileInfo item : infos) {
            if (item == null || item.size <= 0) {
                continue;
            }

            // The video suffix test runs first, so a path matching both lists goes to videos, and
            // a path matching neither is dropped.
            if (matchesSuffix(item.path, WeChatConstants.VIDEO_SUFFIX_ACCOUNT)) {
                addFileToMode(item, chatVideoMode);
            } else if (matchesSuffix(item.path, picSuffixs)) {
                addFileToMode(item, chatPicMode);
            }
        }
    }

    // 聊天图片和视频
    public void addChatMedia(List<FileInfo> infos) {
        if (infos == null || infos.size() <= 0) {
            return;
        }

        for (FileInfo info : infos) {
            if (info == null || info.size <= 0) {
                continue;
            }

            // Picture suffixes are tested before video suffixes, so a path in both lists counts as
            // a picture; any other path is dropped.
            if (matchesSuffix(info.path, WeChatConstants.PIC_SUFFIX)) {
                // 图片
                addFileToMode(info, chatPicMode);
            } else if (matchesSuffix(info.path, WeChatConstants.VIDEO_SUFFIX)) {
                // 视频
                addFileToMode(info, chatVideoMode);
            }
        }
    }

    @Override
    public void put(int type, List<FileInfo> infos) {
        // Routes a batch to one item by code: 100 rubbish, 200 temporary, 300 and 400 cache, 500
        // mixed media split by suffix, 600 pictures, 700 videos, 900 voice, 1100 received files,
        // 1300 saved pictures. Any other code, including the trim and completion codes, is
        // ignored.
        switch (type) {
            case 100:
                addRubbishFiles(infos);
                break;
            case 200:
                addTempFiles(infos);
                break;
            case 300:
                addCacheFiles(infos);
                break;
            case 400:
                addCacheFilesAgain(infos);
                break;
            case 500:
                // 图片和视频
                addChatMedia(infos);
                break;
            case 600:
                // 微信聊天图片
                addChatPics(infos);
                break;
            case 700:
                // 微信聊天视频
                addChatVideos(infos);
                break;
            case 900:
                // 微信聊天录音
                addVoiceFiles(infos);
                break;
            case 1100:
                // 接收的文件
                addReceivedFiles(infos);
                break;
            case 1300:
                // 微信保存文件
                addCollectedPics(infos);
                break;
            default:
                break;
        }
    }

    @Override
    public void reset() {
        // Runs only when content and its list exist. Every created item is reset and re-added in
        // constructor order, so the indexes used by getItem stay the same from one scan to the
        // next.
        if (content != null && content.getItems() != null) {
            content.getItems().clear();

            if (rubbishFileMode != null) {
                rubbishFileMode.reset();
                content.addItem(rubbishFileMode);
            }

            if (tempFileMode != null) {
                tempFileMode.reset();
                content.addItem(tempFileMode);
            }

            if (cacheFileMode != null) {
                cacheFileMode.reset();
                content.addItem(cacheFileMode);
            }

            if (chatPicMode != null) {
                chatPicMode.reset();
                content.addItem(chatPicMode);
            }

            if (chatVideoMode != null) {
                chatVideoMode.reset();
                content.addItem(chatVideoMode);
            }

            if (chatVoiceMode != null) {
                chatVoiceMode.reset();
                content.addItem(chatVoiceMode);
            }

            if (receivedFilesMode != null) {
                receivedFilesMode.reset();
                content.addItem(receivedFilesMode);
            }

            if (collectedPicMode != null) {
                collectedPicMode.reset();
                content.addItem(collectedPicMode);
            }

            taskCompleted = false;
        }
    }

    /**
     * 任务完成后，同步数据
     */
    @Override
    public void syncDataWhenTaskCompleted(int type) {
        // Each code picks one item to mark finished: 101 rubbish, 201 temporary, 401 cache, 601
        // pictures, 701 videos, 1001 voice, 1201 received files, 1401 saved pictures. Code 10000
        // only sets taskCompleted, and any other code, such as 501, changes nothing.
        ScanItem item = null;
        switch (type) {
            case 101:
                item = rubbishFileMode;
                taskCompleted = true;
                break;
            case 201:
                item = tempFileMode;
                taskCompleted = true;
                break;
            case 401:
                item = cacheFileMode;
                taskCompleted = true;
                break;
            case 601:
                // 微信聊天图片
                item = chatPicMode;
                taskCompleted = true;
                break;
            case 701:
                // 微信聊天视频
                item = chatVideoMode;
                taskCompleted = true;
                break;
            case 1001:
                // 微信聊天录音
                item = chatVoiceMode;
                taskCompleted = true;
                break;
            case 1201:
                // 接收的文件
                item = receivedFilesMode;
                taskCompleted = true;
                break;
            case 1401:
                //微信保存文件
                item = collectedPicMode;
                taskCompleted = true;
                break;
            case 10000:
                taskCompleted = true;
                break;
            default:
                break;
        }

        // A finished item is flagged for its end animation, and its scan-finished flag is set
        // through whichever of the two item classes it belongs to.
        if (item != null) {
            item.setInEndAnim(true);
            if (item instanceof FileCacheItem) {
                ((FileCacheItem) item).setScanFinished(true);
            } else if (item instanceof ListGroupItem) {
                ((ListGroupItem) item).setScanFinished(true);
            }
        }
    }
}
