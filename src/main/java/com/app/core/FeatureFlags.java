/*
 * Two global mutable switches, both off until some code sets them.
 */
package com.app.core;

public class FeatureFlags {
    public static boolean enabled = false;

    public static boolean verbose = false;
}
