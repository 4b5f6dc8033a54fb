/*
 * Mutable holder for one scan-result group or for its TITLE header.
 */
package com.melrevik.libclean;

import java.util.ArrayList;

public class CleanItem {
    public String name;
    public int count;
    public long size;
    public ITEMTYPE type;
    public ArrayList<String> paths;
}
