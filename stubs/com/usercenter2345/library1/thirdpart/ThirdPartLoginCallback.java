// Stand-in for the 2345 user center SDK (not served by any registry): a third-party login that ends in a user
// center login.
package com.usercenter2345.library1.thirdpart;

import com.usercenter2345.library1.model.LoginModelV2;
import com.usercenter2345.library1.model.User;

public interface ThirdPartLoginCallback extends IThirdPartCallback {

    void onBindPhone(String platform, String bindPhone, String info);

    void thirdToFormalDialog(String platform, int dialogType, String toastText, String info);

    void onAuthSuccess(LoginModelV2 response);

    void onSuccess(User user, String cookie, int noticeStatus);
}
