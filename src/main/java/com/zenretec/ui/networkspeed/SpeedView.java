/*
 * Display contract the speed presenter drives: step progress and completion, latency start and
 * value, and download and upload start, progress and completion.
 */
package com.zenretec.ui.networkspeed;

import com.app.core.SpeedOptItem;

public interface SpeedView {
    void showCleanAnim();
    void stopSpeedTest();
    void updateOptView(SpeedOptItem speedKillerItem);
    void optCompleted();
    void networkDelayStart();
    void showNetworkDelay(int networkDelay);
    void networkDownSpeedStart();
    void showNetworkDownSpeed(long downSpeed);
    void showNetworkUpSpeed(long upSpeed);
    void networkUpSpeedStart();
    void showReStart();
    void showNetworkDownSpeedCompleted(long downSpeed);
    void showNetworkUpSpeedCompleted(long upSpeed);
}
