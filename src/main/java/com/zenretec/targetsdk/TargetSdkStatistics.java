/*
 * Defines the event names sent through StatisticSpec and two one-time reporters for IMEI and MAC
 * availability. Each reporter does its work through ThreadUtils.execute. It returns early if its
 * preference flag is already set, sets the flag, and only then sends events, so the stored flag,
 * not the current call, decides whether anything is sent. MacAddressHelper supplies the MAC
 * result.
 */
package com.zenretec.targetsdk;

import android.text.TextUtils;

import com.app.core.ThreadUtils;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.util.PreferenceUtil;

public class TargetSdkStatistics {

    /**
     * Event names are plain strings passed to StatisticSpec.sendEvent, so changing one changes the
     * name under which the event is recorded.
     */
    public static final String EVENT_CAMERA_TRUE = "targetsdk_camera_true";
    public static final String EVENT_CAMERA_FALSE = "targetsdk_camera_false";
    public static final String EVENT_CAMERA_REQUEST = "targetsdk_camera_request";

    public static final String EVENT_MAC_TRUE = "targetsdk_mac_true";
    public static final String EVENT_MAC_FALSE = "targetsdk_mac_false";

    public static final String EVENT_SERVICE_FALSE = "targetsdk_service_false";

    public static final String EVENT_SHORTCUT_TRUE = "targetsdk_shortcut_true";
    public static final String EVENT_SHORTCUT_FALSE = "targetsdk_shortcut_false";

    public static final String EVENT_NOTIFICATION_TRUE = "targetsdk_notification_true";
    public static final String EVENT_NOTIFICATION_FALSE = "targetsdk_notification_false";
    public static final String EVENT_NOTIFICATION_CHECK = "targetsdk_notification_check";

    public static final String EVENT_IMEI_TRUE = "targetsdk_imei_true";
    public static final String EVENT_IMEI_FALSE = "targetsdk_imei_false";
    public static final String EVENT_IMEI_CHECK = "targetsdk_imei_check";

    public static final String EVENT_ALL_PERMISSIONS_REQUEST = "targetsdk_allpermissions_request";
    public static final String EVENT_ALL_PERMISSIONS_TRUE = "targetsdk_allpermissions_true";

    public static final String EVENT_FILE_FALSE = "targetsdk_file_false";

    public static final String EVENT_FLOAT_CHECK = "targetsdk_float_check";
    public static final String EVENT_FLOAT_TRUE = "targetsdk_float_true";
    public static final String EVENT_FLOAT_FALSE = "targetsdk_float_false";

    /**
     * Runs through ThreadUtils.execute. The flag is written before the events are sent, so a
     * later call reports nothing even if this send fails.
     */
    public static void reportImeiStatus() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (PreferenceUtil.getBoolean("key_imei_request", false)) {
                    return;
                }
                PreferenceUtil.putBoolean("key_imei_request", true);
                // The check event goes out before the result, so each report that passes the flag
                // sends two events: the check, then true or false.
                StatisticSpec.sendEvent(EVENT_IMEI_CHECK);
                // A null or empty IMEI from DeviceInfo counts as unavailable.
                if (TextUtils.isEmpty(DeviceInfo.getImei())) {
                    StatisticSpec.sendEvent(EVENT_IMEI_FALSE);
                } else {
                    StatisticSpec.sendEvent(EVENT_IMEI_TRUE);
                }
            }
        });
    }

    /**
     * success is decided by the caller; MacAddressHelper passes false for an empty or placeholder
     * address.
     */
    public static void reportMacStatus(final boolean success) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only the first recorded outcome is sent: if a failure is reported first, a later
                // success is dropped, because the flag is already true by then.
                if (PreferenceUtil.getBoolean("key_mac_request", false)) {
                    return;
                }
                // The flag is written before the event, as in reportImeiStatus, so a failed send
                // is not retried.
                PreferenceUtil.putBoolean("key_mac_request", true);
                if (success) {
                    StatisticSpec.sendEvent(EVENT_MAC_TRUE);
                } else {
                    StatisticSpec.sendEvent(EVENT_MAC_FALSE);
                }
            }
        });
    }
}
