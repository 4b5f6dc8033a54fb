package com.zenretec.ui.usage.adapter;

import android.app.Activity;

import com.melrevik.data.model.App;
import com.zenretec.ui.market.base.AppListAdapterNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用找回列表：先列出已卸载可找回的应用，再列出推荐的热门应用
 */
public class RetrieveAppAdapter extends AppListAdapterNew {

    public RetrieveAppAdapter(Activity activity) {
        super(activity);
    }

    public void setData(List<App> uninstalledApps, List<App> hotApps) {
        List<App> apps = new ArrayList<>();
        if (uninstalledApps != null) {
            apps.addAll(uninstalledApps);
        }
        if (hotApps != null) {
            apps.addAll(hotApps);
        }
        setAppList(apps);
    }
}
