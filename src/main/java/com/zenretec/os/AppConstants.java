/*
 * Holds two shared string keys; NEW_APP_PACKAGE is package-private, so only classes in
 * com.zenretec.os can read it.
 */
package com.zenretec.os;

public class AppConstants {
    static final String NEW_APP_PACKAGE = "newapppackge";

    public static final String ZHUSHOU_XQLM_ZBDH = "zhushou_xqlm_zbdh";
}
