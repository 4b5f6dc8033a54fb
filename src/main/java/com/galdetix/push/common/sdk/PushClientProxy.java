package com.galdetix.push.common.sdk;

import android.content.Context;

import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.interfaces.IPushClient;
import com.app.core.PushLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every channel whose module is present and forwards calls to each of them.
 */
public class PushClientProxy implements IPushClient {

    private final List<IPushApi> pushApiList = new ArrayList<>();
    private boolean debug;

    @Override
    public void init(Context context) {
        pushApiList.clear();
        addClient(PushClientFactory.createUMPushClient());
        if (PushSdkManager.getInstance().isJPushEnabled()) {
            addClient(PushClientFactory.createJPushClient());
        }
        if (PushSdkManager.getInstance().isGtPushEnabled()) {
            addClient(PushClientFactory.createGTPushClient());
        }
        for (IPushApi pushApi : pushApiList) {
            try {
                pushApi.setDebug(debug);
                pushApi.init(context);
            } catch (Throwable e) {
                PushLogger.error("PushClientProxy init " + pushApi.getPushClientType() + " fail: " + e);
            }
        }
    }

    private void addClient(IPushApi pushApi) {
        if (pushApi != null) {
            pushApiList.add(pushApi);
        }
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
        for (IPushApi pushApi : pushApiList) {
            pushApi.setDebug(debug);
        }
    }

    @Override
    public List<IPushApi> getPushApiList() {
        return pushApiList;
    }
}
