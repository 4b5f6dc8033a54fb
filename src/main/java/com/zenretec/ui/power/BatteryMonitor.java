/*
 * Process-wide singleton that listens for battery and power broadcasts while registered. It
 * forwards the battery temperature to CpuCoolManager and runs a ChargingCurrentMonitor while a
 * charger is connected. When unregisterReceiver stops a live recorder it sets mRecordingPaused, so
 * the next registerReceiver restarts recording if the device is still plugged in.
 * getBatteryPercent separately turns CleanConfig's electricity total into a percentage of the
 * capacity reported by the hidden PowerProfile class.
 */
package com.zenretec.ui.power;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.zenretec.ui.cpucool.CpuCoolManager;
import com.zenretec.ui.power.charging.ChargingCurrentMonitor;
import com.zenretec.util.CleanConfig;

public class BatteryMonitor {

    private static BatteryMonitor sInstance;

    /**
     * Non-null exactly while registered; registerReceiver uses it to ignore repeat calls.
     */
    private BatteryReceiver mReceiver;
    private ChargingCurrentMonitor chargingHelper;
    /**
     * Set true only when unregisterReceiver stopped a live recorder; the next registerReceiver
     * clears it.
     */
    private boolean mRecordingPaused;

    public static BatteryMonitor getInstance() {
        // The instance is created lazily on first call, and the class lock serializes that first
        // creation.
        if (sInstance == null) {
            synchronized (BatteryMonitor.class) {
                if (sInstance == null) {
                    sInstance = new BatteryMonitor();
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("PrivateApi")
    private double getBatteryCapacity(Context context) {
        Object powerProfile;
        double batteryCapacity = 0;
        try {
            // PowerProfile is an internal framework class reached by reflection. Any failure, such
            // as a missing class or method, is logged and leaves the capacity at 0.
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    public int getBatteryPercent(Context context) {
        if (context == null) {
            return 0;
        }
        int total = CleanConfig.getTotalElectricity();
        // Truncated to whole units. The zero check below covers both a reflection failure and a
        // capacity under 1.
        int batteryCapacity = (int) getBatteryCapacity(context);
        int percent = 0;
        if (batteryCapacity != 0) {
            // Integer math: a total of 1500 with a capacity of 3000 gives 1500*100/3000 = 50. The
            // result exceeds 100 when the total is larger than the capacity.
            percent = total * 100 / batteryCapacity;
        }
        return percent;
    }

    public void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        try {
            // ACTION_BATTERY_CHANGED is sticky, so registering returns the latest battery intent
            // immediately.
            Intent sticky = context.registerReceiver(mReceiver, filter);
            // Only after a pause: if the sticky intent shows a plug source, the connect broadcast
            // has already passed, so recording restarts here. On a first registration, a charger
            // that is already attached does not start recording.
            if (mRecordingPaused && sticky != null
                    && sticky.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
                chargingHelper = new ChargingCurrentMonitor();
                chargingHelper.startRecording(context);
            }
            mRecordingPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceiver(Context context) {
        if (context == null) {
            return;
        }
        if (mReceiver != null) {
            try {
                // Exceptions such as one for a receiver not registered on this context are
                // swallowed, and the state below is reset anyway.
                context.unregisterReceiver(mReceiver);
            } catch (Throwable e) {
                // 忽略注销异常
            }
            mReceiver = null;
            if (chargingHelper != null) {
                chargingHelper.stopRecording();
                chargingHelper = null;
                mRecordingPaused = true;
            }
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The value is in tenths of a degree Celsius; -1 is passed on unchanged when the
                // extra is missing.
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                CpuCoolManager.getInstance().setTemperature(temperature);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                // 连接充电器
                if (chargingHelper != null) {
                    // Any earlier recorder is stopped before it is replaced, so at most one
                    // records at a time.
                    chargingHelper.stopRecording();
                }
                chargingHelper = new ChargingCurrentMonitor();
                chargingHelper.startRecording(context);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                if (chargingHelper != null) {
                    // The stopped monitor stays in chargingHelper, so a later unregisterReceiver
                    // still sets mRecordingPaused.
                    chargingHelper.stopRecording();
                }
            }
        }
    }
}
