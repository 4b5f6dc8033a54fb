/*
 * Shows a permission list, made of a group header and a notification-access row, and records when
 * the page is visited. onCreate stamps accessTime, restores saved flags and builds the items.
 * onResume renders the items, and on every resume except the first it rebuilds the row so its
 * enabled or disabled status follows the current listener setting. onAuthorityEnable writes the
 * flags into the Bundle that restoreState later reads. onItemClick cancels the visit stamp, and
 * onFinish compares the stamp with the stored first-visit time to record whether the page was
 * revisited within two days.
 */
package com.zenretec.ui.settings.presenter;

import android.os.Bundle;

import com.app.core.DialogOptions;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.settings.view.IAuthoritySettingsView;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置
 */
public class AuthoritySettingsPresenterImpl implements IAuthoritySettingsPresenter {

    /**
     * 1000 × 60 × 60 × 48 = 172,800,000 ms.
     */
    private static final long TWO_DAYS_MILLIS = 1000L * 60 * 60 * 48;
    private final List<DialogOptions> items;
    private IAuthoritySettingsView view;
    private boolean reportUsageAccess;
    private boolean reportNotificationAccess;
    private boolean showUsageAccess;
    private boolean showNotificationAccess;
    private boolean notificationAccessGranted;
    private boolean usageAccessGranted;
    /**
     * Long.MAX_VALUE marks "no visit stamp pending". onItemClick resets the field to it, and
     * onFinish then writes nothing.
     */
    private long accessTime = Long.MAX_VALUE;
    /**
     * Lets the first onResume after onCreate render the freshly built items without a rebuild.
     * restoreState clears it, so after recreation even the first resume refreshes.
     */
    private boolean firstLoad = true;

    public AuthoritySettingsPresenterImpl(IAuthoritySettingsView view) {
        this.view = view;
        this.items = new ArrayList<>();
    }

    private DialogOptions createGroupItem() {
        DialogOptions item = new DialogOptions();
        item.style = 2;
        item.messageRes = R.string.authority_group;
        return item;
    }

    /**
     * The row can be cancelled only while the permission is missing. titleRes carries the enabled
     * or disabled status text.
     */
    private DialogOptions createNotificationAccessItem(boolean granted) {
        DialogOptions item = new DialogOptions();
        item.messageRes = R.string.notification_access_authority_title;
        item.buttonRes = R.string.notification_access_authority_content;
        item.iconRes = 2;
        item.cancelable = !granted;
        int statusRes = granted ? R.string.authority_enabled : R.string.authority_disabled;
        item.titleRes = statusRes;
        return item;
    }

    private DialogOptions createUsageAccessItem(boolean granted) {
        DialogOptions item = new DialogOptions();
        item.messageRes = R.string.usage_authority_title;
        item.buttonRes = R.string.usage_authority_content;
        item.iconRes = 1;
        item.cancelable = !granted;
        int statusRes = granted ? R.string.authority_enabled : R.string.authority_disabled;
        item.titleRes = statusRes;
        return item;
    }

    private void restoreState(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (null != bundle) {
            showUsageAccess = bundle.getBoolean("key_show_usage_access", false);
            showNotificationAccess = bundle.getBoolean("key_show_notification_access", false);
            reportNotificationAccess = bundle.getBoolean("key_report_notification_access", false);
            reportUsageAccess = bundle.getBoolean("key_report_usage_access", false);
            // The default is the timestamp onCreate just took, so a saved stamp overrides it. A
            // saved Long.MAX_VALUE, left by an earlier item click, stays cancelled.
            accessTime = bundle.getLong("key_access_time", accessTime);
            // 重置第一次加载页面的状态
            firstLoad = false;
        }

        // Computed once per creation. refreshItems uses this captured value to decide whether the
        // row keeps showing after the user grants access.
        notificationAccessGranted = isPermissionGranted();
    }

    private void buildItems() {

        // 已经获取权限，则不用构建列表项了
        if (showNotificationAccess || !notificationAccessGranted) {
            items.add(createGroupItem());

            if (showNotificationAccess || !notificationAccessGranted) {
                // 构建通知访问权限列表项
                boolean granted = isPermissionGranted();
                items.add(createNotificationAccessItem(granted));
            }
        }
    }

    private boolean isPermissionGranted() {
        // Counts as granted either when the device offers no notification listener or when the
        // listener is enabled.
        return !CommonUtils.isNotificationListenerAvailable() || CommonUtils.isNotificationListenerEnabled();
    }

    private void refreshItems() {
        // refreshItems relies on index 0 being the group header that buildItems added.
        if (items.size() < 1) {
            return;
        }

        List<DialogOptions> options = new ArrayList<>();
        // 权限分组
        options.add(items.get(0));

        // 刷新通知访问权限列表项
        if (showNotificationAccess || !notificationAccessGranted) {
            boolean granted = isPermissionGranted();
            options.add(createNotificationAccessItem(granted));
            // Sends the event once per page. The flag travels through the Bundle, so a recreated
            // page does not send it again.
            if (!reportNotificationAccess && granted) {
                StatisticSpec.sendEvent("permissionsettings_notification_true");
                reportNotificationAccess = true;
            }
        }
        items.clear();
        items.addAll(options);
    }

    @Override
    public void onAuthorityEnable(Bundle outState) {
        if (null != outState) {
            // Stores the negation of the grant flags. A row that was missing access when state was
            // saved therefore keeps showing after recreation, even if access was granted
            // meanwhile.
            outState.putBoolean("key_show_usage_access", !usageAccessGranted);
            outState.putBoolean("key_show_notification_access", !notificationAccessGranted);

            outState.putBoolean("key_report_notification_access", reportNotificationAccess);
            outState.putBoolean("key_report_usage_access", reportUsageAccess);

            outState.putLong("key_access_time", accessTime);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        accessTime = System.currentTimeMillis();
        restoreState(savedInstanceState);
        buildItems();
    }

    @Override
    public void onFinish() {
        // Long.MAX_VALUE as default means no first visit is stored yet.
        long firstTime = CleanConfig.getAuthorityAccessTime(Long.MAX_VALUE);
        // On the first recorded visit, only the start time is saved.
        if (accessTime != Long.MAX_VALUE && firstTime == Long.MAX_VALUE) {
            CleanConfig.setAuthorityAccessTime(accessTime);
        } else if (accessTime != Long.MAX_VALUE) {
            // Example: firstTime 0 and accessTime 100,000,000 gives in2Days true, and the stored
            // start is kept. With accessTime 200,000,000 it is false, and the start moves to this
            // visit.
            boolean in2Days = (accessTime - firstTime) < TWO_DAYS_MILLIS;
            CleanConfig.setAuthorityRevisitedInTwoDays(in2Days);
            if (!in2Days) {
                CleanConfig.setAuthorityAccessTime(accessTime);
            }
        }
    }

    @Override
    public void onItemClick() {
        // A click cancels this visit's stamp and also clears the stored first-visit time, so
        // onFinish records nothing.
        if (accessTime != Long.MAX_VALUE) {
            accessTime = Long.MAX_VALUE;
            CleanConfig.clearAuthorityAccessTime();
        }
    }

    @Override
    public void onResume() {
        if (firstLoad == false) {
            refreshItems();
        } else {
            firstLoad = false;
        }
        view.renderListData(items);
    }

}
