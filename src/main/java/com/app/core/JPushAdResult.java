/*
 * Wraps a JPush message as a BasePush result tagged with the fixed channel code 10037, and reports
 * the message's sequence number, or 0 when no message was given.
 */
package com.app.core;

import cn.jpush.android.api.JPushMessage;

import com.zalbevan.common.base.BasePush;

public class JPushAdResult extends BasePush {

    private JPushMessage message;

    public JPushAdResult(JPushMessage jPushMessage){
        message = jPushMessage;
    }
    @Override
    public int getSdkChannel() {
        return 10037;
    }

    @Override
    public int getSdkChannelId() {
        return 10037;
    }


    @Override
    public int getSequence() {
        if (message != null) {
            return message.getSequence();
        }
        return 0;
    }
}
