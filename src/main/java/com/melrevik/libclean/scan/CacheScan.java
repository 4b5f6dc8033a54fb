/*
 * Builds the cache-junk group from the collected children, first recomputing each cache child's
 * selection state from its own nested items so the group reflects partial selections. Returns no
 * group when nothing was collected.
 */
package com.melrevik.libclean.scan;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存垃圾扫描
 */

public class CacheScan extends JunkCollector {

    public static final String TITLE = "缓存垃圾";

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    protected void onReset() {

    }

    //根据孙子项的选中状态更新子项的选中状态
    private void updateCacheSelect(JunkChildCache childCache) {
        if (childCache == null) {
            return;
        }

        // Selection codes here are 0 none, 1 all, 2 partial; the first nested item's state picks
        // which loop runs. E.g. states [1,1,0] give 2, [0,0] give 0, [0,1] give 2. An empty or
        // null nested list leaves the child's state unchanged.
        List<JunkChild> childItems = childCache.childCacheOfChild;
        if (childItems != null && childItems.size() > 0) {
            JunkChild item = childItems.get(0);
            if (item == null) {
                return;
            }

            //如果已经全选，遍历所有孙子项，如果有一个是未选中状态，则设置部分选中，否则设置全选
            //未选中时，遍历所有孙子项，只要有一个是选中状态，就设置部分选中，否则设置为未选中状态
            if (1 == item.getSelect()) {
                for (JunkChild junkItem : childItems) {
                    if (junkItem.getSelect() == 0) {
                        childCache.setSelect(2);
                        return;
                    }
                }

                childCache.setSelect(1);
            } else {
                for (JunkChild junkItem : childItems) {
                    if (junkItem != null && 1 == junkItem.getSelect()) {
                        childCache.setSelect(2);
                        return;
                    }
                }

                childCache.setSelect(0);
            }
        }
    }

    private void updateAllCacheSelect() {
        if (children == null) {
            return;
        }

        // Iterates a copy of the children so the loop works on a snapshot of the list; only
        // JunkChildCache entries are updated, other entries are left as they are.
        List<JunkChild> items = new ArrayList<>(children);
        if (items.size() > 0) {
            for (JunkChild item : items) {
                if (item instanceof JunkChildCache) {
                    updateCacheSelect((JunkChildCache) item);
                }
            }
        }
    }

    @Override
    public JunkGroup createGroup() {
        if (children != null && children.size() > 0) {
            JunkGroup group = new JunkGroup();
            group.setName(TITLE);
            group.setSize(size);

            // Must run before the children are handed to the group so it carries the refreshed
            // selection states; the group size is the running total collected so far.
            updateAllCacheSelect();

            group.setChildrenItems(children);

            return group;
        }
        return null;
    }

}
