/*
 * Supplies date helpers for the day flags and time-window keys of the limit counters. It also
 * translates internal result codes into the public codes written into TokenRet JSON.
 * buildTokenRetJson maps the code only while the static useMappedCode flag is true.
 */
package com.mobile.auth;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ResultCodeUtils {
    /**
     * Read on every buildTokenRetJson call. When false, raw codes pass through unchanged.
     */
    public static boolean useMappedCode = true;

    /**
     * Exact string comparison, so only a value in the same yyyy-MM-dd form can match.
     */
    public static boolean isToday(String str) {
        return getCurrentDate().equals(str);
    }

    /**
     * Formats the current local date with the device's default time zone.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // Key of the current date, split into windows of the given number of hours.
    public static String getDateKey(int i) {
        // A zero window gives a plain daily key. This also avoids dividing by zero below.
        if (i == 0) {
            return getCurrentDate();
        }
        // Calendar field 11 is HOUR_OF_DAY. At 14:00 with a 6-hour window, 14 / 6 is 2, so the key
        // ends in "-6-2". The result is the same from 12:00 to 17:59.
        return getCurrentDate() + "-" + i + "-" + (Calendar.getInstance().get(
                11) / i);
    }

    /**
     * Codes not listed are returned unchanged, so new internal codes reach callers as they are.
     */
    public static String mapResultCode(String str) {
        switch (str) {
            case "-72931":
                return "700000";
            case "-72932":
                return "700001";
            case "-10001":
                return "600002";
            case "-10002":
                return "600004";
            case "-10003":
                return "600005";
            case "-10004":
                return "600006";
            case "-10005":
                return "600007";
            case "-10006":
                return "600008";
            case "-10007":
                return "600009";
            case "-10008":
                return "600010";
            case "-10009":
                return "600013";
            case "-10010":
                return "600014";
            case "6000":
                return "600001";
            case "8000":
                return "600000";
        }
        return str;
    }

    public static String buildTokenRetJson(String str, String str2) {
        TokenRet tokenRet = new TokenRet();
        if (useMappedCode) {
            str = mapResultCode(str);
        }
        tokenRet.setCode(str);
        tokenRet.setMsg(str2);
        return JSON.toJSONString(tokenRet);
    }
}
