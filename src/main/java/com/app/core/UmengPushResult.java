/*
 * Marks an Umeng push ad result with the fixed channel code 10038 and a sequence of 0, because it
 * holds no message.
 */
package com.app.core;

import com.zalbevan.common.base.BasePush;

public class UmengPushResult extends BasePush {
    @Override
    public int getSdkChannel() {
        return 10038;
    }

    @Override
    public int getSdkChannelId() {
        return 10038;
    }


    @Override
    public int getSequence() {
        return 0;
    }
}
