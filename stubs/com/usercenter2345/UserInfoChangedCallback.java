// Stand-in for the 2345 user center SDK (not served by any registry): changes to the signed-in user's details.
package com.usercenter2345;

public interface UserInfoChangedCallback {

    void onAvatarChanged();

    void onPasswordChanged();

    void onPhoneChanged(String phone);

    void onEmailChanged(String email);

    void onNicknameChanged(String nickname);
}
