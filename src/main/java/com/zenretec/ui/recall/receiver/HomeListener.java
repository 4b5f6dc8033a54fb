/*
 * Tells a listener when the system closes its dialogs because of the home key, a long press that
 * opens the assistant, or the recent-apps key. One shared instance owns one broadcast receiver
 * registered on the context from ActivityTracker. startListening sets the listener and registers
 * the receiver, and stopListening clears both. The receiver reads the broadcast's reason extra and
 * calls the matching listener method.
 */
package com.zenretec.ui.recall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zenretec.os.ActivityTracker;

/**
 * Home 键监听器
 */
public class HomeListener {

    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * receiver and the same listener slot.
     */
    private static HomeListener instance;

    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";
    private static final String REASON_ASSIST = "assist";

    private OnHomeClickListener homeClickListener;
    private HomeKeyReceiver receiver;

    private HomeListener() {
    }

    public static HomeListener getInstance() {
        if (instance == null) {
            instance = new HomeListener();
        }
        return instance;
    }

    /**
     * Each call replaces the listener. The receiver is created and registered only while none is
     * held, so repeated calls never register it twice.
     */
    public void startListening(OnHomeClickListener listener) {
        this.homeClickListener = listener;
        if (receiver == null) {
            receiver = new HomeKeyReceiver();
            ActivityTracker.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /**
     * Calling this without a prior startListening only clears the listener, because the unregister
     * step is skipped when no receiver is held.
     */
    public void stopListening() {
        this.homeClickListener = null;
        if (receiver != null) {
            ActivityTracker.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after stopListening, or that carry another action, are
            // ignored before the extra is read.
            if (homeClickListener == null
                    || intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                   ) {
                return;
            }
            String reason = intent.getStringExtra(EXTRA_REASON);
            if (TextUtils.isEmpty(reason)) {
                return;
            }
            // Example: reason "assist" goes to onHomeLongClick and "recentapps" goes to
            // onMenuClick. An empty or unknown reason calls nothing.
            switch (reason) {
                case REASON_HOME_KEY:
                    homeClickListener.onHomeClick();
                    break;
                case REASON_ASSIST:
                    homeClickListener.onHomeLongClick();
                    break;
                case REASON_RECENT_APPS:
                    homeClickListener.onMenuClick();
                    break;
                default:
                    // 其他情况

            }
        }
    }

    public interface OnHomeClickListener {
        void onHomeClick();

        void onHomeLongClick();

        void onMenuClick();
    }


}
