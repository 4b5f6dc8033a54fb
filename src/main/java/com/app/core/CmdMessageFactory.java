/*
 * Builds a command message from a text and a code string, keeping the default errorCode when the
 * code does not parse.
 */
package com.app.core;

import com.galdetix.push.common.entity.MCmdMessage;

public class CmdMessageFactory {
    public static MCmdMessage buildCmdMessage(String uping, String msg) {
        MCmdMessage message = new MCmdMessage();
        message.msg = msg;
        try {
            // A null or non-numeric code string is swallowed here, so errorCode stays at its
            // default.
            message.errorCode = Integer.parseInt(uping);
        } catch (Exception e) {
        }
        return message;
    }
}
