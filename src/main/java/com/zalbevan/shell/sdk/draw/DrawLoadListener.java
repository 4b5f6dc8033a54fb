package com.zalbevan.shell.sdk.draw;

import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;

import java.util.List;

/**
 * draw视频加载回调
 */
public interface DrawLoadListener extends ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> {
}
