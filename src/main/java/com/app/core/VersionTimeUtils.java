package com.app.core;

import android.text.TextUtils;

import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Times kept per installed version for the update request: first start and last ignore.
 */
public class VersionTimeUtils {

    public static void recordFirstStartTime() {
        String key = PackageUtil.getVersionCode() + "_first_start_time";
        if (SPUtil.getValue(key, 0L) == 0L) {
            SPUtil.setValue(key, System.currentTimeMillis());
        }
    }

    public static void saveIgnoreTime() {
        SPUtil.setValue(PackageUtil.getVersionCode() + "_ignore_time", System.currentTimeMillis());
    }

    /**
     * "100, 101" gives [100, 101]; null or empty gives an empty list.
     */
    public static List<String> parseCommaList(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        for (String item : text.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    public static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
