/*
 * Plain holder for one permission's name, texts, icon and grant state, with no logic.
 */
package com.galdetix.permissionsdk.bean;

import android.graphics.drawable.Drawable;

public class PermissionItem {
    /**
     * 权限名称
     */
    public  String  name;
    /**
     * 权限文案
     */
    public  String  description;

    /**
     * 权限文案
     */
    public  String  label;

    /**
     * 权限图标
     */
    public Drawable  icon;

    /**
     * 是否已授予权限
     */
    public boolean enabled;
}
