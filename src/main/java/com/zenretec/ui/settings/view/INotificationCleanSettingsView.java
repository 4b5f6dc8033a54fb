/*
 * View contract that receives the MediaItemInfo rows to display.
 */
package com.zenretec.ui.settings.view;

import com.app.core.MediaItemInfo;

import java.util.List;

public interface INotificationCleanSettingsView {
    void renderSettingsData(List<MediaItemInfo> data);
}
