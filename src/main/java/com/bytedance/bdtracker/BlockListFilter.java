/*
 * Block-list filter: an event passes only when its name is absent from the block list, or from the
 * supplied set for set-based checks.
 */
package com.bytedance.bdtracker;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 黑名单过滤：不在黑名单中的事件才被允许
 */
public class BlockListFilter extends EventFilter {

    public BlockListFilter(HashSet<String> blockList, HashMap<String, HashSet<String>> blockMap) {
        super(blockList, blockMap);
    }


    @Override
    public boolean isAllowed(String eventName) {
        return !blockList.contains(eventName);
    }

    @Override
    public boolean isAllowedInSet(HashSet<String> set, String eventName) {
        return !set.contains(eventName);
    }
}
