package com.galdetix.push.thirdumeng.ad;

import com.umeng.message.api.UPushAdApi;

/**
 * Show, click and failure of the Umeng full-screen and splash ads.
 */
public interface IUmengPushAdListener {

    void onShow(UPushAdApi.AdType adType);

    void onClicked(UPushAdApi.AdType adType);

    void onFailure(UPushAdApi.AdType adType, String message);
}
