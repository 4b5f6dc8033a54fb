package com.bytedance.applog.profile;

public interface UserProfileCallback {
    void onSuccess();

    void onFail(int code);
}
