package com.zenretec.util.notificationmanage.residentnotification.settings.view;

public interface NotificationUpdateView {

    void setClickListener();

    void updateSettingsSwitch(int res);

    void updateSkinTitle(int res);

    void updateSkinEntrance(int colorRes, boolean enable);

    void updateSkinDisplay(int drawableRes);

    void updateSkinStyle(int number);
}
