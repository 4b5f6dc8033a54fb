/*
 * Runs a repeating ten-minute timer on the thread pool and reports its stored tick count on a
 * later call. startKeepAliveTimer posts an EventBus event and adds 10 to a stored counter on each
 * interval. reportAndResetSend sends that counter as a "keeplive_" event and clears it when more
 * than ten minutes have passed since its previous call, and it records the current time on every
 * call. startCoreService starts CoreService only when the notification setting is on, a context is
 * given, the service is not running, and ServiceStarter.isVivoOrOppo() is false.
 */
package com.zenretec.os;

import android.content.Context;
import android.content.Intent;

import com.app.core.EmptyStub;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

public class KeepAliveHelper {
    private static final String KEY_LAST_SEND_TIME = "key_last_send_time";
    private static final String KEY_KEEPLIVE_TIME = "key_keeplive_time";
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes; each tick adds 10 to the counter, so the
     * counter reads in minutes.
     */
    private static final long KEEPLIVE_INTERVAL_MS = 10 * 60 * 1000;

    public static void reportAndResetSend() {
        try {
            long lastSendTime = PreferenceUtil.get(KEY_LAST_SEND_TIME, 0L);
            // A stored time of 0 means no earlier call, so the first call only records the time.
            // Example: with a counter of 30 and more than ten minutes since the last call, the
            // event sent is "keeplive_30".
            if (lastSendTime > 0 && System.currentTimeMillis() - lastSendTime > KEEPLIVE_INTERVAL_MS) {
                StatisticSpec.sendOldEvent("keeplive_" + PreferenceUtil.get(KEY_KEEPLIVE_TIME, 0L));
                PreferenceUtil.remove(KEY_KEEPLIVE_TIME);
            }
            PreferenceUtil.put(KEY_LAST_SEND_TIME, System.currentTimeMillis());
        } catch (Throwable throwable) {
        }
    }

    private static void postDelayed(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ThreadUtils.executeDelayedOnPool(runnable, KEEPLIVE_INTERVAL_MS);
    }

    public static void startKeepAliveTimer() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(new EmptyStub());
                    PreferenceUtil.put(KEY_KEEPLIVE_TIME, PreferenceUtil.get(KEY_KEEPLIVE_TIME, 0L) + 10);
                    // Reposting this same Runnable schedules the next tick. If anything above it
                    // throws, the catch swallows the exception and the chain of ticks ends.
                    postDelayed(this);
                }catch (Throwable throwable){

                }
            }

        });
    }

    public static void startCoreService(Context context) {
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        } else {
            if (context == null) {
                return;
            }

            if (!CoreService.isRunning) {
                if (!ServiceStarter.isVivoOrOppo()) {
                    ServiceStarter.startServiceCompat(context, new Intent(context, CoreService.class));
                }
            }
        }
    }
}
