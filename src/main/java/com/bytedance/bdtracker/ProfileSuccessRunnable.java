package com.bytedance.bdtracker;

import com.bytedance.applog.profile.UserProfileCallback;

public class ProfileSuccessRunnable implements Runnable {
    public final CallConfig owner;

    public ProfileSuccessRunnable(CallConfig owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UserProfileCallback callback = owner.callback;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
