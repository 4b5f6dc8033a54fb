package com.zalbevan.protocol.core;

/**
 * 激励视频加载成功后交给宿主的广告对象
 */
public interface CloudRewardVideo {
}
