/*
 * Runnable that reports a profile failure: when run, it reads the owner's callback at that moment
 * and, if one is set, calls onFail with the stored code.
 */
package com.bytedance.bdtracker;

import com.bytedance.applog.profile.UserProfileCallback;

public class ProfileFailRunnable implements Runnable {
    public final CallConfig owner;
    public final int failCode;

    public ProfileFailRunnable(CallConfig owner, int failCode) {
        this.owner = owner;
        this.failCode = failCode;
    }

    @Override
    public void run() {
        UserProfileCallback callback = owner.callback;
        if (callback != null) {
            callback.onFail(failCode);
        }
    }
}
