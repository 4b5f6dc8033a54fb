/*
 * View contract for the settings list: it receives SettingItem data and refreshes its display.
 */
package com.zenretec.ui.settings.view;

import com.zenretec.ui.settings.SettingItem;

import java.util.List;

/**
 * setting设置相关View
 *
 */

public interface ISettingsView {
    /**
     * 更新设置信息
     *
     * @param settingItems 设置数据
     */
    void renderData(List<SettingItem> settingItems);

    /**
     * Redraws the list that is shown without passing new data.
     */
    void notifyDataSetChanged();
}
