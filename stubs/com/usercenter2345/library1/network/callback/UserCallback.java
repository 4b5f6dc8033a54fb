// Stand-in for the 2345 user center SDK (not served by any registry): the result of a user info request.
package com.usercenter2345.library1.network.callback;

import com.usercenter2345.library1.model.User;

public interface UserCallback {

    void onResponse(User response);

    void onResultFailed(User response);

    void onError(Exception e);
}
