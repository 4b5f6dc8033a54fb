package com.zenretec.library.http.wrap;

import com.zenretec.library.http.ResponseBody;

/**
 * 网络请求工具回调
 */
public interface InnerResponseCallback {

    void onFailure(Throwable ex);

    void onResponse(ResponseBody response);
}
