/*
 * Handles change notifications on the main looper by trying to open a business banner labelled
 * with brightness, and opens a cleaning banner instead if that launch returns false. Changes
 * within ten seconds of the last handled one are dropped, and so are all changes on restricted
 * Android versions.
 */
package com.zenretec.os;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.zenretec.library.util.AndroidVersion;
import com.zenretec.ui.home.AutoBusinessBannerActivity;
import com.zenretec.ui.home.AutoCleanBannerActivity;

public class BrightnessObserver extends ContentObserver {
    private long lastChangeTime;

    public BrightnessObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Example: changes at 0 s and 4 s mean the second is dropped. lastChangeTime is only set
        // after the version check, so a skip on a restricted version does not restart the
        // ten-second window.
        if (System.currentTimeMillis() - lastChangeTime < 10000) {
            return;
        }

        if (AndroidVersion.isVersionRestricted()) {
            return;
        }

        lastChangeTime = System.currentTimeMillis();
        boolean ret = AutoBusinessBannerActivity.launch(ActivityTracker.getContext(), "亮度");
        if (!ret) {
            AutoCleanBannerActivity.launchBanner(ActivityTracker.getContext(), "亮度");
        }
    }
}
