// Stand-in for the 2345 user center SDK (not served by any registry): app ids of the third-party logins; no QQ id
// is configured, and the WeChat id comes from UcDefaultConfig at init.
package com.usercenter2345.library1;

public class UserCenterConfig {

    public static String QQ_APP_ID;
    public static String WECHAT_APP_ID;
}
