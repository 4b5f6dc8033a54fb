package com.melrevik.libclean.mode;

import com.melrevik.libclean.tencent.model.ListGroupItem;

public class JunkChildWx extends JunkChild {
    public ListGroupItem mode;
    public int mDeepCleanPos;
}
