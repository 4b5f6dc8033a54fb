/*
 * A singleton that saves the SDK's configuration through SharedPrefsHelper under fixed string
 * keys. FeedbackBuilder writes it, and FeedbackManager reads the app keys and passId. Save methods
 * and the no-argument getters use the context stored by attachContext. getAppKey, getSecretKey,
 * getPassId and isConfigured use a context passed by the caller instead. Getters fall back to
 * defaults when a key is missing: empty strings, a minimum length of 10, DEFAULT_THEME,
 * transparent status bar on, and dark mode and permission requests off. Section titles have
 * separate problem and feedback keys, chosen by the FeedbackManager type codes.
 */
package com.welvalor.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvalor.sdk.util.ContactHelper;
import com.welvalor.sdk.util.SharedPrefsHelper;

import java.io.Serializable;

/**
 * 需要外部传进来的配置数据放这里
 *
 */
public class FeedbackPrefs implements Serializable {
    /**
     * Style resource id, used both as the seeded default and as the fallback in getTheme.
     */
    private static final int DEFAULT_THEME = R.style.FeedbackBaseTheme;
    /**
     * Null until attachContext runs. It is shared by every save method and every getter that takes
     * no context argument.
     */
    private Context context;

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final FeedbackPrefs INSTANCE = new FeedbackPrefs();
    }

    public static FeedbackPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Seeds defaults for theme, minimum input length and transparent status bar. The getters
     * repeat the same fallbacks, so reads give these values even if a key was never written.
     */
    private FeedbackPrefs() {
        SharedPrefsHelper.putInt(context, "sp_feedback_theme", DEFAULT_THEME);
        SharedPrefsHelper.putInt(context, "sp_feedback_min_input_length", 10);
        SharedPrefsHelper.putBoolean(context, "sp_feedback_enable_trans_status_bar", true);
    }

    /**
     * With no attached context the keys are not saved. isConfigured then stays false, and both
     * start methods stop early.
     */
    public void saveAppKeys(String appKey, String secretKey) {
        if (context == null) {
            return;
        }
        SharedPrefsHelper.putString(context, "sp_feedback_app_key", appKey);
        SharedPrefsHelper.putString(context, "sp_feedback_secret_key", secretKey);
    }

    public void saveCommitDirectIntent(Intent intent) {
        // toUri(0) turns the intent into a string that getCommitDirectIntent passes to
        // ContactHelper.parseIntentUri.
        SharedPrefsHelper.putString(context, "sp_feedback_commit_direct_intent", intent.toUri(0));
    }

    public void saveQqAccount(String qqNumber, String qqKey) {
        SharedPrefsHelper.putString(context, "sp_feedback_qq_number", qqNumber);
        SharedPrefsHelper.putString(context, "sp_feedback_qq_secret_key", qqKey);
    }

    public void savePassId(String passId) {
        SharedPrefsHelper.putString(context, "sp_feedback_pass_id_key", passId);
    }

    /**
     * Only TYPE_PROBLEM and TYPE_FEEDBACK are saved. Other type values are ignored.
     */
    public void saveUsSectionTitle(int type, String title) {
        if (type == FeedbackManager.TYPE_PROBLEM) {
            SharedPrefsHelper.putString(context, "sp_problem_us_section_title", title);
        } else if (type == FeedbackManager.TYPE_FEEDBACK) {
            SharedPrefsHelper.putString(context, "sp_feedback_us_section_title", title);
        }
    }

    public void saveUploadPicSectionTitle(int type, String title) {
        if (type == FeedbackManager.TYPE_PROBLEM) {
            SharedPrefsHelper.putString(context, "sp_problem_upload_pic_section_title", title);
        } else if (type == FeedbackManager.TYPE_FEEDBACK) {
            SharedPrefsHelper.putString(context, "sp_feedback_upload_pic_section_title", title);
        }

    }

    public void saveWechatNumber(String wechatNumber) {
        SharedPrefsHelper.putString(context, "sp_feedback_wechat_number", wechatNumber);
    }

    public void saveEditTextHint(String hint) {
        SharedPrefsHelper.putString(context, "sp_feedback_edit_text_hint", hint);
    }

    public void saveContactEditTextHint(String hint) {
        // Kept under its own key, separate from the first input box hint.
        SharedPrefsHelper.putString(context, "sp_feedback_edit_text_hint2", hint);
    }

    public void saveMinInputLength(int len) {
        SharedPrefsHelper.putInt(context, "sp_feedback_min_input_length", len);
    }

    public void saveInputSectionTitle(int type, String title) {
        if (type == FeedbackManager.TYPE_PROBLEM) {
            SharedPrefsHelper.putString(context, "sp_problem_input_section_title", title);
        } else if (type == FeedbackManager.TYPE_FEEDBACK) {
            SharedPrefsHelper.putString(context, "sp_feedback_input_section_title", title);
        }
    }

    /**
     * Theme and dark mode are written together but read separately, through getTheme and
     * isDarkMode.
     */
    public void saveThemeAndDarkMode(int theme, boolean isDark) {
        SharedPrefsHelper.putInt(context, "sp_feedback_theme", theme);
        SharedPrefsHelper.putBoolean(context, "sp_feedback_dark_mode", isDark);
    }

    public void saveGpsArea(String gpsArea, double longitude, double latitude) {
        SharedPrefsHelper.putString(context, "sp_feedback_gps_area", gpsArea);
        // The doubles are stored as text, e.g. 121.47 is saved as "121.47". getLongitude returns
        // that string, or "" if it was never set.
        SharedPrefsHelper.putString(context, "sp_feedback_longitude", String.valueOf(longitude));
        SharedPrefsHelper.putString(context, "sp_feedback_latitude", String.valueOf(latitude));
    }

    public void saveRequestPermission(boolean request) {
        SharedPrefsHelper.putBoolean(context, "sp_feedback_request_permission", request);
    }

    public void saveTransStatusBar(boolean enable) {
        SharedPrefsHelper.putBoolean(context, "sp_feedback_enable_trans_status_bar", enable);
    }


    /**
     * Reads through the caller's context, not the attached field.
     */
    public String getAppKey(Context context) {
        return SharedPrefsHelper.getString(context, "sp_feedback_app_key", "");
    }

    public String getSecretKey(Context context) {
        return SharedPrefsHelper.getString(context, "sp_feedback_secret_key", "");
    }

    public String getPassId(Context context) {
        return SharedPrefsHelper.getString(context, "sp_feedback_pass_id_key", "");
    }

    /**
     * Both values must be non-empty. For example, app key "abc" with an empty secret key returns
     * false.
     */
    public boolean isConfigured(Context context) {
        if (context == null) {
            return false;
        }
        return !TextUtils.isEmpty(getAppKey(context)) && !TextUtils.isEmpty(getSecretKey(context));
    }

    /**
     * Each call replaces the previous context. All later saves and no-argument reads use the new
     * one.
     */
    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * Unlike the save method, any type other than TYPE_PROBLEM reads the feedback key. For
     * example, type 5 returns the feedback title.
     */
    public String getUsSectionTitle(int type) {
        if (type == FeedbackManager.TYPE_PROBLEM) {
            return SharedPrefsHelper.getString(context, "sp_problem_us_section_title", "");
        }
        return SharedPrefsHelper.getString(context, "sp_feedback_us_section_title", "");
    }

    public String getUploadPicSectionTitle(int type) {
        if (type == FeedbackManager.TYPE_PROBLEM) {
            return SharedPrefsHelper.getString(context, "sp_problem_upload_pic_section_title", "");
        }
        return SharedPrefsHelper.getString(context, "sp_feedback_upload_pic_section_title", "");
    }

    public String getEditTextHint() {
        return SharedPrefsHelper.getString(context, "sp_feedback_edit_text_hint", "");
    }

    public String getContactEditTextHint() {
        return SharedPrefsHelper.getString(context, "sp_feedback_edit_text_hint2", "");
    }

    /**
     * Falls back to 10, the same value the constructor seeds.
     */
    public int getMinInputLength() {
        return SharedPrefsHelper.getInt(context, "sp_feedback_min_input_length", 10);
    }

    public String getInputSectionTitle(int type) {
        if (type == FeedbackManager.TYPE_PROBLEM) {
            return SharedPrefsHelper.getString(context, "sp_problem_input_section_title", "");
        }
        return SharedPrefsHelper.getString(context, "sp_feedback_input_section_title", "");
    }

    public boolean isDarkMode() {
        return SharedPrefsHelper.getBoolean(context, "sp_feedback_dark_mode", false);
    }

    /**
     * Falls back to DEFAULT_THEME when no theme has been stored.
     */
    public int getTheme() {
        return SharedPrefsHelper.getInt(context, "sp_feedback_theme", DEFAULT_THEME);
    }

    public String getGpsArea() {
        return SharedPrefsHelper.getString(context, "sp_feedback_gps_area", "");
    }

    public String getLatitude() {
        return SharedPrefsHelper.getString(context, "sp_feedback_latitude", "");
    }

    public String getLongitude() {
        return SharedPrefsHelper.getString(context, "sp_feedback_longitude", "");
    }

    public String getQqNumber() {
        return SharedPrefsHelper.getString(context, "sp_feedback_qq_number", "");
    }

    public String getQqSecretKey() {
        return SharedPrefsHelper.getString(context, "sp_feedback_qq_secret_key", "");
    }

    /**
     * If no intent was saved, parseIntentUri receives the empty fallback string.
     */
    public Intent getCommitDirectIntent() {
        return ContactHelper.parseIntentUri(SharedPrefsHelper.getString(context, "sp_feedback_commit_direct_intent", ""));
    }

    public String getWechatNumber() {
        return SharedPrefsHelper.getString(context, "sp_feedback_wechat_number", "");
    }

    /**
     * Defaults to true, the same value the constructor seeds.
     */
    public boolean isTransStatusBarEnabled() {
        return SharedPrefsHelper.getBoolean(context, "sp_feedback_enable_trans_status_bar", true);
    }

    /**
     * Defaults to false unless setRequestPermission stored true.
     */
    public boolean isPermissionRequested() {
        return SharedPrefsHelper.getBoolean(context, "sp_feedback_request_permission", false);
    }


}
