package com.jaltetor.commonlib.http;

import com.jaltetor.commonlib.fastjson.Tson;
import com.jaltetor.upgradecore.bean.CommonResponse;

/**
 * Reads the server's JSON envelope (code, msg, data) and hands it on; text that is no such JSON
 * is error 603.
 */
public abstract class NormalJsonCallback {

    public abstract void onBaseSuccess(Object response);

    public abstract void onError(int errorCode, String errorMsg);

    void onResponse(String body) {
        CommonResponse response;
        try {
            response = Tson.fromJson(body, CommonResponse.class);
        } catch (Exception e) {
            onError(603, "升级配置错误");
            return;
        }
        onBaseSuccess(response);
    }
}
