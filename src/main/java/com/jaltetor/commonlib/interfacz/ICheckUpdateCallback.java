package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

public interface ICheckUpdateCallback {
    void onSuccess(int code);

    void onResponse(UpgradeResponse response);

    void onError(int code, String msg);
}
