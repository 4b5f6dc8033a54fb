package com.zenretec.util.notificationmanage.residentnotification.presenter;

public interface AcceleratePresenter {

    void startAccelerateAnim();
}
