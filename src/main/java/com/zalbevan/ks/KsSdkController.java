package com.zalbevan.ks;

import com.zalbevan.protocol.core.ICloudSdkParam;
import com.kwad.sdk.api.KsCustomController;

import java.util.HashMap;

/**
 * 快手自定义控制：宿主在参数中禁止定位时（key_can_use_location为false），不允许sdk读取位置
 */
public class KsSdkController extends KsCustomController {
    private final boolean canReadLocation;

    KsSdkController(ICloudSdkParam cloudSdkParam) {
        HashMap<String, Object> params = cloudSdkParam != null ? cloudSdkParam.getParams() : null;
        Object value = params != null ? params.get("key_can_use_location") : null;
        canReadLocation = value instanceof Boolean ? (Boolean) value : super.canReadLocation();
    }

    @Override
    public boolean canReadLocation() {
        return canReadLocation;
    }
}
