package com.melrevik.libclean.mode;

import com.melrevik.libclean.tencent.model.ListGroupItem;

public class JunkChildPic extends JunkChild {
    public ListGroupItem mPicFile;
    public int mDeepCleanPos;
}
