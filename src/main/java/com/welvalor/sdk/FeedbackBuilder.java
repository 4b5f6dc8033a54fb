/*
 * A process-wide singleton that stores optional feedback settings, with each setter passing its
 * arguments to the FeedbackPrefs singleton and returning this builder so calls can be chained. The
 * builder holds no values itself. Every value lives in FeedbackPrefs, which writes through the
 * context attached by setContext, so that context must be in place for the other setters to
 * persist anything.
 */
package com.welvalor.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * 非必填的全局配置信息放这里
 *
 */
public class FeedbackBuilder {

    /**
     * Taken once in the constructor. FeedbackPrefs is itself a singleton, so this builder and
     * FeedbackManager work on the same instance.
     */
    private FeedbackPrefs prefs;

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and JVM class
     * initialization creates it once, even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final FeedbackBuilder INSTANCE = new FeedbackBuilder();
    }

    public static FeedbackBuilder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FeedbackBuilder() {
        prefs = FeedbackPrefs.getInstance();
    }

    /**
     * 第一项那个反馈输入框的hint
     */
    public FeedbackBuilder setEditTextHint(String hint) {
        prefs.saveEditTextHint(hint);
        return this;
    }

    /**
     * {@link FeedbackManager#debugMode} 为true时，没有设置app认证相关key，就直接导致闪退
     */
    public FeedbackBuilder setAppKeys(String appId, String secretKey) {
        // FeedbackPrefs.saveAppKeys drops both values while no context is attached. Called before
        // setContext or init, this leaves isConfigured false, so the start methods return early,
        // or throw in debug mode.
        prefs.saveAppKeys(appId, secretKey);
        return this;
    }

    /**
     * 保存提交反馈时使用的Intent
     */
    public FeedbackBuilder setCommitDirectIntent(Intent intent) {
        // Stored as the string from intent.toUri(0) and turned back into an Intent by
        // FeedbackPrefs.getCommitDirectIntent.
        prefs.saveCommitDirectIntent(intent);
        return this;
    }

    public FeedbackBuilder setContactEditTextHint(String hint) {
        prefs.saveContactEditTextHint(hint);
        return this;
    }

    /**
     * “联系我们”的标题
     */
    public FeedbackBuilder setUsSectionTitle(int type, String title) {
        // type picks the key: TYPE_PROBLEM (1) or TYPE_FEEDBACK (0). Any other value is not saved.
        prefs.saveUsSectionTitle(type, title);
        return this;
    }

    public FeedbackBuilder setQqAccount(String qqNumber, String qqKey) {
        prefs.saveQqAccount(qqNumber, qqKey);
        return this;
    }

    public FeedbackBuilder setWechatNumber(String wechatNumber) {
        prefs.saveWechatNumber(wechatNumber);
        return this;
    }

    /**
     * “输入区域”的标题
     */
    public FeedbackBuilder setInputSectionTitle(int type, String title) {
        prefs.saveInputSectionTitle(type, title);
        return this;
    }

    /**
     * 最小输入限制长度
     * <p>
     * 默认是10字
     */
    public FeedbackBuilder setMinInputLength(int len) {
        // The default of 10 comes from FeedbackPrefs, whose constructor writes 10 and whose getter
        // falls back to 10.
        prefs.saveMinInputLength(len);
        return this;
    }

    /**
     * 皮肤及是否夜间模式
     */
    public FeedbackBuilder setThemeAndDarkMode(int theme, boolean isDark) {
        prefs.saveThemeAndDarkMode(theme, isDark);
        return this;
    }

    /**
     * 推送定位信息到反馈系统
     *
     * @param gpsArea   地区
     * @param longitude 经度
     * @param latitude  纬度
     */
    public FeedbackBuilder setGpsArea(String gpsArea, double longitude, double latitude) {
        // Both coordinates are saved as strings through String.valueOf, e.g. 116.4 becomes
        // "116.4", and are read back as strings.
        prefs.saveGpsArea(gpsArea, longitude, latitude);
        return this;
    }

    /**
     * 是否请求权限，默认为false
     */
    public FeedbackBuilder setRequestPermission(boolean request) {
        prefs.saveRequestPermission(request);
        return this;
    }

    /**
     * 提交一些账户标识
     * <p>
     * 当打开问题留言界面时，必填
     */
    public FeedbackBuilder setPassId(String passId) {
        // FeedbackManager.startProblems checks this value and does not open the screen while it is
        // empty.
        prefs.savePassId(passId);
        return this;
    }

    public FeedbackBuilder setUploadPicSectionTitle(int type, String title) {
        prefs.saveUploadPicSectionTitle(type, title);
        return this;
    }

    /**
     * must set! context
     */
    public FeedbackBuilder setContext(Context context) {
        // Attach the context before the other setters, because FeedbackPrefs saves every value
        // through this context. FeedbackManager.init attaches the Application.
        prefs.attachContext(context);
        return this;
    }

    /**
     * 是否透明状态栏，默认为true
     */
    public FeedbackBuilder setTransStatusBar(boolean enable) {
        prefs.saveTransStatusBar(enable);
        return this;
    }
}
