/*
 * Mutable static settings: a name and debug and release flags, shared process-wide.
 */
package com.zenretec.library;

public class LibraryFlags {

    public static String name;
    public static boolean debugEnabled;
    public static boolean released;
}
