package com.zenretec.os.push.view;

/**
 * A view that can show a guide notification, by its id, once the screen is on.
 */
public interface ScreenOnNotificationView {

    void showNotification(int notificationId);
}
