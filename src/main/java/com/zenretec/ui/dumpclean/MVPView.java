/*
 * Contract for a view that reports which clean action it handles, usually one of the constants
 * here, and can show an error state.
 */
package com.zenretec.ui.dumpclean;

public interface MVPView {

    String ACTION_DEEP_CLEAN = "deep_clean";
    String ACTION_CLEAN_PIC = "clean_pic";
    String ACTION_CLEAN_VIDEO = "video_clean";
    String ACTION_CLEAN_WECHAT = "clean_wechat";

    public String ACTION_CLEAN_QQ = "clean_qq";

    String getAction();

    void showError();

}
