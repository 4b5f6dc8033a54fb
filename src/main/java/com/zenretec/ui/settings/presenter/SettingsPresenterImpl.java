/*
 * Builds the ordered list of rows for the main settings screen and tells the view when to redraw.
 * onCreate fills the list, onViewCreated hands it to the view, and refreshItems rebuilds it when
 * the conditions behind the optional rows may have changed. Each row is identified by its
 * operation code, and every row starts with switchOn false. The upgrade-check callbacks update the
 * last row in place. onSetAccessibility records a position, and the next onResume redraws once if
 * that position is still in range.
 */
package com.zenretec.ui.settings.presenter;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.ui.settings.SettingItem;
import com.zenretec.ui.settings.view.ISettingsView;
import com.zenretec.util.CleanConfig;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenterImpl implements ISettingsPresenter {

    private final List<SettingItem> items;
    private ISettingsView view;
    /**
     * Integer.MIN_VALUE means no redraw is pending.
     */
    private int pendingPosition = Integer.MIN_VALUE;

    public SettingsPresenterImpl(ISettingsView view) {
        this.view = view;
        this.items = new ArrayList<>();
    }

    /**
     * Only appends, and the order of the adds is the display order. Callers must clear first, as
     * refreshItems does, or the rows appear twice.
     */
    private void buildItems() {

        SettingItem settingsItem = new SettingItem();
        settingsItem.operation = 9;
        settingsItem.title = R.string.clean_setting_title;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        // 3
        settingsItem.operation = 3;
        settingsItem.title = R.string.ongoing_notification_title;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        settingsItem.operation = 12;
        settingsItem.title = R.string.auto_clean;
        settingsItem.switchOn = false;
        items.add(settingsItem);
        settingsItem = new SettingItem();
        settingsItem.operation = 16;
        settingsItem.title = R.string.wifi_safe_scan;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        settingsItem.operation = 13;
        settingsItem.title = R.string.application_deceive;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        settingsItem.operation = 14;
        settingsItem.title = R.string.installed_apk_clean_alert;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        settingsItem.operation = 15;
        settingsItem.title = R.string.uninstall_clean_alert;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        // The charging-protection row appears only when the cloud switch is on and
        // ChargingProtectionActivity does not ask to hide it.
        if (CleanConfig.isChargingProtectionCloudSwitch() && !ChargingProtectionActivity.shouldHideSettingItem()) {
            settingsItem = new SettingItem();
            settingsItem.operation = 11;
            settingsItem.title = R.string.charging_protection;
            settingsItem.switchOn = false;
            items.add(settingsItem);
        }
        settingsItem = new SettingItem();
        //19
        settingsItem.operation = 19;
        settingsItem.title = R.string.accurate_weather;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        settingsItem.operation = 10;
        settingsItem.title = R.string.setting_item_recommend_title;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        //18
        settingsItem.operation = 18;
        settingsItem.title = R.string.album_recycle_bin_setting;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        // 20
        settingsItem.operation = 20;
        settingsItem.title = R.string.external_pic_scan_monitoring;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        settingsItem.operation = 6;
        settingsItem.title = R.string.str_user_agree;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        settingsItem = new SettingItem();
        settingsItem.operation = 7;
        settingsItem.title = R.string.str_user_secret;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        // 未成年人保护模式用户隐私
        settingsItem = new SettingItem();
        // 22
        settingsItem.operation = 22;
        settingsItem.title = R.string.str_youth_user_secret;
        settingsItem.switchOn = false;
        items.add(settingsItem);

        // The sign-out and account-deregistration rows are added only when a local account exists,
        // and they are then the last two rows.
        if (Account.getExistedInstance().isLocalExisted()) {
            settingsItem = new SettingItem();
            settingsItem.operation = 17;
            settingsItem.title = R.string.str_signout;
            settingsItem.switchOn = false;
            items.add(settingsItem);

            // 账号注销
            settingsItem = new SettingItem();
            settingsItem.operation = 21;
            settingsItem.title = R.string.str_user_account_un_register;
            settingsItem.switchOn = false;
            items.add(settingsItem);
        }
    }

    public void refreshItems() {
        // items is final and set in the constructor, so the guard that matters is view, which is
        // used right after.
        if (items == null || view == null) {
            return;
        }

        items.clear();
        buildItems();
        view.renderData(items);
    }

    @Override
    public void onCreate() {
        buildItems();
    }

    @Override
    public void onFinishCheckUpgrade() {
        // Acts on the last row only when it is the about row (viewType 3). On an empty list
        // get(-1) throws.
        SettingItem item = items.get(items.size() - 1);
        if (item.viewType != 3) {
            return;
        }
        // hasNewVersion is true when the stored latest version exceeds the installed version code.
        // For example, a stored 120 against an installed 118 gives true. curVersion is the default
        // passed to getLatestVersion.
        item.checking = false;
        int curVersion = com.zenretec.library.util.ActivityStackUtil.getVersionCode(ActivityTracker.getContext());
        item.hasNewVersion = CleanConfig.getLatestVersion(ActivityTracker.getContext(), curVersion) > curVersion;
        view.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // The range check guards against a list rebuilt smaller since the position was recorded.
        // Resetting the position makes the redraw happen only once.
        if (pendingPosition >= 0 && pendingPosition < items.size()) {
            view.notifyDataSetChanged();
            pendingPosition = Integer.MIN_VALUE;
        }
    }

    @Override
    public void onSetAccessibility(int position) {
        if (position >= 0 && position < items.size()) {
            pendingPosition = position;
        }
    }

    @Override
    public void onStartCheckUpgrade() {
        // Same last-row rule as onFinishCheckUpgrade, and an empty list throws here too.
        SettingItem item = items.get(items.size() - 1);
        if (item.viewType != 3) {
            return;
        }
        item.checking = true;
        view.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated() {
        // Renders the list that onCreate built, so onCreate must run first.
        view.renderData(items);
    }

}
