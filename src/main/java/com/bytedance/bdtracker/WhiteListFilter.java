package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Lets through only the events named in the list.
 */
public class WhiteListFilter extends EventFilter {
    public WhiteListFilter(HashSet<String> whiteList, HashMap<String, HashSet<String>> whiteMap) {
        super(whiteList, whiteMap);
    }

    @Override
    public boolean isAllowed(String eventName) {
        return blockList.contains(eventName);
    }

    @Override
    public boolean isAllowedInSet(HashSet<String> set, String eventName) {
        return set.contains(eventName);
    }
}
