package com.zenretec.os.daemon.accountauthenticator.core;

/**
 * 账号同步相关常量
 */
public class AccountConstants {
    public static final String PACKAGE_NAME = "com.octopus.clean";
    /**
     * Built from PACKAGE_NAME, so it must match the provider class's fully qualified name.
     */
    public static final String ACCOUNT_PROVIDER_CLASS = PACKAGE_NAME + ".os.daemon.accountauthenticator.core.MyAccountProvider";

    public static final String ACCOUNT_NAME = "章鱼清理大师";
    public static final String ACCOUNT_DOMAIN = "@mail.example";

    public static final int ACCOUNT_TYPE_VERSION = 1;

    /**
     * 60 * 60 = 3600 seconds, one hour.
     */
    public static final long SYNC_INTERVAL_SECONDS = 60 * 60;
}
