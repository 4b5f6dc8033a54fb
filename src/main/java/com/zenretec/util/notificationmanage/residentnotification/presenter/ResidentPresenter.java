package com.zenretec.util.notificationmanage.residentnotification.presenter;

public interface ResidentPresenter {

    void onScreenOn();

    void onUserPresent();

    void removeRedPoint();

    void resetRubbishSize();

    void showResidentView();

    void updateIconStyle();

    void updateMemoryPercent(int memoryPercent);

    void updateRedPoint();

    void updateResidentView();

    void updateRubbishSize(String rubbishSize);

    void updateSkinStyle();
}
