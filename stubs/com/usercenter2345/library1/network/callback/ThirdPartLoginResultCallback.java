// Stand-in for the 2345 user center SDK (not served by any registry): the result of a third-party login request.
package com.usercenter2345.library1.network.callback;

import com.usercenter2345.library1.model.LoginModelV2;

public interface ThirdPartLoginResultCallback {

    void onResponse(LoginModelV2 response);

    void onResultFailed(LoginModelV2 response);

    void onError(Exception e);
}
