package com.melrevik.libclean.mode;

import java.util.ArrayList;

public class JunkChildCacheOfChild extends JunkChild {
    public int type;
    public String fileTip;
    public String appName;
    public ArrayList<String> paths;
    public ArrayList<String> documentPaths;
}
