/*
 * Business-side user model delivered to login subscribers, built by UserInfoMapper.parseUserInfo;
 * it also repeats the three VIP fields declared by VipInfo.
 */
package com.zenretec.ui.account.model;

public class UserInfo {
    public String zsNickName;
    public String passId;
    public String avatarURL;
    public String phone;
    public String uName;
    public String uId;
    public int jifen;
    public String signin;
    public int signFinish;
    public String signcookie;
    public boolean isVip;
    public int vipType;
    /**
     * 会员到期时间（剩余天数）
     */
    public int remainDays;
    public int regType;

}
