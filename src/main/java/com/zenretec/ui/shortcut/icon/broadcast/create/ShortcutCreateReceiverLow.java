/*
 * Receives a broadcast and only starts the core service through KeepAliveHelper. The intent's
 * action and extras are ignored.
 */
package com.zenretec.ui.shortcut.icon.broadcast.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenretec.os.KeepAliveHelper;

/**
 * 快捷方式创建接收广播
 */
public class ShortcutCreateReceiverLow extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        KeepAliveHelper.startCoreService(mContext);
    }
}
