package com.melrevik.libclean.mode;

import java.util.ArrayList;

public class JunkChildResidual extends JunkChild {
    public int packageId;
    public ArrayList<String> paths;
    public ArrayList<String> docPaths;
}
