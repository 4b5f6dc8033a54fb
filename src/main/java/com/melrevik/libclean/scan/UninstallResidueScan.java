/*
 * Collects leftover files of uninstalled apps into one group; addSize grows both the group size
 * and the shared total, and createGroup returns null when no children were collected.
 */
package com.melrevik.libclean.scan;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.List;

/**
 * 卸载残留
 */

public class UninstallResidueScan extends JunkCollector {

    public static final String TITLE = "卸载残留";

    @Override
    public JunkGroup createGroup() {
        if (children != null && children.size() > 0) {
            JunkGroup group = new JunkGroup();
            group.setName(TITLE);
            group.setSize(size);
            group.setChildrenItems(children);

            return group;
        }
        return null;
    }

    @Override
    protected void onReset() {

    }

    public void addSize(long memSize) {
        size += memSize;
        totalSize += memSize;
    }
}
