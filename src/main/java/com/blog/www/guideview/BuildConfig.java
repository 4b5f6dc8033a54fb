package com.blog.www.guideview;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.blog.www.guideview";
    public static final String BUILD_TYPE = "release";
}
