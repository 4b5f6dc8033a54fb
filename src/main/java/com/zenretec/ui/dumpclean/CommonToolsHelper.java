/*
 * Stores the common-functions list as Gson JSON in CacheUtils under one key and reads it back,
 * keeps the display limit in CleanConfig, and offers installed-app checks and the recommend-tag
 * type codes that RecommendTagHelper maps to labels.
 */
package com.zenretec.ui.dumpclean;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.app.core.DensityUtil;
import com.zenretec.data.model.CommonFunctionData;
import com.zenretec.util.CacheUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonToolsHelper {
    private static final String COMMON_FUNCTIONS_KEY = "commonFunctions";
    public static final int TYPE_NEW = 1; // 新品
    public static final int TYPE_FIRST = 2; // 首发
    /**
     * Has no case in RecommendTagHelper, so a tag of this type is hidden.
     */
    public static final int TYPE_OTHER_3 = 3;
    public static final int TYPE_SPECIAL = 4; // 精品
    public static final int TYPE_HOT = 5;     // 热门
    public static final int TYPE_TREND = 6;    // 热搜

    public static void saveCommonFunctions(List<CommonFunctionData> functions) {
        // A null list or a failed serialisation stores an empty string, which overwrites any
        // earlier cached list.
        String result = "";
        if (functions != null) {
            try {
                result = new Gson().toJson(functions);
            } catch (Throwable e) {
            }
        }
        CacheUtils.putStringAsync(COMMON_FUNCTIONS_KEY, result);
    }

    /**
     * 更新配置文件保存常用的显示个数
     */
    public static void setCommonToolsDisplay(int commontoolsDispaly) {
        CleanConfig.setCommonFunctionsLimitNum(commontoolsDispaly);
    }

    private static List<CommonFunctionData> loadCommonFunctions() {
        String json = CacheUtils.getString(COMMON_FUNCTIONS_KEY);
        // Returns null only when nothing is cached; if parsing throws, the empty list created
        // below is returned.
        if (json == null) {
            return null;
        }
        List<CommonFunctionData> functions = new ArrayList<>();
        try {
            // The TypeToken subclass keeps the generic List<CommonFunctionData> type that Gson
            // needs and that erasure would otherwise lose.
            functions = new Gson().fromJson(json, new TypeToken<List<CommonFunctionData>>() {
            }.getType());
        } catch (Throwable e) {
        }
        return functions;
    }

    private static int getCommonToolsDisplay() {
        return CleanConfig.getCommonFunctionsLimitNum();
    }

    private static boolean isFeatureSupported() {
        // Requires API level 19 or above and a notification listener reported available by
        // CommonUtils.
        return Build.VERSION.SDK_INT > 18 && CommonUtils.isNotificationListenerAvailable();
    }

    /**
     * 判断是否安装QQ
     */
    public static boolean isQqInstalled() {
        return DensityUtil.isPackageInstalled("com.tencent.mobileqq");
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWeChatInstalled() {
        return DensityUtil.isPackageInstalled("com.tencent.mm");
    }

}
