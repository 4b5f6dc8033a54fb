/*
 * Converts server entities into UserInfo and VipInfo models. Both methods decrypt the entity's
 * vipInfo string with SecJob and read isVip, remainDays and vipType from the resulting JSON. A
 * null entity gives null instead of an empty model.
 */
package com.zenretec.ui.account;

import android.content.Context;

import com.zenretec.library.security.SecJob;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.UserInfo;
import com.zenretec.ui.account.model.UserInfoEntity;
import com.zenretec.ui.account.model.VipInfo;
import com.zenretec.ui.account.model.VipInfoEntity;

import org.json.JSONObject;

public class UserInfoMapper {
    public UserInfo parseUserInfo(UserInfoEntity userInfoEntityResponse) {
        UserInfo userInfo = null;
        if (userInfoEntityResponse != null) {
            userInfo = new UserInfo();
            userInfo.uId = userInfoEntityResponse.uid;
            userInfo.avatarURL = userInfoEntityResponse.avatar;
            userInfo.jifen = userInfoEntityResponse.jifen;
            userInfo.passId = userInfoEntityResponse.passid;
            userInfo.phone = userInfoEntityResponse.phone;
            userInfo.regType = userInfoEntityResponse.regType;
            userInfo.uName = userInfoEntityResponse.uname;
            userInfo.zsNickName = userInfoEntityResponse.zsNickName;
            // Profile fields are copied unchanged; only vipInfo needs decrypting before its fields
            // can be read.
            String content = userInfoEntityResponse.vipInfo;

            Context context = ActivityTracker.getContext();
            content = SecJob.decrypt(context, content, 1);
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(content);
                // isVip is true only for the integer 1. optInt gives 0 for absent or non-numeric
                // fields, so missing fields read as not VIP, 0 days and type 0.
                userInfo.isVip = jsonObj.optInt("isVip") == 1;
                userInfo.remainDays = jsonObj.optInt("remainDays");
                userInfo.vipType = jsonObj.optInt("vipType");

            } catch (Exception e) {
                // Any failure, such as decrypted content that does not parse as JSON, resets the
                // three VIP fields to these defaults instead of propagating.
                userInfo.isVip = false;
                userInfo.remainDays = 0;
                userInfo.vipType = 0;
            }
        }
        return userInfo;
    }

    /**
     * Same decrypt-and-parse steps as parseUserInfo, with the same fallback, but without profile
     * fields.
     */
    public VipInfo parseVipInfo(VipInfoEntity vipInfoEntity) {
        VipInfo vipInfo = null;
        if (vipInfoEntity != null) {
            vipInfo = new VipInfo();
            String content = vipInfoEntity.vipInfo;
            Context context = ActivityTracker.getContext();
            content = SecJob.decrypt(context, content, 1);
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(content);
                vipInfo.isVip = jsonObj.optInt("isVip") == 1;
                vipInfo.remainDays = jsonObj.optInt("remainDays");
                vipInfo.vipType = jsonObj.optInt("vipType");

            } catch (Exception e) {
                vipInfo.isVip = false;
                vipInfo.remainDays = 0;
                vipInfo.vipType = 0;
            }
        }
        return vipInfo;
    }

}
