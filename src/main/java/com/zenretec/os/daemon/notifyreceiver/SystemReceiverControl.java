package com.zenretec.os.daemon.notifyreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.os.daemon.util.ActivateLogger;

/**
 * Registers, at run time, a receiver for common system broadcasts; each one wakes the app.
 */
public class SystemReceiverControl {

    private static final String TYPE = "ActivateSystemReceivers";

    private static BroadcastReceiver receiver;

    public static synchronized void registerReceivers() {
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ActivateLogger.log(TYPE, intent == null ? "" : intent.getAction());
                KeepAliveManager.notifyAliveWithType(TYPE);
            }
        };
        try {
            ActivityTracker.getContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
            receiver = null;
        }
    }

    public static synchronized void unregisterReceivers() {
        if (receiver == null) {
            return;
        }
        try {
            ActivityTracker.getContext().unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        receiver = null;
    }
}
