/*
 * Holds the process-wide DeviceRegisterParams provider and the static state used to build it.
 * getOrCreateProvider creates the provider once under double-checked locking: in new-user mode it
 * tries to load a provider class by reflection, and otherwise, or when that fails, it uses
 * DefaultDeviceRegisterParams. New-user mode depends on isLocalTestChannel, which reads the
 * channel from config, so config is assigned before that check runs during creation.
 */
package com.bytedance.bdtracker;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class DeviceRegisterFactory {
    /**
     * Volatile so the unlocked first check sees a fully published provider.
     */
    public static volatile DeviceRegisterParams provider;
    public static DeviceInfoStore deviceParams;
    /**
     * Applied only when the default provider is created; an existing provider is not updated
     * afterwards.
     */
    public static Account account;
    @Nullable
    public static PrefsHolder config;
    public static String channel;

    /**
     * context is required only for the first creation; later calls return the cached provider
     * whatever they pass, and prefsHolder is stored in config only on that first creation.
     */
    public static DeviceRegisterParams getOrCreateProvider(Context context, PrefsHolder prefsHolder) {
        if (provider == null) {
            synchronized (DeviceRegisterFactory.class) {
                if (provider == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("context == null");
                    }
                    config = prefsHolder;
                    if (deviceParams == null) {
                        deviceParams = new DeviceInfoStore(context);
                    }
                    // A pending new-user reset runs before the provider is built.
                    if (isNewUserMode(context)) {
                        if (NewUserModeUtil.getInstance(context).shouldReset) {
                            NewUserModeUtil.getInstance(context).reset();
                        }
                        try {
                            String className = "com.bytedance.applog.manager.newuser.DeviceParamsProvider";
                            Class<?> registerClass = Class.forName(className);
                            provider = (DeviceRegisterParams) registerClass
                                    .getConstructor(Context.class, DeviceInfoStore.class, PrefsHolder.class)
                                    .newInstance(context, deviceParams, prefsHolder);
                            Logger.debug("DeviceRegisterParameterFactory create new user device param provider success", null);
                        } catch (Exception e) {
                            Logger.debug("", e);
                            Logger.debug("DeviceRegisterParameterFactoryclass com.bytedance.applog.manager.newuser.DeviceParamsProvider not found", e);
                        }
                    }
                    if (provider == null) {
                        provider = new DefaultDeviceRegisterParams(context, prefsHolder, deviceParams);
                        if (account != null) {
                            ((DefaultDeviceRegisterParams) provider).setAccount(account);
                        }
                    }
                }
            }
        }
        return provider;
    }

    public static boolean isLocalTestChannel() {
        // Reads channel from config only while it is empty and keeps it afterwards; once non-empty
        // it is not re-read.
        if (TextUtils.isEmpty(channel) && config != null) {
            channel = config.getChannel();
        }
        return "local_test".equals(channel);
    }

    /**
     * New-user mode can be used only on the local_test channel.
     */
    public static boolean isNewUserModeAvailable() {
        return isLocalTestChannel();
    }

    /**
     * False for a null context or any channel other than local_test; otherwise the enabled flag of
     * NewUserModeUtil decides.
     */
    public static boolean isNewUserMode(Context context) {
        if (context == null || !isLocalTestChannel()) {
            Logger.debug("DeviceRegisterParameterFactory isNewUserMode false. context=" + context + " isDebugChannel()=" + isLocalTestChannel(), null);
            return false;
        }
        return NewUserModeUtil.getInstance(context).enabled;
    }
}
