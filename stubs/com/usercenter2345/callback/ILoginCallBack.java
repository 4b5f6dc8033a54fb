// Stand-in for the 2345 user center SDK (not served by any registry): the outcome of the login screen.
package com.usercenter2345.callback;

import com.usercenter2345.library1.model.User;

public interface ILoginCallBack {

    void onLoginSuccess(String cookie, User user, int loginType, int source);

    void onPrivacyClick(String url);

    void onProtocolClick(String protocol);

    void onOperatorProtocolClick(String operatorName, String protocol);

    void onTouristToLoginFail(int code, String message);
}
