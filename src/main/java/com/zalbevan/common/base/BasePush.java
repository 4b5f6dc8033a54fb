package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudPush;

/**
 * 推送拉取结果
 */
public abstract class BasePush implements ICloudPush {
}
