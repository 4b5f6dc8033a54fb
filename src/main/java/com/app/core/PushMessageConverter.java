/*
 * Converts push SDK command messages into MPushMessage objects. Each method returns a new
 * MPushMessage, which stays empty when the input is null. The alias and tag converters copy only a
 * sequence number parsed from the sn string, while the feedback converter copies action id, task
 * id and result. Failures are printed, and the partly filled message is still returned.
 */
package com.app.core;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.galdetix.push.common.entity.MPushMessage;

public class PushMessageConverter {
    /**
     * 转换个推的BindAlias类型消息
     */
    public static MPushMessage fromBindAlias(BindAliasCmdMessage message) {
        MPushMessage msg = new MPushMessage();
        if (message != null) {
            try {
                // A null or non-numeric sn throws here and is caught below, so the sequence is
                // left unset rather than failing the conversion.
                msg.setSequence(Integer.parseInt(message.getSn()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 转换个推的Feedback类型消息
     */
    public static MPushMessage fromFeedback(FeedbackCmdMessage message) {
        MPushMessage msg = new MPushMessage();
        if (message != null) {
            try {
                // If one getter throws, the fields after it are skipped but those already set stay
                // on the returned message.
                msg.setActionId(message.getActionId());
                msg.setTaskId(message.getTaskId());
                msg.setResult(message.getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 转换个推的SetTag类型消息
     */
    public static MPushMessage fromSetTag(SetTagCmdMessage message) {
        MPushMessage msg = new MPushMessage();
        if (message != null) {
            try {
                msg.setSequence(Integer.parseInt(message.getSn()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 转换个推UnBindAlias 类型消息
     */
    public static MPushMessage fromUnBindAlias(UnBindAliasCmdMessage message) {
        MPushMessage msg = new MPushMessage();
        if (message != null) {
            try {
                msg.setSequence(Integer.parseInt(message.getSn()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
}
