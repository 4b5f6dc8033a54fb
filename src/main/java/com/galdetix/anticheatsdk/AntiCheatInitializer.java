/*
 * Starts the device-angle sensor listener at most once per process, and only when a context is
 * given and the cached report config has angle collection turned on. It stores the system sensor
 * service in the shared AngleSensorHelper singleton. It then registers one AngleListener on the
 * default sensor of type 3, keeping the listener in a static field so that repeat calls do not
 * register it twice.
 */
package com.galdetix.anticheatsdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galdetix.anticheatsdk.core.ReportDataManager;
import com.galdetix.anticheatsdk.model.ReportConfigItem;
import com.galdetix.anticheatsdk.utils.AngleSensorHelper;

public final class AntiCheatInitializer {

    private static boolean angleSensorEnabled;

    public static void startAngleSensor(Context context) {
        if (context == null || angleSensorEnabled) {
            return;
        }
        ReportConfigItem reportConfigItem = ReportDataManager.getInstance().getReportConfig();
        if (reportConfigItem == null || !reportConfigItem.angleEnable) {
            return;
        }
        // The flag is set before the service and sensor lookups, so if either is missing, later
        // calls return early and never retry.
        angleSensorEnabled = true;
        AngleSensorHelper sensorHelper = AngleSensorHelper.getInstance();
        try {
            sensorHelper.sensorManager = (SensorManager) context.getSystemService("sensor");
            if (sensorHelper.sensorManager == null) {
                return;
            }
            Sensor defaultSensor = sensorHelper.sensorManager.getDefaultSensor(3);
            if (defaultSensor == null) {
                return;
            }
            if (AngleSensorHelper.sensorListener == null) {
                AngleSensorHelper.sensorListener = new AngleSensorHelper.AngleListener(sensorHelper);
                sensorHelper.sensorManager.registerListener((AngleSensorHelper.AngleListener) AngleSensorHelper.sensorListener, defaultSensor, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
