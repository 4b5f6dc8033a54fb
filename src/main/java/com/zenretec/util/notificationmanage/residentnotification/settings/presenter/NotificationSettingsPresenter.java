/*
 * Connects the settings model made by ModelFactory2 to the settings screen behind
 * NotificationUpdateView. onCreate wires the click listeners and paints the switch and skin state
 * from stored values. updateSwitchStatus flips the stored switch and repaints it, and updateSkin
 * stores a skin index and repaints the skin. Each entry point returns early when the model or the
 * view is null.
 */
package com.zenretec.util.notificationmanage.residentnotification.settings.presenter;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;
import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModel;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationUpdateView;

public class NotificationSettingsPresenter implements Presenter {

    private NotificationUpdateView view;
    private SettingsModel settingsModel;

    /**
     * Package-private, so code outside this package gets a presenter through PresenterFactory.
     */
    NotificationSettingsPresenter(NotificationUpdateView view) {
        this.view = view;
        settingsModel = ModelFactory2.createSettingsModel();
    }

    private void bindViews() {
        if (settingsModel == null || view == null) {
            return;
        }
        view.setClickListener();
        updateSwitchUi();
        updateSkinUi();
    }

    private void updateSwitchUi() {
        // On enables the skin entry with the main text colour; off disables and greys it and sends
        // a close event each time the off state is painted, including when the screen opens.
        if (settingsModel.getSettingsSwitchStatus()) {
            view.updateSettingsSwitch(R.drawable.setting_open);
            view.updateSkinEntrance(R.color.main_text_color, true);
        } else {
            StatisticSpec.sendEvent("set_permanentnotification_close");
            view.updateSettingsSwitch(R.drawable.setting_close);
            view.updateSkinEntrance(R.color.notification_content_text_color, false);
        }
    }

    private void updateSkinUi() {
        int skinStyle = settingsModel.getSettingsStyle();
        // Indexes 0 and 2 both use the dark preview and 1 uses the light one; any other stored
        // value leaves the title and preview as they were but still goes to updateSkinStyle.
        switch (skinStyle) {
            case 0:
                view.updateSkinTitle(R.string.notification_skin_1);
                view.updateSkinDisplay(R.drawable.preview_dark);
                break;
            case 1:
                view.updateSkinTitle(R.string.notification_skin_2);
                view.updateSkinDisplay(R.drawable.preview_light);
                break;
            case 2:
                view.updateSkinTitle(R.string.notification_skin_3);
                view.updateSkinDisplay(R.drawable.preview_dark);
                break;
            default:
                break;
        }
        view.updateSkinStyle(skinStyle);
    }

    @Override
    public void onCreate() {
        bindViews();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void updateSkin(int number) {
        if (settingsModel == null || view == null) {
            return;
        }
        // Only 0, 1 and 2 are accepted; for example, 3 is dropped with nothing stored or
        // repainted.
        if (number < 0 || number > 2) {
            return;
        }
        // The write result is ignored; updateSkinUi reads the index back from the model.
        settingsModel.setSettingsStyle(number);
        updateSkinUi();
    }

    @Override
    public void updateSwitchStatus() {
        if (settingsModel == null || view == null) {
            return;
        }
        // The toggle starts from the cached value: true becomes false, is stored, and the repaint
        // then shows the closed icon and sends the close event.
        boolean switchStatus = !settingsModel.getSettingsSwitchStatus();
        settingsModel.setSettingsSwitchStatus(switchStatus);
        updateSwitchUi();
    }
}
