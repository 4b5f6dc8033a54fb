package com.zenretec.ui.dumpclean.pic.external;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.util.AppUtils;
import com.zenretec.util.CleanConfig;

/**
 * Watches the album the user last took pictures into. A new picture there, while the app is in
 * the background, asks the core service to offer a picture clean, at most once a day.
 */
public class ExternalPicObserver extends FileObserver {
    private static final long SHOW_INTERVAL_MILLIS = 24 * 60 * 60 * 1000L;

    public ExternalPicObserver(String path) {
        super(path, FileObserver.CREATE | FileObserver.MOVED_TO);
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        if (TextUtils.isEmpty(path) || AppUtils.isAppForeground()) {
            return;
        }
        if (!CleanConfig.isLocalSwitchExternalPicScan() || !CleanConfig.isCloudSwitchExternalPicScan()) {
            return;
        }
        if (Math.abs(System.currentTimeMillis() - CleanConfig.getTimeLastShowExternalPicScan()) < SHOW_INTERVAL_MILLIS) {
            return;
        }
        Context context = ActivityTracker.getContext();
        if (context == null) {
            return;
        }
        CleanConfig.recordTimeLastShowExternalPicScan();
        Intent intent = new Intent(context, CoreService.class);
        intent.setAction(CoreService.ACTION_PIC_SCAN_ON_EXTERNAL);
        ServiceStarter.startService(context, intent);
    }
}
