package com.zalbevan.protocol.sdk.banner;

import com.zalbevan.protocol.core.CloudError;

/**
 * 横幅模版广告回调
 */
public interface BannerAdListener {
    void onError(CloudError cloudError);
}
