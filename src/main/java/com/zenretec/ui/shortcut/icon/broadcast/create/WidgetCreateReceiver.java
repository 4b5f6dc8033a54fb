package com.zenretec.ui.shortcut.icon.broadcast.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenretec.ui.shortcut.icon.BoostShortcutManager;

/**
 * Receives the success callback of a pinned widget request and reports the widget as created.
 */
public class WidgetCreateReceiver extends BroadcastReceiver {

    private int reportType;

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"ACTION_CREATE_BOOST_WIDGET".equals(intent.getAction())) {
            return;
        }
        // The widget exists, so the delayed shortcut check is no longer needed.
        BoostShortcutManager.getInstance().cancelWidgetCheck(reportType);
        BoostShortcutManager.reportWidgetCreated(reportType);
    }
}
