/*
 * Copies the cmd, errorCode, msg and extra fields of a push CmdMessage into a new MCmdMessage; a
 * null input yields an empty MCmdMessage rather than null.
 */
package com.app.core;

import cn.jpush.android.api.CmdMessage;

import com.galdetix.push.common.entity.MCmdMessage;

public class PushMessageConverter2 {

    public static MCmdMessage toMCmdMessage(CmdMessage cmdMessage) {
        MCmdMessage message = new MCmdMessage();
        if (cmdMessage != null) {
            message.cmd = cmdMessage.cmd;
            message.errorCode = cmdMessage.errorCode;
            message.msg = cmdMessage.msg;
            message.extra = cmdMessage.extra;
        }
        return message;
    }

}
