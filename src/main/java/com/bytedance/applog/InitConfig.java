package com.bytedance.applog;

import com.bytedance.applog.network.INetworkClient;
import com.bytedance.bdtracker.NetworkClientImpl;

/**
 * What AppLog.init needs: the app id and channel, where to send, and the switches.
 */
public class InitConfig {
    private final String aid;
    private final String channel;
    private UrlConfig uriConfig;
    private String logTag = "AppLog";
    private boolean logEnable;
    private ILogger logger;
    private boolean abEnable;
    private boolean autoTrackEnabled = true;
    private boolean autoStart = true;
    private boolean autoActive = true;
    private boolean encryptEnabled;
    private boolean enablePlay;
    private long activityTrackConfig = 30000L;
    private INetworkClient networkClient;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Picks the log server by region code (see UrlConfig.forAppId).
     */
    public InitConfig setUriConfig(int region) {
        this.uriConfig = UrlConfig.forAppId(region);
        return this;
    }

    public InitConfig setUriConfig(UrlConfig uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    public UrlConfig getUriConfig() {
        if (uriConfig == null) {
            uriConfig = UrlConfig.forAppId(0);
        }
        return uriConfig;
    }

    public String getLogTag() {
        return logTag;
    }

    public InitConfig setLogTag(String logTag) {
        this.logTag = logTag;
        return this;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public InitConfig setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public ILogger getLogger() {
        return logger;
    }

    /**
     * A logger also turns logging on.
     */
    public InitConfig setLogger(ILogger logger) {
        this.logger = logger;
        this.logEnable = logger != null || logEnable;
        return this;
    }

    public boolean isAbEnabled() {
        return abEnable;
    }

    public InitConfig setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
        return this;
    }

    public boolean isAutoTrackEnabled() {
        return autoTrackEnabled;
    }

    public InitConfig setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
        return this;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public InitConfig setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public boolean isAutoActive() {
        return autoActive;
    }

    public InitConfig setAutoActive(boolean autoActive) {
        this.autoActive = autoActive;
        return this;
    }

    public boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    public InitConfig setEncryptEnabled(boolean encryptEnabled) {
        this.encryptEnabled = encryptEnabled;
        return this;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }

    /**
     * Whether the app reports play time (the "play_session" of the log server).
     */
    public InitConfig setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        return this;
    }

    /**
     * Milliseconds in background after which coming back starts a new session.
     */
    public long getActivityTrackConfig() {
        return activityTrackConfig;
    }

    public InitConfig setActivityTrackConfig(long sessionIntervalMs) {
        this.activityTrackConfig = sessionIntervalMs;
        return this;
    }

    public INetworkClient getNetworkClient() {
        if (networkClient == null) {
            networkClient = new NetworkClientImpl();
        }
        return networkClient;
    }

    public InitConfig setNetworkClient(INetworkClient networkClient) {
        this.networkClient = networkClient;
        return this;
    }
}
