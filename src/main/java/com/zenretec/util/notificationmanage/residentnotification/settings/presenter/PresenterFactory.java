/*
 * Hides the presenter's package-private constructor behind one static method, so callers see only
 * the Presenter interface.
 */
package com.zenretec.util.notificationmanage.residentnotification.settings.presenter;

import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationUpdateView;

public class PresenterFactory {

    private PresenterFactory() {

    }

    public static Presenter create(NotificationUpdateView view) {
        return new NotificationSettingsPresenter(view);
    }
}
