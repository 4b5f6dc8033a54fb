package com.zenretec.util.notificationmanage.residentnotification.view;

public interface AccelerateView {

    void setViewTag(String tag);

    void showAccelerateAnim();

    void showAccelerateResultAnim(CharSequence result, CharSequence nextInfo);

    void updateMemoryPercent(int currentPercent);
}
