package com.zenretec.ui.networkspeed.speed.test;

public interface SpeedListener {
    void onConnectSuccess();

    void onFailure();

    void speeding(long speed);

    void finishSpeed(long speed);
}
