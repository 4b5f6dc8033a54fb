/*
 * Plain holder of two show flags and two dialog configs for a privacy prompt.
 */
package com.galdetix.permissionsdk.bean;

import com.app.core.PermissionDialogConfig;

public class PrivacyConfig {
    public boolean userFromUpdateShow;
    public boolean forceShow;
    public PermissionDialogConfig privacyUIConfig;
    public PermissionDialogConfig privacyWarningUIConfig;
}
