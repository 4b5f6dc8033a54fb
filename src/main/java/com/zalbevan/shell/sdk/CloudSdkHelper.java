/*
 * Gives SDK users one static entry point for handing over feature settings, such as landing page,
 * lock screen, native express, sensitive, push and splash, and for the charge setting. Each method
 * forwards its argument unchanged to the static method of the same name on SettingBridgeImpl and
 * adds no logic of its own. What happens to a setting after that is decided there.
 */
package com.zalbevan.shell.sdk;

import com.zalbevan.shell.SettingBridgeImpl;
import com.app.core.LandingPageSetting;
import com.app.core.LockScreenSetting;
import com.app.core.NativeExpressConfigBuilder;
import com.app.core.PushSetting;
import com.app.core.SensitiveSetting;
import com.app.core.SplashPageSetting;

public final class CloudSdkHelper {


    /**
     * The private constructor blocks instantiation, so the class is reached only through its
     * static methods.
     */
    private CloudSdkHelper() {
    }

    /**
     * Takes only a debug flag instead of a setting object, and passes it straight through.
     */
    public static void buildChargeSetting(boolean debug) {
        SettingBridgeImpl.buildChargeSetting(debug);
    }


    public static void setLandingPageSetting(LandingPageSetting setting) {
        SettingBridgeImpl.setLandingPageSetting(setting);
    }


    public static void setLockScreenSetting(LockScreenSetting setting) {
        SettingBridgeImpl.setLockScreenSetting(setting);
    }

    public static void setNativeExpressSetting(NativeExpressConfigBuilder setting) {
        SettingBridgeImpl.setNativeExpressSetting(setting);
    }


    public static void setSensitiveSetting(SensitiveSetting setting) {
        SettingBridgeImpl.setSensitiveSetting(setting);
    }

    public static void setPushSetting(PushSetting setting) {
        SettingBridgeImpl.setPushSetting(setting);
    }


    public static void setSplashPageSetting(SplashPageSetting setting) {
        SettingBridgeImpl.setSplashPageSetting(setting);
    }

}
