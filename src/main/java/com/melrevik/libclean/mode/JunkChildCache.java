package com.melrevik.libclean.mode;

import java.util.List;

public class JunkChildCache extends JunkChild {
    public String tip;
    public boolean isExpanded;
    public List<JunkChild> childCacheOfChild;
}
