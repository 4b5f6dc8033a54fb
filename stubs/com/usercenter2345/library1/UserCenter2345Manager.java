// Stand-in for the 2345 user center SDK (not served by any registry): builds the user center's requests, which the
// stand-in cannot send (see UserCenterRequest).
package com.usercenter2345.library1;

import com.usercenter2345.library1.network.request.UserCenterRequest;

public class UserCenter2345Manager {

    private static UserCenter2345Manager instance;

    public static synchronized UserCenter2345Manager getInstance() {
        if (instance == null) {
            instance = new UserCenter2345Manager();
        }
        return instance;
    }

    public UserCenterRequest loginThirdPart(String platform, String appId, String token) {
        return new UserCenterRequest();
    }

    public UserCenterRequest userInfo(String cookie) {
        return new UserCenterRequest();
    }
}
