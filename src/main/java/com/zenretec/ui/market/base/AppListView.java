package com.zenretec.ui.market.base;

import com.melrevik.data.model.App;

import java.util.List;

public interface AppListView {
    void showAppList(List<App> list);

    void showErrorPage();
}
