/*
 * Drives a WeChat storage scan as a chain of stages. doScanStep takes a stage code and starts the
 * work for the stage after it. Each stage method tags its runnables, or its direct updateProgress
 * call, with the code that doScanStep maps to the following stage. Most stages submit one runnable
 * per non-empty path, raising pendingCount once per submission, and every runnable writes into the
 * shared WeChatDataCollector. Stages that find storage unmounted or no paths report their own code
 * at once, so the chain still moves on from the cache scan at code 1 to onScanCompleted at 1400.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.core.ScanTaskScheduler;
import com.melrevik.libclean.core.base.ObservableScanTask;
import com.melrevik.libclean.core.base.ScanStatistics;
import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.core.wxscan.util.WeChatScanPaths;
import com.zenretec.library.util.CommonConstants;

/**
 * 对扫描步骤执行进行调度
 */
public class WeChatScanTask extends ObservableScanTask<WeChatDataCollector> {

    /**
     * doScanStep chains the codes in numeric order 1, 100, 200 up to 1400, not in the order they
     * are declared here.
     */
    public static final int STAGE_101 = 101;
    public static final int STAGE_201 = 201;
    public static final int STAGE_CHAT_VIDEO = 600;
    public static final int STAGE_CHAT_VOICE = 800;
    public static final int STAGE_PIC_VIDEO_SORT = 700;
    public static final int STAGE_SAVE_PIC_SORT = 1300;
    public static final int STAGE_RECEIVED = 1000;
    public static final int STAGE_401 = 401;
    public static final int STAGE_CHAT_PIC = 500;
    public static final int STAGE_601 = 601;
    public static final int STAGE_701 = 701;
    public static final int STAGE_WECHAT_PUBLIC = 400;  // 公众号记录
    public static final int STAGE_MOMENTS = 200;  // 朋友圈
    public static final int STAGE_1001 = 1001;
    public static final int STAGE_MOMENTS_INIT = 100;
    public static final int STAGE_COMPLETED = 1400;    // 扫描完成
    public static final int STAGE_CHAT_VOICE_SORT = 900;// 聊天语音分类
    public static final int STAGE_RECEIVED_SORT = 1100;    // 接收内容分类
    public static final int STAGE_1201 = 1201;
    public static final int STAGE_MOMENTS_PUBLIC = 300;    // 朋友圈公众号
    public static final int STAGE_CACHE = 1;    // 缓存
    public static final int STAGE_SAVE_PIC = 1200;    // 保存的图片

    public static final int STAGE_1401 = 1401;

    public WeChatScanTask(ScanTaskScheduler publisher) {
        super(publisher);
        taskName = "WeChatTask";
        // 3600 * 1000 gives 3,600,000, one hour if the base class counts it in milliseconds.
        protectTime = 3600 * 1000;
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public void recycle() {

    }

    @Override
    protected ScanStatistics createStatistics() {
        return new WeChatProgressNames();
    }

    // 根据当前进度启动下一步扫描
    @Override
    protected void doScanStep(int step) {
        // Example: code 500 starts scanChatVideo, which reports 600, and 600 then starts
        // scanPicVideoSort. Code 10000 starts the cache scan just like STAGE_CACHE. Codes with no
        // case, such as STAGE_101 or STAGE_401, start nothing.
        switch (step) {
            case STAGE_CACHE:
            case 10000:
                scanCache();
                break;
            case STAGE_MOMENTS_INIT:
                scanMoments();
                break;
            case STAGE_MOMENTS:
                scanMomentsPublic();
                break;
            case STAGE_MOMENTS_PUBLIC:
                scanWeChatPublic();
                break;
            case STAGE_WECHAT_PUBLIC:
                scanChatPic();
                break;
            case STAGE_CHAT_PIC:
                scanChatVideo();
                break;
            case STAGE_CHAT_VIDEO:
                scanPicVideoSort();
                break;
            case STAGE_PIC_VIDEO_SORT:
                scanChatVoice();
                break;
            case STAGE_CHAT_VOICE:
                scanChatVoiceSort();
                break;
            case STAGE_CHAT_VOICE_SORT:
                scanReceived();
                break;
            case STAGE_RECEIVED:
                scanReceivedSort();
                break;
            case STAGE_RECEIVED_SORT:
                scanSavePic();
                break;
            case STAGE_SAVE_PIC:
                scanSavePicSort();
                break;
            case STAGE_SAVE_PIC_SORT:
                scanCompleted();
                break;
            case STAGE_COMPLETED:
                onScanCompleted();
                break;
            default:
                break;
        }
    }

    @Override
    protected WeChatDataCollector createDataFactory() {
        return new WeChatDataCollector();
    }

    /**
     * 缓存扫描
     */
    private void scanCache() {
        // No storage check. The rubbish scan reports STAGE_MOMENTS_INIT (100), which leads to
        // scanMoments. pendingCount is raised before execute, so the runnable is already counted
        // if it finishes at once.
        pendingCount.incrementAndGet();
        scanManager.execute(new WechatRubbishScanTask(WeChatScanTask.this, STAGE_MOMENTS_INIT, dataFactory));
    }

    /**
     * 微信聊天图片扫描
     */
    private void scanChatPic() {
        if (!isSdCardMounted()) {
            updateProgress(STAGE_CHAT_PIC);
            return;
        }
        // One export scan covers the chat folder appended straight to the storage root, e.g. root
        // R gives R/tencent/MicroMsg/weixin. It reports 500, which leads to scanChatVideo.
        String sdCard = CommonConstants.SDCard;
        String scanPath = "/tencent/MicroMsg/weixin";
        if (TextUtils.isEmpty(scanPath)) {
            updateProgress(STAGE_CHAT_PIC);
        } else {
            pendingCount.incrementAndGet();
            scanManager.execute(new MmExportScanTask(WeChatScanTask.this, STAGE_CHAT_PIC, sdCard + scanPath, dataFactory, true));
        }
    }

    /**
     * 微信聊天视频扫描
     */
    private void scanChatVideo() {
        if (!isSdCardMounted()) {
            updateProgress(STAGE_CHAT_VIDEO);
            return;
        }
        // Scans the paths from getImagePaths with one StorageScanTask each, all reporting
        // STAGE_CHAT_VIDEO (600).
        String[] imagePaths = WeChatScanPaths.getImagePaths();
        if (imagePaths == null || imagePaths.length < 1) {
            updateProgress(STAGE_CHAT_VIDEO);
        } else {
            String sdCard = CommonConstants.SDCard;
            for (String path : imagePaths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // Both sides are lowercased, so e.g. /Tencent/MicroMsg/Weixin/x also matches;
                // scanChatPic already covers that folder.
                if (path.toLowerCase().contains("/tencent/MicroMsg/weixin".toLowerCase())) { // 略过聊天图片
                    continue;
                }
                pendingCount.incrementAndGet();
                scanManager.execute(new StorageScanTask(this, STAGE_CHAT_VIDEO, sdCard + path, dataFactory));
            }
        }
    }

    /**
     * 微信聊天图片视频分类
     */
    private void scanPicVideoSort() {
        if (!isSdCardMounted()) {
            updateProgress(STAGE_PIC_VIDEO_SORT);
            return;
        }
        // Scans the paths from getVideoPaths with the same chat-folder skip, each task reporting
        // STAGE_PIC_VIDEO_SORT (700), which leads to scanChatVoice.
        String[] videoPaths = WeChatScanPaths.getVideoPaths();
        if (videoPaths == null || videoPaths.length < 1) {
            updateProgress(STAGE_PIC_VIDEO_SORT);
        } else {
            String sdCard = CommonConstants.SDCard;
            for (String path : videoPaths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                if (path.toLowerCase().contains("/tencent/MicroMsg/weixin".toLowerCase())) { // 略过聊天图片
                    continue;
                }
                pendingCount.incrementAndGet();
                scanManager.execute(new StorageScanTask(this, STAGE_PIC_VIDEO_SORT, sdCard + path, dataFactory));
            }
        }
    }

    /**
     * 微信聊天语音扫描
     */
    private void scanChatVoice() {
        // No storage check, so the sort scanner runs for STAGE_CHAT_VOICE (800) even with storage
        // unmounted.
        pendingCount.incrementAndGet();
        scanManager.execute(new WeChatSortScanner(WeChatScanTask.this, STAGE_CHAT_VOICE, dataFactory));
    }

    /**
     * 微信聊天语音分类
     */
    private void scanChatVoiceSort() {
        if (!isSdCardMounted()) {
            updateProgress(STAGE_CHAT_VOICE_SORT);
            return;
        }
        // One StorageScanTask per non-empty voice path, each reporting 900. Example: three paths
        // with one empty raise pendingCount by two.
        String[] voiecPaths = WeChatScanPaths.getVoicePaths();
        if (voiecPaths == null || voiecPaths.length < 1) {
            updateProgress(STAGE_CHAT_VOICE_SORT);
        } else {
            String sdCard = CommonConstants.SDCard;
            for (String recePath : voiecPaths) {
                if (TextUtils.isEmpty(recePath)) {
                    continue;
                }
                pendingCount.incrementAndGet();
                scanManager.execute(new StorageScanTask(this, STAGE_CHAT_VOICE_SORT, sdCard + recePath, dataFactory));

            }
        }
    }

    /**
     * 微信聊天接收内容扫描
     */
    private void scanReceived() {
        // Like scanChatVoice, this runs without a storage check and reports STAGE_RECEIVED (1000),
        // which leads to scanReceivedSort.
        pendingCount.incrementAndGet();
        scanManager.execute(new WeChatSortScanner(WeChatScanTask.this, STAGE_RECEIVED, dataFactory));
    }

    /**
     * 微信聊天接收内容分类
     */
    private void scanReceivedSort() {
        if (!isSdCardMounted()) {
            updateProgress(STAGE_RECEIVED_SORT);
            return;
        }
        // One task per non-empty received-file path, each reporting 1100, which leads to
        // scanSavePic.
        String[] receivePaths = WeChatScanPaths.getReceivedFilePaths();
        if (receivePaths == null || receivePaths.length < 1) {
            updateProgress(STAGE_RECEIVED_SORT);
        } else {
            String sdCard = CommonConstants.SDCard;
            for (String recePath : receivePaths) {
                if (TextUtils.isEmpty(recePath)) {
                    continue;
                }
                pendingCount.incrementAndGet();
                scanManager.execute(new StorageScanTask(this, STAGE_RECEIVED_SORT, sdCard + recePath, dataFactory));
            }
        }
    }

    /**
     * 微信保存的图片扫描
     */
    private void scanSavePic() {
        // No storage check; reports STAGE_SAVE_PIC (1200), which leads to scanSavePicSort.
        pendingCount.incrementAndGet();
        scanManager.execute(new WeChatSortScanner(WeChatScanTask.this, STAGE_SAVE_PIC, dataFactory));
    }

    /**
     * 微信保存的图片分类
     */
    private void scanSavePicSort() {
        // Without storage or temp paths this step reports STAGE_SAVE_PIC_SORT at once, so the
        // chain still reaches the completion step.
        if (!isSdCardMounted()) {
            updateProgress(STAGE_SAVE_PIC_SORT);
            return;
        }
        // Uses getTempPaths, and each task reports 1300, which doScanStep maps to scanCompleted.
        String[] tempPaths = WeChatScanPaths.getTempPaths();
        if (tempPaths == null || tempPaths.length < 1) {
            updateProgress(STAGE_SAVE_PIC_SORT);
        } else {
            String sdCard = CommonConstants.SDCard;
            for (String tempPath : tempPaths) {
                if (TextUtils.isEmpty(tempPath)) {
                    continue;
                }
                pendingCount.incrementAndGet();
                scanManager.execute(new StorageScanTask(this, STAGE_SAVE_PIC_SORT, sdCard + tempPath, dataFactory));

            }
        }
    }


    /**
     * 公众号内容扫描
     */
    private void scanWeChatPublic() {
        if (!isSdCardMounted()) {
            updateProgress(STAGE_WECHAT_PUBLIC);
            return;
        }
        // Reads the fixed TEMP_PATH array from WeChatConstants instead of a WeChatScanPaths
        // getter, and reports 400, which leads to scanChatPic.
        String[] filterPaths = WeChatConstants.TEMP_PATH;
        if (filterPaths == null || filterPaths.length < 1) {
            updateProgress(STAGE_WECHAT_PUBLIC);
        } else {
            String sdCard = CommonConstants.SDCard;
            for (String filterPath : filterPaths) {
                if (TextUtils.isEmpty(filterPath)) {
                    continue;
                }
                pendingCount.incrementAndGet();
                scanManager.execute(new StorageScanTask(this, STAGE_WECHAT_PUBLIC, sdCard + filterPath, dataFactory));
            }
        }
    }

    /**
     * 朋友圈相关.
     */
    private void scanMoments() {
        if (!isSdCardMounted()) {
            updateProgress(STAGE_MOMENTS);
            return;
        }
        // A single WeChatScanTask2 reports STAGE_MOMENTS (200), which leads to scanMomentsPublic.
        pendingCount.incrementAndGet();
        scanManager.execute(new WeChatScanTask2(this, STAGE_MOMENTS, dataFactory));
    }

    /**
     * 朋友圈公众号内容扫描
     */
    private void scanMomentsPublic() {
        if (!isSdCardMounted()) {
            updateProgress(STAGE_MOMENTS_PUBLIC);
            return;
        }
        String sdCard = CommonConstants.SDCard;
        // Uses getCachePaths, and each task reports STAGE_MOMENTS_PUBLIC (300), which leads to
        // scanWeChatPublic.
        String[] publicPaths = WeChatScanPaths.getCachePaths();

        if (publicPaths == null || publicPaths.length < 1) {
            updateProgress(STAGE_MOMENTS_PUBLIC);
        } else {
            for (String publicPath : publicPaths) {
                if (TextUtils.isEmpty(publicPath)) {
                    continue;
                }
                pendingCount.incrementAndGet();
                scanManager.execute(new StorageScanTask(WeChatScanTask.this, STAGE_MOMENTS_PUBLIC, sdCard + publicPath, dataFactory));
            }
        }
    }

    /**
     * 扫描完成阶段
     */
    private void scanCompleted() {
        // No storage check. The STAGE_COMPLETED (1400) report makes doScanStep call
        // onScanCompleted.
        pendingCount.incrementAndGet();
        scanManager.execute(new WeChatSortScanner(WeChatScanTask.this, STAGE_COMPLETED, dataFactory));
    }

    @Override
    public boolean isSdCardMounted() {
        // True only for the read-write mounted state; a read-only mount counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public boolean isScanFinish() {
        // Finished only at progress 10000, not at STAGE_COMPLETED (1400). doScanStep also treats
        // 10000 as a start code for the cache scan.
        return progress == 10000;
    }
}
