/*
 * Builds the clickable consent text for privacy dialogs. buildPrivacyText formats a string
 * resource with the app label from getAppName, or uses a template from the dialog config. It
 * replaces the first three placeholder occurrences with the privacy policy, user agreement and
 * minor-protection titles. It then lays a colored PrivacyClickableSpan, with id 0, 1 or 2 and the
 * listener, over each title it finds. Config fields can override the template, placeholder, color
 * and each title.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.ui.dialog.PrivacyClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyAgreementUtil {

    private static final String PLACEHOLDER_APP_NAME = "#HOLDER#";
    private static final String PRIVACY_POLICY_TITLE = "《示例隐私政策》";
    private static final String USER_AGREEMENT_TITLE = "《用户协议》";
    private static final String MINOR_PROTECTION_TITLE = "《青少年信息保护协议》";

    /**
     * Reads the label of this app's own package through the PackageManager. Returns null for a
     * null context, an empty package name or a failed lookup.
     */
    public static String getAppName(Context context) {
        String tempAppName = null;
        if (context == null) {
            return null;
        }
        String packageName =  context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                CharSequence appCharName = pm.getApplicationLabel(applicationInfo);
                tempAppName = String.valueOf(appCharName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempAppName;
    }

    public static SpannableStringBuilder buildPrivacyText(Context context, int stringResourceId,
                                                          PermissionDialogConfig config,
                                                          OnConfirmClickListener privacyCallback) {
        SpannableStringBuilder privacyText = new SpannableStringBuilder();
        if (context == null) {
            return privacyText;
        }
        InnerPrivacyCallback innerPrivacyCallback = null;
        // Only an InnerPrivacyCallback listener reaches the spans; any other listener type leaves
        // them with null.
        if (privacyCallback instanceof InnerPrivacyCallback) {
            innerPrivacyCallback = (InnerPrivacyCallback) privacyCallback;
        }
        try {
            String appName = getAppName(context);
            // The resource is formatted with the app name as its first three arguments.
            String originString = context.getString(stringResourceId, appName, appName, appName);
            String appNameString = PLACEHOLDER_APP_NAME;
            //富文本对应的文字
            String privacyTitleString = PRIVACY_POLICY_TITLE;
            String agreementTitleString = USER_AGREEMENT_TITLE;
            String protectionTitleString = MINOR_PROTECTION_TITLE;
            // 未配置颜色时使用默认蓝色
            int color = Color.parseColor("#3097FD");
            if (config != null) {
                // A custom template applies only when both subtitle and positiveText are set.
                // positiveText then replaces #HOLDER# as the placeholder to search for.
                if (!TextUtils.isEmpty(config.subtitle) && !TextUtils.isEmpty(config.positiveText)) {
                    originString = config.subtitle;
                    appNameString = config.positiveText;
                }
                // dialogStyle is read as a color int; 0 keeps the default blue.
                int configColor = config.dialogStyle;
                if (configColor != 0) {
                    color = configColor;
                }
                if (!TextUtils.isEmpty(config.negativeText)) {
                    privacyTitleString = config.negativeText;
                }
                if (!TextUtils.isEmpty(config.message)) {
                    agreementTitleString = config.message;
                }
                if (!TextUtils.isEmpty(config.teenagerProtectionTitle)) {
                    protectionTitleString = config.teenagerProtectionTitle;
                }
            }
            int appNameBeginIndex;
            int privacyTitleBeginIndex;
            int agreementTitleBeginIndex;

            // Each replaceFirst consumes the earliest remaining placeholder, so the first, second
            // and third occurrences become the privacy, agreement and minor-protection titles.
            // appNameString and the titles are matched and inserted literally here.
            if (originString.indexOf(appNameString) != -1) {
                originString = originString.replaceFirst(Pattern.quote(appNameString), Matcher.quoteReplacement(privacyTitleString));
            }
            // appNameBeginIndex holds where the privacy title starts. Example: with titles
            // "Privacy" and "Terms" and template "See #HOLDER# and #HOLDER#", the text becomes
            // "See Privacy and Terms". The indexes are 4 and 16, and the third stays -1.
            appNameBeginIndex = originString.indexOf(privacyTitleString);
            if (originString.indexOf(appNameString) != -1) {
                originString = originString.replaceFirst(Pattern.quote(appNameString), Matcher.quoteReplacement(agreementTitleString));
            }
            privacyTitleBeginIndex = originString.indexOf(agreementTitleString);
            if (originString.indexOf(appNameString) != -1) {
                originString = originString.replaceFirst(Pattern.quote(appNameString), Matcher.quoteReplacement(protectionTitleString));
            }
            agreementTitleBeginIndex = originString.indexOf(protectionTitleString);
            privacyText.append(originString);
            // Span ids 0, 1 and 2 mark the privacy, agreement and protection titles, each spanning
            // its title's length. A title not found in the text gets no span.
            if (appNameBeginIndex != -1) {
                privacyText.setSpan(new PrivacyClickableSpan(
                        0, color, innerPrivacyCallback),
                        appNameBeginIndex, appNameBeginIndex + privacyTitleString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (privacyTitleBeginIndex != -1) {
                privacyText.setSpan(new PrivacyClickableSpan(
                        1, color, innerPrivacyCallback),
                        privacyTitleBeginIndex, privacyTitleBeginIndex + agreementTitleString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (agreementTitleBeginIndex != -1) {
                privacyText.setSpan(new PrivacyClickableSpan(
                                2, color, innerPrivacyCallback),
                        agreementTitleBeginIndex, agreementTitleBeginIndex + protectionTitleString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // On any failure the stack trace is printed and the builder is returned as far as it
            // got, possibly empty.
            e.printStackTrace();
        }
        return privacyText;
    }
}
