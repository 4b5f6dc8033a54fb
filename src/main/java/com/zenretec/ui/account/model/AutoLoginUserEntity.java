/*
 * User-info response body; the interactor checks code and maps only the nested userInfo.
 */
package com.zenretec.ui.account.model;

public class AutoLoginUserEntity {
    public int code; //状态码：0获取用户信息成功
    public String msg;
    public int coinNum;
    public UserInfoEntity userInfo;
}
