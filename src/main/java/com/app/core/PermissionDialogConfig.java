/*
 * Carries a permission dialog's data in public mutable fields: denied PermissionItems, title,
 * subtitle, message and button texts, request code, settings flag, style, display entries and the
 * dialog instance.
 */
package com.app.core;

import com.galdetix.permissionsdk.bean.PermissionDisplayInfo;
import com.galdetix.permissionsdk.bean.PermissionItem;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import java.util.List;

public class PermissionDialogConfig extends RecordInfo {
    public List<PermissionItem> deniedPermissions;
    public String title;
    public String teenagerProtectionTitle;

    public String subtitle;
    public String message;
    public String iconName;
    public String positiveText;
    public String negativeText;
    public String guideText;

    public int requestCode;

    public boolean showSettings;
    public int dialogStyle;
    public List<PermissionDisplayInfo> permissionItems;
    public AbstractPmsDialog dialog;
}
