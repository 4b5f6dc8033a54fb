package com.zenretec.ui.settings.presenter;

import com.zenretec.R;
import com.zenretec.os.ContextProvider;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.ui.settings.SettingsItem;
import com.zenretec.ui.settings.view.ISettingsView;
import com.zenretec.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsPresenterImpl implements ISettingsPresenter {

    private final List<SettingsItem> items;
    private ISettingsView view;
    /**
     * Integer.MIN_VALUE means no position is pending.
     */
    private int pendingPosition = Integer.MIN_VALUE;

    public SettingsPresenterImpl(ISettingsView view) {
        this.view = view;
        this.items = new ArrayList<>();
    }

    /**
     * Appends without clearing, so callers must start from an empty list, as onCreate and
     * refreshItems do. The order of the adds is the display order.
     */
    private void buildItems() {

        SettingsItem settingsItem = new SettingsItem();
        settingsItem.type = 9;
        settingsItem.titleRes = R.string.clean_setting_title;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        // 3
        settingsItem.type = 3;
        settingsItem.titleRes = R.string.ongoing_notification_title;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.type = 12;
        settingsItem.titleRes = R.string.auto_clean;
        settingsItem.checked = false;
        items.add(settingsItem);
        settingsItem = new SettingsItem();
        settingsItem.type = 16;
        settingsItem.titleRes = R.string.wifi_safe_scan;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.type = 13;
        settingsItem.titleRes = R.string.application_deceive;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.type = 14;
        settingsItem.titleRes = R.string.installed_apk_clean_alert;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.type = 15;
        settingsItem.titleRes = R.string.uninstall_clean_alert;
        settingsItem.checked = false;
        items.add(settingsItem);

        // Optional row. Positions of all later rows shift by one depending on it.
        if (SharedPrefUtils.isChargingProtectionSupported() && !ChargingProtectionActivity.shouldHideSettingItem()) {
            settingsItem = new SettingsItem();
            settingsItem.type = 11;
            settingsItem.titleRes = R.string.charging_protection;
            settingsItem.checked = false;
            items.add(settingsItem);
        }
        settingsItem = new SettingsItem();
        //19
        settingsItem.type = 19;
        settingsItem.titleRes = R.string.accurate_weather;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.type = 10;
        settingsItem.titleRes = R.string.setting_item_recommend_title;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        //18
        settingsItem.type = 18;
        settingsItem.titleRes = R.string.album_recycle_bin_setting;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        // 20
        settingsItem.type = 20;
        settingsItem.titleRes = R.string.external_pic_scan_monitoring;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.type = 6;
        settingsItem.titleRes = R.string.str_user_agree;
        settingsItem.checked = false;
        items.add(settingsItem);

        settingsItem = new SettingsItem();
        settingsItem.type = 7;
        settingsItem.titleRes = R.string.str_user_secret;
        settingsItem.checked = false;
        items.add(settingsItem);

        // 未成年人保护模式用户隐私
        settingsItem = new SettingsItem();
        // 22
        settingsItem.type = 22;
        settingsItem.titleRes = R.string.str_youth_user_secret;
        settingsItem.checked = false;
        items.add(settingsItem);

        // The sign-out and account deregistration rows exist only with a local account. When
        // present they are the last two rows.
        if (Account.getExistedInstance().isLocalExisted()) {
            settingsItem = new SettingsItem();
            settingsItem.type = 17;
            settingsItem.titleRes = R.string.str_signout;
            settingsItem.checked = false;
            items.add(settingsItem);

            // 账号注销
            settingsItem = new SettingsItem();
            settingsItem.type = 21;
            settingsItem.titleRes = R.string.str_user_account_un_register;
            settingsItem.checked = false;
            items.add(settingsItem);
        }
    }

    public void refreshItems() {
        // items is final and never null, so this returns only when there is no view.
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
        // Acts on whatever row is last in the list. On an empty list get(-1) throws.
        SettingsItem item = items.get(items.size() - 1);
        item.checkingUpgrade = false;
        int curVersion = com.zenretec.library.util.PackageUtils.getVersionCode(ContextProvider.getContext());
        // Up to date when the stored latest version code is not above the current one. Passing the
        // current code as the default makes a missing value count as up to date.
        item.upToDate = SharedPrefUtils.getLatestVersionCode(ContextProvider.getContext(), curVersion) <= curVersion;
        view.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Refreshes once after onSetAccessibility has recorded a position, then clears it. The
        // range is checked again because the list may have been rebuilt shorter since.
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
        SettingsItem item = items.get(items.size() - 1);
        item.checkingUpgrade = true;
        view.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated() {
        view.renderData(items);
    }

}
