/*
 * Decides whether a VIP-gated feature may be used, from the account's membership and a per-feature
 * trial record in preferences. Each of the three feature types has a boolean key and a timestamp
 * key. markFunctionUsed writes both keys, and checkVipState reads them back, counting a trial as
 * live for two hours after the stored time. isFunctionAvailable reduces the three states to yes or
 * no. Membership is checked first, so the trial keys are not read for a member.
 */
package com.zenretec.ui.vip;

import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.Account;
import com.zenretec.util.PreferenceUtil;

/**
 * VIP功能使用帮助类
 */

public class VipFunctionHelper {

    /**
     * vip功能类型
     */
    public static final int gameSpeedUpFunction = 1;
    public static final int picInFunction = 2;
    public static final int picFindFunction = 3;

    private static final int stateTrial = 1;//未开通状态但在有效期内使用过
    private static final int stateMember = 2;//已开通会员
    private static final int stateNone = 0;//未开通状态且无可用试用

    private static final String gameSpeedUpKey = "vipGameSpeedUp" ;
    private static final String picInKey = "vipPicIn" ;
    private static final String picFindKey = "vipPicFind" ;

    private static final String gameSpeedUpTimeKey = "vipGameSpeedUpTime" ;
    private static final String picInTimeKey = "vipPicInTime" ;
    private static final String picFindTimeKey = "vipPicFindTime" ;


    /**
     * Returns stateMember for a local member account. Otherwise it returns stateTrial if the
     * feature's flag is set and its timestamp is under two hours old. In every other case it
     * returns stateNone, including for an unknown type, because vipUsed then stays false.
     */
    public static int checkVipState(int vipFunctionType){
        if (Account.getExistedInstance().isLocalExisted() && Account.getExistedInstance().isMemberUser(ActivityTracker.getContext())) {//已开通VIP
            return stateMember;
        } else {//未开通VIP
            boolean vipUsed=false;
            switch (vipFunctionType) {
                case gameSpeedUpFunction:
                    vipUsed=PreferenceUtil.getBoolean(gameSpeedUpKey, false)&&!isTimeExpired(PreferenceUtil.getLong(gameSpeedUpTimeKey, 0l));
                    break;
                case picInFunction:
                    vipUsed=PreferenceUtil.getBoolean(picInKey, false)&&!isTimeExpired(PreferenceUtil.getLong(picInTimeKey, 0l));
                    break;
                case picFindFunction:
                    vipUsed=PreferenceUtil.getBoolean(picFindKey, false)&&!isTimeExpired(PreferenceUtil.getLong(picFindTimeKey, 0l));
                    break;
            }
            if(vipUsed){
                return stateTrial;
            }
        }

        return stateNone;

    }

    /**
     * The limit is 2*3600*1000 = 7,200,000 ms. A time stored one hour ago gives 3,600,000 ms,
     * which is below the limit, so it is not expired. The default of 0 yields a difference far
     * above the limit, so it counts as expired.
     */
    private static boolean isTimeExpired(Long time) {
        Long currentTime=System.currentTimeMillis();
        //过期时长为2小时
        return (currentTime-time)>=2*3600*1000l;
    }



    /**
     * 根据VIP功能类型判断用户是否可使用功能
     * @param vipFunctionType VIP功能类型
     * @return 是否可使用
     */
    public static boolean isFunctionAvailable(int vipFunctionType) {
    	int vipState = checkVipState(vipFunctionType);
        // Members and live trials both count as available.
        return vipState == stateTrial || vipState == stateMember;
    }

    /**
     * 是否是本地账号的非vip用户
     */
    public static boolean isLocalNonMember(){
       // True only when a local account exists and is not a member, so no local account gives
       // false.
       return Account.getExistedInstance().isLocalExisted()&&!Account.getExistedInstance().isMemberUser(ActivityTracker.getContext());
    }

    /**
     * 标记功能已使用
     */
    public static void markFunctionUsed(final int vipFunctionType) {
        // Stores the current time and sets the flag, so a two-hour trial starts now; calling again
        // restarts it. An unknown type writes nothing.
        switch (vipFunctionType) {
            case gameSpeedUpFunction:
                PreferenceUtil.putLong(gameSpeedUpTimeKey, System.currentTimeMillis());
                PreferenceUtil.putBoolean(gameSpeedUpKey, true);
                break;
            case picInFunction:
                PreferenceUtil.putLong(picInTimeKey, System.currentTimeMillis());
                PreferenceUtil.putBoolean(picInKey, true);
                break;
            case picFindFunction:
                PreferenceUtil.putLong(picFindTimeKey, System.currentTimeMillis());
                PreferenceUtil.putBoolean(picFindKey, true);
                break;
        }
    }




}
