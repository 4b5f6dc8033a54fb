/*
 * Holds host-supplied settings in static fields that are written through static setters and read
 * back through the ISettingBridge getters, so every instance sees the same values. Each getter
 * returns null until its setter, or buildChargeSetting for the charge setting, has been called. A
 * later call replaces the earlier value.
 */
package com.zalbevan.shell;

import com.app.core.LandingPageSetting;
import com.app.core.LockScreenSetting;
import com.app.core.NativeExpressConfigBuilder;
import com.app.core.PushSetting;
import com.app.core.SensitiveSetting;
import com.app.core.SplashPageSetting;
import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;
import com.zalbevan.protocol.sdk.setting.ILockScreenSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.setting.IPushSetting;
import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;

public class SettingBridgeImpl implements ISettingBridge{

	private static LandingPageSetting landingPageSetting ;
	private static LockScreenSetting lockScreenSetting ;
	/**
	 * Stored as the builder type but returned by getNativeExpressSetting as INativeExpressSetting,
	 * so callers receive the builder object itself.
	 */
	private static NativeExpressConfigBuilder nativeExpressSetting ;
	private static PushSetting pushSetting ;
	private static SplashPageSetting splashPageSetting ;
	private static SensitiveSetting sensitiveSetting;
	private static LockScreenSetting chargeSetting;

	public static void setLandingPageSetting(LandingPageSetting setting) {
		landingPageSetting = setting ;
	}
	
	public static void setLockScreenSetting(LockScreenSetting setting) {
		lockScreenSetting = setting;
	}
	
	public static void setNativeExpressSetting(NativeExpressConfigBuilder setting) {
		nativeExpressSetting = setting ;
	}
	
	public static void setPushSetting(PushSetting setting) {
		pushSetting = setting;
	}

	public static void setSplashPageSetting(SplashPageSetting setting) {
		splashPageSetting = setting;
	}

	public static void setSensitiveSetting(SensitiveSetting setting) {
		sensitiveSetting = setting;
	}

	// switch state: 1 when open, 2 when closed
	public static void buildChargeSetting(boolean isOpen) {
		// Builds a fresh setting on each call and replaces any earlier one; the switch state is
		// the only builder field set here.
		chargeSetting = new LockScreenSetting.LockScreenSettingBuilder().setLockScreenSwitchState(isOpen ? 1 : 2).build();
	}

	@Override
	public ILockScreenSetting getChargeSetting() {
		return chargeSetting;
	}

	@Override
	public ILandingPageSetting getLandingPageSetting() {
		return landingPageSetting;
	}

	@Override
	public ILockScreenSetting getLockScreenSetting() {
		return lockScreenSetting ;
	}

	@Override
	public INativeExpressSetting getNativeExpressSetting() {
		return nativeExpressSetting;
	}
	
	@Override
	public IPushSetting getPushSetting() {
		return pushSetting ;
	}

	@Override
	public ISensitiveSetting getSensitiveSetting() {
		return sensitiveSetting;
	}

	@Override
	public ISplashPageSetting getSplashPageSetting() {
		return splashPageSetting;
	}
}
