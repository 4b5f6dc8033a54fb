package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Decides which events may be sent: by name, and by the names listed for a params key.
 */
public abstract class EventFilter {
    public final HashSet<String> blockList;
    public final HashMap<String, HashSet<String>> paramsMap;

    public EventFilter(HashSet<String> names, HashMap<String, HashSet<String>> paramsMap) {
        this.blockList = names != null ? names : new HashSet<String>();
        this.paramsMap = paramsMap != null ? paramsMap : new HashMap<String, HashSet<String>>();
    }

    public abstract boolean isAllowed(String eventName);

    public abstract boolean isAllowedInSet(HashSet<String> set, String eventName);
}
