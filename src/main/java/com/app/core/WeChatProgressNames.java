/*
 * Gives the scan statistics base class readable labels for WeChat scan progress codes, along with
 * a page name and type that are both "weChat". progressName maps each listed stage constant of
 * WeChatScanTask to a short label. Any other code gets an empty string.
 */
package com.app.core;

import com.melrevik.libclean.core.base.ScanStatistics;

public class WeChatProgressNames extends ScanStatistics {

    @Override
    protected String progressName(int progress) {
        String result;

        // Example: 500 (STAGE_CHAT_PIC) gives "chatPic". STAGE_MOMENTS_INIT (100), 10000 and the
        // constants named by number have no case, so they fall to the default.
        switch (progress) {
            case WeChatScanTask.STAGE_CACHE:
                result = "cache";
                break;
            case WeChatScanTask.STAGE_MOMENTS:
                result = "moments";
                break;
            case WeChatScanTask.STAGE_MOMENTS_PUBLIC:
                result = "momentsPublic";
                break;
            case WeChatScanTask.STAGE_WECHAT_PUBLIC:
                result = "weChatPublic";
                break;
            case WeChatScanTask.STAGE_CHAT_PIC:
                result = "chatPic";
                break;
            case WeChatScanTask.STAGE_CHAT_VIDEO:
                result = "chatVideo";
                break;
            case WeChatScanTask.STAGE_PIC_VIDEO_SORT:
                result = "picAndVideoSort";
                break;
            case WeChatScanTask.STAGE_CHAT_VOICE:
                result = "chatVoice";
                break;
            case WeChatScanTask.STAGE_CHAT_VOICE_SORT:
                result = "chatVoiceSort";
                break;
            case WeChatScanTask.STAGE_RECEIVED:
                result = "received";
                break;
            case WeChatScanTask.STAGE_RECEIVED_SORT:
                result = "receivedSort";
                break;
            case WeChatScanTask.STAGE_SAVE_PIC:
                result = "savePic";
                break;
            case WeChatScanTask.STAGE_SAVE_PIC_SORT:
                result = "savePicSort";
                break;
            case WeChatScanTask.STAGE_COMPLETED:
                result = "completed";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    @Override
    protected String createPageName() {
        // Page name and type are separate literals, so changing one leaves the other as is.
        return "weChat";
    }

    @Override
    protected String getType() {
        return "weChat";
    }

}
