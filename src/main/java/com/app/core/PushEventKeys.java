package com.app.core;

/**
 * <p>Define Keys for parsing push event
 *
 */
public class PushEventKeys {
    /**
     * Every party that matches these strings must use the same values.
     */
    public final static String PUSH_EVENT_ACTION = "pushevent";

    public final static String KEY_EVENT_TYPE = "key_event_type";

    public final static String KEY_EVENT_POSITION = "key_event_position";
}
