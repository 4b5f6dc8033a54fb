/*
 * Describes one permission request given as a single string or an array, plus flags and dialog
 * configs; getPermissions unifies both forms.
 */
package com.galdetix.permissionsdk.bean;

import android.text.TextUtils;

import com.app.core.PermissionDialogInfo;

/**
 * Title: 权限请求属性字段
 */
public class PermissionRequest {

    /**
     * Android 权限字符串，单个权限
     */
    public String permission;

    /**
     * Android 权限字符串，权限组
     */
    public String[] permissions;


    /**
     * 权限联合组合
     */
    public String group;

    /**
     * 是否已授权
     */
    public boolean granted;

    /**
     * 是否必须权限
     */
    public boolean required;

    /**
     * 是否已拒绝权限时跳过
     */
    public boolean skipIfDenied;

    /**
     * 是否显示自定义弹窗
     */
    public boolean showRationale;

    public PermissionDialogInfo uiConfig;

    public PermissionDialogInfo settingUiConfig;

    /**
     * 获取权限字符串，优先返回permissions
     * @return 权限字符串
     */
    public  String[]  getPermissions(){
        // A non-empty array wins. Example: an empty array with permission set yields a one-element
        // array; with neither set, the result is null.
        if (permissions != null && permissions.length > 0) {
            return permissions;
        }
        if (!TextUtils.isEmpty(permission)){
            return new  String[]{permission};
        }
        return null;
    }


}
