package com.melrevik.libclean.mode;

import android.net.Uri;

import java.util.ArrayList;

public class JunkChildVideo extends JunkChild {
    public Uri mIconUri;
    public ArrayList<String> cachePaths;
}
