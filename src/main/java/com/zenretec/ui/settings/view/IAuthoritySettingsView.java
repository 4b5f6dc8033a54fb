package com.zenretec.ui.settings.view;

import com.app.core.DialogOptions;

import java.util.List;

/**
 * 权限设置View
 *
 */

public interface IAuthoritySettingsView {
    /**
     * 更新设置信息
     *
     * @param data 设置数据
     */
    void renderListData(List<DialogOptions> data);
}
