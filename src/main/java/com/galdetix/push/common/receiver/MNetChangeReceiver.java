/*
 * Listens for connectivity broadcasts and, when the device is connected, asks a fresh
 * StatisticSubmitter to upload the push statistics; the first broadcast a receiver instance gets
 * is ignored.
 */
package com.galdetix.push.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetix.push.common.sdk.StatisticSubmitter;
import com.app.core.HttpClient;
import com.app.core.PushLogger;

public class MNetChangeReceiver  extends BroadcastReceiver {

    /**
     * Held per instance, so each registered receiver skips only its own first delivery.
     */
    private boolean isInit = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.debug("MNetChangeReceiver onReceive");
        // 防止网络监听接收器在应用打开时自动被调用
        if (isInit) {
            isInit = false;
            PushLogger.debug("MNetChangeReceiver onReceive mIsInit return");
            return;
        }
        // 检查是否联网，联网统计
        if (HttpClient.isNetworkConnected()) {
            PushLogger.debug("MNetChangeReceiver onReceive PushStatisticSubmit submit");
            // submit returns early if today's report already went out, so repeated connectivity
            // changes do not resend it.
            StatisticSubmitter.create().submit(false);
        }
    }
}
