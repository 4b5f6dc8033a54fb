/*
 * Shows the phone's installed apps as a pinned-section list: the "commonly used" page (pageType 0)
 * splits apps into recently installed and other groups, each headed by a title row with a count,
 * and page type 1 lists every app under one system-apps header. The constructor only keeps a
 * reference to the caller's app list, so rows appear only after refresh(), which clears items,
 * rebuilds them through populateByPageType and notifies the list. Row clicks open an action popup
 * or launch the app. The uninstall button checks that the package is still installed before it
 * starts the system uninstall screen; otherwise it shows a dialog that removes the app from the
 * shared list and refreshes.
 */
package com.zenretec.ui.home.phonespace.child.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.common.util.UriUtil;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.home.phonespace.AppActionPopup;
import com.zenretec.ui.home.phonespace.child.InstalledAppFragment;
import com.zenretec.ui.manager.widget.PinnedSectionListView;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.util.AppUtil;
import com.zenretec.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.Collections;

public class InstalledAppAdapter extends BaseAdapter implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {


    /**
     * Row type codes read by getItemViewType; type 0 marks title rows, which isItemViewTypePinned
     * keeps pinned at the top.
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_EXTRA = 0;


    private Activity activity = null;
    /**
     * Flattened rows (headers and apps) that the list shows; refresh() rebuilds it from apps.
     */
    private ArrayList<InstalledAppFragment.AppItem> items = new ArrayList<>();
    /**
     * Shared with the caller rather than copied, so removals in showMissingAppDialog change the
     * caller's list too.
     */
    private ArrayList<InstalledApp> apps;
    private int pageType;

    public InstalledAppAdapter(Activity activity, ArrayList<InstalledApp> infos, int pageType) {
        this.activity = activity;
        this.apps = infos;
        this.pageType = pageType;
    }

    /**
     * 是否为最近安装的应用（三天内）
     */
    private boolean isRecentlyInstalled(long time) {
        long now = System.currentTimeMillis();
        // The window is 259,200,000 ms; an app updated 2 days ago gives a difference of about
        // 172,800,000 and counts as recent.
        if (now - time <= 3 * 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 按页面类型整理应用数据：0 为常用应用，1 为系统应用
     */
    private void populateByPageType(final ArrayList<InstalledApp> allApps) {
        if (allApps == null) return;
        // Any other page type leaves items empty, so the list shows nothing.
        switch (pageType) {
            case 0://常用应用数据筛选
                buildSectionedList(allApps);
                break;
            case 1:
                addSystemAppsSection(allApps);
                break;
        }
    }

    private void addSystemAppsSection(final ArrayList<InstalledApp> sysApps) {
        if (sysApps == null) return;
        for (int i = 0; i < sysApps.size(); i++) {
            items.add(new InstalledAppFragment.AppItem(TYPE_APP, sysApps.get(i)));
        }
        // The header is added last at index 0 so it is skipped when there are no apps and sits
        // above them when there are.
        if (!items.isEmpty()) {
            String strTitle = activity.getResources().getString(R.string.install_sys_apps_count);
            items.add(0, createHeader(strTitle));
        }
    }


    private void buildSectionedList(final ArrayList<InstalledApp> allApps) {
        if (allApps == null) return;
        // Sorts first so both groups keep the same descending order after the split below.
        addAppsSorted(allApps);
        ArrayList<InstalledAppFragment.AppItem> recentAppList = new ArrayList<>();
        ArrayList<InstalledAppFragment.AppItem> normalAppList = new ArrayList<>();
        // Splits by lastUpdateTime. For example, 5 apps with 2 updated within three days become a
        // recent header, 2 rows, a common header and 3 rows, 7 rows in all.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            InstalledAppFragment.AppItem item = items.get(i);
            if (isRecentlyInstalled(item.app.lastUpdateTime)) {
                recentAppList.add(item);
            } else {
                normalAppList.add(item);
            }
        }
        items.clear();
        if (!recentAppList.isEmpty()) {
            // The count is formatted before the header is inserted, so it counts only apps.
            recentAppList.add(0, createHeader(String.format(activity.getResources().getString(R.string.recently_installed_apps_num), recentAppList.size())));
            items.addAll(recentAppList);
        }
        if (!normalAppList.isEmpty()) {
            normalAppList.add(0, createHeader(String.format(activity.getResources().getString(R.string.commonly_used_apps_num), normalAppList.size())));
            items.addAll(normalAppList);
        }
        normalAppList.clear();
        recentAppList.clear();
    }

    private InstalledAppFragment.AppItem createHeader(String title) {
        if (TextUtils.isEmpty(title)) return null;
        // 分组标题使用类型 0，可被固定显示
        InstalledAppFragment.AppItem item = new InstalledAppFragment.AppItem(0);
        item.title = title;
        return item;
    }

    private void addAppsSorted(ArrayList<InstalledApp> allApps) {
        if (allApps == null) return;
        for (int i = 0; i < allApps.size(); i++) {
            items.add(new InstalledAppFragment.AppItem(TYPE_APP, allApps.get(i)));
        }
        // Uses AppItem's own ordering, then reverses it so the list runs in descending order.
        Collections.sort(items);
        Collections.reverse(items);
    }

    private void showMissingAppDialog(final InstalledApp app) {
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setTitleText(R.string.alert).setMessage("该应用不存在")
                .setSingleButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Drops the stale app from the shared source list; refresh() then rebuilds
                        // the sections so the header counts match.
                        apps.remove(app);
                        refresh();//数据已经改变，通知重新加载
                    }
                })
                .show();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public InstalledAppFragment.AppItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder helper;
        // Title rows use their own layout and get no click handlers.
        if (getItem(position).isHeader()) {
            helper = CommonViewHolder.get(activity, convertView, parent, R.layout.listview_base_show, position);
            helper.setText(R.id.tv_head, getItem(position).title);
            return helper.getConvertView();
        }

        helper = CommonViewHolder.get(activity, convertView, parent, R.layout.installed_app_listview_item, position);
        InstalledApp installedapp = getItem(position).app;
        //初始化应用名称
        helper.setText(R.id.appname, installedapp.appName);
        //初始化应用版本
        //去除版本号为V开头的脏数据问题
        if (!TextUtils.isEmpty(installedapp.versionName) && (installedapp.versionName.startsWith("V") || installedapp.versionName.startsWith("v"))) {
            installedapp.versionName = installedapp.versionName.substring(1);
        }
        helper.setText(R.id.appversion, "V" + AppUtil.formatVersionName(installedapp.versionName));

        helper.setImageUri(R.id.icon, UriUtil.parseUriOrNull("app://" + installedapp.packageName));

        View view;
        // On the commonly used page a row click opens the action popup and the uninstall button
        // shows; on other pages the button is hidden and a row click launches the app.
        if (pageType == 0) {
            view = helper.setVisibility(R.id.uninstall_btn, View.VISIBLE);
            helper.getConvertView().setOnClickListener(new AppOptionsClickListener(installedapp));
        } else {//其他页面不显示卸载按钮
            view = helper.setVisibility(R.id.uninstall_btn, View.GONE);
            helper.getConvertView().setOnClickListener(new AppLaunchClickListener(installedapp));
        }

        view.setOnClickListener(this);
        // The plain tag holds the row position that onClick parses; the keyed tag is stored
        // separately and does not overwrite it.
        view.setTag(position);
        view.setTag(view.getId(), "uninstall_button");
        return helper.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void refresh() {
        if (items != null) {
            items.clear();
        }
        populateByPageType(apps);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_EXTRA;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the button's tag and is checked against the current row count
        // before use.
        int pos = -1;
        Object tag = v.getTag();

        if (tag != null) {//卸载应用
            if ((pos = Integer.parseInt(tag.toString())) >= 0 && pos < getCount()) {
                final InstalledApp app = getItem(pos).app;
                if (app != null) {
                    Uri uri = Uri.parse("package:" + app.packageName);
                    app.traceInfo = getItem(pos).app.traceInfo;
                    try {
                        // getPackageInfo throws NameNotFoundException for a package that is gone,
                        // so both branches lead to the missing-app dialog.
                        if (activity.getPackageManager().getPackageInfo(app.packageName, 0) != null) {
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
                            activity.startActivity(uninstallIntent);
                        } else {
                            showMissingAppDialog(app);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        showMissingAppDialog(app);
                    }
                }
            }
        }
        // Sent on every button click, whether or not an uninstall starts.
        StatisticSpec.sendNewEvent("click", "spaceTab", "main", "appClean");
    }

    /**
     * Row click handler for the commonly used page; it holds the app bound to that row when
     * getView ran.
     */
    private class AppOptionsClickListener implements View.OnClickListener {

        private InstalledApp app;

        public AppOptionsClickListener(InstalledApp app) {
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            new AppActionPopup(activity, null, app).show();
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("spaceTab")
                    .setPageName("main")
                    .setPosition("app")
                    .build()
            );
        }
    }

    /**
     * Row click handler for other pages; it launches the stored app's package and sends the same
     * click event as the uninstall button.
     */
    private class AppLaunchClickListener implements View.OnClickListener {

        InstalledApp app;

        public AppLaunchClickListener(InstalledApp app) {
            this.app = app;
        }

        @Override
        public void onClick(View view) {
            if (app != null) {
                AppUtil.launchApp(activity, app.packageName);
                StatisticSpec.sendNewEvent("click", "spaceTab", "main", "appClean");
            }
        }
    }

}
