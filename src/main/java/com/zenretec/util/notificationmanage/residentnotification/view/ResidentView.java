/*
 * Contract for a resident notification view: show or hide it, prepare icon sync, and refresh its
 * icon, memory, rubbish and red-point parts, each from a ResidentModelSnapshot.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

import com.app.core.ResidentModelSnapshot;
import com.zenretec.os.push.view.ScreenOnNotificationView;

public interface ResidentView extends ScreenOnNotificationView {

    void hideResidentView();

    void readyToSyncIcon();

    void showResidentView(ResidentModelSnapshot snapshot);

    void updateNotificationIcon(ResidentModelSnapshot snapshot);

    void updateMemoryPercent(ResidentModelSnapshot snapshot);

    void updateRubbishInfo(ResidentModelSnapshot snapshot);

    void updateRedPoint(ResidentModelSnapshot snapshot);

}
