/*
 * Builds permission and privacy-dialog statistic event names by joining fixed keyword fragments,
 * then sends them through the statistic app client. Most report methods share one pattern. They
 * shorten the permission name with extractSimpleName and pick a launch prefix when status is 0 or
 * the runtime prefix otherwise. Then they append keywords and, at runtime only, a non-empty
 * remark, and hand the name to sendEvent. The launch prefix depends on the static
 * showPermissionGuide flag, which is false (giving normal_launch#) until loadPreference runs.
 * sendEvent drops any name whose lowercase form appears in VALID_EVENT_KEYS.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

import java.util.Arrays;

/**
 * 权限事件上报器
 * 负责构建和发送权限相关的统计事件
 */
public class PermissionEventReporter {
    
    // ==================== 事件前缀标识 ====================
    
    /**
     * 首次启动前缀
     */
    private static final String FIRST_LAUNCH_PREFIX = "first_launch#";
    
    /**
     * 运行时前缀
     */
    private static final String RUNTIME_PREFIX = "runtime#";
    
    /**
     * 正常启动前缀
     */
    private static final String NORMAL_LAUNCH_PREFIX = "normal_launch#";
    
    // ==================== 权限状态关键词 ====================
    
    /**
     * 已授权
     */
    private static final String GRANTED_PREFIX = "granted#";
    
    /**
     * 拒绝
     */
    private static final String DENIED_PREFIX = "denied#";
    
    /**
     * 去设置
     */
    private static final String GO_SETTING_PREFIX = "go_setting#";
    
    /**
     * 去请求权限
     */
    private static final String REQUEST_PREFIX = "request#";
    
    /**
     * 永久拒绝
     */
    private static final String FOREVER_DENIED_PREFIX = "forever_denied#";
    
    /**
     * 授权成功
     */
    private static final String AUTHOR_SUCCESS = "author_success";
    
    /**
     * 发起授权
     */
    private static final String CALL_AUTHOR = "call_author";
    
    // ==================== 弹窗关键词 ====================
    
    /**
     * 权限警告弹窗后缀
     */
    public static final String WARNING_DIALOG_SUFFIX = "#warning_dialog";
    
    /**
     * 权限警告弹窗
     */
    public static final String WARNING_DIALOG = "warning_dialog";
    
    /**
     * 前往设置弹窗
     */
    public static final String SETTING_DIALOG = "setting_dialog";
    
    /**
     * 隐私弹窗
     */
    public static final String PRIVACY_DIALOG = "privacy_dialog";
    
    /**
     * 隐私权限警告弹窗
     */
    public static final String PRIVACY_WARNING_DIALOG = "privacy_warning_dialog";
    
    /**
     * 关闭
     */
    public static final String CLOSE_EVENT = "#close";
    
    /**
     * 同意
     */
    public static final String AGREE_SUFFIX = "#agree";
    
    /**
     * 不同意
     */
    public static final String DISAGREE_SUFFIX = "#disagree";
    
    /**
     * 隐私
     */
    public static final String PRIVACY_SUFFIX = "#privacy";
    
    /**
     * 青少年
     */
    public static final String TEENAGER_SUFFIX = "#teenager";
    
    /**
     * 协议
     */
    public static final String PROTOCOL_SUFFIX = "#protocol";
    
    // ==================== 操作关键词 ====================
    
    /**
     * 展示
     */
    private static final String SHOW_INFIX = "#show#";
    
    /**
     * 点击
     */
    private static final String CLICK_INFIX = "#click#";
    
    /**
     * 我知道了
     */
    public static final String KNOWN_SUFFIX = "#known";
    
    /**
     * 前往设置授权
     */
    public static final String GO_SETTING_SUFFIX = "#go_setting";
    
    /**
     * 暂时不设置
     */
    public static final String NOT_SETTING_SUFFIX = "#not_setting";

    // ==================== 不上报事件列表 ====================
    
    /**
     * 列表中的事件 key（按小写比较）不上报
     */
    private static final String[] VALID_EVENT_KEYS = new String[]{
            "runtime#denied#access_coarse_location",
            "runtime#denied#access_coarse_location#warning_dialog",
            "runtime#go_setting#granted#access_fine_location",
            "runtime#denied#access_fine_location",
            "runtime#denied#access_fine_location#warning_dialog",
            "runtime#forever_denied#access_coarse_location",
            "runtime#forever_denied#access_fine_location",
            "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location",
            "runtime#forever_denied#access_fine_location",
            "runtime#go_setting#denied#access_coarse_location",
            "runtime#go_setting#denied#access_fine_location",
            "runtime#granted#access_fine_location#warning_dialog",
            "runtime#request#access_coarse_location",
            "runtime#request#access_coarse_location#warning_dialog",
            "runtime#request#access_fine_location",
            "runtime#request#access_fine_location#warning_dialog",
            "runtime#setting_dialog#go_setting#click#access_coarse_location",
            "runtime#setting_dialog#go_setting#click#access_fine_location",
            "runtime#setting_dialog#not_setting#click#access_coarse_location",
            "runtime#setting_dialog#not_setting#click#access_fine_location",
            "runtime#setting_dialog#show#access_coarse_location",
            "runtime#setting_dialog#show#access_fine_location",
            "runtime#warning_dialog#known#click#access_coarse_location",
            "runtime#warning_dialog#known#click#access_fine_location",
            "runtime#warning_dialog#show#access_coarse_location",
            "runtime#warning_dialog#show#access_fine_location",
            "runtime#go_setting#granted#access_coarse_location",
            "runtime#granted#access_coarse_location",
            "runtime#granted#access_coarse_location#warning_dialog",
            "runtime#granted#access_fine_location"
    };

    /**
     * 是否使用首次启动前缀（读取自权限引导开关）
     */
    private static boolean showPermissionGuide;
    
    private PermissionEventReporter() {
        // 工具类，禁止实例化
    }
    
    /**
     * 读取权限引导开关，决定启动时事件的前缀
     */
    public static void loadPreference() {
        // A missing preference reads as true, giving first_launch#. Call this before any
        // launch-time report, since the flag is false until it runs.
        showPermissionGuide = PermissionPrefs.getBoolean("show_permission_guide_key", true);
    }
    
    /**
     * 从完整权限名提取简短名称
     * 例如：android.permission.ACCESS_COARSE_LOCATION -> ACCESS_COARSE_LOCATION
     */
    private static String extractSimpleName(String fullName) {
        // Empty or null input yields null, which later concatenation writes into event names as
        // the text "null".
        if (TextUtils.isEmpty(fullName)) {
            return null;
        }
        
        try {
            // Splits on literal dots (the regex escape is required) and keeps the last segment. A
            // name without dots comes back whole, and "." alone splits to an empty array, giving
            // null.
            String[] parts = fullName.split("\\.");
            return parts.length > 0 ? parts[parts.length - 1] : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 上报「永久拒绝」事件
     * 
     * @param context 上下文
     * @param dialogKey 弹窗标识后缀（如 WARNING_DIALOG_SUFFIX）
     * @param permissionName 权限名称
     * @param status 状态：0=启动时，其他=运行时
     * @param remark 备注信息，仅运行时追加
     */
    public static void reportForeverDenied(Context context, String dialogKey, String permissionName, int status, String remark) {
        // Runtime example: WARNING_DIALOG_SUFFIX, android.permission.ACCESS_FINE_LOCATION and
        // remark "x" give runtime#forever_denied#ACCESS_FINE_LOCATION#warning_dialog#x.
        String simpleName = extractSimpleName(permissionName);
        String eventName;
        
        // Only status 0 counts as launch time; every other value, negative ones included, takes
        // the runtime branch, which alone appends the remark.
        if (status == 0) {
            // 启动时
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            // dialogKey is appended as is, so callers pass a value carrying its own leading #,
            // such as WARNING_DIALOG_SUFFIX, or an empty string; null would add the text "null".
            eventName = prefix + FOREVER_DENIED_PREFIX + simpleName + dialogKey ;
        } else {
            // 运行时（不使用场景前缀）
            eventName = RUNTIME_PREFIX + FOREVER_DENIED_PREFIX + simpleName + dialogKey + 
                       (TextUtils.isEmpty(remark) ? "" : "#" + remark);
        }
        
        sendEvent(context, eventName);
    }
    
    /**
     * 发送事件，不上报列表中的事件
     */
    private static void sendEvent(Context context, String event) {
        // A null context or an empty name sends nothing.
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }

        // Matching uses the lowercased name against entries that are all lowercase, so upper-case
        // permission names still match. For example, runtime#denied#ACCESS_COARSE_LOCATION with no
        // dialog key or remark is dropped, while adding a remark makes it differ, so it is sent.
        // Every entry starts with runtime#, so launch-time names always pass.
        if (Arrays.asList(VALID_EVENT_KEYS).contains(event.toLowerCase())) {
            return;
        }
        // A null client drops the event silently; the debug log is written only after a send.
        IWlbClient appClient = WlbStatistic.getAppClient(context);
        if (appClient != null) {
            appClient.onEvent(event);
            PermissionLog.debug(event);
        }
    }

    /**
     * 上报授权成功事件
     */
    public static void reportAuthorSuccess(Context context) {
        // No permission name and no runtime form: before loadPreference has run this gives
        // normal_launch#author_success.
        String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
        String eventName = prefix + AUTHOR_SUCCESS;
        sendEvent(context, eventName);
    }
    
    /**
     * 上报拒绝事件（用户拒绝权限申请）
     * 
     * @param context 上下文
     * @param dialogKey 弹窗标识后缀（如 WARNING_DIALOG_SUFFIX）
     * @param permissionName 权限名称
     * @param status 状态：0=启动时，其他=运行时
     * @param remark 备注信息，仅运行时追加
     */
    public static void reportDenied(Context context, String dialogKey, String permissionName, int status, String remark) {
        // Runtime example with an empty dialogKey and remark: ACCESS_FINE_LOCATION gives
        // runtime#denied#ACCESS_FINE_LOCATION, which is on the suppression list and never sent.
        String simpleName = extractSimpleName(permissionName);
        String eventName;
        
        if (status == 0) {
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            // 启动时：{前缀}denied#{权限名称}{弹窗标识}
            eventName = prefix + DENIED_PREFIX + simpleName + dialogKey;
        } else {
            // 运行时：runtime#denied#{权限名称}{弹窗标识}#{备注信息}
            eventName = RUNTIME_PREFIX + DENIED_PREFIX + simpleName + dialogKey + 
                       (TextUtils.isEmpty(remark) ? "" : "#" + remark);
        }
        
        sendEvent(context, eventName);
    }
    
    /**
     * 上报发起授权事件
     */
    public static void reportCallAuthor(Context context) {
        // Like reportAuthorSuccess, always uses a launch prefix and never runtime#.
        String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
        String eventName = prefix + CALL_AUTHOR;
        sendEvent(context, eventName);
    }
    
    /**
     * 上报点击事件（用户点击按钮）
     * 
     * @param context 上下文
     * @param permissionName 权限名称
     * @param dialogKey 弹窗标识（如 WARNING_DIALOG、SETTING_DIALOG）
     * @param action 操作标识（如 KNOWN_SUFFIX、GO_SETTING_SUFFIX）
     * @param status 状态：0=启动时，其他=运行时
     * @param remark 备注信息，仅运行时追加
     */
    public static void reportClick(Context context, String permissionName, String dialogKey, String action, int status, String remark) {
        // Here the dialog and action keys come before the permission, and dialogKey has no leading
        // #; the prefix's trailing # separates it.
        String simpleName = extractSimpleName(permissionName);
        String eventName;
        
        if (status == 0) {
            // 启动时
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            // Example: WARNING_DIALOG, KNOWN_SUFFIX, ACCESS_FINE_LOCATION and the guide flag on
            // give first_launch#warning_dialog#known#click#ACCESS_FINE_LOCATION. The same call at
            // runtime without a remark is suppressed.
            eventName = prefix + dialogKey + action + CLICK_INFIX + simpleName;
        } else {
            // 运行时
            eventName = RUNTIME_PREFIX +  dialogKey + action + CLICK_INFIX + simpleName + 
                       (TextUtils.isEmpty(remark) ? "" : "#" + remark);
        }
        
        sendEvent(context, eventName);
    }
    
    /**
     * 上报弹窗显示事件
     * 
     * @param context 上下文
     * @param permissionName 权限名称
     * @param dialogKey 弹窗标识（如 WARNING_DIALOG、SETTING_DIALOG）
     * @param status 状态：0=启动时，其他=运行时
     * @param remark 备注信息，仅运行时追加
     */
    public static void reportShow(Context context, String permissionName, String dialogKey, int status, String remark) {
        // SHOW_INFIX has # on both sides, so dialogKey is passed bare.
        String simpleName = extractSimpleName(permissionName);
        String eventName;
        
        if (status == 0) {
            // 启动时
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            // Example: SETTING_DIALOG with ACCESS_COARSE_LOCATION gives
            // normal_launch#setting_dialog#show#ACCESS_COARSE_LOCATION while the guide flag is
            // off.
            eventName = prefix  + dialogKey + SHOW_INFIX + simpleName ;
        } else {
            // 运行时
            eventName = RUNTIME_PREFIX +  dialogKey + SHOW_INFIX + simpleName + 
                       (TextUtils.isEmpty(remark) ? "" : "#" + remark);
        }
        
        sendEvent(context, eventName);
    }
    
    /**
     * 上报授权成功事件
     * 
     * @param context 上下文
     * @param dialogKey 弹窗标识后缀（如 WARNING_DIALOG_SUFFIX）
     * @param permissionName 权限名称
     * @param status 状态：0=启动时，其他=运行时
     * @param remark 备注信息，仅运行时追加
     */
    public static void reportGranted(Context context, String dialogKey, String permissionName, int status, String remark) {
        // The permission comes before dialogKey:
        // runtime#granted#ACCESS_COARSE_LOCATION#warning_dialog is suppressed, but the same name
        // with a remark is sent.
        String simpleName = extractSimpleName(permissionName);
        String eventName;
        
        if (status == 0) {
            // 启动时
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            eventName = prefix + GRANTED_PREFIX + simpleName + dialogKey;
        } else {
            // 运行时
            eventName = RUNTIME_PREFIX + GRANTED_PREFIX + simpleName + dialogKey + 
                       (TextUtils.isEmpty(remark) ? "" : "#" + remark);
        }
        
        sendEvent(context, eventName);
    }
    
    /**
     * 上报请求权限事件
     * 
     * @param context 上下文
     * @param dialogKey 弹窗标识后缀（如 WARNING_DIALOG_SUFFIX）
     * @param permissionName 权限名称
     * @param status 状态：0=启动时，其他=运行时
     * @param remark 备注信息，仅运行时追加
     */
    public static void reportRequest(Context context, String dialogKey, String permissionName, int status, String remark) {
        // Same ordering as reportGranted with request#. At runtime both location permissions, with
        // or without the warning dialog key and no remark, hit the suppression list.
        String simpleName = extractSimpleName(permissionName);
        String eventName;
        
        if (status == 0) {
            // 启动时
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            eventName = prefix + REQUEST_PREFIX + simpleName + dialogKey;
        } else {
            // 运行时
            eventName = RUNTIME_PREFIX + REQUEST_PREFIX + simpleName + dialogKey + 
                       (TextUtils.isEmpty(remark) ? "" : "#" + remark);
        }
        
        sendEvent(context, eventName);
    }

    /**
     * 上报隐私同意（隐私弹窗）
     */
    public static void reportPrivacyAgree(Context context) {
        // Fixed name privacy_dialog#agree, whatever the launch state.
        sendEvent(context, PRIVACY_DIALOG + AGREE_SUFFIX);
    }

    /**
     * 上报弹窗展示事件
     * @param event 事件关键词
     */
    public static void reportDialogShow(Context context, String event) {
        // event is used as given: PRIVACY_WARNING_DIALOG becomes privacy_warning_dialog#show, with
        // no prefix or permission added.
        sendEvent(context, event + "#show");
    }

    /**
     * 上报弹窗点击事件
     * @param event 事件关键词
     * @param action 动作关键词（如 AGREE_SUFFIX、CLOSE_EVENT）
     */
    public static void reportClickEvent(Context context, String event, String action) {
        // action carries its own leading #: PRIVACY_DIALOG with DISAGREE_SUFFIX gives
        // privacy_dialog#disagree#click.
        sendEvent(context, event + action + "#click");
    }
    
    /**
     * 上报从设置页返回后权限仍被拒绝的事件
     * 
     * @param context 上下文
     * @param permissionName 权限名称
     * @param status 状态：0=启动时，其他=运行时
     * @param remark 备注信息，仅运行时追加
     */
    public static void reportGoSettingDenied(Context context, String permissionName, int status, String remark) {
        // Takes no dialog key; names carry two state keywords, go_setting# then denied#.
        String simpleName = extractSimpleName(permissionName);
        String eventName;
        
        if (status == 0) {
            // 启动时：{前缀}go_setting#denied#{权限名称}
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            // Example with the guide flag off:
            // normal_launch#go_setting#denied#ACCESS_FINE_LOCATION. Runtime names without a remark
            // are suppressed for both location permissions.
            eventName = prefix + GO_SETTING_PREFIX + DENIED_PREFIX + simpleName ;
        } else {
            // 运行时：runtime#go_setting#denied#{权限名称}#{备注信息}
            eventName = RUNTIME_PREFIX + GO_SETTING_PREFIX + DENIED_PREFIX + simpleName + 
                       (TextUtils.isEmpty(remark) ? "" : "#" + remark) ;
        }
        
        sendEvent(context, eventName);
    }
    
    /**
     * 上报从设置页返回后权限已授权的事件
     * 
     * @param context 上下文
     * @param permissionName 权限名称
     * @param status 状态：0=启动时，其他=运行时
     * @param remark 备注信息，仅运行时追加
     */
    public static void reportGoSettingGranted(Context context, String permissionName, int status, String remark) {
        String simpleName = extractSimpleName(permissionName);
        String eventName;
        
        if (status == 0) {
            // 启动时：{前缀}go_setting#granted#{权限名称}
            String prefix = showPermissionGuide ? FIRST_LAUNCH_PREFIX : NORMAL_LAUNCH_PREFIX;
            // Runtime names without a remark for either location permission are on the suppression
            // list.
            eventName = prefix + GO_SETTING_PREFIX +  GRANTED_PREFIX + simpleName ;
        } else {
            // 运行时：runtime#go_setting#granted#{权限名称}#{备注信息}
            eventName = RUNTIME_PREFIX + GO_SETTING_PREFIX + GRANTED_PREFIX + simpleName + 
                       (TextUtils.isEmpty(remark) ? "" : "#" + remark) ;
        }
        
        sendEvent(context, eventName);
    }

}
