package com.zenretec.os.daemon.notifyreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenretec.os.daemon.KeepAliveManager;

/**
 * Receives the keep-alive broadcast that KeepAliveManager sends after each wake-up, and reports
 * the wake-up.
 */
public class AliveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !KeepAliveManager.ACTION_KEEPALIVE.equals(intent.getAction())) {
            return;
        }
        KeepAliveManager.sendTriggerStatistic();
    }
}
