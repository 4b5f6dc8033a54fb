// Stand-in for the 2345 user center SDK (not served by any registry): progress of a third-party login.
package com.usercenter2345.library1.thirdpart;

public interface IThirdPartCallback {

    void onStart();

    void onCancel();

    void onFailed(int code, boolean showToast);
}
