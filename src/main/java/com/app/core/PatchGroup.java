/*
 * A JunkGroup that also carries its own list of scan items and a subtitle.
 */
package com.app.core;

import com.melrevik.libclean.mode.JunkGroup;

import java.util.ArrayList;

public class PatchGroup extends JunkGroup {
    public ArrayList<ScanItemData> items;
    public String subtitle;
}
