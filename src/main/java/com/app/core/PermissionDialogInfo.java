package com.app.core;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * Texts and look of a permission warning or settings dialog. A dialog set here is shown instead of
 * the default one.
 */
public class PermissionDialogInfo {
    public String title;
    public String subTitle;
    public String content;
    public Drawable background;
    public String positiveText;
    public String negativeText;
    public AbstractPmsDialog dialog;
}
