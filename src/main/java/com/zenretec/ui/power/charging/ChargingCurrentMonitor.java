/*
 * Samples the battery's instantaneous current on a background thread while the charge level rises,
 * and stores a running average through CleanConfig. startRecording starts a thread only on
 * Lollipop or later, and only when the starting capacity is between 31 and 79. stopRecording
 * clears the volatile flag, and the loop exits after its current sleep. Comparing the running
 * thread with recordThread ensures only the latest started loop keeps sampling.
 */
package com.zenretec.ui.power.charging;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.zenretec.util.CleanConfig;

public class ChargingCurrentMonitor {

    private static final long sampleIntervalMs = 995;
    private static final String recordThreadName = "current_record";

    private static final int maxSamples = 20;

    private int sampleCount = 1;
    private long chargeCounterSum;
    private volatile boolean recording = false;
    private volatile Thread recordThread;

    /**
     * Sampling begins once capacity reaches startCapacity + 1, adding CURRENT_NOW to the sum on
     * each tick of about 995 ms. When the rise exceeds sampleCount, it stores sum / (36 *
     * sampleCount) and increments the count. For example, starting at 50, reaching 52 gives delta
     * 2 > 1, so sum / 36 is stored and sampleCount becomes 2. The loop ends when delta reaches 20.
     */
    private void recordLoop(final BatteryManager batteryManager, final int startCapacity) {
        int capacity;
        int delta;
        int intChargeCounter;
        boolean sampling = false;

        chargeCounterSum = 0;
        sampleCount = 1;
        while (recording) {
            try {
                Thread.sleep(sampleIntervalMs);
            } catch (Throwable e) {
            }
            // A thread that was replaced or stopped leaves here, right after it wakes from sleep.
            if (!recording || Thread.currentThread() != recordThread) {
                return;
            }
            try {
                capacity =
                        batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (!sampling && capacity == (startCapacity + 1)) {
                    sampling = true;
                }

                if (sampling) {
                    intChargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                    chargeCounterSum += intChargeCounter;
                }

                delta = capacity - startCapacity;
                if (delta > sampleCount) {
                    CleanConfig.setTotalElectricity((int) (chargeCounterSum / (36 * sampleCount)));
                    sampleCount++;

                    // stop once the capacity has risen by maxSamples percent
                    if (delta == maxSamples) {
                        recording = false;
                        return;
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    public void startRecording(Context context) {
        if (context == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager == null) return;
        if (recording) {
            return;
        }

        recording = true;
        int capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        // Only a starting capacity from 31 to 79 is accepted; at 79, the 20-point stop would be
        // reached at 99.
        if (capacity > 79 || capacity < 31) {
            recording = false;
            return;
        }

        Thread thread = new Thread(() -> recordLoop(batteryManager, capacity), recordThreadName);
        recordThread = thread;
        thread.start();
    }

    public void stopRecording() {
        recording = false;
    }
}
