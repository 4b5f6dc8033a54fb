/*
 * Holds the SDK start-up settings in an object that can only be created through its nested
 * Builder. Callers chain the Builder's setters, each of which stores one value and returns the
 * same Builder, and then call build(), which passes the Builder to the private constructor to copy
 * every value across. The resulting object exposes only getters, so its values stay as they were
 * at build time even if the Builder is changed or reused later. Nothing is checked while building:
 * any value never set stays null for objects and false for flags.
 */
package com.zalbevan.shell.sdk;

import android.app.Application;

public class CloudSdkConfig {
    /**
     * The Application given to Builder.application(), returned by getContext() exactly as stored.
     */
    private Application context;
    private boolean usePackageCache;
    private boolean clearPackageCache;
    private String appKey;
    private String pluginVersion;
    private String pluginPackage;
    private CloudSdk.InitializeCallBack callback;
    private String appChannel;
    private String versionName;
    private String jarChannel;
    private boolean supportMultiProcess;
    private boolean exSplashEnabled;
    public Application getContext() {
        return context;
    }



    public boolean isUsePackageCache() {
        return usePackageCache;
    }

    public boolean isClearPackageCache() {
        return clearPackageCache;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public CloudSdk.InitializeCallBack getCallback() {
        return callback;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getJarChannel() {
        return jarChannel;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public boolean isExSplashEnabled() {
        return exSplashEnabled;
    }



    /**
     * Copies all twelve Builder values into this instance. The first seven go through the
     * Builder's static accessors, and the last five read the Builder's private fields directly,
     * which Java allows because Builder is nested in this class; both routes produce the same
     * snapshot.
     */
    private CloudSdkConfig(Builder builder) {
        this.context = Builder.getApplication(builder);
        this.clearPackageCache = Builder.isClearPackageCache(builder);
        this.appKey = Builder.getAppKey(builder);
        this.pluginVersion = Builder.getPluginVersion(builder);
        this.pluginPackage = Builder.getPluginPackage(builder);
        this.usePackageCache = Builder.isUsePackageCache(builder);
        this.callback = Builder.getCallback(builder);
        this.appChannel = builder.appChannel;
        this.versionName = builder.versionName;
        this.jarChannel = builder.jarChannel;
        this.supportMultiProcess = builder.supportMultiProcess;
        this.exSplashEnabled = builder.exSplashEnabled;
    }


    /**
     * Mutable collector for the configuration. Setters can be called in any order and any number
     * of times, and the last call for a field wins, so appKey("a").appKey("b") leaves "b". One
     * Builder may be built more than once, and each build() produces an independent
     * CloudSdkConfig.
     */
    public static class Builder {
        private  Application application;
        private boolean usePackageCache;
        private boolean clearPackageCache;
        private String appKey;
        private String pluginVersion;
        private String pluginPackage;
        private CloudSdk.InitializeCallBack callback;
        private String appChannel;
        private String versionName;
        private String jarChannel;
        private boolean supportMultiProcess;
        private boolean exSplashEnabled;

        public Builder() {

        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }
        /**
         * The static accessors take the Builder as an argument rather than reading this, so the
         * constructor can use them on whichever Builder it is given. Because they are public, code
         * outside this file can read a Builder's values before build() is called.
         */
        public static Application getApplication(Builder builder) {
            return builder.application;
        }

        public Builder usePackageCache(boolean usePackageCache) {
            this.usePackageCache = usePackageCache;
            return this;
        }
        public static boolean isUsePackageCache(Builder builder) {
            return builder.usePackageCache;
        }
        public Builder clearPackageCache(boolean clearPackageCache) {
            this.clearPackageCache = clearPackageCache;
            return this;
        }
        public static boolean isClearPackageCache(Builder builder) {
            return builder.clearPackageCache;
        }
        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }
        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }
        public Builder pluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
            return this;
        }
        public static String getPluginVersion(Builder builder) {
            return builder.pluginVersion;
        }
        public Builder pluginPackage(String pluginPackage) {
            this.pluginPackage = pluginPackage;
            return this;
        }
        public static String getPluginPackage(Builder builder) {
            return builder.pluginPackage;
        }
        public Builder callback(CloudSdk.InitializeCallBack callback) {
            this.callback = callback;
            return this;
        }
        public static CloudSdk.InitializeCallBack getCallback(Builder builder) {
            return builder.callback;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }
        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
        public Builder jarChannel(String jarChannel) {
            this.jarChannel = jarChannel;
            return this;
        }
        /**
         * Like every other setter, this only records the flag and returns the same Builder for
         * chaining.
         */
        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }
        public Builder exSplashEnabled(boolean exSplashEnabled) {
            this.exSplashEnabled = exSplashEnabled;
            return this;
        }

        /**
         * No field is required, so build() on a fresh Builder gives a config with null
         * application, strings and callback, and with every flag false.
         */
        public CloudSdkConfig build() {
            return new CloudSdkConfig(this);
        }

    }
}
