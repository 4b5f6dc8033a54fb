/*
 * Holds the set of server endpoint URLs the logging library talks to, one field per service. A
 * config is made either through the chainable Builder or through create, which joins one host with
 * each fixed path constant. forAppId picks the host for create: the override when it is non-empty,
 * otherwise HOST. Every field stays public and can be changed after construction through the plain
 * setters, so a built config is not fixed.
 */
package com.bytedance.applog;

/**
 * URL 相关配置
 */
public class UrlConfig {

    /**
     * Default host, used by forAppId only when hostOverride is null or empty.
     */
    public static final String HOST = "https://log-api.oceanengine.com";
    /**
     * Host that replaces HOST for forAppId, e.g. "http://127.0.0.1:8080"; from the system property
     * "applog.server", null for none.
     */
    public static String hostOverride = System.getProperty("applog.server");
    /**
     * Each path below is appended straight after a host with no separator added, so a host should
     * not end in a slash: a host "H/" gives "H//service/2/device_register/".
     */
    public static final String REGISTER_PATH = "/service/2/device_register/";
    public static final String ALERT_CHECK_PATH = "/service/2/app_alert_check/";
    public static final String APP_LOG_PATH = "/service/2/app_log/";
    public static final String SETTINGS_PATH = "/service/2/log_settings/";
    public static final String PROFILE_PATH = "/service/2/profile/";
    public static final String ABTEST_PATH = "/service/2/abtest_config/";
    public static final String ALINK_PATH = "/service/2/alink_data";
    public static final String ATTRIBUTION_PATH = "/service/2/attribution_data";

    /** 设备注册URL */
    public String registerUrl;

    public String alertUrl;

    /** 日志上报URL */
    public String[] appLogUrls;

    /**
     * create never fills this; extra hosts passed to create go into appLogUrls instead, so this
     * stays null unless set through the Builder or setExtraUrls.
     */
    public String[] extraUrls;

    /** 日志配置URL */
    public String settingsUrl;

    /** A/B testing 配置URL */
    public String abtestUrl;

    /** Profile URL */
    public String profileUrl;

    /**
     * Neither this nor fallbackUrl is set by create; both stay null unless set explicitly.
     */
    public String backupUrl;

    public String fallbackUrl;

    /** alink */
    public String alinkUrl;

    /** 归因数据URL */
    public String attributionUrl;

    /**
     * Mutable holder whose setters return the same builder for chaining; build can be called more
     * than once, each call giving a new UrlConfig with the builder's current values.
     */
    public static class Builder{
        /** 设备注册URL */
        public String registerUrl;

        public String alertUrl;

        /** 日志上报URL */
        public String[] appLogUrls;

        public String[] extraUrls;

        /** 日志配置URL */
        public String settingsUrl;

        /** A/B testing 配置URL */
        public String abtestUrl;

        /** Profile URL */
        public String profileUrl;

        public String backupUrl;

        public String fallbackUrl;

        /** alink */
        public String alinkUrl;

        /** 归因数据URL */
        public String attributionUrl;

        /**
         * 构建者模式
         * */
        public UrlConfig build(){
            return new UrlConfig(this);
        }

        public Builder setRegisterUrl(String registerUrl) {
            this.registerUrl = registerUrl;
            return this;
        }

        public Builder setAlertUrl(String alertUrl) {
            this.alertUrl = alertUrl;
            return this;
        }

        public Builder setAppLogUrls(String[] appLogUrls) {
            this.appLogUrls = appLogUrls;
            return this;
        }

        public Builder setExtraUrls(String[] extraUrls) {
            this.extraUrls = extraUrls;
            return this;
        }

        public Builder setSettingsUrl(String settingsUrl) {
            this.settingsUrl = settingsUrl;
            return this;
        }

        public Builder setAbtestUrl(String abtestUrl) {
            this.abtestUrl = abtestUrl;
            return this;
        }

        public Builder setProfileUrl(String profileUrl) {
            this.profileUrl = profileUrl;
            return this;
        }

        public Builder setBackupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
            return this;
        }

        public Builder setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
            return this;
        }

        public Builder setAlinkUrl(String alinkUrl) {
            this.alinkUrl = alinkUrl;
            return this;
        }

        public Builder setAttributionUrl(String attributionUrl) {
            this.attributionUrl = attributionUrl;
            return this;
        }
    }

    /**
     * Copies references only, so the appLogUrls and extraUrls arrays are shared with the builder,
     * and a later write to an element shows through both.
     */
    private UrlConfig(Builder builder) {
        registerUrl = builder.registerUrl;
        alertUrl = builder.alertUrl;
        appLogUrls = builder.appLogUrls;
        extraUrls = builder.extraUrls;
        settingsUrl = builder.settingsUrl;
        abtestUrl = builder.abtestUrl;
        profileUrl = builder.profileUrl;
        backupUrl = builder.backupUrl;
        fallbackUrl = builder.fallbackUrl;

        alinkUrl = builder.alinkUrl;
        attributionUrl = builder.attributionUrl;
    }

    /**
     * Fills the register, alert, attribution, alink, app-log, settings, abtest and profile URLs
     * from host; extra only adds app-log endpoints.
     */
    public static UrlConfig create(String host, String[] extra) {
        Builder builder = new UrlConfig.Builder();

        builder.setRegisterUrl(host + REGISTER_PATH)
                .setAlertUrl(host + ALERT_CHECK_PATH)
                .setAttributionUrl(host + ATTRIBUTION_PATH)
                .setAlinkUrl(host + ALINK_PATH);

        // With no extra hosts the app-log list holds just the main host's URL.
        if (extra == null || extra.length == 0) {
            builder.setAppLogUrls(new String[] { host + APP_LOG_PATH });
        } else {
            // 主域名在前，其后为额外域名
            int n = extra.length;
            // One slot per extra host plus the main host at index 0; for host "H" and extra
            // {"E1","E2"} this gives {"H/service/2/app_log/", "E1/service/2/app_log/",
            // "E2/service/2/app_log/"}.
            String[] urls = new String[n + 1];
            urls[0] = host + APP_LOG_PATH;
            for (int i = 1; i <= n; i++) {
                urls[i] = extra[i - 1] + APP_LOG_PATH;
            }

            builder.setAppLogUrls(urls);
        }

        builder.setSettingsUrl(host + SETTINGS_PATH)
                .setAbtestUrl(host + ABTEST_PATH)
                .setProfileUrl(host + PROFILE_PATH);

        return builder.build();
    }

    public static UrlConfig forAppId(int appId) {
        // An empty override string counts as none, so System property "applog.server" set to ""
        // still yields HOST; since hostOverride is a public static, assigning it later changes the
        // host used by every later call.
        return create(hostOverride != null && hostOverride.length() > 0 ? hostOverride : HOST, null);
    }

    public String getRegisterUrl() {
        return registerUrl;
    }


    public String getAlertUrl() {
        return alertUrl;
    }


    public String[] getAppLogUrls() {
        return appLogUrls;
    }


    public String[] getExtraUrls() {
        return extraUrls;
    }


    public String getSettingsUrl() {
        return settingsUrl;
    }


    public String getAbtestUrl() {
        return abtestUrl;
    }


    public String getProfileUrl() {
        return profileUrl;
    }


    public String getBackupUrl() {
        return backupUrl;
    }


    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public String getAlinkUrl() {
        return alinkUrl;
    }

    public String getAttributionUrl() {
        return attributionUrl;
    }

    /**
     * Unlike the Builder setters these return nothing and change this instance in place.
     */
    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public void setAlertUrl(String alertUrl) {
        this.alertUrl = alertUrl;
    }

    public void setAppLogUrls(String[] appLogUrls) {
        this.appLogUrls = appLogUrls;
    }

    public void setExtraUrls(String[] extraUrls) {
        this.extraUrls = extraUrls;
    }

    public void setSettingsUrl(String settingsUrl) {
        this.settingsUrl = settingsUrl;
    }

    public void setAbtestUrl(String abtestUrl) {
        this.abtestUrl = abtestUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setAlinkUrl(String alinkUrl) {
        this.alinkUrl = alinkUrl;
    }

    public void setAttributionUrl(String attributionUrl) {
        this.attributionUrl = attributionUrl;
    }
}
