/*
 * Static helpers for the captcha code. They turn a language setting into a language tag, or into a
 * Locale applied to an app's resources, provide debug logging gated by a process-wide switch, and
 * check for a connected active network. getLanguageCode and setLanguage list the same enum
 * constants, so adding a language means extending both switches.
 */
package com.netease.nis.captcha;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class CaptchaUtils{
    /**
     * Process-wide switch read by logDebug and logError. It stays false until setDebugEnabled is
     * called, so nothing is logged by default.
     */
    private static boolean debugEnabled = false;

    /**
     * Constants not listed fall to default and return an empty string, while setLanguage maps that
     * same case to simplified Chinese. A null lang throws NullPointerException, as any switch on
     * an enum does.
     */
    public static String getLanguageCode(CaptchaConfiguration.LangType lang) {
        String ret = "";
        switch(lang) {
            case LANG_ZH_TW:
                ret = "zh-TW";
                break;
            case LANG_EN:
                ret = "en";
                break;
            case LANG_JA:
                ret = "ja";
                break;
            case LANG_KO:
                ret = "ko";
                break;
            case LANG_TH:
                ret = "th";
                break;
            case LANG_VI:
                ret = "vi";
                break;
            case LANG_FR:
                ret = "fr";
                break;
            case LANG_RU:
                ret = "ru";
                break;
            case LANG_AR:
                ret = "ar";
                break;
            case LANG_DE:
                ret = "de";
                break;
            case LANG_IT:
                ret = "it";
                break;
            case LANG_HE:
                ret = "he";
                break;
            case LANG_HI:
                ret = "hi";
                break;
            case LANG_ID:
                ret = "id";
                break;
            case LANG_MY:
                ret = "my";
                break;
            case LANG_LO:
                ret = "lo";
                break;
            case LANG_MS:
                ret = "ms";
                break;
            case LANG_PL:
                ret = "pl";
                break;
            case LANG_PT:
                ret = "pt";
                break;
            case LANG_ES:
                ret = "es";
                break;
            case LANG_TR:
                ret = "tr";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Picks a Locale with both language and country, for example LANG_VI gives vi_VN, and applies
     * it through updateLocale. Any constant not listed falls back to Locale.SIMPLIFIED_CHINESE,
     * and a null lang throws NullPointerException.
     */
    public static void setLanguage(Context context, CaptchaConfiguration.LangType lang) {
        Locale l;
        switch(lang) {
            case LANG_ZH_TW:
                l = Locale.TAIWAN;
                break;
            case LANG_EN:
                l = Locale.US;
                break;
            case LANG_JA:
                l = Locale.JAPAN;
                break;
            case LANG_KO:
                l = Locale.KOREA;
                break;
            case LANG_TH:
                l = new Locale("th", "TH");
                break;
            case LANG_VI:
                l = new Locale("vi", "VN");
                break;
            case LANG_FR:
                l = Locale.FRANCE;
                break;
            case LANG_RU:
                l = new Locale("ru", "RU");
                break;
            case LANG_AR:
                l = new Locale("ar", "SA");
                break;
            case LANG_DE:
                l = new Locale("de", "DE");
                break;
            case LANG_IT:
                l = new Locale("it", "IT");
                break;
            case LANG_HE:
                // "iw" here, and "in" for Indonesian below, are the legacy forms that older
                // java.util.Locale versions use for the "he" and "id" tags returned by
                // getLanguageCode.
                l = new Locale("iw", "IL");
                break;
            case LANG_HI:
                l = new Locale("hi", "IN");
                break;
            case LANG_ID:
                l = new Locale("in", "ID");
                break;
            case LANG_MY:
                l = new Locale("my", "MM");
                break;
            case LANG_LO:
                l = new Locale("lo", "LA");
                break;
            case LANG_MS:
                l = new Locale("ms", "MY");
                break;
            case LANG_PL:
                l = new Locale("pl", "PL");
                break;
            case LANG_PT:
                l = new Locale("pt", "PT");
                break;
            case LANG_ES:
                l = new Locale("es", "ES");
                break;
            case LANG_TR:
                l = new Locale("tr", "TR");
                break;
            default:
                l = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        updateLocale(context, l);
    }

    /**
     * Changes the configuration of the context's shared Resources in place, so every user of those
     * Resources sees the new locale once updateConfiguration runs.
     */
    private static void updateLocale(Context context, Locale l) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // API 24 起通过 LocaleList 设置语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later this also replaces the process default LocaleList, which affects
            // locale-sensitive formatting elsewhere in the process.
            LocaleList localeList = new LocaleList(l);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.createConfigurationContext(config);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 to 23 use setLocale; older versions assign the public locale field directly.
            config.setLocale(l);
        } else {
            config.locale = l;
        }
        // Runs after the branch above so the locale chosen there reaches the resources.
        resources.updateConfiguration(config, metrics);
    }

    /**
     * Formats only when debugging is on, so disabled logging costs nothing. A format that does not
     * match its arguments throws IllegalFormatException, but only in that case.
     */
    static void logDebug(String format, Object... args) {
        if (debugEnabled) {
            Log.d("Captcha",String.format(format, args));
        }
    }

    /**
     * Uses the same gating as logDebug, but logs at error level under the same "Captcha" tag.
     */
    static void logError(String format, Object... args) {
        if (debugEnabled) {
            Log.e("Captcha",String.format(format, args));
        }
    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    static void setDebugEnabled(boolean debugEnabled) {
        CaptchaUtils.debugEnabled = debugEnabled;
    }
    /**
     * Returns true only when a connectivity service exists, an active network is reported, and
     * that network is both connected and in the CONNECTED state. Reading the active network needs
     * the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected() && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }
}
