/*
 * String constants naming the extras and bundle keys used for push messages, notification content
 * and titles, message ids and ROM type.
 */
package com.app.core;

public class PushKeys {

    public static final String extrasKey = "n_extras";
    public static final String jMessageExtraKey = "JMessageExtra";
    public static final String messageKey = "key_message";
    public static final String pushActivityMessageKey = "m_push_activity_message";
    public static final String pushActivityBundleKey = "m_push_activity_bundle";
    public static final String jmsgIdKey = "_jmsgid_";
    public static final String msgIdKey = "msg_id";
    public static final String contentKey = "n_content";
    public static final String mContentKey = "m_content";
    public static final String titleKey = "n_title";
    public static final String romTypeKey = "rom_type";
    /**
     * Holds the same string as romTypeKey, so both names refer to one entry.
     */
    public static final String romTypeAltKey = "rom_type";
    public static final String jpushMsgIdKey = "cn.jpush.android.MSG_ID";

}
