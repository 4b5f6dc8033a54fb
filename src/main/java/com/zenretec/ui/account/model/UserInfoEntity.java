/*
 * Raw user record nested in AutoLoginUserEntity and passed to parseUserInfo; its VIP data arrives
 * as the single string vipInfo.
 */
package com.zenretec.ui.account.model;

public class UserInfoEntity {

    public String zsNickName;
    public String passid;
    public String avatar;
    public String phone;
    public String uname;
    public String uid;
    public int jifen;
    public String vipInfo;
    public int lastLogin;//上次登录时间
    public int addtime;
    public String lastIp;
    public int regType;
}
