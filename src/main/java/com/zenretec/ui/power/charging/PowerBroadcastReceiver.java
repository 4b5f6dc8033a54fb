/*
 * Handles battery-changed, power-connected and power-disconnected broadcasts. It keeps the
 * charging state in a static flag and opens the charging-protection screen when charging begins.
 * While that screen is showing, it posts the battery percentage on EventBus, but only when the
 * value changes. Connect and disconnect also post their own EventBus events.
 */
package com.zenretec.ui.power.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.app.core.CleanType;

import org.greenrobot.eventbus.EventBus;

public class PowerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so the flag is shared across receiver instances, while lastLevel belongs to each
     * instance.
     */
    public static boolean charging;

    private int lastLevel;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || context == null) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            int status = bundle.getInt("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A full battery counts as charging. The protection screen is launched only on a
            // change from not charging to charging, so repeated battery-changed broadcasts do not
            // relaunch it.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL) {
                if (!charging){
                    charging = true;
                    ChargingProtectionActivity.startChargingProtection(context);
                }
            } else {
                charging = false;
            }

            if (ChargingProtectionActivity.isChargingProtectionShowing()){
                int current = bundle.getInt(BatteryManager.EXTRA_LEVEL);
                int total = bundle.getInt(BatteryManager.EXTRA_SCALE);

                // A scale of 0 is skipped to avoid division by zero; the percent uses integer
                // math, so level 37 at scale 50 gives 74.
                if (total != 0) {
                    int percent = current * 100 / total;
                    CleanType msg = new CleanType(CleanType.TYPE_BATTERY_LEVEL);
                    msg.count = percent;
                    if (lastLevel != percent) {
                        lastLevel = percent;
                        EventBus.getDefault().post(msg);
                    }
                }
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            // A power-connected broadcast always launches the protection screen, even when the
            // flag is already true.
            charging = true;
            ChargingProtectionActivity.startChargingProtection(context);
            EventBus.getDefault().post(new CleanType(CleanType.TYPE_POWER_CONNECTED));
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            charging = false;
            EventBus.getDefault().post(new CleanType(CleanType.TYPE_POWER_DISCONNECTED));
        }
    }
}
