/*
 * Copies a JPush callback message into the app's own push message type, with one setter for each
 * getter.
 */
package com.app.core;

import cn.jpush.android.api.JPushMessage;

import com.galdetix.push.common.entity.MPushMessage;

public class PushMessageConverter3 {

    public static MPushMessage fromJPush(JPushMessage msg) {
        MPushMessage out = new MPushMessage();
        // A null input still gives a new, empty MPushMessage rather than null, so callers need no
        // null check.
        if (msg != null) {
            // 设置的alias
            out.setAlias(msg.getAlias());
            // 设置的tags
            out.setTags(msg.getTags());
            // 标签校验状态
            out.setCheckTag(msg.getCheckTag());
            // 错误码
            out.setErrorCode(msg.getErrorCode());
            // 别名/标签/号码 校验状态结果
            out.setTagCheckStateResult(msg.getTagCheckStateResult());
            out.setTagCheckOperator(msg.isTagCheckOperator());
            // 序列号
            out.setSequence(msg.getSequence());
            // 设置的手机号码
            out.setMobileNumber(msg.getMobileNumber());
        }
        return out;
    }
}
