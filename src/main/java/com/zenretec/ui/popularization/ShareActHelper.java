/*
 * Keeps the share campaign's state in preferences: a server switch, two cached ShareModel configs
 * stored as Gson JSON, a clicked flag and the last time the full-screen dialog was shown.
 * saveShareConfig writes both configs from a server response and setShareActSwitch stores the
 * switch. The fragment writes the show time and the clicked flag. shouldShowActivityShare reads
 * all of these back to decide whether to offer the campaign. getMyPageShareConfig always returns a
 * model, falling back to built-in defaults.
 */
package com.zenretec.ui.popularization;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenretec.data.http.model.ShareConfig;
import com.zenretec.data.http.model.ShareModel;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.util.PreferenceUtil;

/**
 * 分享活动辅助类，管理分享活动的开关、配置获取和点击状态记录
 */
public class ShareActHelper {

    /**
     * 分享活动开关缓存key，1=开启
     */
    private static final String SHARE_ACT_SWITCH_KEY = "key_share_act_switch";

    /**
     * 缓存活动分享配置的key，存储ShareModel JSON字符串
     */
    private static final String ACT_SHARE_CONFIG_KEY = "key_act_share_config";

    /**
     * 缓存我的页面分享配置的key，存储ShareModel JSON字符串
     */
    private static final String MYPAGE_SHARE_CONFIG_KEY = "key_mypage_share_config";

    /**
     * 缓存活动分享是否已点击的key
     */
    private static final String ACT_SHARE_HAS_CLICK_KEY = "key_act_share_has_click";

    /**
     * 记录分享活动弹窗上次展示时间的key
     */
    private static final String SHARE_ACT_DIALOG_LAST_TIME_KEY = "key_share_act_dialog_show_lasttime";

    /**
     * 记录分享活动全屏弹窗已展示
     */
    public static void recordDialogShown() {
        // Stored as epoch milliseconds; isDialogDue compares it against today.
        PreferenceUtil.put(SHARE_ACT_DIALOG_LAST_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * 根据上次展示时间判断弹窗是否可以再次展示
     */
    private static boolean isDialogDue() {
        // Reads 0 when no show has been recorded yet; whether that counts as due is decided by
        // DateUtils2.isDateBeforeToday.
        long lastShowTime = PreferenceUtil.get(SHARE_ACT_DIALOG_LAST_TIME_KEY, 0L);
        return DateUtils2.isDateBeforeToday(lastShowTime);
    }

    /**
     * 获取缓存的活动分享配置
     * @return ShareModel 或 null（未配置则返回null）
     */
    public static ShareModel getActivityShareConfig() {
        // An empty string means nothing is cached. A model is returned only if it parses, passes
        // isValidate and has a shareImg. A Gson exception is logged and gives null, the same as a
        // missing entry.
        String configJson = PreferenceUtil.get(ACT_SHARE_CONFIG_KEY, "");
        if (!TextUtils.isEmpty(configJson)) {
            try {
                ShareModel model = new Gson().fromJson(configJson, ShareModel.class);
                if (model != null && model.isValidate() && !TextUtils.isEmpty(model.shareImg)) {
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取缓存的我的页面分享配置
     * @return ShareModel（默认兜底或后台配置）
     */
    public static ShareModel getMyPageShareConfig() {
        String configJson = PreferenceUtil.get(MYPAGE_SHARE_CONFIG_KEY, "");
        ShareModel model = null;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                ShareModel parsed = new Gson().fromJson(configJson, ShareModel.class);
                // A null result from Gson also leaves model null and reaches the fallback below.
                model = parsed;
                // 配置无效时丢弃，使用兜底默认配置
                if (parsed != null && !parsed.isValidate()) {
                    model = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 如果没有缓存或者解析失败，返回兜底默认配置
        if (model == null) {
            model = new ShareModel();
            model.logo = "http://static.cdn.example/img/logo/523/87523_1598594594.png";
            model.title = "手机空间不足";
            model.content = "我发现了一个扩大手机空间的好方法";
            model.downLink = "https://share.cdn.example/app/pid_4/79c434AC24/index.html#/";
        }
        return model;
    }

    /**
     * 是否服务器开关开启
     * @return true=开启（1）
     */
    private static boolean isShareActSwitchOn() {
        // A missing key reads as 0, so the switch stays off until setShareActSwitch stores 1.
        int switchValue = PreferenceUtil.get(SHARE_ACT_SWITCH_KEY, Integer.valueOf(0));
        return switchValue == 1;
    }

    /**
     * 是否应该展示活动分享入口
     * 返回true的条件：
     * 1. 开关开启
     * 2. 存在缓存的活动分享配置
     * 3. 用户尚未点击过活动分享
     * 4. 弹窗展示时间满足条件
     * @return true 表示应该展示活动分享入口
     */
    public static boolean shouldShowActivityShare() {
        // 1. 检查开关是否开启
        if (!isShareActSwitchOn()) {
            return false;
        }

        // 2. 检查是否存在有效配置
        ShareModel actShare = getActivityShareConfig();
        if (actShare == null) {
            return false;
        }

        // 3. 检查是否已点击过
        if (hasClickedActShare()) {
            return false;
        }

        // 4. 检查弹窗是否到期
        if (!isDialogDue()) {
            return false;
        }

        // Example: switch stored as 1, a valid cached config with an image, no click recorded and
        // the dialog due gives true. Any one failing check returns false at once, in the order
        // shown.
        return true;
    }

    /**
     * 用户是否已经点击过活动分享
     * @return true=已点击
     */
    private static boolean hasClickedActShare() {
        // Defaults to false. Only markActShareClicked sets it and nothing in this class clears it,
        // so once it is true the campaign stays hidden.
        return PreferenceUtil.get(ACT_SHARE_HAS_CLICK_KEY, Boolean.FALSE);
    }

    /**
     * 从后台配置响应中保存分享配置到本地缓存
     * @param configResponse 后台返回的配置数据
     */
    public static void saveShareConfig(ShareConfig configResponse) {
        if (configResponse == null) {
            return;
        }

        // 保存活动分享配置
        ShareModel actShare = configResponse.activityShare;
        // Same conditions that getActivityShareConfig checks on read. An absent or invalid entry
        // leaves any previously cached config in place rather than clearing it.
        if (actShare != null && actShare.isValidate() && !TextUtils.isEmpty(actShare.shareImg)) {
            String json = new Gson().toJson(actShare);
            PreferenceUtil.put(ACT_SHARE_CONFIG_KEY, json);
            // 预加载活动分享图片
            GlideImageLoader.preload(ActivityTracker.getContext(), actShare.shareImg);
        }

        // 保存我的页面分享配置
        ShareModel myShare = configResponse.myShare;
        // The my-page config needs only isValidate, not shareImg; a rejected value likewise keeps
        // the old cache.
        if (myShare != null && myShare.isValidate()) {
            String json = new Gson().toJson(myShare);
            PreferenceUtil.put(MYPAGE_SHARE_CONFIG_KEY, json);
        }
    }

    /**
     * 标记活动分享已点击
     */
    public static void markActShareClicked() {
        PreferenceUtil.put(ACT_SHARE_HAS_CLICK_KEY, Boolean.TRUE);
    }

    /**
     * 设置分享活动开关
     * @param switchValue 1=开启
     */
    public static void setShareActSwitch(int switchValue) {
        // Stored exactly as given. Only 1 turns the campaign on, so 0 and 2 both read as off.
        PreferenceUtil.put(SHARE_ACT_SWITCH_KEY, switchValue);
    }
}
