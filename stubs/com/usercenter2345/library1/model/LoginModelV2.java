// Stand-in for the 2345 user center SDK (not served by any registry): the answer to a third-party login.
package com.usercenter2345.library1.model;

public class LoginModelV2 {

    public int code;
    public String cookie;
    public String bindPhone;
    public String info;
    public boolean toastSwitch;
    public String toastText;
    public int loginType;
    public int noticeStatus;

    @Override
    public String toString() {
        return "LoginModelV2{code=" + code + ", bindPhone=" + bindPhone + ", toastSwitch=" + toastSwitch
                + ", loginType=" + loginType + ", noticeStatus=" + noticeStatus + "}";
    }
}
