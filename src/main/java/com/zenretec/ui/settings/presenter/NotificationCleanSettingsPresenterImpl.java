/*
 * Keeps the per-app list for notification cleaning. Apps from getUpdatedApps become enabled or
 * disabled rows according to the ignored-packages set. Apps from getInstalledApps, plus
 * system-signed apps moved over, become enabled or "other" rows according to the whitelist.
 * allItems is the concatenation enabled, disabled, other, each part sorted. onInstall and
 * onUninstall patch the parts instead of reloading, onSwitcherClick flips one row and persists it
 * through CleanConfig, and onMasterSwitch toggles the feature. onViewCreated must load the items
 * before onActivityCreated renders them.
 */
package com.zenretec.ui.settings.presenter;

import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.app.core.MediaItemInfo;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.settings.SettingUtils;
import com.zenretec.ui.settings.view.INotificationCleanSettingsView;
import com.zenretec.util.CleanConfig;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationCleanSettingsPresenterImpl implements INotificationCleanSettingsPresenter {

    /**
     * The list the view shows. Click positions index into it, and it holds the same MediaItemInfo
     * objects as the three parts below.
     */
    private final List<MediaItemInfo> allItems;
    private final List<MediaItemInfo> disabledItems;
    private final List<MediaItemInfo> enabledItems;
    private final List<MediaItemInfo> otherItems;
    private INotificationCleanSettingsView view;

    public NotificationCleanSettingsPresenterImpl(INotificationCleanSettingsView view) {
        this.view = view;
        this.allItems = new ArrayList<>();
        this.disabledItems = new ArrayList<>();
        this.enabledItems = new ArrayList<>();
        this.otherItems = new ArrayList<>();
    }

    private void loadItems() {
        // When the feature is off, the lists are only cleared and stay empty.
        boolean started = CleanConfig.isEnableCleanNotification();

        if (allItems.size() != 0) {
            allItems.clear();
            enabledItems.clear();
            disabledItems.clear();
            otherItems.clear();
        }

        ConcurrentHashMap<String, InstalledApp> notificationMap = AppDataCenter.getInstance().getUpdatedApps();
        ConcurrentHashMap<String, InstalledApp> otherMap = AppDataCenter.getInstance().getInstalledApps();

        if (started) {
            Set<String> disabledPkgs = SettingUtils.getIgnoredPackages();
            Set<String> otherPkgs = SettingUtils.getPackageWhitelist();
            MediaItemInfo info;

            for (Map.Entry<String, InstalledApp> entry : notificationMap.entrySet()) {
                if (entry == null || entry.getKey() == null) {
                    continue;
                }

                InstalledApp app = entry.getValue();
                if (app == null) {
                    continue;
                }

                // 系统签名的应用归入其他列表
                if (app.isSignedWithSysSignature) {
                    // System-signed apps are put into otherMap so the second loop classifies them
                    // by the whitelist rather than the ignored set.
                    otherMap.put(entry.getKey(), entry.getValue());
                    continue;
                }

                info = new MediaItemInfo();
                info.mimeType = entry.getKey();
                info.uri = UriUtil.parseUriOrNull("app://" + info.mimeType);
                info.path = app.appName;
                // Apps from getUpdatedApps are enabled unless their package is in the ignored set.
                boolean selected = !disabledPkgs.contains(info.mimeType);
                info.title = ActivityTracker.getContext().getString(selected ? R.string.clean_notification_sub_content : R.string.disable_clean_notification_content);
                info.selected = selected;
                if (selected) {
                    enabledItems.add(info);
                } else {
                    disabledItems.add(info);
                }
            }

            for (Map.Entry<String, InstalledApp> entry : otherMap.entrySet()) {
                if (entry == null) {
                    continue;
                }

                InstalledApp app = entry.getValue();
                if (app == null) {
                    continue;
                }

                info = new MediaItemInfo();
                info.mimeType = entry.getKey();
                info.uri = UriUtil.parseUriOrNull("app://" + info.mimeType);
                info.path = app.appName;
                // The default is the reverse for other apps: they are enabled only when
                // whitelisted.
                boolean selected = otherPkgs.contains(info.mimeType);
                info.title = ActivityTracker.getContext().getString(selected ? R.string.clean_notification_sub_content : R.string.disable_clean_notification_content);
                info.selected = selected;
                if (selected) {
                    enabledItems.add(info);
                } else {
                    otherItems.add(info);
                }
            }

            // If every part is empty, allItems is left empty and onActivityCreated renders
            // nothing.
            if (enabledItems.isEmpty() && disabledItems.isEmpty() && otherItems.isEmpty()) {
                return;
            }

            sortItems(enabledItems);
            sortItems(disabledItems);
            sortItems(otherItems);

            allItems.addAll(enabledItems);
            allItems.addAll(disabledItems);
            allItems.addAll(otherItems);
        }
    }

    private void sortItems(List<MediaItemInfo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Rows with a null item or empty path go last, and the rest sort in descending
        // String.compareTo order. For example, "Alpha" against "Beta" compares negative, returns
        // 1, and "Beta" comes first. The comparison is case-sensitive, since it uses UTF-16 code
        // units.
        Collections.sort(items, new Comparator<MediaItemInfo>() {
            @Override
            public int compare(MediaItemInfo o1, MediaItemInfo o2) {
                if ((o1 == null || TextUtils.isEmpty(o1.path)) && (o2 == null || TextUtils.isEmpty(o2.path))) {
                    return 0;
                }

                if (o1 == null || TextUtils.isEmpty(o1.path)) {
                    return 1;
                }

                if (o2 == null || TextUtils.isEmpty(o2.path)) {
                    return -1;
                }

                int val = o1.path.compareTo(o2.path);
                if (val < 0) {
                    return 1;
                } else if (val > 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    @Override
    public void onActivityCreated() {
        if (view != null) {
            view.renderSettingsData(allItems);
        }
    }

    @Override
    public void onInstall(String packageName) {
        int oldCount = allItems.size();
        // An install is ignored while nothing is loaded. The package only appears on the next full
        // load.
        if (TextUtils.isEmpty(packageName) || oldCount == 0) {
            return;
        }

        boolean started = CleanConfig.isEnableCleanNotification();
        if (!started) {
            return;
        }

        ConcurrentHashMap<String, InstalledApp> notificationMap = AppDataCenter.getInstance().getUpdatedApps();
        InstalledApp app = AppDataCenter.getInstance().getInstalledApp(packageName);
        if (app == null) {
            return;
        }

        Set<String> disabledPkgs = SettingUtils.getIgnoredPackages();
        Set<String> otherPkgs = SettingUtils.getPackageWhitelist();

        MediaItemInfo info = new MediaItemInfo();
        info.uri = UriUtil.parseUriOrNull("app://" + packageName);
        info.path = app.appName;
        info.mimeType = packageName;

        // A ConcurrentHashMap is an AbstractMap, so the cast holds. The same test loadItems uses
        // decides whether the package is a notification app or an "other" app.
        if (((AbstractMap<String, InstalledApp>) notificationMap).keySet().contains(packageName) && !app.isSignedWithSysSignature) {
            boolean disabled = disabledPkgs.contains(packageName);
            if (disabled) {
                info.title = ActivityTracker.getContext().getString(R.string.disable_clean_notification_content);
                info.selected = false;
                disabledItems.add(info);
                sortItems(disabledItems);
            } else {
                info.title = ActivityTracker.getContext().getString(R.string.clean_notification_sub_content);
                info.selected = true;
                enabledItems.add(info);
                sortItems(enabledItems);
            }
        } else {
            boolean selected = otherPkgs.contains(packageName);
            if (!selected) {
                info.title = ActivityTracker.getContext().getString(R.string.disable_clean_notification_content);
                info.selected = false;
                otherItems.add(info);
                sortItems(otherItems);
            } else {
                info.title = ActivityTracker.getContext().getString(R.string.clean_notification_sub_content);
                info.selected = true;
                enabledItems.add(info);
                sortItems(enabledItems);
            }
        }

        // Rebuilds allItems in the enabled, disabled, other order that loadItems uses, so
        // positions stay consistent with the parts.
        List<MediaItemInfo> temp = new ArrayList<>();
        temp.addAll(enabledItems);
        temp.addAll(disabledItems);
        temp.addAll(otherItems);

        allItems.clear();
        allItems.addAll(temp);

        if (view != null && started) {
            view.renderSettingsData(allItems);
        }
    }

    @Override
    public boolean onMasterSwitch() {
        // The method returns the new state, which is the inverse of the stored one.
        boolean started = CleanConfig.isEnableCleanNotification();

        CleanConfig.setEnableCleanNotification(!started);
        // Turning the feature off renders an empty list but leaves allItems as it was. Turning it
        // on reloads from the data center.
        List<MediaItemInfo> items = new ArrayList<>();
        if (!started) {
            loadItems();
            items = allItems;
        }

        if (view != null) {
            view.renderSettingsData(items);
        }

        if (started) {
            StatisticSpec.sendEvent("notificationclean_settings_closeall");
        }
        return !started;
    }

    @Override
    public void onSwitcherClick(int position) {
        int count = allItems.size();
        if (position < 0 || position >= count) {
            return;
        }

        // The position indexes allItems, which the view rendered last.
        MediaItemInfo info = allItems.get(position);
        // An empty HashSet is the default when nothing is stored, which triggers the seeding
        // below.
        Set<String> set = CleanConfig.getDisableCleanPackage(new HashSet<String>());
        if (info.selected) {
            // An empty stored set is seeded from SettingUtils.getIgnoredPackages() with this
            // change applied, rather than storing the single package.
            if (set.isEmpty()) {
                set = SettingUtils.getIgnoredPackages();
                set.add(info.mimeType);
                CleanConfig.addDisableCleanPackages(set.toArray(new String[0]));
            } else {
                CleanConfig.addDisableCleanPackages(info.mimeType);
            }
            // Disabling a package removes it from the blacklist, and enabling one (below) adds it.
            // The two stored sets move in opposite directions.
            CleanConfig.removeNotificationCleanBlacklist(info.mimeType);
            info.selected = false;
            info.title = ActivityTracker.getContext().getString(R.string.disable_clean_notification_content);
        } else {
            // Re-enabling also seeds an empty store, this time from the ignored set minus this
            // package. If that leaves nothing, an empty array is passed.
            if (set.isEmpty()) {
                set = SettingUtils.getIgnoredPackages();
                set.remove(info.mimeType);
                CleanConfig.addDisableCleanPackages(set.toArray(new String[0]));
            } else {
                CleanConfig.removeDisableCleanPackage(info.mimeType);
            }
            CleanConfig.addNotificationCleanBlacklist(info.mimeType);
            info.selected = true;
            info.title = ActivityTracker.getContext().getString(R.string.clean_notification_sub_content);
        }

        if (view != null) {
            view.renderSettingsData(allItems);
        }

        // An event is sent only when a package is turned off. Its name is suffixed with the
        // package.
        if (!info.selected) {
            StatisticSpec.sendEvent("notificationclean_settings_close_" + info.mimeType);
        }
    }

    @Override
    public void onUninstall(String packageName) {
        if (TextUtils.isEmpty(packageName) || allItems.size() == 0) {
            return;
        }

        MediaItemInfo temp;
        // Removes the first row whose package matches. The same object is then taken out of
        // whichever part holds it, using List.remove(Object).
        for (Iterator<MediaItemInfo> iterator = allItems.iterator(); iterator.hasNext(); ) {
            temp = iterator.next();
            if (!packageName.equals(temp.mimeType)) {
                continue;
            }

            iterator.remove();
            enabledItems.remove(temp);
            disabledItems.remove(temp);
            otherItems.remove(temp);
            break;
        }

        // The view is redrawn only while the feature is on. Otherwise it keeps the empty list from
        // onMasterSwitch.
        if (view != null && CleanConfig.isEnableCleanNotification()) {
            view.renderSettingsData(allItems);
        }
    }

    @Override
    public void onViewCreated() {
        // Only loads the items. Rendering waits for onActivityCreated.
        loadItems();
    }

}
