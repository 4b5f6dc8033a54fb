package com.zenretec.library.util.interfaces;

/**
 * 任务完成回调
 */
public interface TaskFinishListener {

    void onFinish();
}
