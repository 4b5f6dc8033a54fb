/*
 * Compile-time constants for a release build: debugging off, the build type and the library
 * package.
 */
package com.zenretec.library;

public final class BuildInfo {
    public static final boolean DEBUG         = false;
    public static final String BUILD_TYPE     = "release";
    public static final String LIBRARY_PACKAGE = "com.zenretec.library";
}
