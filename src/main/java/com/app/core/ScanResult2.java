/*
 * Holds scanned items with list-row flags, enabled, unchecked and collapsed by default, plus a
 * total size.
 */
package com.app.core;

import com.melrevik.libclean.tencent.model.ScanItem;

import java.util.ArrayList;

public class ScanResult2 {

    public ArrayList<ScanItem> items;
    public boolean isEnabled = true;
    public boolean isChecked = false;
    public boolean isExpanded = false;

    public long totalSize = 0;

}
