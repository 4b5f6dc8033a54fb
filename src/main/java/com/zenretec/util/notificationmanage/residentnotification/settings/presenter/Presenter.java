package com.zenretec.util.notificationmanage.residentnotification.settings.presenter;

public interface Presenter {

    void onCreate();

    void onDestroy();

    void updateSkin(int number);

    void updateSwitchStatus();
}
