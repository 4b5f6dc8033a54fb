package com.zenretec.ui.ads;

import com.appcore.Task;
import com.appcore.TaskRegistry;
import com.app.core.InterstitialAdManager;

public class AdCloser {
    public static AdCloser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void close(String type) {
        // When the switch is on but no task can be created, nothing is shown. There is no
        // fall-through to the interstitial branch.
        if (TaskRegistry.isSwitchOn(type)) {
            Task task = TaskRegistry.createAd(type);
            if (task != null) {
                TaskRegistry.getInstance().showAd(task);
            }
        } else {
            if (!InterstitialAdManager.hasAd()) {
                InterstitialAdManager.show(type, "");
            }
        }
    }

    private AdCloser() {
    }

    private static class SingletonHolder {
        private final static AdCloser INSTANCE = new AdCloser();
    }
}
