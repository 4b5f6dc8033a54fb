/*
 * Holds one lazily created WeChat API client and event handler, and forwards share requests to a
 * ShareWxHandler. Only init creates the client, whether called directly or through getApi, so
 * getWxApi returns null until one of them has run.
 */
package com.zenretec.ui.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenretec.os.ActivityTracker;

public class WxShareManager {
    private static WxShareManager instance;
    private IWXAPI wxApi;
    private IWXAPIEventHandler eventHandler;

    private WxShareManager() {
    }

    public static WxShareManager getInstance() {
        if (instance == null) {
            instance = new WxShareManager();
        }
        return instance;
    }

    private void initApi() {
        wxApi = WXAPIFactory.createWXAPI(ActivityTracker.getContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void sendMessage(ShareWxHandler handler, int scene) {
        if (handler != null) {
            handler.share(scene);
        }
    }

    /**
     * Appends the current time in milliseconds to type, or uses the time alone when type is null;
     * for example, shareWebpage gets "webpage" followed by the millisecond count.
     */
    public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Creates the client on first use by calling init, which also replaces the event handler;
     * later calls return the same client.
     */
    public IWXAPI getApi(Context context) {
        if (wxApi == null) {
            init();
        }
        return wxApi;
    }


    public IWXAPIEventHandler getEventHandler() {
        return eventHandler;
    }

    public void init() {
        initApi();
        eventHandler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
            }
        };
    }

    public void shareWebpage(ShareWxHandler wxWebpageHandler, int scene) {
        String transaction = buildTransaction("webpage");
        if (wxWebpageHandler != null) {
            wxWebpageHandler.shareWebpageAsync(scene, transaction);
        }
    }
}
